/*
 * Collects a gas-blending job from the form, sends it to the native library as one comma-separated
 * string and shows the text that comes back. onCreate first fills the form from the default
 * SharedPreferences through GetPrevious, then wires the calculate button. That button's handler
 * builds the string, calls getresults, hides the keyboard and saves the form with SavePrevious.
 * Three more values come from preferences written by Settings, and the menu switches between
 * Blender, Decanter and Settings.
 */
package net.wellatra.blender;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

public class Blender extends AppCompatActivity {

    static {
        // Loaded when the class is initialised, before onCreate can reach getresults; a native
        // method with no loaded library throws UnsatisfiedLinkError when called.
        System.loadLibrary("native-lib");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Must follow setContentView, since it looks up the inflated fields; restoring here
        // reopens the form with the last calculated inputs or the built-in defaults.
        GetPrevious();          // restore the previous calculation

        {   Button calculate = (Button) findViewById(R.id.calculate);
            calculate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // collect the data
                    String s = "";
                    // Fields are joined only by commas, so the receiver can tell them apart only
                    // by position: this order of appends and the trailing X make up the format. An
                    // empty box adds an empty field, and with untouched defaults the result is
                    // 40,3,19,38,232,18,40,1,1,0,50,50,20,X.
                    s += ((EditText) findViewById(R.id.StartingPressure)).getText() + ",";
                    s += ((EditText) findViewById(R.id.Volume)).getText() + ",";
                    s += ((EditText) findViewById(R.id.StartingO2)).getText() + ",";
                    s += ((EditText) findViewById(R.id.StartingHe)).getText() + ",";
                    s += ((EditText) findViewById(R.id.TargetPressure)).getText() + ",";
                    s += ((EditText) findViewById(R.id.TargetO2)).getText() + ",";
                    s += ((EditText) findViewById(R.id.TargetHe)).getText() + ",";
                    // Checkboxes become 1 or 0 rather than true or false.
                    s += (((CheckBox) findViewById(R.id.HeliumFirst)).isChecked() ? "1," : "0,");
                    s += (((CheckBox) findViewById(R.id.UseVdW)).isChecked() ? "1," : "0,");
                    s += (((CheckBox) findViewById(R.id.TopOnly)).isChecked() ? "1," : "0,");
                    // Supply mix and temperature are not on this screen; they are read from the
                    // keys Settings writes, with the same defaults Settings shows, so the two
                    // agree before anything is saved.
                    SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                    s += p.getString("SupplyO2", "50") + ",";
                    s += p.getString("SupplyHe", "50") + ",";
                    s += p.getString("Temperature", "20") + ",X";

                    // call the native code
                    TextView tv = (TextView) findViewById(R.id.results);
                    tv.setText(getresults(s));

                    // hide the keyboard
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    // Any view in the window supplies the same token; the results view is used
                    // because it is already at hand.
                    imm.hideSoftInputFromWindow(tv.getWindowToken(), 0);

                    // Saving after the calculation means only inputs that were actually submitted
                    // are restored next time.
                    SavePrevious();
                }
            });
        }
    }

    /**
     * A native method that is implemented by the 'native-lib' native library,
     * which is packaged with this application.
     */
    public native String getresults(String info);

    /**
     * Writes each form value under its own key, as text or boolean, matching the keys and types
     * GetPrevious reads back; commit writes synchronously.
     */
    protected void SavePrevious() {
        SharedPreferences saved = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        SharedPreferences.Editor ed = saved.edit();

        ed.putString("StartingPressure", ((EditText) findViewById(R.id.StartingPressure)).getText().toString());
        ed.putString("Volume", ((EditText) findViewById(R.id.Volume)).getText().toString());
        ed.putString("StartingO2", ((EditText) findViewById(R.id.StartingO2)).getText().toString());
        ed.putString("StartingHe", ((EditText) findViewById(R.id.StartingHe)).getText().toString());
        ed.putString("TargetPressure", ((EditText) findViewById(R.id.TargetPressure)).getText().toString());
        ed.putString("TargetO2", ((EditText) findViewById(R.id.TargetO2)).getText().toString());
        ed.putString("TargetHe", ((EditText) findViewById(R.id.TargetHe)).getText().toString());
        ed.putBoolean("HeliumFirst", ((CheckBox) findViewById(R.id.HeliumFirst)).isChecked());
        ed.putBoolean("UseVdW", ((CheckBox) findViewById(R.id.UseVdW)).isChecked());
        ed.putBoolean("TopOnly", ((CheckBox) findViewById(R.id.TopOnly)).isChecked());

        ed.commit();
    }

    /**
     * Reads the saved form back, using fixed example values for any key never saved, such as on
     * first launch.
     */
    protected void GetPrevious()
    {   SharedPreferences saved = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        ((EditText) findViewById(R.id.StartingPressure)).setText(saved.getString("StartingPressure", "40"));
        ((EditText) findViewById(R.id.Volume)).setText(saved.getString("Volume", "3"));
        ((EditText) findViewById(R.id.StartingO2)).setText(saved.getString("StartingO2", "19"));
        ((EditText) findViewById(R.id.StartingHe)).setText(saved.getString("StartingHe", "38"));
        ((EditText) findViewById(R.id.TargetPressure)).setText(saved.getString("TargetPressure", "232"));
        ((EditText) findViewById(R.id.TargetO2)).setText(saved.getString("TargetO2", "18"));
        ((EditText) findViewById(R.id.TargetHe)).setText(saved.getString("TargetHe", "40"));
        ((CheckBox) findViewById(R.id.HeliumFirst)).setChecked(saved.getBoolean("HeliumFirst", true));
        ((CheckBox) findViewById(R.id.UseVdW)).setChecked(saved.getBoolean("UseVdW", true));
        ((CheckBox) findViewById(R.id.TopOnly)).setChecked(saved.getBoolean("TopOnly", false));
    }


    // Standard Android boiler plate for the Action Bar
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        switch(item.getItemId())
        {   // my choices
            // Starting Blender from Blender adds a new instance to the back stack, which runs
            // onCreate and so reloads the saved values.
            case R.id.action_blender:
                startActivity(new Intent(getApplicationContext(), Blender.class));
                return true;

            case R.id.action_decanter:
                startActivity(new Intent(getApplicationContext(), Decanter.class));
                return true;

            case R.id.action_settings:
                startActivity(new Intent(getApplicationContext(), Settings.class));
                return true;

            default:
                break;
        }
        // Items not listed here are passed on to the default handling.
        return super.onOptionsItemSelected(item);
    }
}

/*
 * Works out a decant between a cylinder and a donor cylinder in the native library, following the
 * same pattern as the blending screen. onCreate restores the form with GetPrevious, and the
 * dcalculate button packs the fields into one comma-separated string, shows the text getDecant
 * returns, hides the keyboard and saves the form with SavePrevious. Its saved keys differ from the
 * blending screen's keys, so the two screens never overwrite each other in the shared default
 * preferences. Only Temperature is read from Settings.
 */
package net.wellatra.blender;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

public class Decanter extends AppCompatActivity {

    static {
        // Loading again is harmless if the blending screen already loaded the library, and it
        // makes sure getDecant is bound when this screen is opened first.
        System.loadLibrary("native-lib");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_decant);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Needs the layout from setContentView in place, since it fills the fields found by id.
        GetPrevious();          // restore the previous calculation

        {   Button dcalculate = (Button) findViewById(R.id.dcalculate);
            dcalculate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // collect the data
                    String s = "";
                    // Eleven form values, then the temperature and X, told apart by position only;
                    // with untouched defaults this yields 40,3,19,38,232,12,18,40,232,1,1,20,X.
                    s += ((EditText) findViewById(R.id.dStartingPressure)).getText() + ",";
                    s += ((EditText) findViewById(R.id.dVolume)).getText() + ",";
                    s += ((EditText) findViewById(R.id.dStartingO2)).getText() + ",";
                    s += ((EditText) findViewById(R.id.dStartingHe)).getText() + ",";
                    s += ((EditText) findViewById(R.id.DonorPressure)).getText() + ",";
                    s += ((EditText) findViewById(R.id.DonorVolume)).getText() + ",";
                    s += ((EditText) findViewById(R.id.DonorO2)).getText() + ",";
                    s += ((EditText) findViewById(R.id.DonorHe)).getText() + ",";
                    s += ((EditText) findViewById(R.id.dFinalPressure)).getText() + ",";
                    // JustEqualise and dUseVdW become 1 or 0.
                    s += (((CheckBox) findViewById(R.id.JustEqualise)).isChecked() ? "1," : "0,");
                    s += (((CheckBox) findViewById(R.id.dUseVdW)).isChecked() ? "1," : "0,");
                    // Only temperature is taken from Settings; the supply gas percentages are not
                    // part of this string.
                    SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                    s += p.getString("Temperature", "20") + ",X";

                    // call the native code
                    TextView tv = (TextView) findViewById(R.id.dresults);
                    tv.setText(getDecant(s));

                    // hide the keyboard
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    // The window token of the results view serves for the whole window.
                    imm.hideSoftInputFromWindow(tv.getWindowToken(), 0);

                    // Saved only after a calculation, so abandoned edits are not restored.
                    SavePrevious();
                }
            });
        }
    }

    /**
     * A native method that is implemented by the 'native-lib' native library,
     * which is packaged with this application.
     */
    public native String getDecant(String info);


    /**
     * Keys here must stay in step with GetPrevious; commit writes them before the click handler
     * returns.
     */
    protected void SavePrevious() {
        SharedPreferences saved = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        SharedPreferences.Editor ed = saved.edit();
        ed.putString("DecantStartingPressure", ((EditText) findViewById(R.id.dStartingPressure)).getText().toString());
        ed.putString("DecantVolume", ((EditText) findViewById(R.id.dVolume)).getText().toString());
        ed.putString("DecantStartingO2", ((EditText) findViewById(R.id.dStartingO2)).getText().toString());
        ed.putString("DecantStartingHe", ((EditText) findViewById(R.id.dStartingHe)).getText().toString());
        ed.putString("DonorPressure", ((EditText) findViewById(R.id.DonorPressure)).getText().toString());
        ed.putString("DonorVolume", ((EditText) findViewById(R.id.DonorVolume)).getText().toString());
        ed.putString("DonorO2", ((EditText) findViewById(R.id.DonorO2)).getText().toString());
        ed.putString("DonorHe", ((EditText) findViewById(R.id.DonorHe)).getText().toString());
        ed.putString("DecantFinalPressure", ((EditText) findViewById(R.id.dFinalPressure)).getText().toString());
        ed.putBoolean("JustEqualise", ((CheckBox) findViewById(R.id.JustEqualise)).isChecked());
        ed.putBoolean("DecantUseVdW", ((CheckBox) findViewById(R.id.dUseVdW)).isChecked());
        ed.commit();
    }

    /**
     * Unsaved keys fall back to fixed example values; the starting cylinder's four defaults equal
     * the blending screen's, though they are stored under separate keys.
     */
    protected void GetPrevious() {
        SharedPreferences saved = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        ((EditText) findViewById(R.id.dStartingPressure)).setText(saved.getString("DecantStartingPressure", "40"));
        ((EditText) findViewById(R.id.dVolume)).setText(saved.getString("DecantVolume", "3"));
        ((EditText) findViewById(R.id.dStartingO2)).setText(saved.getString("DecantStartingO2", "19"));
        ((EditText) findViewById(R.id.dStartingHe)).setText(saved.getString("DecantStartingHe", "38"));
        ((EditText) findViewById(R.id.DonorPressure)).setText(saved.getString("DonorPressure", "232"));
        ((EditText) findViewById(R.id.DonorVolume)).setText(saved.getString("DonorVolume", "12"));
        ((EditText) findViewById(R.id.DonorO2)).setText(saved.getString("DonorO2", "18"));
        ((EditText) findViewById(R.id.DonorHe)).setText(saved.getString("DonorHe", "40"));
        ((EditText) findViewById(R.id.dFinalPressure)).setText(saved.getString("DecantFinalPressure", "232"));
        ((CheckBox) findViewById(R.id.JustEqualise)).setChecked(saved.getBoolean("JustEqualise", true));
        ((CheckBox) findViewById(R.id.dUseVdW)).setChecked(saved.getBoolean("DecantUseVdW", true));
    }

}

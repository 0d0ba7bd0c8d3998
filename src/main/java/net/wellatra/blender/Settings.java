/*
 * Edits three shared values: supply O2, supply He and temperature. The blending screen reads all
 * three, and the decanting screen reads temperature. onCreate fills the fields through
 * GetPrevious, and the save button writes them back with SavePrevious; nothing is written unless
 * save is pressed.
 */
package net.wellatra.blender;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

public class Settings extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // The defaults here equal those the calculators use when reading the same keys, so the
        // values shown match what they use before any save.
        GetPrevious();
        {   Button save = (Button) findViewById(R.id.save);
            save.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SavePrevious();
                }
            });
        }
    }

    /**
     * Stores the raw text with no checking, so whatever is typed goes straight into the
     * calculators' strings; commit writes synchronously.
     */
    protected void SavePrevious() {
        SharedPreferences saved = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        SharedPreferences.Editor ed = saved.edit();
        ed.putString("SupplyO2", ((EditText) findViewById(R.id.SupplyO2)).getText().toString());
        ed.putString("SupplyHe", ((EditText) findViewById(R.id.SupplyHe)).getText().toString());
        ed.putString("Temperature", ((EditText) findViewById(R.id.Temperature)).getText().toString());
        ed.commit();
    }

    protected void GetPrevious()
    {   SharedPreferences saved = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        ((EditText) findViewById(R.id.SupplyO2)).setText(saved.getString("SupplyO2", "50"));
        ((EditText) findViewById(R.id.SupplyHe)).setText(saved.getString("SupplyHe", "50"));
        ((EditText) findViewById(R.id.Temperature)).setText(saved.getString("Temperature", "20"));
    }
}

/*
 * Provides static helpers that find a view by id, cast it and either read it or act on it.
 * CalculationsTest imports them too, so inputs are set with type and check, and then blend or
 * decant clicks the button and returns the results text. The tests check that the launcher intent
 * resolves to Blender with its toolbar menu, and that each menu item starts its screen. They also
 * check that values saved in Settings reach both calculations, and that inputs survive into a new
 * activity once Calculate has been pressed.
 */
package net.wellatra.blender;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's start, its menu, Settings and the inputs that come back, through the activities. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /**
     * A wrong id makes findViewById return null, and a view that is not a TextView fails the cast;
     * either way the test errors.
     */
    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * setText replaces the field's content outright, including with an empty string.
     */
    static void type(Activity a, int id, String value) {
        ((EditText) a.findViewById(id)).setText(value);
    }

    static void check(Activity a, int id, boolean checked) {
        ((CheckBox) a.findViewById(id)).setChecked(checked);
    }

    /** Presses Blender's Calculate and reads the results. */
    static String blend(Blender a) {
        // performClick runs the click listener at once, so the results view can be read straight
        // after.
        a.findViewById(R.id.calculate).performClick();
        return text(a, R.id.results);
    }

    /**
     * Same as blend, but with Decanter's d-prefixed button and results ids.
     */
    static String decant(Decanter a) {
        a.findViewById(R.id.dcalculate).performClick();
        return text(a, R.id.dresults);
    }

    @Test
    public void launcherOpensBlenderWithItsMenu() {
        Application app = RuntimeEnvironment.getApplication();
        // The package manager resolves the manifest's launcher activity, as a home screen would.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(Blender.class.getName(), launch.getComponent().getClassName());
        // setup runs the lifecycle through resume, so the toolbar menu is inflated before it is
        // read.
        Blender blender = Robolectric.buildActivity(Blender.class, launch).setup().get();
        Menu menu = ((Toolbar) blender.findViewById(R.id.toolbar)).getMenu();
        assertEquals(3, menu.size());
        assertEquals("Settings", menu.findItem(R.id.action_settings).getTitle());
    }

    @Test
    public void menuStartsEachScreen() {
        Blender blender = Robolectric.setupActivity(Blender.class);
        // items and screens are paired by index; even Blender's own item is expected to start
        // Blender again.
        int[] items = {R.id.action_blender, R.id.action_decanter, R.id.action_settings};
        Class<?>[] screens = {Blender.class, Decanter.class, Settings.class};
        for (int i = 0; i < items.length; i++) {
            assertTrue(shadowOf(blender).clickMenuItem(items[i]));
            // getNextStartedActivity removes the intent it returns, so each pass sees only the
            // activity its own click started.
            Intent started = shadowOf(blender).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
        }
    }

    @Test
    public void savedSettingsReachTheCalculations() {
        Settings settings = Robolectric.setupActivity(Settings.class);
        assertEquals("50", text(settings, R.id.SupplyO2));
        assertEquals("50", text(settings, R.id.SupplyHe));
        assertEquals("20", text(settings, R.id.Temperature));
        type(settings, R.id.SupplyO2, "32");
        type(settings, R.id.SupplyHe, "0");
        settings.findViewById(R.id.save).performClick();

        Blender blender = Robolectric.setupActivity(Blender.class);
        check(blender, R.id.TopOnly, true);
        check(blender, R.id.UseVdW, false);
        // Topping up with the helium-free saved supply brings helium down to 6.6%, which shows
        // Blender read the saved values.
        assertEquals("Topped up to 232.0 bar: 29.8% O2, 6.6% He", blend(blender));

        // an empty temperature, saved as typed, reaches Decanter's string too
        type(settings, R.id.Temperature, "");
        settings.findViewById(R.id.save).performClick();
        // The saved empty temperature reaches the new Decanter, and its calculation rejects it as
        // not a number.
        assertEquals("Please enter a number in every field.", decant(Robolectric.setupActivity(Decanter.class)));
    }

    @Test
    public void inputsComeBackAfterCalculate() {
        Blender blender = Robolectric.setupActivity(Blender.class);
        assertEquals("40", text(blender, R.id.StartingPressure));
        type(blender, R.id.TargetPressure, "200");
        check(blender, R.id.HeliumFirst, false);
        blend(blender);
        // A new instance only shows 200 if pressing Calculate stored the inputs and onCreate
        // restores them.
        blender = Robolectric.setupActivity(Blender.class);
        assertEquals("200", text(blender, R.id.TargetPressure));
        assertFalse(((CheckBox) blender.findViewById(R.id.HeliumFirst)).isChecked());

        Decanter decanter = Robolectric.setupActivity(Decanter.class);
        assertEquals("12", text(decanter, R.id.DonorVolume));
        type(decanter, R.id.DonorVolume, "24");
        decant(decanter);
        // Decanter keeps its inputs the same way, by storing them when Calculate is pressed.
        assertEquals("24", text(Robolectric.setupActivity(Decanter.class), R.id.DonorVolume));
    }
}

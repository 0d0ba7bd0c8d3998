/*
 * Drives the Blender and Decanter screens through ScreensTest's static helpers. Each test builds a
 * fresh activity with Robolectric, types into fields or ticks boxes, presses the screen's
 * calculate button and compares the whole results text. Every expected string starts from the
 * layouts' first-start values, so changing a default shifts these numbers. The strings also fix
 * the output format (one decimal, bar, percentages) and the wording of each refusal message.
 */
package net.wellatra.blender;

import static net.wellatra.blender.ScreensTest.blend;
import static net.wellatra.blender.ScreensTest.check;
import static net.wellatra.blender.ScreensTest.decant;
import static net.wellatra.blender.ScreensTest.type;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Calculate on Blender and Decanter, from the screens' first-start values. */
@RunWith(RobolectricTestRunner.class)
public class CalculationsTest {

    @Test
    public void blendsAFill() {
        Blender blender = Robolectric.setupActivity(Blender.class);
        // UseVdW and HeliumFirst start ticked; unticking each below changes the result, which
        // shows it.
        assertEquals("Helium to 115.9 bar\nOxygen to 128.1 bar\nAir to 232.0 bar", blend(blender));
        check(blender, R.id.UseVdW, false);
        // Unticking UseVdW raises both intermediate steps, while the final Air step stays at the
        // 232.0 bar target.
        assertEquals("Helium to 117.6 bar\nOxygen to 130.4 bar\nAir to 232.0 bar", blend(blender));
        check(blender, R.id.HeliumFirst, false);
        // Only the first step moves: oxygen adds 130.4 − 117.6 = 12.8 bar, and 40 bar start + 12.8
        // = 52.8.
        assertEquals("Oxygen to 52.8 bar\nHelium to 130.4 bar\nAir to 232.0 bar", blend(blender));
    }

    @Test
    public void topsUpWithTheSupplyGas() {
        Blender blender = Robolectric.setupActivity(Blender.class);
        check(blender, R.id.TopOnly, true);
        // TopOnly swaps the step list for one line: the mix reached by topping up with the supply
        // gas.
        assertEquals("Topped up to 232.0 bar: 44.0% O2, 47.7% He", blend(blender));
        check(blender, R.id.UseVdW, false);
        assertEquals("Topped up to 232.0 bar: 44.7% O2, 47.9% He", blend(blender));
    }

    @Test
    public void targetThatAddingGasCannotReach() {
        Blender blender = Robolectric.setupActivity(Blender.class);
        type(blender, R.id.TargetO2, "21");
        type(blender, R.id.TargetHe, "0");
        // With this O2/He target the blend is refused with a message rather than given negative
        // steps.
        assertEquals("The target can't be reached by adding gas.", blend(blender));
    }

    @Test
    public void decantsToEqualOrFinalPressure() {
        Decanter decanter = Robolectric.setupActivity(Decanter.class);
        // By default the screen equalises, so cylinder and donor end at the same pressure.
        assertEquals("Cylinder: 187.9 bar, 18.2% O2, 39.5% He\nDonor: 187.9 bar", decant(decanter));
        check(decanter, R.id.dUseVdW, false);
        assertEquals("Cylinder: 193.6 bar, 18.2% O2, 39.6% He\nDonor: 193.6 bar", decant(decanter));
        check(decanter, R.id.JustEqualise, false);
        type(decanter, R.id.dFinalPressure, "150");
        // With JustEqualise unticked, the typed final pressure becomes the cylinder's end
        // pressure, and the donor keeps what is left.
        assertEquals("Cylinder: 150.0 bar, 18.3% O2, 39.5% He\nDonor: 204.5 bar", decant(decanter));
    }

    @Test
    public void finalPressureAboveTheEqualisedOne() {
        Decanter decanter = Robolectric.setupActivity(Decanter.class);
        check(decanter, R.id.JustEqualise, false);
        check(decanter, R.id.dUseVdW, false);
        // The default final pressure is above the 193.6 bar equalised one, so the message is
        // followed by the equalised result from the UseVdW-off case above.
        assertEquals("The final pressure can't be reached; the pressures equalise at:\n"
                + "Cylinder: 193.6 bar, 18.2% O2, 39.6% He\nDonor: 193.6 bar", decant(decanter));
    }

    @Test
    public void nothingToDecant() {
        Decanter decanter = Robolectric.setupActivity(Decanter.class);
        // A donor of 40 bar is not above the cylinder's pressure, so the calculation is refused.
        type(decanter, R.id.DonorPressure, "40");
        assertEquals("Nothing to decant: the donor and final pressures must be above the cylinder's.",
                decant(decanter));
    }

    @Test
    public void fieldThatIsNotANumber() {
        Blender blender = Robolectric.setupActivity(Blender.class);
        type(blender, R.id.Volume, "");
        assertEquals("Please enter a number in every field.", blend(blender));
        Decanter decanter = Robolectric.setupActivity(Decanter.class);
        // Both an empty field and a comma decimal fail to parse and give the same message.
        type(decanter, R.id.dStartingO2, "1,9");
        assertEquals("Please enter a number in every field.", decant(decanter));
    }
}

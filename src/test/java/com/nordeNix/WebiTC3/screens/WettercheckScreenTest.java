/*
 * Checks the weather-check screen against mdm. The threshold wheel dialog writes the picked value
 * back and the label shows it, and the Yes/No toggle flips the active flag and shows or hides the
 * threshold area.
 */
package com.nordeNix.WebiTC3.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.nordeNix.WebiTC3.AppTestBase;
import com.nordeNix.WebiTC3.R;
import com.nordeNix.WebiTC3.wheelwidget.WheelView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

public class WettercheckScreenTest extends AppTestBase {

    /** Threshold wheel, pick 3, OK: threshold 3 and "3 °C" shown. */
    @Test
    public void thresholdWheelStoresPickedValueAndShowsIt() {
        mdm.setWettercheckActive(true);
        int before = mdm.getSchwellenTempFuerWettercheck();
        // A starting value other than 3 makes sure the later match comes from the drag and not
        // from the default.
        assertNotEquals(3, before);
        Wettercheck_screen screen = open(Wettercheck_screen.class).get();

        screen.findViewById(R.id.Wetterchecktemp_schwelleBtn).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        WheelView wheel = dialog.findViewById(R.id.theWheel);
        // The wheel opens on the stored threshold at index value + 5. Dragging by 3 - before
        // therefore lands on index 8, which OK turns into 3 °C.
        assertEquals(before + 5, wheel.getCurrentItem());
        drag(wheel, 3 - before);
        dialog.findViewById(R.id.Temperatur_OKBtn).performClick();

        assertEquals(3, mdm.getSchwellenTempFuerWettercheck());
        assertFalse(dialog.isShowing());
        assertEquals("3 °C", ((TextView) screen.findViewById(R.id.Wetterchecktemp_schwelle)).getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.WetterCheckOnArea).getVisibility());
    }

    /** The screen's toggle switches the check off, hiding the threshold area, and on again. */
    @Test
    public void toggleSwitchesCheckOffAndOnAndTheThresholdFollows() {
        mdm.setWettercheckActive(true);
        Wettercheck_screen screen = open(Wettercheck_screen.class).get();
        View toggle = screen.findViewById(R.id.WetterInfo);
        assertEquals("Yes", ((TextView) toggle.findViewById(R.id.textView)).getText().toString());
        // Each click of the included switch writes the flag straight into mdm and updates both the
        // label and the area's visibility, with no dialog in between.
        toggle.findViewById(R.id.switchBtn).performClick();
        assertFalse(mdm.wettercheckIsActive());
        assertEquals("No", ((TextView) toggle.findViewById(R.id.textView)).getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.WetterCheckOnArea).getVisibility());
        toggle.findViewById(R.id.switchBtn).performClick();
        assertTrue(mdm.wettercheckIsActive());
        assertEquals("Yes", ((TextView) toggle.findViewById(R.id.textView)).getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.WetterCheckOnArea).getVisibility());
    }
}

/*
 * Picks modes on SetMode_screen, reached from the main screen's mode button. Each test checks the
 * command a pick sends, the mode number stored on heizung1 and the mode text the main screen
 * shows. The main screen is paused while SetMode_screen is open and resumed after each send, so it
 * reads the mode again. The tests cover the usual modes with the automatic temperature wheel, the
 * comfort commands of individual select, and an Air Top change that sends nothing.
 */
package com.nordeNix.WebiTC3.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.Spinner;
import android.widget.TextView;

import com.nordeNix.Data.MD_HeizungVariant;
import com.nordeNix.WebiTC3.AppTestBase;
import com.nordeNix.WebiTC3.R;
import com.nordeNix.WebiTC3.wheelwidget.WheelView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Modes (job 12). */
public class SetModeScreenTest extends AppTestBase {

    @Test
    public void ventilationHeatingAndAutomaticAreSentAndShown() {
        ActivityController<OnOff_screen> main = open(OnOff_screen.class);
        // Position 1 sends SUMMER and stores mode 4, shown as Ventilation.
        assertEquals("SUMMER", sendMode(main, 1));
        assertEquals(4, tc1().heizung1.mode);
        assertEquals("Ventilation", modeShown(main));

        // Back to heating from above the heating range needs WINTER.
        assertEquals("WINTER", sendMode(main, 0));
        assertEquals(3, tc1().heizung1.mode);

        SetMode_screen screen = openSetMode(main);
        select(screen, 2);
        Dialog dialog = ShadowDialog.getLatestDialog();
        WheelView wheel = dialog.findViewById(R.id.theWheel);
        assertEquals(5, wheel.getCurrentItem()); // autoTemp 10
        // The wheel index is the temperature minus 5, so eleven steps up from index 5 reach 21.
        drag(wheel, 11);
        dialog.findViewById(R.id.Temperatur_OKBtn).performClick();
        screen.findViewById(R.id.SetMode_SendBtn).performClick();
        // The automatic pick sends AUTOMODE with the temperature and no PIN. The main screen then
        // shows mode 5 as Automatic.
        assertEquals("AUTOMODE:21", runAlertAndCallUtility());
        main.resume();
        assertEquals(5, tc1().heizung1.mode);
        assertEquals(21, tc1().heizung1.autoTemp);
        assertEquals("Automatic", modeShown(main));
    }

    @Test
    public void individualSelectSendsComfortCommands() {
        tc1().heizung1.setIndividualSelect(true);
        ActivityController<OnOff_screen> main = open(OnOff_screen.class);
        // With individual select, positions 0, 1 and 2 send COMFORT with 0, 4 and 2 after the PIN
        // and store mode 13 + position. The last is shown as Engine and interior.
        String[] commands = {"1234COMFORT:0", "1234COMFORT:4", "1234COMFORT:2"};
        for (int pos = 0; pos < commands.length; pos++) {
            assertEquals(commands[pos], sendMode(main, pos));
            assertEquals(13 + pos, tc1().heizung1.mode);
        }
        assertEquals("Engine and interior", modeShown(main));
    }

    /** Air Top 40/55, heater 2 selected on the main screen: a heating-to-heating change sends nothing and stays. */
    @Test
    public void airTopNormalToEcoIsStoredWithoutSms() {
        tc1().heizung1.setHeizungVariantType(MD_HeizungVariant.HeizungVariantType.HeizungVariantType_AirTop40_55.getValue());
        tc1().heizung2.name = "Aux";
        ActivityController<OnOff_screen> main = open(OnOff_screen.class);
        main.get().findViewById(R.id.OnOff_HeizungBtn).performClick();

        SetMode_screen screen = openSetMode(main);
        select(screen, 1);
        screen.findViewById(R.id.SetMode_SendBtn).performClick();
        // Position 1 from the Air Top's current mode starts no activity, so no SMS goes out, yet
        // mode 4 is stored.
        assertNull("nothing to send", shadowOf(app).getNextStartedActivity());
        assertEquals(4, tc1().heizung1.mode);
        main.resume();

        screen = openSetMode(main);
        // Reopening shows the stored choice: the spinner at position 1 with the text Heating eco.
        assertEquals(1, ((Spinner) screen.findViewById(R.id.Spinner01)).getSelectedItemPosition());
        assertEquals("Heating eco", ((TextView) screen.findViewById(R.id.AnAus_ModeTxt)).getText().toString());
    }

    /** Picks the mode at position on SetMode_screen, sends; the main screen is back in front after. */
    private String sendMode(ActivityController<OnOff_screen> main, int position) {
        SetMode_screen screen = openSetMode(main);
        select(screen, position);
        screen.findViewById(R.id.SetMode_SendBtn).performClick();
        String sms = runAlertAndCallUtility();
        // Resuming the main screen after the send lets it read the mode again for modeShown.
        main.resume();
        return sms;
    }

    private SetMode_screen openSetMode(ActivityController<OnOff_screen> main) {
        main.get().findViewById(R.id.OnOff_ModeBtn).performClick();
        // The main screen is paused, as it would be behind the started SetMode_screen.
        main.pause();
        return startedActivity(SetMode_screen.class);
    }

    private static void select(SetMode_screen screen, int position) {
        ((Spinner) screen.findViewById(R.id.Spinner01)).setSelection(position);
        // The selection reaches the screen's listener only once the main looper runs, so the
        // looper is idled before Send is clicked.
        ShadowLooper.idleMainLooper();
    }

    private static String modeShown(ActivityController<OnOff_screen> main) {
        return ((TextView) main.get().findViewById(R.id.OnOff_ModeTxt)).getText().toString();
    }
}

/*
 * Checks that changes made on the app's screens survive a restart. Each test drives the screens as
 * a user would. The shared main-screen controller is resumed and paused to stand for leaving the
 * app, which starts DBUpdateService. The helpers run that service and wait for its save. The test
 * then reloads the data from the database and compares it with what was set. The helpers depend on
 * call order: the menu and settings helpers read the next started activity, so they must run right
 * after the click that starts it.
 */
package com.nordeNix.Data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.nordeNix.WebiTC3.DBSaveTestBase;
import com.nordeNix.WebiTC3.R;
import com.nordeNix.WebiTC3.screens.Erinnerung.Erinnerung_screen;
import com.nordeNix.WebiTC3.screens.Heizungs_screen;
import com.nordeNix.WebiTC3.screens.OnOff_screen;
import com.nordeNix.WebiTC3.screens.PersonalSettings_screen;
import com.nordeNix.WebiTC3.screens.Settings_screen;
import com.nordeNix.WebiTC3.screens.TCs_screen;
import com.nordeNix.WebiTC3.wheelwidget.WheelView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * What is changed on the screens reaches the database when the main screen is left
 * (DBUpdateService) and is there again after a restart.
 */
public class MainDataManagerPersistenceTest extends DBSaveTestBase {

    /**
     * Kept in a field so the helpers can pause and resume the same main screen the test opened.
     */
    private ActivityController<OnOff_screen> main;

    /** The user comes back to the main screen and leaves the app; the host runs the DBUpdateService it starts. */
    private void backToMainAndLeave() throws InterruptedException {
        // Resuming and then pausing is the leave that makes the app start DBUpdateService.
        main.resume().pause();
        runDBUpdateService();
    }

    private static void toggle(Activity screen, int toggleRow) {
        // Each setting row is an included layout; the click goes to the switch button inside that
        // row.
        screen.findViewById(toggleRow).findViewById(R.id.switchBtn).performClick();
    }

    /** Main screen, menu, TC 1 in the list: its settings, as TCs_screen opens them. */
    private ActivityController<Settings_screen> openSettingsOfTC1() {
        // The menu button starts TCs_screen, which startedActivity then builds from the recorded
        // intent.
        main.get().findViewById(R.id.OnOff_MenuBtn).performClick();
        main.pause();
        TCs_screen tcs = startedActivity(TCs_screen.class);
        ((ListView) tcs.findViewById(R.id.TCList)).performItemClick(null, 0, 0);
        return Robolectric.buildActivity(Settings_screen.class, shadowOf(app).getNextStartedActivity()).setup();
    }

    private Heizungs_screen openHeaterSettings(ActivityController<Settings_screen> settings) {
        settings.get().findViewById(R.id.Settings_HeizungVariante).performClick();
        Heizungs_screen heaters = startedActivity(Heizungs_screen.class);
        // The settings screen is paused only after the heater screen has been started from it.
        settings.pause();
        return heaters;
    }

    @Test
    public void changesMadeOnTheScreensSurviveARestart() throws Exception {
        main = open(OnOff_screen.class);
        ActivityController<Settings_screen> settings = openSettingsOfTC1();
        ((EditText) settings.get().findViewById(R.id.Settings_FahrzeugName)).setText("Bus");
        ((EditText) settings.get().findViewById(R.id.SimPhoneNumber)).setText("0170555666");
        toggle(openHeaterSettings(settings), R.id.Settings_WebastoIndividualSelectBtn);
        PersonalSettings_screen personal = open(PersonalSettings_screen.class).get();
        // The value is recorded before the toggle, so the test holds whichever default the status
        // button has.
        boolean statusShown = mdm.showStatusBtn();
        toggle(personal, R.id.statusVerfuegbarBtn);
        backToMainAndLeave();

        restartApp();
        assertEquals("Bus", tc1().name);
        assertEquals("0170555666", tc1().simNr);
        assertTrue(tc1().heizung1.isIndividualSelect());
        // The data manager reports individual select once TC 1's first heater has it.
        assertTrue(mdm.isIndividualSelect());
        assertEquals(!statusShown, mdm.showStatusBtn());
        OnOff_screen screen = open(OnOff_screen.class).get();
        // Example: if the status button was shown before, the toggle turns it off, so the reloaded
        // main screen must hide it (GONE); otherwise it must show it.
        assertEquals(statusShown ? View.GONE : View.VISIBLE, screen.findViewById(R.id.OnOff_StatusBtn).getVisibility());
    }

    @Test
    public void aSettingSwitchedOnAndOffAgainAndAVariantOnlyChangeAreSaved() throws Exception {
        main = open(OnOff_screen.class);
        Heizungs_screen heaters = openHeaterSettings(openSettingsOfTC1()); // gives heater 1 its default name
        backToMainAndLeave(); // saves that and the first start's defaults

        Erinnerung_screen reminders = open(Erinnerung_screen.class).get();
        toggle(reminders, R.id.Erinnerungen_anaus);
        // One toggle switches reminders on, and the save that follows stores 1.
        assertEquals(1, tc1().heizung1.erinnerungAnAus);
        backToMainAndLeave();
        toggle(reminders, R.id.Erinnerungen_anaus);
        backToMainAndLeave(); // equal to what was loaded at the start, but not to what is stored now

        heaters.findViewById(R.id.Settings_HeizungVariante).performClick();
        WheelView wheel = ShadowDialog.getLatestDialog().findViewById(R.id.theWheel);
        drag(wheel, 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.SetDuration_SendBtn).performClick();
        assertNull(shadowOf(app).getNextStartedActivity()); // water to water: nothing to send
        backToMainAndLeave();

        restartApp();
        // Getting 0 back shows that the save after switching the reminders back off did happen.
        assertEquals(0, tc1().heizung1.erinnerungAnAus);
        // A one-item drag from the default variant lands on ThermoTopC. Only the variant changed,
        // and it still had to reach the database.
        assertEquals(MD_HeizungVariant.HeizungVariantType.HeizungVariantType_ThermoTopC, tc1().heizung1.getHeizungVariantType());
    }
}

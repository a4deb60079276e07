/*
 * Covers the main on/off screen from end to end. The tests span the first start and the database
 * it creates, start and stop by SMS and by call, and the Air Top command. They also cover a second
 * heater and a second TC, demo mode, the checks that stop a send, sending without quick mode, a
 * send refused while another is under way, and the elements the personal settings show. Taps on
 * the screen start AlertAndCallUtility, whose run gives the SMS text sent, or null when none is
 * sent. The status is read from a fresh start of the screen.
 */
package com.nordeNix.WebiTC3.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.nordeNix.Data.DBUpdateService;
import com.nordeNix.Data.Heizung;
import com.nordeNix.Data.MD_HeizungVariant;
import com.nordeNix.Data.MD_TCVariant;
import com.nordeNix.Data.MainDataManager;
import com.nordeNix.WebiTC3.AlertAndCallUtility;
import com.nordeNix.WebiTC3.AppTestBase;
import com.nordeNix.WebiTC3.Constants;
import com.nordeNix.WebiTC3.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSmsManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class OnOffScreenTest extends AppTestBase {

    /**
     * The status line reads Running: followed by details while a heater runs, and Off otherwise in
     * these tests.
     */
    private String status(OnOff_screen screen) {
        return ((TextView) screen.findViewById(R.id.OnOff_StatusTxt)).getText().toString();
    }

    /**
     * Counts rows straight from SQLite, apart from the app's own loading.
     */
    private long rows(SQLiteDatabase db, String table) {
        return DatabaseUtils.queryNumEntries(db, table);
    }

    @Test
    public void firstStartCreatesTheDatabaseAndShowsTheFirstInfoUntilDeclined() {
        // the base has started the app once, as a user's first start
        assertTrue(mdm.getAppIsFirstInstallation());
        // dataDB19 is opened read-only so the count cannot change it; it should hold 2 TC rows, 4
        // heater rows and 10 extraInfoTable rows.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("dataDB19").getPath(), null, SQLiteDatabase.OPEN_READONLY);
        assertEquals(2, rows(db, "tcTableV3"));
        assertEquals(4, rows(db, "heizungTableV3"));
        assertEquals(10, rows(db, "extraInfoTable"));
        db.close();
        assertEquals(MD_TCVariant.TCVariantType.TCVariantType_TC4Advanced, mdm.tc1.getTCVariantType());
        assertTrue(mdm.konfigurationModeIsActive());
        assertEquals("1234", mdm.tc1.pinNumber);
        assertEquals(app.getString(R.string.DefaultName_Fzg1), mdm.tc1.name);
        assertEquals(Constants.CONST_APPVERSION, mdm.getVersionNumberOfCurrentlyInstalledApp());

        mdm.showFirstInfo = 1; // as the first start leaves it
        startApp();
        ActivityController<FirstInfo_Popup_screen> firstInfo = Robolectric.buildActivity(FirstInfo_Popup_screen.class,
                shadowOf(app).getNextStartedActivity()).setup();
        ((CheckBox) firstInfo.get().findViewById(R.id.FirstInfo_ShowAgainCBBtn)).performClick();
        // The click toggles the show-again box. OK and the pause then leave showFirstInfo at 0.
        firstInfo.get().findViewById(R.id.FirstInfo_OKBtn).performClick();
        firstInfo.pause();
        assertEquals(0, mdm.showFirstInfo);
        // the host runs the DBUpdateService that leaving the popup started
        assertEquals(DBUpdateService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // Robolectric only records the started service, so its save is called here directly.
        // Without it, the restart below would load the old flag.
        MainDataManager.getInstanceRememberingContextForUpdate(app).saveMainDataManagerToDB();

        restartApp();
        startApp();
        assertEquals(0, mdm.showFirstInfo);
        // After the restart, the popup is not started again.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void startNowAndStopNowBySmsShowTheHeaterRunningThenOff() {
        OnOff_screen screen = startApp();
        screen.findViewById(R.id.OnOff_StartBtn).performClick();
        // Start sends the bare START. The status shows the heater running only once the screen is
        // started again.
        assertEquals("START", runAlertAndCallUtility());
        screen = startApp();
        assertTrue(status(screen), status(screen).startsWith("Running: "));

        screen.findViewById(R.id.OnOff_StopBtn).performClick();
        assertEquals("STOP", runAlertAndCallUtility());
        assertEquals("Off", status(startApp()));
    }

    @Test
    public void airHeaterStartsWithItsSetpointAndMode() {
        mdm.tc1.heizung1.setHeizungVariantType(MD_HeizungVariant.HeizungVariantType.HeizungVariantType_AirTop40_55.getValue());
        mdm.tc1.heizung1.mode = Constants.CONST_MODE_HEATING;
        startApp().findViewById(R.id.OnOff_StartBtn).performClick();
        // An Air Top 40/55 in heating mode appends its setpoint and NORMAL to START.
        assertEquals("START:" + mdm.tc1.heizung1.getSollwertForAirHeizung() + ":NORMAL", runAlertAndCallUtility());
    }

    /** Stored times in another form (here without seconds) count as none: the screen still shows the heater. */
    @Test
    public void storedTimesThatDoNotParseCountAsNone() {
        Heizung heater = mdm.tc1.heizung1;
        heater.lastTurnOn_DateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        // The turn-on time in full form counts, while the turn-off time without seconds counts as
        // none, so the heater shows as running.
        heater.lastTurnOff_DateTime = "2026-12-17 06:00";
        assertTrue(status(startApp()).startsWith("Running: "));

        heater.lastTurnOn_DateTime = "";
        heater.lastStartWithTime_DateTime_asString = "2026-12-17 06:00";
        // With no turn-on time and a start time without seconds, nothing counts and the status is
        // Off.
        assertEquals("Off", status(startApp()));
    }

    @Test
    public void secondHeaterStartsAndStopsWithItsOwnCommands() {
        mdm.tc1.heizung1.isActive = 1;
        mdm.tc1.heizung2.name = "Boat heater";
        OnOff_screen screen = startApp();
        // heizung1 is active first, so the heater button switches to heizung2. Its commands carry
        // the suffix 2, and only its remaining run time starts.
        screen.findViewById(R.id.OnOff_HeizungBtn).performClick();
        assertEquals(1, mdm.tc1.heizung2.isActive);
        screen.findViewById(R.id.OnOff_StartBtn).performClick();
        assertEquals("START2", runAlertAndCallUtility());
        assertTrue(mdm.tc1.heizung2.getRestlaufzeit() > 0);
        assertEquals(0, mdm.tc1.heizung1.getRestlaufzeit());
        screen.findViewById(R.id.OnOff_StopBtn).performClick();
        assertEquals("STOP2", runAlertAndCallUtility());
    }

    @Test
    public void byCallStartAndStopPlaceACallToTheSim() {
        mdm.setSmsOrCall_ForAllTCs(Constants.CONST_CALL_COMMUNICATION);
        OnOff_screen screen = startApp();
        screen.findViewById(R.id.OnOff_StartBtn).performClick();
        // By call no SMS text is returned. A call intent to the SIM number is started instead, and
        // the remaining time still starts.
        assertNull(runAlertAndCallUtility());
        Intent call = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:0170123456", call.getDataString());
        assertTrue(mdm.tc1.heizung1.getRestlaufzeit() > 0);

        screen.findViewById(R.id.OnOff_StopBtn).performClick();
        runAlertAndCallUtility();
        assertEquals(Intent.ACTION_CALL, shadowOf(app).getNextStartedActivity().getAction());
        // Stop by call also places a call and clears the remaining time.
        assertEquals(0, mdm.tc1.heizung1.getRestlaufzeit());
    }

    @Test
    public void demoModeSendsNothingButUpdatesAndSimulatesTheAnswer() {
        mdm.setDemoModeIsActive(true);
        mdm.tc1.smsBestaetigungAnAus = 1;
        startApp().findViewById(R.id.OnOff_StartBtn).performClick();
        // Demo mode sends and starts nothing at once, yet it updates the remaining time. With
        // confirmation on, three seconds of main-looper time bring the popup with the simulated
        // answer OK.
        assertNull(runAlertAndCallUtility());
        assertTrue(mdm.tc1.heizung1.getRestlaufzeit() > 0);
        assertNull(shadowOf(app).getNextStartedActivity());
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        Intent popup = shadowOf(app).getNextStartedActivity();
        assertEquals(SMShasArrivedPopup_screen.class.getName(), popup.getComponent().getClassName());
        assertEquals("OK", popup.getStringExtra("SMSMSG"));
    }

    @Test
    public void withoutSimNumberOrPermissionsNothingIsSent() {
        // A three-digit SIM number is refused with alert_msg. Its positive button finishes
        // AlertAndCallUtility, which is then torn down, and the dialog record is reset for the
        // second case.
        mdm.tc1.simNr = "123";
        startApp().findViewById(R.id.OnOff_StartBtn).performClick();
        assertNull(runAlertAndCallUtility());
        assertEquals(app.getString(R.string.alert_msg),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(aacu.get().isFinishing());
        aacu.pause().stop().destroy();
        ShadowAlertDialog.reset();

        mdm.tc1.simNr = "0170123456";
        // With a valid number but SEND_SMS denied, the send stops with pleaseGrantSMSPermissions
        // and the heater stays off.
        shadowOf(app).denyPermissions(Manifest.permission.SEND_SMS);
        OnOff_screen screen = startApp();
        shadowOf(app).clearNextStartedActivities(); // the permission request
        screen.findViewById(R.id.OnOff_StartBtn).performClick();
        assertNull(runAlertAndCallUtility());
        assertEquals(app.getString(R.string.pleaseGrantSMSPermissions),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(0, mdm.tc1.heizung1.getRestlaufzeit());
    }

    @Test
    public void withoutQuickModeTheDataWaitsForTheSentResult() throws Exception {
        // Without quick mode the heater data stays unchanged until the SMS sent intent reports
        // RESULT_OK. Firing that intent by hand and running the looper applies the start.
        mdm.tc1.setQuickMode(false);
        startApp().findViewById(R.id.OnOff_StartBtn).performClick();
        assertEquals("START", runAlertAndCallUtility());
        assertEquals(0, mdm.tc1.heizung1.getRestlaufzeit());
        ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        sms.getSentIntent().send(app, Activity.RESULT_OK, null);
        ShadowLooper.idleMainLooper();
        assertTrue(mdm.tc1.heizung1.getRestlaufzeit() > 0);
    }

    /** A second send while one is still under way (e.g. a tap on the widget) sends nothing and leaves the first in charge. */
    @Test
    public void aSecondSendWhileOneIsUnderWaySendsNothing() {
        mdm.tc1.setQuickMode(false);
        // The first send stays under way, because its sent intent is never fired.
        startApp().findViewById(R.id.OnOff_StartBtn).performClick();
        assertEquals("START", runAlertAndCallUtility());
        shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
        ActivityController<AlertAndCallUtility> second = Robolectric.buildActivity(AlertAndCallUtility.class,
                new Intent(app, AlertAndCallUtility.class).putExtra("command", "STOP")).setup();
        // The second utility, started with command STOP, finishes at once without sending, and the
        // busy flag still marks the first send as under way.
        assertTrue(second.get().isFinishing());
        second.pause().stop().destroy();
        assertNull(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());
        assertFalse(AlertAndCallUtility.get_AlertAndCallUtility_isFree());
    }

    @Test
    public void switchingToTheSecondTcMakesEveryScreenWorkOnIt() {
        mdm.tc1.isActive = 1;
        mdm.tc2.name = "Camper";
        mdm.tc2.simNr = "0170555666";
        mdm.tc2.pinNumber = "9876";
        OnOff_screen screen = startApp();
        // The heater button is hidden in this setup. The TC button then moves the active flag from
        // tc1 to tc2.
        assertEquals(View.GONE, screen.findViewById(R.id.OnOff_HeizungBtn).getVisibility());
        screen.findViewById(R.id.OnOff_TCBtn).performClick();
        assertEquals(1, mdm.tc2.isActive);
        assertEquals(0, mdm.tc1.isActive);
        assertTrue(((TextView) screen.findViewById(R.id.OnOff_NameTxt)).getText().toString().startsWith("Camper"));

        screen.findViewById(R.id.OnOff_LaufzeitBtn).performClick();
        startedActivity(Laufzeit_screen.class).findViewById(R.id.SetDuration_SendBtn).performClick();
        // The duration send now carries TC 2's PIN and goes to TC 2's SIM number.
        assertTrue(runAlertAndCallUtility().startsWith("9876TIMER1:"));
        assertEquals("0170555666", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
    }

    @Test
    public void statusMenuAndCreditFollowThePersonalSettings() {
        // Each setting shows or hides one element: the status button, the menu button and the
        // credit text. The credit text is expected to contain 105.
        mdm.setShowStatusBtn(false);
        mdm.setShowMenuBtn(true);
        mdm.setShowGuthaben(true);
        mdm.tc1.smsGuthaben = 105;
        mdm.tc1.smsKosten = 9;
        OnOff_screen screen = startApp();
        assertEquals(View.GONE, screen.findViewById(R.id.OnOff_StatusBtn).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.OnOff_MenuBtn).getVisibility());
        TextView credit = (TextView) screen.findViewById(R.id.OnOff_GuthabenTxt);
        assertEquals(View.VISIBLE, credit.getVisibility());
        assertTrue(credit.getText().toString().contains("105"));
        screen.findViewById(R.id.OnOff_MenuBtn).performClick();
        // Menu opens TCs_screen; in the second half, Status opens Temperatur_screen.
        assertEquals(TCs_screen.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        mdm.setShowStatusBtn(true);
        mdm.setShowMenuBtn(false);
        mdm.setShowGuthaben(false);
        screen = startApp();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.OnOff_StatusBtn).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.OnOff_MenuBtn).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.OnOff_GuthabenTxt).getVisibility());
        screen.findViewById(R.id.OnOff_StatusBtn).performClick();
        assertEquals(Temperatur_screen.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}

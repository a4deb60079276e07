/*
 * Drives the temperature screen in Robolectric, and every test reaches it as a user does:
 * openFromMainScreen makes the main screen's status button visible, clicks it and builds
 * Temperatur_screen from the intent that click started. Sends are checked by pausing the screen,
 * comparing the string runAlertAndCallUtility returns, and resuming so the screen redraws from the
 * tc1() values. Incoming answers enter through receiveSms. The demo test runs the screen's own
 * scheduled task by hand through runScheduledTasks instead of waiting four seconds.
 */
package com.nordeNix.WebiTC3.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.telephony.SmsManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.nordeNix.WebiTC3.AppTestBase;
import com.nordeNix.WebiTC3.R;
import com.nordeNix.WebiTC3.SMSReceiver;
import com.nordeNix.WebiTC3.wheelwidget.WheelView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.ScheduledThreadPoolExecutor;

/** Temperature query and answer (13), thresholds (14), alarm number (15), demo answer (16). */
public class TemperaturScreenTest extends AppTestBase {

    @Test
    public void temperatureQueryIsSentAndTheAnswerSmsShown() {
        ActivityController<Temperatur_screen> c = openFromMainScreen();
        c.get().findViewById(R.id.Temperatur_AbfrageBtn).performClick();
        c.pause();
        // The query text is the bare keyword, and sending it also stamps lastTempAbfrageDateTime,
        // so that field is no longer empty.
        assertEquals("TEMP", runAlertAndCallUtility());
        assertFalse(tc1().lastTempAbfrageDateTime.isEmpty());

        // An answer starting with "Temperature: " raises the arrival popup, which carries the
        // whole message in SMSMSG, and is also stored. After resume the screen shows it
        // reformatted: "07.0C" becomes " 07.0 °C", keeping the leading space.
        receiveSms("0170123456", "Temperature: 07.0C");
        Intent popup = shadowOf(app).getNextStartedActivity();
        assertEquals(SMShasArrivedPopup_screen.class.getName(), popup.getComponent().getClassName());
        assertEquals("Temperature: 07.0C", popup.getStringExtra("SMSMSG"));
        c.resume();
        assertEquals(" 07.0 °C", shown(c, R.id.Temperatur_Wert));

        // The long answer form
        receiveSms("0170123456", "Temperature: 5 Degree Celcius");
        // The spelled-out unit ends in the same shape: "5 Degree Celcius" is stored as " 5 °C",
        // read straight from tc1() rather than from the screen.
        assertEquals(" 5 °C", tc1().lastTempAbfrageResult);
    }

    /** HITEMP:OFF and LOTEMP:OFF must win over HITEMP and LOTEMP, which they start with. */
    @Test
    public void thresholdsSetOnWheelAndDeleted() {
        tc1().temperaturFuehler = 2;
        tc1().temperaturSIM = "0170999";
        ActivityController<Temperatur_screen> c = openFromMainScreen();
        // Each threshold goes out as its own message with the wheel's degree value after the
        // colon, and negatives keep their sign, so -5 gives LOTEMP:-5.
        assertEquals("1234HITEMP:25", threshold(c, R.id.Temperatur_ObereSchwelleBtn, 25));
        assertEquals("1234LOTEMP:-5", threshold(c, R.id.Temperatur_UntereSchwelleBtn, -5));
        assertEquals(25, tc1().lastObereSchwelleSent);
        assertEquals(-5, tc1().lastUntereSchwelleSent);
        assertEquals("25 °C", shown(c, R.id.Temperatur_ObereSchwelleWert));
        assertEquals("-5 °C", shown(c, R.id.Temperatur_UntereSchwelleWert));

        // Deleting sends OFF for that side and the display falls back to "- °C"; after both
        // deletes the stored sent values read -1000.
        assertEquals("1234HITEMP:OFF", threshold(c, R.id.Temperatur_ObereSchwelleBtn, null));
        assertEquals("- °C", shown(c, R.id.Temperatur_ObereSchwelleWert));
        assertEquals("1234LOTEMP:OFF", threshold(c, R.id.Temperatur_UntereSchwelleBtn, null));
        assertEquals("- °C", shown(c, R.id.Temperatur_UntereSchwelleWert));
        assertEquals(-1000, tc1().lastObereSchwelleSent);
        assertEquals(-1000, tc1().lastUntereSchwelleSent);
    }

    @Test
    public void thresholdWithoutAlarmNumberOpensTheHintAndSendsNothing() {
        tc1().temperaturFuehler = 2;
        ActivityController<Temperatur_screen> c = openFromMainScreen();
        // With temperaturFuehler set but no temperaturSIM, the click starts MyDialogPopup_screen
        // and nothing after it, so no send screen is queued.
        c.get().findViewById(R.id.Temperatur_ObereSchwelleBtn).performClick();
        Intent hint = shadowOf(app).getNextStartedActivity();
        assertEquals(MyDialogPopup_screen.class.getName(), hint.getComponent().getClassName());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void alarmNumberTypedIsSentAsNbank() {
        tc1().temperaturFuehler = 2;
        ActivityController<Temperatur_screen> c = openFromMainScreen();
        EditText number = c.get().findViewById(R.id.Temperatur_SIM);
        number.setText("0170999");
        // Pressing Enter in the number field asks whether to send now. The confirming "yes" text
        // sits on the dialog's negative button, so that button is the one clicked.
        number.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.sendNow_alert_yes), ask.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        c.pause();
        // The typed number is sent after NBANK and is also stored; after resume the field is
        // refilled from the stored value.
        assertEquals("1234NBANK:0170999", runAlertAndCallUtility());
        assertEquals("0170999", tc1().temperaturSIM);
        c.resume();
        assertEquals("0170999", number.getText().toString());
    }

    @Test
    public void demoAnswerReachesSmsReceiverAndShows() {
        // In demo mode no real SMS leaves the device, so the SmsManager shadow's last-sent record
        // must be the very object seen before; assertSame compares references.
        mdm.setDemoModeIsActive(true);
        Object smsBefore = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        ActivityController<Temperatur_screen> c = openFromMainScreen();
        c.get().findViewById(R.id.Temperatur_AbfrageBtn).performClick();
        c.pause();
        runAlertAndCallUtility();
        assertSame("nothing sent in demo mode", smsBefore, shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());

        // The fake answer only appears once the scheduled task runs. The newest broadcast must
        // carry the SMSTest action, and the manifest must resolve it to SMSReceiver.
        runScheduledTasks(c.get());
        List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
        Intent answer = broadcasts.get(broadcasts.size() - 1);
        assertEquals("com.nordeNix.WebiTC3.SMSTest", answer.getAction());
        // Android 8 and later deliver it to the manifest's receiver only when addressed to the package.
        assertEquals(app.getPackageName(), answer.getPackage());
        List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(answer, 0);
        assertEquals(SMSReceiver.class.getName(), receivers.get(0).activityInfo.name);
        // Delivering the broadcast stores a whole-degree reading such as " -3.0 °C" or " 12.0 °C",
        // and the screen shows it after resume.
        ShadowLooper.idleMainLooper();
        String result = tc1().lastTempAbfrageResult;
        assertTrue(result, result.matches(" -?\\d+\\.0 °C"));
        c.resume();
        assertEquals(result, shown(c, R.id.Temperatur_Wert));
    }

    /** The status button, shown while the personal settings say so, leads to Temperatur_screen. */
    private ActivityController<Temperatur_screen> openFromMainScreen() {
        mdm.setShowStatusBtn(true);
        OnOff_screen main = startApp();
        assertEquals(View.VISIBLE, main.findViewById(R.id.OnOff_StatusBtn).getVisibility());
        main.findViewById(R.id.OnOff_StatusBtn).performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(Temperatur_screen.class.getName(), intent.getComponent().getClassName());
        // setup() drives the new activity through create, start and resume with the main screen's
        // intent, so it sees the extras that screen attached.
        return Robolectric.buildActivity(Temperatur_screen.class, intent).setup();
    }

    /** Opens a threshold's wheel dialog; OK with the wheel moved to degrees, or delete when null; lets AACU send. */
    private String threshold(ActivityController<Temperatur_screen> c, int thresholdBtn, Integer degrees) {
        c.get().findViewById(thresholdBtn).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (degrees == null) {
            dialog.findViewById(R.id.Temperatur_LoeschenBtn).performClick();
        } else {
            WheelView wheel = dialog.findViewById(R.id.theWheel);
            // The drag is counted in wheel items from the current item to index degrees + 10. With
            // the wheel at item 0, 25 °C needs 35 items and -5 °C needs 5.
            drag(wheel, degrees + 10 - wheel.getCurrentItem());
            dialog.findViewById(R.id.Temperatur_OKBtn).performClick();
        }
        c.pause();
        String sms = runAlertAndCallUtility();
        c.resume();
        return sms;
    }

    private static String shown(ActivityController<Temperatur_screen> c, int id) {
        return ((TextView) c.get().findViewById(id)).getText().toString();
    }

    /** The clock's part: runs what the screen scheduled (the demo answer after 4 s) now, on this thread. */
    private static void runScheduledTasks(Temperatur_screen screen) {
        ScheduledThreadPoolExecutor executor = (ScheduledThreadPoolExecutor) screen.scheduledTaskExecutor;
        Runnable[] tasks = executor.getQueue().toArray(new Runnable[0]);
        // Exactly one task, the demo answer, is expected. Each task is removed from the queue
        // before it runs so the executor cannot fire it again, and shutdownNow stops anything
        // left.
        assertEquals(1, tasks.length);
        for (Runnable task : tasks) {
            executor.remove(task);
            task.run();
        }
        executor.shutdownNow();
    }
}

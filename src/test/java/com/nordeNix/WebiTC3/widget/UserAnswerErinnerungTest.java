/*
 * Starts User_Confirmed_Erinnerung and User_Declined_Erinnerung directly as IntentServices. The
 * tests check what the services record on the first heater, what they send or save, and how the
 * widget redraws. startService waits until the service stops itself before the test inspects any
 * state. heizungID_onWidget decides whether an answer reaches that heater: it is 1 in the first
 * two tests and 0 in the last.
 */
package com.nordeNix.WebiTC3.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.IntentService;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.TextView;

import com.nordeNix.Data.Heizung;
import com.nordeNix.WebiTC3.DBSaveTestBase;
import com.nordeNix.WebiTC3.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;

/**
 * The reminder answers as services, started as the widget's yes / no intents in
 * MyWidgetProvider.updateAppWidget (the block it no longer runs) would start them.
 */
public class UserAnswerErinnerungTest extends DBSaveTestBase {

    private final Calendar reminder = Calendar.getInstance();

    private Heizung reminderInTwoHours() {
        Heizung heater = tc1().heizung1;
        reminder.add(Calendar.HOUR_OF_DAY, 2);
        heater.erinnerungAnAus = 1;
        for (int day = 0; day < 7; day++) {
            heater.programmedHours[day] = reminder.get(Calendar.HOUR_OF_DAY);
            heater.programmedMinutes[day] = reminder.get(Calendar.MINUTE);
        }
        return heater;
    }

    /** The host's part: the service runs onHandleIntent on its own worker thread; waits up to 10 s until it stops itself. */
    private <T extends IntentService> void startService(Class<T> service) throws InterruptedException {
        Intent intent = new Intent(app, service)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, new ComponentName(app, MyWidgetProvider.class))
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // startCommand(0, 1) hands the intent to the service with start ID 1. onHandleIntent then
        // runs off the test thread, so the loop polls every 5 ms.
        ServiceController<T> controller = Robolectric.buildService(service, intent).create().startCommand(0, 1);
        long end = System.currentTimeMillis() + 10_000;
        while (!shadowOf(controller.get()).isStoppedBySelf()) {
            // The test fails, naming the service, once 10 s pass without isStoppedBySelf, so a
            // hung answer cannot stall the run.
            assertTrue(service.getSimpleName() + " did not answer", System.currentTimeMillis() < end);
            Thread.sleep(5);
        }
        // Destroying the service and idling the main looper let the work it posted to the main
        // thread run before the assertions.
        controller.destroy();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void confirmedSendsTheStartWithTheReminderTime() throws Exception {
        Heizung heater = reminderInTwoHours();
        mdm.heizungID_onWidget = 1;

        startService(User_Confirmed_Erinnerung.class);
        // A confirmation records the reminder's date and minute, sends START with its hour and
        // minute, and leaves an active switch-on time on the heater.
        assertEquals(String.format("%tF %tH:%tM", reminder, reminder, reminder), heater.lastConfirmedErinnerung_DateTime_asString);
        assertEquals(String.format("START%tH%tM", reminder, reminder), runAlertAndCallUtility());
        assertEquals(reminder.get(Calendar.HOUR_OF_DAY), heater.lastStartEinschaltHour);
        assertEquals(reminder.get(Calendar.MINUTE), heater.lastStartEinschaltMinute);
        assertNotNull(heater.getActiveEinschaltzeit());
    }

    @Test
    public void declinedStoresTheDeclineSavesItAndRefreshesTheWidget() throws Exception {
        Heizung heater = reminderInTwoHours();
        mdm.heizungID_onWidget = 1;
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        int widgetId = widgets.createWidget(MyWidgetProvider.class, R.layout.appwidget);

        startService(User_Declined_Erinnerung.class);
        String declined = String.format("%tF %tH:%tM", reminder, reminder, reminder);
        // The decline is stored on the heater, and the bound widget already shows the reminders-on
        // text. runDBUpdateService then saves it so restartApp can load it back.
        assertEquals(declined, heater.lastDeclinedErinnerung_DateTime_asString);
        assertEquals(app.getString(R.string.Widget_Erinnerungen_an),
                ((TextView) widgets.getViewFor(widgetId).findViewById(R.id.update)).getText().toString());
        runDBUpdateService();

        restartApp();
        assertEquals(declined, tc1().heizung1.lastDeclinedErinnerung_DateTime_asString);
    }

    /** With no heater for the widget's heater ID (as a TC row without one loads it), an answer records nothing and refreshes the widget. */
    @Test
    public void anAnswerWithoutAWidgetHeaterOnlyRefreshesTheWidget() throws Exception {
        Heizung heater = reminderInTwoHours();
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        int widgetId = widgets.createWidget(MyWidgetProvider.class, R.layout.appwidget);
        ((TextView) widgets.getViewFor(widgetId).findViewById(R.id.update)).setText("");
        mdm.heizungID_onWidget = 0;

        startService(User_Declined_Erinnerung.class);
        // With heater ID 0 the heater's decline field stays empty, even though a reminder is due.
        assertEquals("", heater.lastDeclinedErinnerung_DateTime_asString);
        assertTrue(((TextView) widgets.getViewFor(widgetId).findViewById(R.id.update)).getText().length() > 0);
    }
}

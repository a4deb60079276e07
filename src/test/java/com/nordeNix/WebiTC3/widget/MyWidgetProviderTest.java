/*
 * Binds MyWidgetProvider's layout through the AppWidgetManager shadow and reads the drawn views
 * back by ID. Between redraws, which clicks trigger, the tests change the first heater's reminder,
 * decline and start fields. The expected texts are formatted from the same reminder Calendar that
 * setReminder programs on all seven days.
 */
package com.nordeNix.WebiTC3.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.nordeNix.Data.DBUpdateService;
import com.nordeNix.Data.Heizung;
import com.nordeNix.Data.MainDataManager;
import com.nordeNix.WebiTC3.DBSaveTestBase;
import com.nordeNix.WebiTC3.R;
import com.nordeNix.WebiTC3.screens.OnOff_screen;

import org.junit.Test;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;

/** The widget bound on the home screen, its texts and its clicks. */
public class MyWidgetProviderTest extends DBSaveTestBase {

    private ShadowAppWidgetManager widgets;
    private int widgetId;
    /** A reminder two hours from now, set for every day. */
    private final Calendar reminder = Calendar.getInstance();

    private Heizung heater() {
        return tc1().heizung1;
    }

    private void setReminder() {
        // This adds to the field in place, so a second call in the same test would move the
        // reminder four hours ahead.
        reminder.add(Calendar.HOUR_OF_DAY, 2);
        heater().erinnerungAnAus = 1;
        for (int day = 0; day < 7; day++) {
            heater().programmedHours[day] = reminder.get(Calendar.HOUR_OF_DAY);
            heater().programmedMinutes[day] = reminder.get(Calendar.MINUTE);
        }
    }

    private void bindWidget() {
        widgets = shadowOf(AppWidgetManager.getInstance(app));
        widgetId = widgets.createWidget(MyWidgetProvider.class, R.layout.appwidget);
    }

    private View view(int id) {
        return widgets.getViewFor(widgetId).findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private void click(int id) {
        view(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    private void assertButtons(int visibility) {
        assertEquals(visibility, view(R.id.yesBtn).getVisibility());
        assertEquals(visibility, view(R.id.noBtn).getVisibility());
        // The timestamp line takes the buttons' place: it is hidden while yes and no show, and
        // visible otherwise.
        assertEquals(visibility == View.VISIBLE ? View.GONE : View.VISIBLE, view(R.id.timestamp).getVisibility());
    }

    private String reminderText() {
        // The first line is the full weekday, hour and minute, such as "Tuesday 09:30"; after a
        // line break comes the heater's mode text followed by " ?".
        return String.format("%tA %tH:%tM\n%s ?", reminder, reminder, reminder, heater().getModeText(app));
    }

    @Test
    public void showsEachStateRefreshesOnUpdateAndTheLogoOpensTheApp() {
        bindWidget();
        assertEquals(app.getString(R.string.Widget_Erinnerungen_aus), text(R.id.update));
        assertEquals("", text(R.id.fzgName));
        // With reminders off, the widget shows the off text and no vehicle name, and instead of
        // answer buttons it shows a timestamp ending in the refresh arrow.
        assertTrue(text(R.id.timestamp), text(R.id.timestamp).endsWith(" ↻"));
        assertButtons(View.GONE);

        setReminder();
        // Tapping the timestamp redraws, and the reminder now due in two hours is offered with yes
        // and no.
        click(R.id.timestamp);
        assertEquals(reminderText(), text(R.id.update));
        assertButtons(View.VISIBLE);

        // A decline recorded for exactly the reminder's date and minute turns the offer back into
        // the plain reminders-on text.
        heater().lastDeclinedErinnerung_DateTime_asString = String.format("%tF %tH:%tM", reminder, reminder, reminder);
        click(R.id.update);
        assertEquals(app.getString(R.string.Widget_Erinnerungen_an), text(R.id.update));
        assertButtons(View.GONE);

        // A start sent today for the reminder's hour and minute replaces the question with the
        // mode text and the start time.
        heater().lastStartWithTime_DateTime_asString = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Calendar.getInstance().getTime());
        heater().lastStartEinschaltHour = reminder.get(Calendar.HOUR_OF_DAY);
        heater().lastStartEinschaltMinute = reminder.get(Calendar.MINUTE);
        click(R.id.update);
        assertEquals(String.format("%s\n%tA %tH:%tM", heater().getModeText(app), reminder, reminder, reminder), text(R.id.update));

        // When lastTurnOn_DateTime equals that start time, the text becomes the mode followed by
        // the on word.
        heater().lastTurnOn_DateTime = heater().lastStartWithTime_DateTime_asString;
        click(R.id.update);
        assertEquals(heater().getModeText(app) + " " + app.getString(R.string.global_an), text(R.id.update));
        assertButtons(View.GONE);

        click(R.id.tc_logo);
        Intent launch = shadowOf(app).getNextStartedActivity();
        assertEquals(OnOff_screen.class.getName(), launch.getComponent().getClassName());
        assertTrue(launch.hasCategory(Intent.CATEGORY_LAUNCHER));
    }

    @Test
    public void yesSendsTheStartWithTheReminderTimeThroughAlertAndCallUtility() {
        setReminder();
        bindWidget();
        assertButtons(View.VISIBLE);

        click(R.id.yesBtn);
        // Yes sends START plus the reminder's two-digit hour and minute, so 14:05 gives START1405.
        // It also records that time on the heater and starts DBUpdateService.
        assertEquals(String.format("START%tH%tM", reminder, reminder), runAlertAndCallUtility());
        assertEquals(reminder.get(Calendar.HOUR_OF_DAY), heater().lastStartEinschaltHour);
        assertEquals(reminder.get(Calendar.MINUTE), heater().lastStartEinschaltMinute);
        assertNotNull(heater().getActiveEinschaltzeit());
        assertEquals(String.format("%s\n%tA %tH:%tM", heater().getModeText(app), reminder, reminder, reminder), text(R.id.update));
        assertButtons(View.GONE);
        assertEquals(DBUpdateService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void noStoresTheDeclineAndSavesIt() throws Exception {
        setReminder();
        bindWidget();
        MainDataManager snapshot = MainDataManager.mainDataManagerAsLoadedFromDB;

        click(R.id.noBtn);
        String declined = String.format("%tF %tH:%tM", reminder, reminder, reminder);
        assertEquals(declined, heater().lastDeclinedErinnerung_DateTime_asString);
        assertEquals(app.getString(R.string.Widget_Erinnerungen_an), text(R.id.update));
        assertButtons(View.GONE);
        // No opens no screen; the decline is only stored and saved.
        assertEquals(null, shadowOf(app).getNextStartedActivity());
        awaitSave(snapshot);
        // Two seconds of main-looper time let any delayed redraw run, and the text must still be
        // the on text afterwards.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(app.getString(R.string.Widget_Erinnerungen_an), text(R.id.update));

        // restartApp reloads from the database, so a decline that survives it was saved.
        restartApp();
        assertEquals(declined, heater().lastDeclinedErinnerung_DateTime_asString);
    }
}

/*
 * Covers the widget text for the TC4Entry variant when the weather check is involved. The first
 * test programs a single reminder two hours ahead and starts ForecastService with two places'
 * forecasts for the reminder's hour. It sets a last known location near the second place, then
 * compares the widget before and after the forecast query runs. The @After hook stops the service
 * and clears its static state so no test sees another's forecasts.
 */
package com.nordeNix.WebiTC3.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.location.LocationManager;
import android.view.View;
import android.widget.TextView;

import com.nordeNix.Data.Heizung;
import com.nordeNix.Data.MD_TCVariant;
import com.nordeNix.WeatherCheck.ForecastService;
import com.nordeNix.WebiTC3.AppTestBase;
import com.nordeNix.WebiTC3.R;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;

public class MyWidgetProviderWeatherTest extends AppTestBase {

    private ForecastService service;

    @After
    public void stopService() {
        if (service != null) service.stop();
        ForecastService.clear();
    }

    private static String text(View widget) {
        return ((TextView) widget.findViewById(R.id.update)).getText().toString();
    }

    /** The user taps the widget's text: it is drawn again. */
    private static void tapUpdate(View widget) {
        widget.findViewById(R.id.update).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * TC 4 Entry, weather check on, a reminder in two hours: the reminder with the forecast
     * temperature at or below the threshold (unknown before the first forecast), "on" above it.
     */
    @Test
    public void tc4EntryReminderShowsForecastTemperatureAtOrBelowThresholdElseOn() throws Exception {
        Calendar reminder = Calendar.getInstance();
        reminder.add(Calendar.HOUR_OF_DAY, 2);
        Heizung heater = tc1().heizung1;
        // Every day is cleared and only the reminder's weekday, mapped through
        // getIndexInProgrammedDays, gets a time, so only one day holds a reminder.
        Arrays.fill(heater.programmedHours, -1);
        Arrays.fill(heater.programmedMinutes, -1);
        int day = heater.getIndexInProgrammedDays(reminder.get(Calendar.DAY_OF_WEEK));
        heater.programmedHours[day] = reminder.get(Calendar.HOUR_OF_DAY);
        heater.programmedMinutes[day] = reminder.get(Calendar.MINUTE);
        heater.erinnerungAnAus = 1;
        tc1().setTCVariantType(MD_TCVariant.TCVariantType.TCVariantType_TC4Entry.getValue());
        mdm.setWettercheckActive(true);
        mdm.getSchwellenTempFuerWettercheck(); // as Wettercheck_screen does: lays out the stored fields first
        mdm.setSchwellenTempFuerWettercheck(-2);

        // The slot is the reminder's hour with minutes and seconds zeroed, so 14:37 on that date
        // becomes 14:00:00, and both places' lines use it.
        String slot = new SimpleDateFormat("yyyy-MM-dd HH:00:00").format(reminder.getTime());
        service = ForecastService.start("Hamburg;53.551;9.993;" + slot + ";9.0",
                "Munich;48.137;11.575;" + slot + ";-1.6");
        // The location lies next to the second place, so its -1.6 forecast is the one used, and it
        // is shown rounded as -2.
        ForecastService.setLastKnownLocation(app, LocationManager.GPS_PROVIDER, 48.14, 11.58, 1000);
        String when = String.format("%tA %tH:%tM", reminder, reminder, reminder);

        int id = shadowOf(AppWidgetManager.getInstance(app)).createWidget(MyWidgetProvider.class, R.layout.appwidget);
        View widget = shadowOf(AppWidgetManager.getInstance(app)).getViewFor(id);
        String shown = text(widget);
        // Before any query the temperature is unknown and shown as ?°C, but the reminder question
        // is still asked.
        assertTrue(shown, shown.startsWith(when + " ?°C ") && shown.endsWith("?"));

        ForecastService.runStartedWeatherQuery(app);
        tapUpdate(widget);
        shown = text(widget);
        // -2 is at the -2 threshold, so the reminder stays, now with the temperature. This variant
        // shows no yes button.
        assertTrue(shown, shown.startsWith(when + " -2°C ") && shown.endsWith("?"));
        assertEquals(View.GONE, widget.findViewById(R.id.yesBtn).getVisibility());

        mdm.setSchwellenTempFuerWettercheck(-3);
        // With the threshold lowered to -3 the forecast lies above it, and the widget falls back
        // to the check's state text.
        tapUpdate(widget);
        assertEquals("Weather check on", text(widget));
    }

    /** TC 4 Entry without a reminder within 24 h: the check's state; with the check off: "off", reminder or not. */
    @Test
    public void tc4EntryWithoutReminderOrWithCheckOffShowsCheckState() {
        Heizung heater = tc1().heizung1;
        Arrays.fill(heater.programmedHours, -1);
        Arrays.fill(heater.programmedMinutes, -1);
        heater.erinnerungAnAus = 1;
        tc1().setTCVariantType(MD_TCVariant.TCVariantType.TCVariantType_TC4Entry.getValue());
        mdm.setWettercheckActive(true);
        int id = shadowOf(AppWidgetManager.getInstance(app)).createWidget(MyWidgetProvider.class, R.layout.appwidget);
        View widget = shadowOf(AppWidgetManager.getInstance(app)).getViewFor(id);
        assertEquals("Weather check on", text(widget));

        // A reminder at 07:00 now exists on every day, but with the check off the text is off
        // regardless, and the redraw starts no service.
        Arrays.fill(heater.programmedHours, 7);
        Arrays.fill(heater.programmedMinutes, 0);
        mdm.setWettercheckActive(false);
        tapUpdate(widget);
        assertEquals("Weather check off", text(widget));
        assertNull(shadowOf(app).getNextStartedService());
    }
}

/*
 * Checks the weather check end to end against a local forecast service. The test points the app at
 * a service that serves given forecast lines and sets the device's last known locations. It then
 * asks the data manager to make sure the weather data is current and runs the query service the
 * app started. Afterwards the stored place, temperatures and screen text are checked. The
 * after-method stops the service and clears the address property, so later tests reach the default
 * address again.
 */
package com.nordeNix.WeatherCheck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.location.LocationManager;
import android.widget.TextView;

import com.nordeNix.WebiTC3.AppTestBase;
import com.nordeNix.WebiTC3.Constants;
import com.nordeNix.WebiTC3.R;
import com.nordeNix.WebiTC3.screens.Wettercheck_screen;

import org.junit.After;
import org.junit.Test;

public class WeatherWebQueryUtilTest extends AppTestBase {

    /**
     * Munich's lines are listed with the later slot first, yet the screen text is expected to name
     * the 06:00 slot.
     */
    private static final String[] TWO_PLACES = {
            "Hamburg;53.551;9.993;2026-12-17 06:00:00;4.0",
            "Hamburg;53.551;9.993;2026-12-17 09:00:00;5.5",
            "Munich;48.137;11.575;2026-12-17 09:00:00;-1.4",
            "Munich;48.137;11.575;2026-12-17 06:00:00;-3.6",
    };

    private ForecastService service;

    @After
    public void stopService() {
        // The second test sets service to null once it has stopped it, so stop is not called
        // twice.
        if (service != null) service.stop();
        ForecastService.clear();
    }

    private String generalText() {
        // A new screen each time, so its text reflects the data stored at that moment.
        Wettercheck_screen screen = open(Wettercheck_screen.class).get();
        return ((TextView) screen.findViewById(R.id.Wettercheck_GeneralText)).getText().toString();
    }

    /** The forecast of the place nearest the newest known location is stored and shown. */
    @Test
    public void storesForecastOfNearestPlaceAndScreenShowsUpdateAndCity() throws Exception {
        service = ForecastService.start(TWO_PLACES);
        // The weather check must be on; with it off, no query service is started.
        mdm.setWettercheckActive(true);
        ForecastService.setLastKnownLocation(app, LocationManager.GPS_PROVIDER, 53.55, 9.99, 1000);
        // The network fix has the larger time (2000 against 1000), so it counts as newest: Munich
        // is chosen although the GPS fix is near Hamburg.
        ForecastService.setLastKnownLocation(app, LocationManager.NETWORK_PROVIDER, 48.14, 11.58, 2000);

        mdm.assureWeatherDataIsOK();
        ForecastService.runStartedWeatherQuery(app);

        assertEquals("Munich", TC_Weather_DataManager.getTheCityOfLastWeatherRequest());
        // The stored latitude is the device's 48.14, not the place's 48.137 from the forecast.
        assertEquals(48.14, TC_Weather_DataManager.getTheLocationOfLastLocationRequest().getLatitude(), 1e-9);
        // Temperatures are rounded: -3.6 gives -4 and -1.4 gives -1.
        assertEquals(-4, TC_Weather_DataManager.getTemperatureOnDT("2026-12-17 06:00:00"));
        // 11:59:59 still falls in the 09:00 slot, while 12:00:00 on the next line is past it.
        assertEquals(-1, TC_Weather_DataManager.getTemperatureOnDT("2026-12-17 11:59:59"));
        assertEquals(Constants.CONST_NO_TEMP, TC_Weather_DataManager.getTemperatureOnDT("2026-12-17 12:00:00"));
        // A time before the first slot has no temperature.
        assertEquals(Constants.CONST_NO_TEMP, TC_Weather_DataManager.getTemperatureOnDT("2026-12-17 05:59:59"));
        // A time string in another format matches no slot.
        assertEquals(Constants.CONST_NO_TEMP, TC_Weather_DataManager.getTemperatureOnDT("17.12.2026 07:00"));

        String text = generalText();
        // Only the text up to the first blank line is compared.
        assertEquals("Last update: 2026-12-17 06:00:00 Munich", text.substring(0, text.indexOf("\n\n")));
    }

    /** No location: nothing asked; a failing or stopped service keeps the old data; check off: no request. */
    @Test
    public void noLocationFailingServiceAndCheckOffLeaveDataAsItWas() throws Exception {
        service = ForecastService.start(TWO_PLACES);
        mdm.setWettercheckActive(true);
        // No location is set yet, so the query has nothing to ask for and no data is stored.
        mdm.assureWeatherDataIsOK();
        ForecastService.runStartedWeatherQuery(app);
        assertNull(TC_Weather_DataManager.getTheLastWeatherData());
        String text = generalText();
        assertEquals("No weather data yet/no location", text.substring(0, text.indexOf("\n\n")));

        ForecastService.setLastKnownLocation(app, LocationManager.GPS_PROVIDER, 48.14, 11.58, 1000);
        mdm.assureWeatherDataIsOK();
        ForecastService.runStartedWeatherQuery(app);
        assertEquals("Munich", TC_Weather_DataManager.getTheCityOfLastWeatherRequest());

        service.stop();
        // The forecast file holds only a comment line, so the service has no place to answer with.
        service = ForecastService.start("# no places: the service answers 404");
        mdm.assureWeatherDataIsOK();
        ForecastService.runStartedWeatherQuery(app);
        service.stop();
        service = null;
        // The service is now stopped, so this query cannot connect at all.
        mdm.assureWeatherDataIsOK();
        ForecastService.runStartedWeatherQuery(app);
        assertEquals("Munich", TC_Weather_DataManager.getTheCityOfLastWeatherRequest());
        // Both the empty answer and the failed connection leave the earlier Munich data in place.
        assertEquals(-4, TC_Weather_DataManager.getTemperatureOnDT("2026-12-17 06:00:00"));

        mdm.setWettercheckActive(false);
        mdm.assureWeatherDataIsOK();
        // With the check off, asking for current data starts no service.
        assertNull(shadowOf(app).getNextStartedService());
    }
}

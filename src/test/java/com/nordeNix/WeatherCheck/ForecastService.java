package com.nordeNix.WeatherCheck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import weatherservice.WeatherServiceStub;

/**
 * For the weather tests: the stand-in weather service (stubs/weatherservice) on a free loopback port,
 * serving forecast lines the test gives, with the app pointed at it; and the host's part in running
 * the WeatherWebQueryUtil the app started.
 */
public final class ForecastService {

    private final HttpServer server;

    private ForecastService(HttpServer server) {
        this.server = server;
    }

    /** Lines as in the stand-in's forecast file: place;latitude;longitude;slot time;temperature. */
    public static ForecastService start(String... forecastLines) throws IOException {
        Path file = Files.createTempFile("forecast", ".csv");
        try {
            Files.write(file, Arrays.asList(forecastLines), StandardCharsets.UTF_8);
            HttpServer server = WeatherServiceStub.start(0, file);
            String host = server.getAddress().getAddress().getHostAddress();
            if (host.contains(":")) host = "[" + host + "]";
            System.setProperty(WeatherWebQueryUtil.PROPERTY_WEATHER_SERVICE_URL,
                    "http://" + host + ":" + server.getAddress().getPort() + "/forecast");
            return new ForecastService(server);
        } finally {
            Files.delete(file);
        }
    }

    /** Stops the service; the app stays pointed at its (now closed) port until clear(). */
    public void stop() {
        server.stop(0);
    }

    /** Points the app back at its default address. */
    public static void clear() {
        System.clearProperty(WeatherWebQueryUtil.PROPERTY_WEATHER_SERVICE_URL);
    }

    /** The device's last known location for a provider, as the location service reports it. */
    public static void setLastKnownLocation(Application app, String provider, double lat, double lon, long time) {
        Location location = new Location(provider);
        location.setLatitude(lat);
        location.setLongitude(lon);
        location.setTime(time);
        shadowOf(app.getSystemService(LocationManager.class)).setLastKnownLocation(provider, location);
    }

    /** The host's part: runs the WeatherWebQueryUtil the app has just started and waits for its worker. */
    public static void runStartedWeatherQuery(Application app) throws InterruptedException {
        Intent intent = shadowOf(app).getNextStartedService();
        assertNotNull("no service started", intent);
        assertEquals(WeatherWebQueryUtil.class.getName(), intent.getComponent().getClassName());
        ServiceController<WeatherWebQueryUtil> service =
                Robolectric.buildService(WeatherWebQueryUtil.class, intent).create().startCommand(0, 1);
        long deadline = System.currentTimeMillis() + 20000;
        while (!shadowOf(service.get()).isStoppedBySelf() && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
        }
        assertTrue("WeatherWebQueryUtil did not finish", shadowOf(service.get()).isStoppedBySelf());
        service.destroy();
    }
}

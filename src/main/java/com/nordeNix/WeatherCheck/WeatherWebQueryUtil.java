/*
 * Each handled intent runs one update: updateWeatherData picks the newest cached location fix,
 * builds a GET query from the configured base address plus latitude, longitude and metric units,
 * reads the whole body through httpGet, and parses the JSON into forecast slots. The slots are
 * collected in a local list and handed to TC_Weather_DataManager.setData in one call, so a parse
 * error halfway through leaves nothing half-written in the shared store. The location, city name
 * and slots are stored together only after every slot has passed its checks.
 */
package com.nordeNix.WeatherCheck;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.util.Log;

import com.nordeNix.WebiTC3.Constants;
import com.nordeNix.WebiTC3.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**<PRE>
 * Fetches the 3-hour forecast for the device's last known location and stores it in
 * TC_Weather_DataManager.
 *
 * Runs on the IntentService worker thread. On any failure the old data stays.
 * The service address is R.string.WeatherService_URL, overridden by the system property
 * "weather.service.url" when set.
 * </PRE>
 */
public class WeatherWebQueryUtil extends IntentService {

	private static final boolean DEBUG = Constants.CONST_globalDebug;

	/** System property that overrides R.string.WeatherService_URL. */
	public static final String PROPERTY_WEATHER_SERVICE_URL = "weather.service.url";

	/**
	 * Used for both the connect and the read phase, so a stalled request ends in an IOException
	 * after 15000 ms per phase instead of holding the worker thread.
	 */
	private static final int TIMEOUT_MS = 15000;


	public WeatherWebQueryUtil() {
		super("WeatherWebQueryUtil");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (DEBUG) { Log.i(this.getClass().getSimpleName(), "-------------*****-->WeatherWebQueryUtil onHandleIntent"); }
		updateWeatherData();
	}

	private synchronized void updateWeatherData() {
		Location location = getLastKnownLocation();
		if (location == null) {
			if (DEBUG) Log.i(this.getClass().getSimpleName(), "no last known location, data unchanged");
			return;
		}
		try {
			// Appends with '&' when the configured address already has a query, else starts one
			// with '?'; Locale.US keeps the decimal point, e.g. 52.52 and 13.405 give
			// lat=52.520000&lon=13.405000&units=metric.
			String url = getServiceUrl();
			String answer = httpGet(url + (url.indexOf('?') < 0 ? "?" : "&")
					+ String.format(Locale.US, "lat=%.6f&lon=%.6f&units=metric", location.getLatitude(), location.getLongitude()));

			JSONObject root = new JSONObject(answer);
			JSONObject city = root.optJSONObject("city");
			// A missing city object or name gives an empty string, so the city is optional while
			// "list" is required and getJSONArray throws without it.
			String cityName = (city == null) ? "" : city.optString("name", "");

			JSONArray list = root.getJSONArray("list");
			List<TC_WeatherForecast> forecasts = new ArrayList<TC_WeatherForecast>();
			for (int i = 0; i < list.length(); i++) {
				JSONObject slot = list.getJSONObject(i);
				String dt_txt = slot.getString("dt_txt");
				// Each dt_txt is checked with the same parser that getTemperatureOnDT uses, so
				// every stored slot can be matched later; one unreadable slot rejects the whole
				// answer.
				if (TC_Weather_DataManager.parseDT(dt_txt) == null) {
					throw new JSONException("unreadable dt_txt: " + dt_txt);
				}
				forecasts.add(new TC_WeatherForecast(dt_txt, slot.getJSONObject("main").getDouble("temp")));
			}
			// An answer with no slots counts as a failure, so it never replaces stored forecasts
			// with an empty list.
			if (forecasts.isEmpty()) {
				throw new JSONException("no forecast slots");
			}

			TC_Weather_DataManager.setData(location, cityName, forecasts);
		} catch (IOException | JSONException | RuntimeException e) {
			if (DEBUG) Log.i(this.getClass().getSimpleName(), "weather request failed, data unchanged: " + e);
		}
	}

	/**
	 * The newest last known location over all providers, or null.
	 */
	private Location getLastKnownLocation() {
		LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		if (locationManager == null) return null;
		Location best = null;
		for (String provider : locationManager.getAllProviders()) {
			try {
				Location l = locationManager.getLastKnownLocation(provider);
				// The strict > keeps the fix with the largest time; on equal times the provider
				// seen first stays.
				if (l != null && (best == null || l.getTime() > best.getTime())) {
					best = l;
				}
			} catch (SecurityException | IllegalArgumentException e) {
				// no permission for / unknown provider: try the next one
				if (DEBUG) Log.i(this.getClass().getSimpleName(), "getLastKnownLocation " + provider + ": " + e);
			}
		}
		return best;
	}

	private String getServiceUrl() {
		String url = System.getProperty(PROPERTY_WEATHER_SERVICE_URL);
		// A blank property counts as unset; the value from either source is trimmed before use.
		if (url == null || url.trim().length() == 0) {
			url = getString(R.string.WeatherService_URL);
		}
		return url.trim();
	}

	private String httpGet(String url) throws IOException {
		if (DEBUG) Log.i(this.getClass().getSimpleName(), "GET " + url);
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			connection.setRequestMethod("GET");
			connection.setConnectTimeout(TIMEOUT_MS);
			connection.setReadTimeout(TIMEOUT_MS);
			int responseCode = connection.getResponseCode();
			// Any status other than 200 becomes an IOException, so its body is never parsed.
			if (responseCode != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + responseCode);
			}
			InputStream in = connection.getInputStream();
			try {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				int n;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
				}
				// The body is decoded as UTF-8 whatever charset the server declares.
				return new String(out.toByteArray(), StandardCharsets.UTF_8);
			} finally {
				in.close();
			}
		} finally {
			// Runs in finally, so the connection is released on success, on a bad status and on a
			// read error.
			connection.disconnect();
		}
	}
}

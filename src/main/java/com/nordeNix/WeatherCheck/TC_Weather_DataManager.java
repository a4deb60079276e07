package com.nordeNix.WeatherCheck;

import android.location.Location;
import android.util.Log;

import com.nordeNix.WebiTC3.Constants;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**<PRE>
 * Holds the result of the last successful weather request: the location it was made for,
 * the city named in the answer and its forecast slots.
 *
 * Static only; filled by WeatherWebQueryUtil, read by the widget and the screens.
 * </PRE>
 */
public class TC_Weather_DataManager {

	private static final boolean DEBUG = Constants.CONST_globalDebug;

	/** Length of one forecast slot. */
	private static final int SLOT_HOURS = 3;

	private static final DateTimeFormatter DT_FORMAT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss", Locale.US);

	private static Location theLocationOfLastLocationRequest = null;
	private static String theCityOfLastWeatherRequest = "";
	private static List<TC_WeatherForecast> theWeatherForecasts = Collections.emptyList();


	/**
	 * Starts without data. Runs at app start, so it does no network access.
	 */
	public static synchronized void initData() {
		if (DEBUG) Log.i("TC_Weather_DataManager", "initData");
		theLocationOfLastLocationRequest = null;
		theCityOfLastWeatherRequest = "";
		theWeatherForecasts = Collections.emptyList();
	}

	/**
	 * Stores the result of a successful request; replaces all old data at once.
	 */
	static synchronized void setData(Location location, String city, List<TC_WeatherForecast> forecasts) {
		theLocationOfLastLocationRequest = location;
		theCityOfLastWeatherRequest = (city == null) ? "" : city;
		theWeatherForecasts = Collections.unmodifiableList(new ArrayList<TC_WeatherForecast>(forecasts));
		if (DEBUG) Log.i("TC_Weather_DataManager", "setData city: " + theCityOfLastWeatherRequest + " slots: " + theWeatherForecasts.size());
	}

	/**
	 * Temperature (°C, rounded) of the slot covering dt ("yyyy-MM-dd HH:mm:ss"): the slot with
	 * dt_txt <= dt < dt_txt + 3h. Constants.CONST_NO_TEMP when no slot covers it.
	 */
	public static synchronized int getTemperatureOnDT(String dt) {
		LocalDateTime t = parseDT(dt);
		if (t == null) {
			if (DEBUG) Log.i("TC_Weather_DataManager", "getTemperatureOnDT unreadable dt: " + dt);
			return Constants.CONST_NO_TEMP;
		}
		for (TC_WeatherForecast forecast : theWeatherForecasts) {
			LocalDateTime slotStart = parseDT(forecast.dt_txt);
			if (slotStart != null && !t.isBefore(slotStart) && t.isBefore(slotStart.plusHours(SLOT_HOURS))) {
				if (DEBUG) Log.i("TC_Weather_DataManager", "getTemperatureOnDT " + dt + " -> slot " + forecast.dt_txt + " temp " + forecast.temp);
				return (int) Math.round(forecast.temp);
			}
		}
		if (DEBUG) Log.i("TC_Weather_DataManager", "getTemperatureOnDT no slot for " + dt);
		return Constants.CONST_NO_TEMP;
	}

	/** The location of the last successful request, or null. */
	public static synchronized Location getTheLocationOfLastLocationRequest() {
		return theLocationOfLastLocationRequest;
	}

	/** The city named in the last answer; "" when there is none. */
	public static synchronized String getTheCityOfLastWeatherRequest() {
		return theCityOfLastWeatherRequest;
	}

	/** The first slot of the last answer, or null when there is no data. */
	public static synchronized TC_WeatherForecast getTheLastWeatherData() {
		return theWeatherForecasts.isEmpty() ? null : theWeatherForecasts.get(0);
	}

	/** "yyyy-MM-dd HH:mm:ss" as local date-time, or null when unreadable. */
	static LocalDateTime parseDT(String dt) {
		if (dt == null) return null;
		try {
			return LocalDateTime.parse(dt, DT_FORMAT);
		} catch (DateTimeParseException e) {
			return null;
		}
	}
}

package com.nordeNix.WeatherCheck;

/**
 * One 3-hour forecast slot of the weather service answer.
 */
public class TC_WeatherForecast {

	/** Start of the slot, "yyyy-MM-dd HH:mm:ss". */
	public String dt_txt;

	/** Temperature in °C. */
	public double temp;

	public TC_WeatherForecast(String dt_txt, double temp) {
		this.dt_txt = dt_txt;
		this.temp = temp;
	}
}

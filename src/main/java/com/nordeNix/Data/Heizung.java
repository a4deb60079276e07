/*
 * Stores one heater's settings and derives timing and command values from them. The settings cover
 * run duration, mode, two reminder times per weekday, the timestamps of the last start, turn-on
 * and turn-off, and packed extra fields. The time queries parse the stored 'yyyy-MM-dd HH:mm:ss'
 * strings into Calendars and compare them with the current clock to find remaining run time, the
 * active start time and the next reminder. Several getters check the stored values and write
 * corrections back, so reading a value can change the object. extraInfo1 carries the heater
 * variant, the first character of extraInfoStr1 the individual-select flag, and extraInfoStr2
 * space-separated values with the fan level first and the set point second. makeCopy and
 * isDifferentFrom cover the same set of fields, so a copy can later be compared with the live
 * object.
 */
package com.nordeNix.Data;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.nordeNix.WebiTC3.Constants;
import com.nordeNix.WebiTC3.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Fields are public and read and written directly by other classes, so the getters here are not
 * the only way values change; several getters also repair the fields they read.
 */
public class Heizung 
{	
	/**
	 * Gates every Log.i call that is wrapped in if(DEBUG); the value is taken from Constants once,
	 * when the class is loaded.
	 */
	private static boolean DEBUG = Constants.CONST_globalDebug;
	
	// --------------------------------------------------------------------------------------------
	public Heizung()
	{
		// Both reminder tables start with the 'no programmed time' constants in all seven day
		// slots, so erinnerungTimeIsProgrammedForDay reports false until a time is set.
		for (int i1=0;i1<7;i1++)
		{
			programmedHours[i1] = Constants.CONST_NO_PROGRAMMED_HOUR;
			programmedMinutes[i1] = Constants.CONST_NO_PROGRAMMED_MINUTE;
			programmedHours2[i1] = Constants.CONST_NO_PROGRAMMED_HOUR;
			programmedMinutes2[i1] = Constants.CONST_NO_PROGRAMMED_MINUTE;
		}
		
		// Runs after the arrays are filled; extraInfo1 still holds its initial -1 here, so the
		// variant used for the defaults comes from getHeizungVariantIndex's range check.
		setDurationAndSollwertToDefault();
	}
	
	// --------------------------------------------------------------------------------------------
	public void setDurationAndSollwertToDefault()
	{
		// With the flag in Constants set, both duration and set point come from the variant's
		// defaults; otherwise only duration is set to 30 minutes and extraInfoStr2 is left as it
		// is.
		if(Constants.CONST_WebastoVersion)
		{
			MD_HeizungVariant.HeizungVariantType hvt = getHeizungVariantType();
			duration = MD_HeizungVariant.getInstanceOfHeizungVariantWithType(hvt).defaultLaufzeit;
			setSollwertForAirHeizung(MD_HeizungVariant.getInstanceOfHeizungVariantWithType(hvt).defaultSollwertForLuftHeizung);
		}
		else
		{
			duration = 30;
		}
	}
	
	// --------------------------------------------------------------------------------------------
	public boolean isIndividualSelect()
	{
		//
		// 12 char string
		// 
		// 00:      1 if heizung is in individualselect mode (else: standard mode)
		//
		if(extraInfoStr1.length() == 0)
		{
			// An empty flag string is replaced by twelve '0' characters so substring(0,1) cannot
			// fail; this getter therefore writes extraInfoStr1.
			extraInfoStr1 = "000000000000";
		}
		String valStr = extraInfoStr1.substring(0,1);
		return valStr.equals("1");
	}
	public void setIndividualSelect(boolean useIndividualSelectVar)
	{
		if(extraInfoStr1.length() == 0)
		{
			extraInfoStr1 = "000000000000";
		}
		// Rebuilds the flag string with only the character at pos replaced: s1 is the part before
		// pos (empty for pos 0) and s3 the rest, so "000000000000" with true becomes
		// "100000000000".
		int pos = 0;
		int ln = this.extraInfoStr1.length();
		String s1 = extraInfoStr1.substring(0,pos);
		String s2 = extraInfoStr1.substring(pos,pos+1);
		String s3 = extraInfoStr1.substring(pos+1,ln);
		extraInfoStr1 = s1 + (useIndividualSelectVar ? "1" : "0") + s3;
		
		// only the first heater forwards the setting to MainDataManager
		if(id==1)
		{
			// Runs only for id 1; the other heaters store the flag in their own string only.
			MainDataManager.mainDataManager.setIndividualSelect(useIndividualSelectVar);
		}
	}
	
	
	// --------------------------------------------------------------------------------------------
	public int getDurationVerified()
	{
		// out of range durations are replaced by a default per heater variant
		int tmp = duration;
		// Out-of-range durations are written back into duration, so this getter also repairs the
		// field. For example, a stored 150 becomes 120 in the second case and 30 in all others,
		// and in the third case anything above 55 becomes 30; values of 0 or below are handled the
		// same way.
		MD_HeizungVariant.HeizungVariantType hvt = getHeizungVariantType();
		switch(hvt)
		{
			case HeizungVariantType_AirTop40_55:
				if ((tmp > 120)||(tmp <= 0)) tmp = 30;
				break;

			case HeizungVariantType_AirTop2000STC:
				if ((tmp > 120)||(tmp <= 0)) tmp = 120;
				break;
	
			case HeizungVariantType_ThermoTopC:
					if ((tmp > 55)||(tmp <= 0)) tmp = 30;
					break;
					
			case HeizungVariantType_ThermoTopEvo:
				if ((tmp > 120)||(tmp <= 0)) tmp = 30;
				break;
				
			default:
				if ((tmp > 120)||(tmp <= 0)) tmp = 30;
				break;
		}
		duration = tmp;
		return duration;
	}
	
	// --------------------------------------------------------------------------------------------
	public int getRestlaufzeit()
	{
		//-----
		// Restlaufzeit from lastTurnOn
		//-----
		int rlZ1 = getRestlaufzeitFromLastTurnOn();
		// A manual turn-on that still has time left wins; the timed start is only checked when it
		// yields 0, and 0 from both means no remaining run time. Results are whole minutes.
		if(rlZ1 > 0) return rlZ1;
		
		//-----
		// Restlaufzeit from ESZ programmed
		//-----
		int rlZ2 = getRestlaufzeitFromProgrammedEinschaltzeit();
		if(rlZ2 > 0) return rlZ2;
		return 0;
	}
	
	// --------------------------------------------------------------------------------------------
	public int getRestlaufzeitFromLastTurnOn()
	{
		SimpleDateFormat sdf;
		// A new formatter is built on each call; parsing uses the default time zone, the same way
		// the strings are parsed in convertDateTimeStringToCalendar.
		sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		
		// An empty string means no turn-on is recorded.
		if(lastTurnOn_DateTime.length() == 0) return 0;
		Date lastTurnOnDateTime_asDate = null;
	     try {
	    	 lastTurnOnDateTime_asDate = sdf.parse(lastTurnOn_DateTime);
	     } catch (ParseException e) {
	         e.printStackTrace();
	     }
	     
	     // An unreadable turn-on string is cleared, so later calls return 0 at the empty-string
	     // check without parsing again.
	     if(lastTurnOnDateTime_asDate == null)
	     {
	    	 lastTurnOn_DateTime = "";
	    	 return 0;
	     }
		
		// now
		String nowDateStr = DateFormat.getDateTimeInstance().format(new Date());
		Calendar now_Cal = Calendar.getInstance();
		
		// turn on + duration
		int laufzeit = duration;
		Calendar cal_plus_laufzeit = Calendar.getInstance();
		cal_plus_laufzeit.setTime(lastTurnOnDateTime_asDate);
		// End of the run = turn-on time plus duration minutes, e.g. turn-on 10:00:00 with duration
		// 30 gives 10:30:00.
		cal_plus_laufzeit.add(Calendar.MINUTE,laufzeit);
		
		// If the first is later we have a restlaufzeit
		long diff = cal_plus_laufzeit.getTimeInMillis() - now_Cal.getTimeInMillis();
		if(diff <= 0) return 0;
		// Integer division floors: with the run ending at 10:30:00 and now 10:12:30 the difference
		// is 17.5 minutes and 17 is returned.
		long   minutes = diff / (60 * 1000);
		
		// no turn off recorded => the restlaufzeit stands
		if(lastTurnOff_DateTime.length() == 0) return (int)minutes;
		
		Date lastTurnOffDateTime_asDate = null;
	     try {
	    	 lastTurnOffDateTime_asDate = sdf.parse(lastTurnOff_DateTime);
	     } catch (ParseException e) {
	         e.printStackTrace();
	         // an unreadable turn off counts as none recorded => the restlaufzeit stands
	         return (int)minutes;
	     }
		
	    // Is the turn on date/time BEFORE the turn off date/time?
	    // Then we have NO Restlaufzeit
		if(lastTurnOnDateTime_asDate.before(lastTurnOffDateTime_asDate))
		{
			return 0;
		}
		else
		{		
			return (int)minutes;
		}
	}
	
	
	// --------------------------------------------------------------------------------------------
	public int getRestlaufzeitFromProgrammedEinschaltzeit()
	{
		//
		// (3) theLastSentESZ = date(lastStartWithTime_DateTime_asString) + (lastStartEinschaltHour:lastStartEinschaltMinute)
		// (4) if HTM is active, subtract the duration
		// (5) compare (3) to 'now'
		// (6) if 'now' between 3 and 3+duration, then Restlaufzeit could exist
		// (6.1) check if lastTurnOff_DateTime comes after theLastSentESZ. If so -> no Restlaufzeit
		//

		//
		// (3)
		// lastStartWithTime_DateTime_asString: a string like 'yyyy-MM-dd HH:mm:ss'
		//
		Calendar theLastSentESZ = computeEinschaltzeitDateTime(lastStartWithTime_DateTime_asString,lastStartEinschaltHour,lastStartEinschaltMinute);
		// Null when no start has been sent (empty string) or the string cannot be parsed.
		if(theLastSentESZ == null)
		{
			// convertCalendarToString prints an empty string for the null Calendar here.
			Log.i(this.getClass().getSimpleName(),"  -----------------------------------------------------------theLastSentESZ:"+convertCalendarToString(theLastSentESZ)+" lastStartWithTime_DateTime_asString: "+lastStartWithTime_DateTime_asString);
			return 0;
		}
		
		// (4)
		boolean htmIsAvailableAndActive = (tc != null)?tc.isSupportedAndActive_HTM():false;
		if(htmIsAvailableAndActive)
		{
			// The run window is moved so it ends at the entered time instead of starting there,
			// e.g. entered 07:00 with duration 30 gives a window from 06:30 to 07:00.
			theLastSentESZ.add(Calendar.MINUTE, -duration);
		}
		
		
		// (5)
		Calendar now_cal = Calendar.getInstance();
		// A clone is needed because add changes the Calendar in place; without it the start time
		// itself would move by duration.
		Calendar theLastSentESZ_plus_duration_cal = (Calendar)theLastSentESZ.clone();
		theLastSentESZ_plus_duration_cal.add(Calendar.MINUTE, duration);
		
		
		// (6.1)
		Calendar lastTurnOff_DateTime_cal = convertDateTimeStringToCalendar(lastTurnOff_DateTime);
		
		
		
		// (6)
		boolean _ESZ_before_now = now_cal.after(theLastSentESZ);
		// Both comparisons are strict, so 'now' exactly at the start or exactly at the end of the
		// window gives no remaining time.
		boolean _now_before_ESZ_plus_duration = theLastSentESZ_plus_duration_cal.after(now_cal);
		if(DEBUG)
		{
			Log.i(this.getClass().getSimpleName(),"-->now:"+convertCalendarToString(now_cal)+"  \ntheLastSentESZ:"+convertCalendarToString(theLastSentESZ)+" \n_ESZ_before_now: "+(_ESZ_before_now?"yes":"no"));
			Log.i(this.getClass().getSimpleName(),"-->theLastSentESZ_plus_duration_cal:"+convertCalendarToString(theLastSentESZ_plus_duration_cal)+" \n_now_before_ESZ_plus_duration: "+(_now_before_ESZ_plus_duration?"yes":"no"));
		}
		if(_ESZ_before_now && _now_before_ESZ_plus_duration)
		{
			// A turn-off recorded later than the (possibly shifted) start cancels the remaining
			// time; a null turn-off never cancels it.
			if ((lastTurnOff_DateTime_cal != null) && ((lastTurnOff_DateTime_cal == null) || lastTurnOff_DateTime_cal.after(theLastSentESZ)))
			{
				return 0;
			}
			
			// If the first is later we have a restlaufzeit
			long diff = theLastSentESZ_plus_duration_cal.getTimeInMillis() - now_cal.getTimeInMillis();
			if(diff <= 0) return 0;
			// Floored minutes to the window end, e.g. end 07:00:00 and now 06:41:20 give 18.
			long   minutes = diff / (60 * 1000);
			return (int)minutes;
		}
		else
		{
			return 0;
		}
	}
	
	// --------------------------------------------------------------------------------------------
	private static Date addMinutesToDate(int minutes, Date beforeTime) {
	    // Declared long so that minutes * ONE_MINUTE_IN_MILLIS is computed in long arithmetic and
	    // large minute counts do not overflow int.
	    final long ONE_MINUTE_IN_MILLIS = 60000;

	    long curTimeInMs = beforeTime.getTime();
	    Date afterAddingMins = new Date(curTimeInMs + (minutes * ONE_MINUTE_IN_MILLIS));
	    return afterAddingMins;
	}
	
	
	// --------------------------------------------------------------------------------------------
	public int[] programmedHours = new int[7];
	public int[] programmedMinutes = new int[7];	
	public int[] programmedHours2 = new int[7];
	public int[] programmedMinutes2 = new int[7];
	
	/**
	 * A slot counts as programmed only when both its hour and its minute are above the 'no
	 * programmed' constants; slot must be 0..6 or the array access throws.
	 */
	public boolean erinnerungsTimeIsProgrammedForDay(int slot)
	{
		return ((this.programmedHours[slot] > Constants.CONST_NO_PROGRAMMED_HOUR) && (this.programmedMinutes[slot] > Constants.CONST_NO_PROGRAMMED_MINUTE));
	}
	public boolean erinnerungsTimeIsProgrammedForDay2(int slot)
	{
		return ((this.programmedHours2[slot] > Constants.CONST_NO_PROGRAMMED_HOUR) && (this.programmedMinutes2[slot] > Constants.CONST_NO_PROGRAMMED_MINUTE));
	}
	

	
	// --------------------------------------------------------------------------------------------
	public Calendar getActiveEinschaltzeit()
	{
		if(DEBUG) Log.i(this.getClass().getSimpleName()," --> lastStartWithTime_DateTime_asString=>"+lastStartWithTime_DateTime_asString+"<");
		// An empty string means no timed start has been sent.
		if(lastStartWithTime_DateTime_asString.length() == 0)
		{
			if(DEBUG) Log.i(this.getClass().getSimpleName()," --> lastStartWithTime_DateTime_asString.length() == 0");
			return null;
		}
		
		// Negative hour or minute, such as the initial -66, means no start time was entered.
		if((lastStartEinschaltHour < 0)||(lastStartEinschaltMinute < 0))
		{
			if(DEBUG) Log.i(this.getClass().getSimpleName()," --> (lastStartEinschaltHour < 0) || (lastStartEinschaltMinute < 0)");
			return null;
		}
		
		
		// Returns the start moment only while it lies in the future; a start that has already
		// passed yields null.
		Calendar theRealActiveEinschaltzeit = getThePossibleEinschaltzeit(lastStartWithTime_DateTime_asString, lastStartEinschaltHour, lastStartEinschaltMinute);
		if(DEBUG) Log.i(this.getClass().getSimpleName()," --> getThePossibleEinschaltzeit");
		return theRealActiveEinschaltzeit;
	}
	
	
	// --------------------------------------------------------------------------------------------
	public Calendar getNextPossibleESZDateTimeUsingLastSentEinschaltzeitHoutMinute()
	{
		//
		// takes the time of the last sent ESZ by understanding it as being today's time
		//
		
		
		Calendar thepossibleEinschaltzeitWithCorrectDay = Calendar.getInstance();
		// Unlike getActiveEinschaltzeit, the stored send date is ignored; the stored hour and
		// minute are applied to today's date.
		int hourForESZ = lastStartEinschaltHour;
		int minuteForESZ = lastStartEinschaltMinute;
		if((hourForESZ < 0)||(minuteForESZ < 0)) return null;
		
		int now_hour = thepossibleEinschaltzeitWithCorrectDay.get(Calendar.HOUR_OF_DAY);
		int now_minute = thepossibleEinschaltzeitWithCorrectDay.get(Calendar.MINUTE);
		if( (hourForESZ > now_hour) || ((hourForESZ == now_hour) && (minuteForESZ > now_minute)) )
		{
			// Example: 18:20 is the entered val, 12:05 is now
			//
			// -> just adopt the Uhrzeit
			thepossibleEinschaltzeitWithCorrectDay.set(Calendar.HOUR_OF_DAY,hourForESZ);
			thepossibleEinschaltzeitWithCorrectDay.set(Calendar.MINUTE,minuteForESZ);
		}
		// ESZ time is not later than the current time
		// => so it's tomorrow
		else
		{
			// Example: 19:20 is the entered val, 20:05 is now
			//
			thepossibleEinschaltzeitWithCorrectDay.set(Calendar.HOUR_OF_DAY,hourForESZ);
			// Adding 24 hours moves to the same clock time tomorrow; seconds and milliseconds stay
			// those of the current time because only hour and minute are set.
			thepossibleEinschaltzeitWithCorrectDay.add(Calendar.HOUR, 24);
			thepossibleEinschaltzeitWithCorrectDay.set(Calendar.MINUTE,minuteForESZ);
		}
		return thepossibleEinschaltzeitWithCorrectDay;
	}

	
			
	// --------------------------------------------------------------------------------------------
	public Calendar erinnerungInNext24hours()
	{		
		//
		// (1) execute once for today
		// (1.1) if a reminder is found, return it
		//
		// (2) execute once for tomorrow
		// (2.1) if a reminder is found, return it
		//
		
		Calendar cal_today = Calendar.getInstance();
		// Checks today's first slot, today's second slot, tomorrow's first slot and tomorrow's
		// second slot in that order, and returns the first that fits. So today's first slot wins
		// even when the second one is earlier.
		int todays_day_of_week = cal_today.get(Calendar.DAY_OF_WEEK);		
		
		//
		// WATCH OUT:
		//     getIndexInProgrammedDays() returns the day as the UI shows
		//     => 0-6 (monday first) and not 1-7 (sunday first) as Calendar does
		//
		int index_in_programmedDays = getIndexInProgrammedDays(todays_day_of_week); // => one from 0..6!
		int programmedHour = programmedHours[index_in_programmedDays]; // what is today
		int programmedMinute = programmedMinutes[index_in_programmedDays];
		// A negative hour or minute means the slot is empty.
		if((programmedHour >= 0) && (programmedMinute >= 0))
		{
    		// Only hour and minute are set, so seconds carry over from the current time, e.g. a
    		// 14:30 slot checked at 14:29:40 becomes 14:30:40 and counts as upcoming.
    		cal_today.set(Calendar.HOUR_OF_DAY,programmedHour);
    		cal_today.set(Calendar.MINUTE,programmedMinute);
    		Calendar cal_now = Calendar.getInstance();
			if(DEBUG) Log.i(this.getClass().getSimpleName(),"-->reminder1 ?:"+convertCalendarToString(cal_today)+"  OK?:"+Boolean.toString(cal_now.before(cal_today)));
    		if(cal_now.before(cal_today))
    		{
    			return cal_today;
    		}
		}
		int programmedHour2 = programmedHours2[index_in_programmedDays];
		int programmedMinute2 = programmedMinutes2[index_in_programmedDays];
		if((programmedHour2 >= 0) && (programmedMinute2 >= 0))
		{
    		// The same Calendar is reused; it can be overwritten because the first slot was not
    		// returned.
    		cal_today.set(Calendar.HOUR_OF_DAY,programmedHour2);
    		cal_today.set(Calendar.MINUTE,programmedMinute2);
    		Calendar cal_now = Calendar.getInstance();
			if(DEBUG) Log.i(this.getClass().getSimpleName(),"-->reminder2 ?:"+convertCalendarToString(cal_today)+"  OK?:"+Boolean.toString(cal_now.before(cal_today)));
    		if(cal_now.before(cal_today))
    		{
    			return cal_today;
    		}
		}
		
		int tomorrow_day_of_week = todays_day_of_week;
		// Calendar numbers days 1 (Sunday) to 7 (Saturday), so Saturday wraps to Sunday.
		if(tomorrow_day_of_week == 7) tomorrow_day_of_week = 1;
		else tomorrow_day_of_week = (tomorrow_day_of_week + 1);
		index_in_programmedDays = getIndexInProgrammedDays(tomorrow_day_of_week); // => one from 0..6!
		programmedHour = programmedHours[index_in_programmedDays];
		programmedMinute = programmedMinutes[index_in_programmedDays];
		Calendar cal_tomorrowProgrammed = Calendar.getInstance(); // today is now
		if((programmedHour >= 0) && (programmedMinute >= 0))
		{
			// Tomorrow's slot is accepted only if it falls before now plus 24 hours, e.g. at
			// Monday 20:00 a Tuesday slot of 07:00 is returned but one of 21:00 is not.
			cal_tomorrowProgrammed.add(Calendar.HOUR_OF_DAY,24); // tomorrow is 24 h later
    		cal_tomorrowProgrammed.set(Calendar.HOUR_OF_DAY,programmedHour);
    		cal_tomorrowProgrammed.set(Calendar.MINUTE,programmedMinute);
    		Calendar cal_nowPlus24h = Calendar.getInstance();
    		cal_nowPlus24h.add(Calendar.HOUR_OF_DAY, 24);
    		if(DEBUG) Log.i(this.getClass().getSimpleName(),"-->reminder1?:"+convertCalendarToString(cal_tomorrowProgrammed)+"  OK?:"+Boolean.toString(cal_nowPlus24h.after(cal_tomorrowProgrammed)));
    		if(cal_nowPlus24h.after(cal_tomorrowProgrammed))
    		{
    			return cal_tomorrowProgrammed;
    		}
		}
		programmedHour = programmedHours2[index_in_programmedDays];
		programmedMinute = programmedMinutes2[index_in_programmedDays];
		// A fresh Calendar is needed because the previous one was already moved by 24 hours and
		// set to the first slot's time.
		cal_tomorrowProgrammed = Calendar.getInstance();
		if((programmedHour >= 0) && (programmedMinute >= 0))
		{
			cal_tomorrowProgrammed.add(Calendar.HOUR_OF_DAY,24); // tomorrow is 24 h later
    		cal_tomorrowProgrammed.set(Calendar.HOUR_OF_DAY,programmedHour);
    		cal_tomorrowProgrammed.set(Calendar.MINUTE,programmedMinute);
    		Calendar cal_nowPlus24h = Calendar.getInstance();
    		cal_nowPlus24h.add(Calendar.HOUR_OF_DAY,24);
    		if(DEBUG) Log.i(this.getClass().getSimpleName(),"-->reminder2?:"+convertCalendarToString(cal_tomorrowProgrammed)+"  OK?:"+Boolean.toString(cal_nowPlus24h.after(cal_tomorrowProgrammed)));
    		if(cal_nowPlus24h.after(cal_tomorrowProgrammed))
    		{
    			return cal_tomorrowProgrammed;
    		}
		}

		// Null when no slot of today or tomorrow falls in the coming 24 hours.
		return null;
	}
	// --------------------------------------------------------------------------------------------
	public Calendar erinnerungInNext24hoursOrDefaultTimeForErinnerung()
	{		
		// A real reminder is returned unchanged; otherwise one of three fixed default times is
		// picked from the current clock.
		Calendar cal = erinnerungInNext24hours();
		if(cal != null)
		{
			if(DEBUG) Log.i(this.getClass().getSimpleName(),"--> we have an erinnerung "+Thread.currentThread().getStackTrace()[2].getMethodName());
		}
		else
		{
			if(DEBUG) Log.i(this.getClass().getSimpleName(),"--> we DO NOT have an erinnerung "+Thread.currentThread().getStackTrace()[2].getMethodName());
			boolean dodefault = false;
			if(dodefault == true) return null; // NEVER USED
			// now before 06:30                 => today 06:30
			// now between 06:30 and 17:29      => today 17:30
			// otherwise                        => tomorrow 06:30
			Calendar cal_today0630 = Calendar.getInstance();
			cal_today0630.set(Calendar.HOUR_OF_DAY, 6);
			cal_today0630.set(Calendar.MINUTE, 30);
			// Seconds and milliseconds of these Calendars are those of the moment they were
			// created, since only hour and minute are set.
			long cal_today0630Millis = cal_today0630.getTimeInMillis();
			
			Calendar cal_today1729 = Calendar.getInstance();
			cal_today1729.set(Calendar.HOUR_OF_DAY, 17);
			cal_today1729.set(Calendar.MINUTE, 29);
			long cal_today1729Millis = cal_today1729.getTimeInMillis();
				
			Calendar cal_now = Calendar.getInstance();
			long cal_nowMillies = cal_now.getTimeInMillis();
			
			// NOW is BEFORE  06:30?
			if(cal_nowMillies < cal_today0630Millis)
			{
				// yes, before
				cal = cal_today0630;
			}
			// NOW is BETWEEN 06:30 and 17:29?
			else if((cal_today0630Millis <= cal_nowMillies)&&(cal_nowMillies <= cal_today1729Millis))
			{
				// A new Calendar is built so that the 06:30 value stays available for the
				// comparisons above.
				Calendar cal_today1730 = Calendar.getInstance();
				cal_today1730.set(Calendar.HOUR_OF_DAY, 17);
				cal_today1730.set(Calendar.MINUTE, 30);
				cal = cal_today1730;
			}
			else
			{
				// move to tomorrow
				cal_today0630.add(Calendar.DATE,1);
				cal = cal_today0630;
			}
		}
		return cal;
	}
		
	// --------------------------------------------------------------------------------------------
	public Calendar erinnerungInNext30Min()
	{
		// Only today's two slots are checked; a slot on tomorrow's date is never found here.
		Calendar cal_today = Calendar.getInstance();
		int todays_day_of_week = cal_today.get(Calendar.DAY_OF_WEEK);		
		int index_in_programmedDays = getIndexInProgrammedDays(todays_day_of_week); // => one from 0..6!
		int programmedHour = programmedHours[index_in_programmedDays]; // what is today
		int programmedMinute = programmedMinutes[index_in_programmedDays];
		if((programmedHour >= 0) && (programmedMinute >= 0))
		{
    		cal_today.set(Calendar.HOUR_OF_DAY,programmedHour);
    		cal_today.set(Calendar.MINUTE,programmedMinute);
    		Calendar cal_now = Calendar.getInstance();
			if(DEBUG) Log.i(this.getClass().getSimpleName(),"-->reminder1 ?:"+convertCalendarToString(cal_today)+"  OK?:"+Boolean.toString(cal_now.before(cal_today)));
			// The slot Calendar keeps the current seconds, so the difference is a whole number of
			// minutes less a few milliseconds. Example: slot 15:00 checked at 14:29:10 gives just
			// under 31 minutes, floored to 30, so the match happens while the clock shows 14:29.
			long diff = cal_today.getTimeInMillis() - cal_now.getTimeInMillis();
			if(diff > 0)
			{
				long   minutes = diff / (60 * 1000);
				// Each slot matches only when the floored minute count is exactly 30.
				if(minutes == 30) return cal_today;
			}
		}
		int programmedHour2 = programmedHours2[index_in_programmedDays];
		int programmedMinute2 = programmedMinutes2[index_in_programmedDays];
		if((programmedHour2 >= 0) && (programmedMinute2 >= 0))
		{
    		// Same reuse of cal_today as in erinnerungInNext24hours; its day is still today.
    		cal_today.set(Calendar.HOUR_OF_DAY,programmedHour2);
    		cal_today.set(Calendar.MINUTE,programmedMinute2);
    		Calendar cal_now = Calendar.getInstance();
			if(DEBUG) Log.i(this.getClass().getSimpleName(),"-->reminder2 ?:"+convertCalendarToString(cal_today)+"  OK?:"+Boolean.toString(cal_now.before(cal_today)));
			long diff = cal_today.getTimeInMillis() - cal_now.getTimeInMillis();
			if(diff > 0)
			{
				long   minutes = diff / (60 * 1000);
				if(minutes == 30) return cal_today;
			}
		}
		return null;
	}
	
	// --------------------------------------------------------------------------------------------
	public Calendar erinnerungInNext24HoursThatHasNotYetBeenConfirmedOrDeclined()
	{
		//
		// Rules:
		// (1) There must be an erinnerung
		//
		Calendar erinnerungCal = erinnerungInNext24hours();
		// Only the first reminder found by erinnerungInNext24hours is checked; a later one is not
		// looked at even if the first was declined.
		if(erinnerungCal != null)
		{
			//
			// (2) There must be no active Einschaltzeit
			//
			Calendar sentErinnerung_cal = getActiveEinschaltzeit();
			// A start time still in the future means a start is already planned, so no reminder is
			// offered.
			if(sentErinnerung_cal != null)
			{
				return null;
			}
			
			//
			// (3) Check if the reminder was declined
			//
			String erinnerungStr = String.format("%tF %tH:%tM", erinnerungCal, erinnerungCal, erinnerungCal );
			// The declined value must be stored in exactly the 'yyyy-MM-dd HH:mm' form for this
			// match to work; seconds are not part of the comparison.
			if(erinnerungStr.equals(lastDeclinedErinnerung_DateTime_asString))
			{
				return null;
			}
			return erinnerungCal;
		}
		else
		{
			return null;
		}
		
	}
	
	
	// --------------------------------------------------------------------------------------------
	public Calendar getThePossibleEinschaltzeit(String lastStartWithTime_DateTime_asString, int Hour, int Minute)
	{
		//
		// (1) lastStartWithTime_DateTime_asString => a string like 'yyyy-MM-dd HH:mm:ss'
		//     => when was start issued
		//
		// (2) Output a calendar with the date/time at which Hour:Minute occurs for the first time
		//     
		//
		
		
		//
		// (1)
		// 
		//
		if(lastStartWithTime_DateTime_asString.length() == 0) return null;
		
		
		// (2)
		Calendar cal_of_Einschaltzeit_datetime = computeEinschaltzeitDateTime(lastStartWithTime_DateTime_asString, Hour, Minute);
		// The parameter of the same name shadows the field, so the caller decides which send
		// string is checked.
		if(cal_of_Einschaltzeit_datetime == null) return null;
			
		// (3)
		Calendar now_Cal = Calendar.getInstance();
		
		// (4) only an Einschaltzeit in the future is active
		boolean einschaltzeitIsActive = cal_of_Einschaltzeit_datetime.after(now_Cal);
		
		
		// The comparison is strict, so a start at exactly the current millisecond counts as
		// passed.
		if(einschaltzeitIsActive)
		{
			return cal_of_Einschaltzeit_datetime;
		}
		else
		{
			return null;
		}
	}
			
	// --------------------------------------------------------------------------------------------
	public Calendar computeEinschaltzeitDateTime(String lastStartWithTime_DateTime_asString, int Hour, int Minute)
	{
		//
		// transform the input date/time
		// if Hour:Minute is not later than the time of sending, the Einschaltzeit is on the next day
		//
		Calendar cal_whenEinschaltzeitWasSent = convertDateTimeStringToCalendar(lastStartWithTime_DateTime_asString);
		// Null when the send string is empty or cannot be parsed.
		if(cal_whenEinschaltzeitWasSent == null) return null;
		int hourWhenEinschaltzeitWasSent = cal_whenEinschaltzeitWasSent.get(Calendar.HOUR_OF_DAY);
		int minuteWhenEinschaltzeitWasSent = cal_whenEinschaltzeitWasSent.get(Calendar.MINUTE);
		
		
		// make a clone of 'cal_whenEinschaltzeitWasSent' so that it's easier to have the same date
		Calendar cal_of_Einschaltzeit_datetime = (Calendar)cal_whenEinschaltzeitWasSent.clone();
		// Example: sent at 22:15 with 06:00 gives 06:00 the next day; sent at 08:00 with 08:00
		// also gives the next day because equal is not later; sent at 08:00 with 08:01 gives the
		// same day.
		if((Hour > hourWhenEinschaltzeitWasSent)||((Hour == hourWhenEinschaltzeitWasSent)&&(Minute > minuteWhenEinschaltzeitWasSent)))
		{
			// later on the same day: adopt the time that was entered
			cal_of_Einschaltzeit_datetime.set(Calendar.HOUR_OF_DAY, Hour);
			cal_of_Einschaltzeit_datetime.set(Calendar.MINUTE, Minute);
		}
		else
		{
			// not later: next day
			cal_of_Einschaltzeit_datetime.add(Calendar.DAY_OF_YEAR, 1);
			cal_of_Einschaltzeit_datetime.set(Calendar.HOUR_OF_DAY, Hour);
			cal_of_Einschaltzeit_datetime.set(Calendar.MINUTE, Minute);
		}
		// reset seconds
		cal_of_Einschaltzeit_datetime.set(Calendar.SECOND, 0);
		return cal_of_Einschaltzeit_datetime;
	}
	
	// --------------------------------------------------------------------------------------------
	public int autoTemp = 10;
	public String name = "";
	public int mode = Constants.CONST_MODE_HEATING;
	/**
	 * -66 marks 'no start time sent'; the start-time methods treat any negative hour or minute as
	 * none.
	 */
	public int lastStartEinschaltHour = -66;
	public int lastStartEinschaltMinute = -66;
	/**
	 * Moment the timed start was sent, in 'yyyy-MM-dd HH:mm:ss'; the entered hour and minute are
	 * resolved relative to it.
	 */
	public String lastStartWithTime_DateTime_asString = "";
	/**
	 * Run time in minutes; it is added with Calendar.MINUTE everywhere and is capped or replaced
	 * by getDurationVerified and getModeAdaptedToWISIfRequired.
	 */
	public int duration;
	public TC tc;
	/**
	 * id 1 forwards the individual-select flag to MainDataManager, and getTcNumber maps ids below
	 * 3 to 1 and the rest to 2.
	 */
	public int id;
	/**
	 * Both timestamps use 'yyyy-MM-dd HH:mm:ss'; empty means not recorded, and an unreadable
	 * turn-on string is cleared by getRestlaufzeitFromLastTurnOn.
	 */
	public String lastTurnOn_DateTime = "";
	public String lastTurnOff_DateTime = "";
	/**
	 * Compared with reminders formatted as 'yyyy-MM-dd HH:mm'.
	 */
	public String lastDeclinedErinnerung_DateTime_asString = "";
	public String lastConfirmedErinnerung_DateTime_asString = "";
	public int erinnerungAnAus = Constants.CONST_AUS;
	
	/**
	 * Holds the heater variant value; getHeizungVariantIndex replaces out-of-range values such as
	 * the initial -1.
	 */
	public int extraInfo1 = -1;
	public int extraInfo2 = -1;
	public int extraInfo3 = -1;
	/**
	 * Position 0 holds the individual-select flag ('1' or '0'); it is padded to twelve '0'
	 * characters when empty.
	 */
	public String extraInfoStr1 = "";
	/**
	 * Space-separated values: fan level at index 0, set point at index 1.
	 */
	public String extraInfoStr2 = "";
	public String extraInfoStr3 = "";
	
	public int isActive ; // 0 no / 1 yes
	public int extraInfo;
	
	// --------------------------------------------------------------------------------------------
	public String getModeText(Context cx)
	{
		// getModeAdaptedToWISIfRequired runs first and may rewrite mode, duration and the extra
		// strings before the text is looked up.
		int mode = getModeAdaptedToWISIfRequired();
		int mappedForMenuAdapter = getIndexForModeAdaptedToBase0(mode);
		
		CharSequence txtSource = "";
		
		// Uses tc1 when it is active and tc2 otherwise; this local shadows the tc field, which is
		// not used here.
		TC tc = (MainDataManager.mainDataManager.tc1.isActive == Constants.CONST_IS_ACTIVE) ? MainDataManager.mainDataManager.tc1 : MainDataManager.mainDataManager.tc2;
		int tcVariantTypeIndex = tc.getTCVariantIndex();
		MD_TCVariant.TCVariantType tcVariantType = MD_TCVariant.TCVariantType.values()[tcVariantTypeIndex];
		

		int heizungVariantTypeIndex = this.getHeizungVariantIndex();
		
		
		MD_HeizungVariant.HeizungVariantType heizungVariantType = MD_HeizungVariant.HeizungVariantType.values()[heizungVariantTypeIndex];

		if(this.isIndividualSelect())
		{		
			// The text lists are keyed by the active variant and picked by the individual-select
			// flag; the index comes from getIndexForModeAdaptedToBase0, e.g. mode 16 gives item 3.
			txtSource = MD_HeizungVariant.getInstanceOfHeizungVariantWithType(heizungVariantType).adapterForModiWithWIS.get(tcVariantType).getItem(mappedForMenuAdapter);
		}
		else 
		{
			txtSource = MD_HeizungVariant.getInstanceOfHeizungVariantWithType(heizungVariantType).adapterForModiNoWIS.get(tcVariantType).getItem(mappedForMenuAdapter);
		}
		
		return txtSource.toString();
	}
	
	// --------------------------------------------------------------------------------------------
	public int getIndexInProgrammedDays(int calendarDayOfWeek)
	{
		// Calendar counts sunday first, the programmed days start with monday
		if(calendarDayOfWeek==Calendar.SUNDAY) return 6;
		// Calendar.MONDAY (2) gives 0 and SATURDAY (7) gives 5; SUNDAY (1) is handled above and
		// gives 6.
		return (calendarDayOfWeek -2);
	}
	public int getLuefterLevelForAirHeizung()
	{
		int luefterLevel = 0;
		// An empty string becomes "0", which then fails the 1..4 range check below.
		if(this.extraInfoStr2.length() == 0) this.extraInfoStr2 = "0";
		
		//extraInfoStr2
		try
		{
			String[] parts = this.extraInfoStr2.split(" "); 
			String luefterValStr = parts[0];
			// A missing or non-numeric first entry leaves luefterLevel at 0.
			luefterLevel = Integer.parseInt(luefterValStr);
		}
		catch(Exception ex)
		{
		}
		// Example: "7 21" stores "2 21" but 7 is still returned to the caller.
		if( (luefterLevel < 1) || (luefterLevel > 4) )
		{
			setLuefterLevel(2); // adopts extraInfoStr2, the read value is returned
		}
		
		return luefterLevel;
	}
	public void setLuefterLevel(int LuefterLevelToSet)
	{
		int pos = 0;
		// Only entry 0 is replaced and the other entries are kept, e.g. "3 21" with level 1
		// becomes "1 21"; an empty string splits to one empty entry and becomes just "1".
		String newStr = String.format("%d",LuefterLevelToSet);
		String[] parts = null;
		try
		{
			parts = this.extraInfoStr2.split(" ");
			parts[pos] = newStr;
		}
		catch(Exception ex)
		{
		}
		// split never returns null or an empty array for this input, so the merge branch below is
		// the one that runs.
		if((parts == null) || (parts.length <= 0))
		{
			extraInfoStr2 = newStr;
		}
		else
		{
			// we "merge" the parts together again....
			String newExtraInfoStr2 = "";
			for(String s : parts)
			{
				// Entries are joined with single spaces and without a leading space.
				newExtraInfoStr2 += (newExtraInfoStr2.length() == 0)?s:String.format(" %s",s);
			}
			extraInfoStr2 = newExtraInfoStr2;
		}
	}
	public int getSollwertForAirHeizung()
	{
		// parts[1] is read next, so after this call the string must hold at least two
		// space-separated entries, the second one numeric.
		extraInfoStr2 = MainDataManager.checkAndcreateValidStringIfRequired(extraInfoStr2);

		// the sollwert is the second entry of extraInfoStr2
		String[] parts = this.extraInfoStr2.split(" ");
		String sollwertStr = parts[1];
		int sollwert = Integer.parseInt(sollwertStr);
		// Set points outside 5..35 are replaced by 21 and stored, so the returned value is always
		// in range.
		if( (sollwert < 5) || (sollwert > 35) )
		{
			sollwert = 21;
			setSollwertForAirHeizung(sollwert); // adopts extraInfoStr2
		}
		
		return sollwert;
	}
	public void setSollwertForAirHeizung(int sollwertToSet)
	{
		String newStr = String.format("%d",sollwertToSet);
		
		// get all entries
		// modify the one we are interested in
		// merge back
		String newExtraInfoStr2 = "";
		// Only an existing second entry is replaced, e.g. "2 18" with 22 becomes "2 22"; a string
		// with a single entry such as "2" is left unchanged.
		String[] parts = this.extraInfoStr2.split(" ");
		for(int i1=0;i1<parts.length;i1++)
		{			
			String s = parts[i1];
			String newStringValue = (i1 == 1)?newStr:s;
			newExtraInfoStr2 += (newExtraInfoStr2.length() == 0)?newStringValue:String.format(" %s",newStringValue);
		}
		extraInfoStr2 = newExtraInfoStr2;
	}
	
	
	// --------------------------------------------------------------------------------------------
	public boolean isHeizmode()
	{
		int heizungVariantTypeIndex = this.getHeizungVariantIndex();
		MD_HeizungVariant.HeizungVariantType heizungVariantType = MD_HeizungVariant.HeizungVariantType.values()[heizungVariantTypeIndex];
		MD_HeizungVariant hv = MD_HeizungVariant.getInstanceOfHeizungVariantWithType(heizungVariantType);
		
		// heating modes start at 3
		int tmpLastFieldNumberForHeating = 3 + hv.numberOfHeizModi - 1;
		
		return (this.mode <= tmpLastFieldNumberForHeating);
	}
	
	// --------------------------------------------------------------------------------------------
	public Heizung_START_SMS_Info getHeizungStartCommandInfo(long tcNumber, String hourMinutesStr)
	{
		Heizung_START_SMS_Info heizungStartCommandInfo = null;
		
		// The stored mode is used as is; it is not passed through getModeAdaptedToWISIfRequired
		// here.
		int mode = this.mode;
		int heizungVariantTypeIndex = this.getHeizungVariantIndex();
		MD_HeizungVariant.HeizungVariantType heizungVariantType = MD_HeizungVariant.HeizungVariantType.values()[heizungVariantTypeIndex];
		// For the two air-heater cases a mode not listed in their inner switch leaves the result
		// null.
		switch(heizungVariantType)
		{
			case HeizungVariantType_ThermoTopEvo:
			case HeizungVariantType_ThermoTopC:
			case HeizungVariantType_ThermoPro50Eco: 
					{
						// Plain start command with the caller's time text appended; -1 marks that
						// no set point or fan level goes with it.
						String startCmd = String.format("START%s",hourMinutesStr);
						heizungStartCommandInfo = createHeizungStartCommandInfo(startCmd,-1,tcNumber);
					}
					break;
					
			case HeizungVariantType_AirTop2000STC:
					{
						int sollwert;
						int luefterLevel;
						String startCmd;
						switch(mode)
						{
						
		                    // heizung  
		                    case 3:
		                    	sollwert = getSollwertForAirHeizung();
		                    	// Set point appended after a colon, e.g. set point 21 gives
		                    	// "START" + time + ":21".
		                    	startCmd = String.format("START%s:%d",hourMinutesStr,sollwert);
		                    	heizungStartCommandInfo = createHeizungStartCommandInfo(startCmd,sollwert,tcNumber);
		                    	break;
					                    
		                    // Luefter
		                    case 4:
		                    	luefterLevel = getLuefterLevelForAirHeizung();
		                    	// The fan level is appended after "SPEED", e.g. level 2 gives
		                    	// "START" + time + ":SPEED2".
		                    	startCmd = String.format("START%s:SPEED%d",hourMinutesStr,luefterLevel);
		                    	heizungStartCommandInfo = createHeizungStartCommandInfo(startCmd,luefterLevel,tcNumber);
		                    	break;
		                    	
		                    default: break;
						}
					}
					break;

				case HeizungVariantType_AirTop40_55:
					{
						// Read before the mode switch, so even mode 6 reads and may repair the set
						// point.
						int sollwert = getSollwertForAirHeizung();
						switch(mode)
						{
							case 3: 
								{		
									// The three heating modes differ only in the last part: NORMAL
									// for 3, ECONOMY for 4, BOOST for 5.
									String startCmd = String.format("START%s:%d:NORMAL",hourMinutesStr,sollwert);
									heizungStartCommandInfo = createHeizungStartCommandInfo(startCmd,sollwert,tcNumber);
								}
								break;
								
							case 4:
								{
									String startCmd = String.format("START%s:%d:ECONOMY",hourMinutesStr,sollwert);
									heizungStartCommandInfo = createHeizungStartCommandInfo(startCmd,sollwert,tcNumber);
								}
								break;
	
							case 5:
								{
									String startCmd = String.format("START%s:%d:BOOST",hourMinutesStr,sollwert);
									heizungStartCommandInfo = createHeizungStartCommandInfo(startCmd,sollwert,tcNumber);
								}
								break;
				                    
							case 6: // Luefter
								{
									int luefterLevel = getLuefterLevelForAirHeizung();
									String startCmd = String.format("START%s:SPEED%d",hourMinutesStr,luefterLevel);
									heizungStartCommandInfo = createHeizungStartCommandInfo(startCmd,luefterLevel,tcNumber);
								}
								break;
								
							default: 
								break;
						}
					}
					break;
			
		case HeizungVariantType_ThermoPro90:
			case HeizungVariantType_Thermo120STD:
			case HeizungVariantType_Thermo150STD:
			// Any variant not listed above also gets the plain start command.
			default:
					{
						String startCmd = String.format("START%s",hourMinutesStr);
						heizungStartCommandInfo = createHeizungStartCommandInfo(startCmd,-1,tcNumber);
					}
					break;
		}
		
		return heizungStartCommandInfo;
	}
	
	// --------------------------------------------------------------------------------------------
	public Heizung_START_SMS_Info createHeizungStartCommandInfo(String startCommandStr, int sollwertOrLuefterlevel, long tcNumber)
	{
		// Binds this heater's id to the command so the result identifies which heater it is for.
		return new Heizung_START_SMS_Info(startCommandStr,tcNumber,this.id,sollwertOrLuefterlevel);
	}
	
	
	
	// --------------------------------------------------------------------------------------------
	public String getErklaerungstextForModusIndex(int indexFromAdapter)
	{
		// Uses the static context held by MainDataManager, which must be set before this is
		// called.
		Context context = MainDataManager.context;
		String erklaerungsText = "";
		if(this.isIndividualSelect())
		{
			// Index 0..4 picks one of five texts; any other index gives "Unbekannt/unknown".
			switch(indexFromAdapter)
			{
				case 0:
					erklaerungsText = context.getString(R.string.SetMode_explanation_WISheater);
					break;
				case 1:
					erklaerungsText = context.getString(R.string.SetMode_explanation_WISinnenraum);
					break;						
				case 2:
					erklaerungsText = context.getString(R.string.SetMode_explanation_WISmotor_innenraum);
					break;						
				case 3:
					erklaerungsText = context.getString(R.string.SetMode_explanation_WISlueften);
					break;						
				case 4:
					erklaerungsText = context.getString(R.string.SetMode_explanation_WISautomatic);
					break;
				default:
					erklaerungsText = "Unbekannt/unknown";
					break;
			}	
		}
		else
		{
			int heizungVariantTypeIndex = this.getHeizungVariantIndex();
			MD_HeizungVariant.HeizungVariantType heizungVariantType = MD_HeizungVariant.HeizungVariantType.values()[heizungVariantTypeIndex];
			switch(heizungVariantType)
			{
				case HeizungVariantType_ThermoTopEvo: 
				case HeizungVariantType_ThermoTopC:
					
					switch(indexFromAdapter)
					{
						case 0: context.getString(R.string.SetMode_explanation_WISheater); break;
						case 1: context.getString(R.string.SetMode_explanation_WISlueften); break;
						case 2: context.getString(R.string.SetMode_explanation_WISautomatic); break;
	                      default: break;
					}
					break;

				case HeizungVariantType_AirTop2000STC:
					
					
					switch(indexFromAdapter)
					{
						case 0: context.getString(R.string.SetMode_explanation_WISheater); break;
						case 1: context.getString(R.string.SetMode_explanation_WISlueften); break;
	                    default: break;
					}
					break;
					
				case HeizungVariantType_AirTop40_55:
					switch(indexFromAdapter)
					{
						case 0: context.getString(R.string.SetMode_explanation_WISheater); break;
						case 1: context.getString(R.string.SetMode_explanation_WISheater_Eco); break;
						case 2: context.getString(R.string.SetMode_explanation_WISheater_Boost); break;
	                    			case 3: context.getString(R.string.SetMode_explanation_WISlueften); break;
	                    			default: break;
					}
					break;
					
					default: break;
			}
			// no explanation text in standard mode
			erklaerungsText = "";
		}
		return erklaerungsText;
	}

	// --------------------------------------------------------------------------------------------
	public MD_HeizungVariant.HeizungVariantType getHeizungVariantType()
	{
		// Goes through getHeizungVariantIndex, so an out-of-range extraInfo1 is corrected and
		// stored first; the value is then used directly as the position in values().
		int heizungVariantTypeIndex = this.getHeizungVariantIndex();
		return MD_HeizungVariant.HeizungVariantType.values()[heizungVariantTypeIndex];
	}
	
	// --------------------------------------------------------------------------------------------
	public int getModeAdaptedToWISIfRequired()
	{
		// mode contains the start mode
		// this method returns the mode adapted to the TC / heater variant and the WIS setting
		// (normal modes 3..6, WIS modes 13..17) and stores it if it differs
		
		int selectedMode = this.mode;
		
		// The active tc is picked as in getModeText.
		TC tc = (MainDataManager.mainDataManager.tc1.isActive == Constants.CONST_IS_ACTIVE) ? MainDataManager.mainDataManager.tc1 : MainDataManager.mainDataManager.tc2;
		MD_TCVariant.TCVariantType tcVariantType = tc.getTCVariantType();
		
		int selectedModeAdapted;
		
		// This variant allows only mode 3, and it also clears the individual-select flag and
		// switches the reminder off.
		if(tcVariantType == MD_TCVariant.TCVariantType.TCVariantType_TC4Entry)
		{
			// only the default mode is allowed
			selectedModeAdapted = 3;
		
			if(this.isIndividualSelect())
			{
				this.setIndividualSelect(false);
			}
			if(erinnerungAnAus == Constants.CONST_AN) erinnerungAnAus = Constants.CONST_AUS;
		}
		else
		{
			
			int heizungVariantTypeIndex = this.getHeizungVariantIndex();
			MD_HeizungVariant.HeizungVariantType heizungVariantType = MD_HeizungVariant.HeizungVariantType.values()[heizungVariantTypeIndex];
			switch(heizungVariantType) 
			{
			case HeizungVariantType_AirTop40_55:
			
				// WIS modes:
				// - 13,14,15,17 => 3
				// - 16 => 4
				if( (selectedMode == 13) || (selectedMode == 14) || (selectedMode == 15) || (selectedMode == 17) )
				{
					selectedModeAdapted = 3;
				}
				else if(selectedMode == 16)
				{
					selectedModeAdapted = 4;
				}
				else if( (selectedMode == 3)  
						 ||(selectedMode == 4)
						 ||(selectedMode == 5)
						 ||(selectedMode == 6))
				{
					// in normal mode we just accept what we have
					selectedModeAdapted = selectedMode;
				}
				else
				{
					// no match => menu default value
					selectedModeAdapted = 3;
				}
				
				// This case never keeps individual select.
				if(this.isIndividualSelect())
				{
					this.setIndividualSelect(false);
				}
			
				// Reading the set point already replaces an out-of-range value with 21 and stores
				// it.
				int tmpi = this.getSollwertForAirHeizung();
				if(((tmpi < 5) || (tmpi > 35)))
				{
					setSollwertForAirHeizung(15);
				}
				
				// check the luefter level int
				tmpi = this.getLuefterLevelForAirHeizung();
				// Reading an out-of-range fan level stores 2 but returns the bad value, so this
				// branch then stores 1; e.g. "9 21" becomes "2 21" and then "1 21".
				if(!((tmpi >= 1) && (tmpi <= 4)))
				{
					setLuefterLevel(1);
				}
					
				break;

			case HeizungVariantType_AirTop2000STC:

				// WIS modes:
				// - 13,14,15,17 => 3
				// - 16 => 4
				if(    (selectedMode == 13)
					|| (selectedMode == 14)
					|| (selectedMode == 15)
					|| (selectedMode == 17)
					)
				{
					selectedModeAdapted = 3;
				}
				else if(selectedMode == 16)
				{
					selectedModeAdapted = 4;
				}
				else if(selectedMode == 3)
				{
					// in normal mode we just accept what we have
					selectedModeAdapted = selectedMode;
				}
				else
				{
					// no match => menu default value
					selectedModeAdapted = 4;
				}

				if(this.isIndividualSelect())
				{
					this.setIndividualSelect(false);
				}

				// Same pattern as the case above, but here a bad fan level ends as 2 and duration
				// is capped at 55 minutes.
				tmpi = this.getSollwertForAirHeizung();
				if(((tmpi < 5) || (tmpi > 35)))
				{
					setSollwertForAirHeizung(21);
				}

				// check the luefter level int
				tmpi = this.getLuefterLevelForAirHeizung();
				if(!((tmpi >= 1) && (tmpi <= 4)))
				{
					setLuefterLevel(2);
				}

				// check if laufzeit <= 55
				if(this.duration > 55)
				{
					this.duration = 55;
				}
				break;

			case HeizungVariantType_ThermoTopEvo:
					{

						// The only case that keeps individual select; the normal modes are mapped
						// to selection modes (3 to 13, 4 to 16, 5 to 17), and 13..17 are kept.
						if(this.isIndividualSelect())
						{
							if (selectedMode == 3) 		selectedModeAdapted = 13;
							else if (selectedMode == 4) 	selectedModeAdapted = 16;
							else if (selectedMode == 5) 	selectedModeAdapted = 17;
							else if ((selectedMode >= 13) && (selectedMode <= 17)) selectedModeAdapted = selectedMode;
							else selectedModeAdapted = 13;
						}
						else
						{
							// WIS modes:
							// - 13,14,15 => 3
							// - 16 => 4
							// - 17 => 5
							if( (selectedMode == 13) || (selectedMode == 14) || (selectedMode == 15) )
							{
								selectedModeAdapted = 3;
							}
							else if(selectedMode == 16)
							{
								selectedModeAdapted = 4;
							}
							else if(selectedMode == 17)
							{
								selectedModeAdapted = 5;
							}
							else if( (selectedMode == 3)  
									 ||(selectedMode == 4)
									 ||(selectedMode == 5))
							{
								// in normal mode we just accept what we have
								selectedModeAdapted = selectedMode;
							}
							else
							{
								// no match => menu default value
								selectedModeAdapted = 3;
							}
						}
					}
					break;
					
					
				case HeizungVariantType_ThermoTopC:
					{
						// WIS modes:
						// - 13,14,15 => 3
						// - 16 => 4
						// - 17 => 5
						if((selectedMode == 13) || (selectedMode == 14) || (selectedMode == 15))
						{
							selectedModeAdapted = 3;
						}
						else if(selectedMode == 16)
						{
							selectedModeAdapted = 4;
						}
						else if(selectedMode == 17)
						{
							selectedModeAdapted = 5;
						}
						else if( (selectedMode == 3)  
								 ||(selectedMode == 4)
								 ||(selectedMode == 5))
						{
							// in normal mode we just accept what we have
							selectedModeAdapted = selectedMode;
						}
						else
						{
							// no match => menu default value
							selectedModeAdapted = 3;
						}
						if(this.isIndividualSelect())
						{
							this.setIndividualSelect(false);
						}
					}
					break;
				
				// A fixed mode of 3, no individual select and at most 55 minutes.
				case HeizungVariantType_ThermoPro50Eco:
						{
							selectedModeAdapted = 3;
							
							// always reset WIS
							if(this.isIndividualSelect())
							{
								this.setIndividualSelect(false);
							}		
							// check if laufzeit <= 55
							if(this.duration > 55)
							{
								this.duration = 55;
							}
						}
						break;
						
				case HeizungVariantType_ThermoPro90:
				case HeizungVariantType_Thermo120STD:
				case HeizungVariantType_Thermo150STD: 
					{
						selectedModeAdapted = 3;
	
						// always reset WIS
						if(this.isIndividualSelect())
						{
							this.setIndividualSelect(false);
						}		
						// check if laufzeit <= 55
						if(this.duration > 55)
						{
							this.duration = 55;
						}
					}
					break;

				// Unlisted variants fall back to mode 3 without individual select; the duration is
				// not capped here.
				default:
					selectedModeAdapted = 3;
					if(this.isIndividualSelect())
					{
						this.setIndividualSelect(false);
					}
					break;
					
				} // heizungVariantType
		} // tcVariantType
		
		
		// adopt values
		if(this.mode != selectedModeAdapted)
		{
			if(DEBUG) Log.i(this.getClass().getSimpleName(),"-----------------------------ERROR-->mode:"+mode+"  corrected:"+selectedModeAdapted);
			this.mode = selectedModeAdapted;
		}
		return selectedModeAdapted;
	}
	
	// --------------------------------------------------------------------------------------------
	public int getIndexForModeAdaptedToBase0(int modeAdapted)
	{
		int index = -1;
		// Maps 3..5 to 0..2 and 13..17 to 0..4; any other value gives 3, e.g. mode 6 gives 3.
		if((modeAdapted >= 3) && (modeAdapted <= 5))
		{
			index = (modeAdapted - 3);
		}
		else if((modeAdapted >= 13) && (modeAdapted <= 17))
		{
			index = (modeAdapted - 13);
		}
		else
		{
			// default
			index = 3;
		}
		return index;
	}	
	
	
	
	// --------------------------------------------------------------------------------------------
	public int getNumberOfLuefterLevels()
	{
		return 0;
	}
	
	
	
	// --------------------------------------------------------------------------------------------
	public int getModeAdaptedForIndex(int indexFromAdapter)
	{
		int mode;
		// Inverse of getIndexForModeAdaptedToBase0 for in-range values: index 2 gives 15 with
		// individual select and 5 without.
		if(this.isIndividualSelect()) mode = indexFromAdapter + 13;
		else  mode = indexFromAdapter+3;
		return mode;
	}
	

	// --------------------------------------------------------------------------------------------
	public int getHeizungVariantIndex()
	{
		int val = this.extraInfo1;
		// out of the known range => default ThermoTopEvo
		MD_HeizungVariant.HeizungVariantType[] tmpHeizungVariantType = MD_HeizungVariant.HeizungVariantType.values(); 
		// The valid range runs from the first to the last enum constant's value; values in between
		// are accepted without further checks.
		int n0 = tmpHeizungVariantType[0].getValue();
		int n1 = tmpHeizungVariantType[tmpHeizungVariantType.length - 1].getValue();
		if( (val < n0) || (val > n1) )
		{
			val = MD_HeizungVariant.HeizungVariantType.HeizungVariantType_ThermoTopEvo.getValue();	
			// The replacement is written back, so a later call reads the corrected value directly.
			setHeizungVariantType(val); // adopt extraInfo1
		}

		return val;
	}
	public void setHeizungVariantType(int val)
	{
		this.extraInfo1 = val;		
	}	
	
	// --------------------------------------------------------------------------------------------
	// a string like 'yyyy-MM-dd HH:mm:ss' with date/time => calendar
	// --------------------------------------------------------------------------------------------
	public Calendar convertDateTimeStringToCalendar(String theDateTimeString)
	{
		SimpleDateFormat sdf;
		sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		// An empty string means no time is stored and yields null. Otherwise the text must follow
		// 'yyyy-MM-dd HH:mm:ss' in the default time zone; text that does not yields null too.
		if(theDateTimeString.length() == 0)
		{
			return null;
		}
		else
		{
	        Date date = null;
	        try {
	        	date = sdf.parse(theDateTimeString);
	        } catch (ParseException e) {
	            e.printStackTrace();
	            return null;
	        }
		
			// The Calendar is created in the default time zone and locale.
			Calendar theCal = Calendar.getInstance();
			theCal.setTime(date);
			return theCal;
		}
	}
	
	// --------------------------------------------------------------------------------------------
	public String convertCalendarToString(Calendar cal)
	{
		String strdate = "";
		SimpleDateFormat sdf;
		sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// A null Calendar gives an empty string instead of throwing.
		if(cal != null)
		{
			strdate = sdf.format(cal.getTime());
		}
		return strdate;
	}
	// --------------------------------------------------------------------------------------------
	public int getTcNumber()
	{
		// ids 1 and 2 (and anything below 3, including 0 or negatives) map to 1; 3 and above map
		// to 2.
		if(this.id < 3) return 1; else return 2;
	}

	// --------------------------------------------------------------------------------------------
	public Heizung makeCopy()
	{
		// The copy is built by the constructor, so tc and id keep their initial values and are not
		// taken from this object.
		Heizung newHeizung = new Heizung();
		newHeizung.duration = duration;
		// new String makes a separate String object with the same characters.
		newHeizung.lastTurnOn_DateTime = new String(lastTurnOn_DateTime);

		for(int i1=0; i1<7;i1++)
		{
			newHeizung.programmedHours[i1] = programmedHours[i1];
			newHeizung.programmedMinutes[i1] = programmedMinutes[i1];
			newHeizung.programmedHours2[i1] = programmedHours2[i1];
			newHeizung.programmedMinutes2[i1] = programmedMinutes2[i1];
		}
		newHeizung.erinnerungAnAus = erinnerungAnAus;
		newHeizung.autoTemp = autoTemp;
		newHeizung.name = new String(name);
		newHeizung.mode = mode;
		newHeizung.lastStartEinschaltHour = lastStartEinschaltHour;
		newHeizung.lastStartEinschaltMinute = lastStartEinschaltMinute;
		newHeizung.lastStartWithTime_DateTime_asString = new String(lastStartWithTime_DateTime_asString);
		newHeizung.lastDeclinedErinnerung_DateTime_asString = new String(lastDeclinedErinnerung_DateTime_asString);
		newHeizung.lastConfirmedErinnerung_DateTime_asString = new String(lastConfirmedErinnerung_DateTime_asString);
		newHeizung.lastTurnOff_DateTime = new String(lastTurnOff_DateTime);
		newHeizung.isActive = isActive; 
		newHeizung.extraInfo = extraInfo;
		newHeizung.extraInfo1 = extraInfo1;
		newHeizung.extraInfo2 = extraInfo2;
		newHeizung.extraInfo3 = extraInfo3;
		// Assigned directly; since String is immutable, sharing the reference behaves the same as
		// the new String copies above.
		newHeizung.extraInfoStr1 = extraInfoStr1;
		newHeizung.extraInfoStr2 = extraInfoStr2;
		newHeizung.extraInfoStr3 = extraInfoStr3;
		return newHeizung;
	}
	
	// --------------------------------------------------------------------------------------------
	public boolean isDifferentFrom(Heizung heizungx)
	{
		// compares the stored fields
		boolean diff = false;
		// Each comparison is ORed into diff, so after the first difference the later comparisons
		// short-circuit. Every field compared here is also copied by makeCopy, so a fresh copy
		// compares equal.
		diff = diff || (duration != heizungx.duration);
		diff = diff || !(lastTurnOn_DateTime.equals(heizungx.lastTurnOn_DateTime));
		diff = diff || (programmedHours[0] != heizungx.programmedHours[0]);	
		diff = diff || (programmedHours[1] != heizungx.programmedHours[1]);
		diff = diff || (programmedHours[2] != heizungx.programmedHours[2]);
		diff = diff || (programmedHours[3] != heizungx.programmedHours[3]);
		diff = diff || (programmedHours[4] != heizungx.programmedHours[4]);
		diff = diff || (programmedHours[5] != heizungx.programmedHours[5]);
		diff = diff || (programmedHours[6] != heizungx.programmedHours[6]);
		diff = diff || (programmedMinutes[0] != heizungx.programmedMinutes[0]);	
		diff = diff || (programmedMinutes[1] != heizungx.programmedMinutes[1]);
		diff = diff || (programmedMinutes[2] != heizungx.programmedMinutes[2]);
		diff = diff || (programmedMinutes[3] != heizungx.programmedMinutes[3]);
		diff = diff || (programmedMinutes[4] != heizungx.programmedMinutes[4]);
		diff = diff || (programmedMinutes[5] != heizungx.programmedMinutes[5]);
		diff = diff || (programmedMinutes[6] != heizungx.programmedMinutes[6]);
		diff = diff || (programmedHours2[0] != heizungx.programmedHours2[0]);	
		diff = diff || (programmedHours2[1] != heizungx.programmedHours2[1]);
		diff = diff || (programmedHours2[2] != heizungx.programmedHours2[2]);
		diff = diff || (programmedHours2[3] != heizungx.programmedHours2[3]);
		diff = diff || (programmedHours2[4] != heizungx.programmedHours2[4]);
		diff = diff || (programmedHours2[5] != heizungx.programmedHours2[5]);
		diff = diff || (programmedHours2[6] != heizungx.programmedHours2[6]);
		diff = diff || (programmedMinutes2[0] != heizungx.programmedMinutes2[0]);	
		diff = diff || (programmedMinutes2[1] != heizungx.programmedMinutes2[1]);
		diff = diff || (programmedMinutes2[2] != heizungx.programmedMinutes2[2]);
		diff = diff || (programmedMinutes2[3] != heizungx.programmedMinutes2[3]);
		diff = diff || (programmedMinutes2[4] != heizungx.programmedMinutes2[4]);
		diff = diff || (programmedMinutes2[5] != heizungx.programmedMinutes2[5]);
		diff = diff || (programmedMinutes2[6] != heizungx.programmedMinutes2[6]);
		diff = diff || (erinnerungAnAus != heizungx.erinnerungAnAus);
		diff = diff || (autoTemp != heizungx.autoTemp);
		diff = diff || !(name.equals(heizungx.name));
		diff = diff || (mode != heizungx.mode);
		diff = diff || (lastStartEinschaltHour != heizungx.lastStartEinschaltHour);
		diff = diff || (lastStartEinschaltMinute != heizungx.lastStartEinschaltMinute);
		diff = diff || !(lastStartWithTime_DateTime_asString.equals(heizungx.lastStartWithTime_DateTime_asString));
		diff = diff || !(lastDeclinedErinnerung_DateTime_asString.equals(heizungx.lastDeclinedErinnerung_DateTime_asString));
		diff = diff || !(lastConfirmedErinnerung_DateTime_asString.equals(heizungx.lastConfirmedErinnerung_DateTime_asString));
		diff = diff || !(lastTurnOff_DateTime.equals(heizungx.lastTurnOff_DateTime));
		diff = diff || (isActive != heizungx.isActive);
		diff = diff || (extraInfo != heizungx.extraInfo);
		diff = diff || (extraInfo1 != heizungx.extraInfo1);
		diff = diff || (extraInfo2 != heizungx.extraInfo2);
		diff = diff || (extraInfo3 != heizungx.extraInfo3);
		// TextUtils.equals counts two nulls as equal, unlike the equals calls above, which need a
		// non-null field on this object.
		diff = diff || !TextUtils.equals(extraInfoStr1, heizungx.extraInfoStr1);
		diff = diff || !TextUtils.equals(extraInfoStr2, heizungx.extraInfoStr2);
		diff = diff || !TextUtils.equals(extraInfoStr3, heizungx.extraInfoStr3);
			
		return diff;
	}

	
	// --------------------------------------------------------------------------------------------
	public void showYourself(String info)
	{
		Log.i(this.getClass().getSimpleName(),info+" -> duration: "+duration);
		Log.i(this.getClass().getSimpleName(),info+" -> lastTurnOnDateTime: "+lastTurnOn_DateTime);
		Log.i(this.getClass().getSimpleName(),info+" -> lastTurnOffDateTime: "+lastTurnOff_DateTime);
		Log.i(this.getClass().getSimpleName(),info+" -> lastStartEinschaltHour: "+Integer.toString(lastStartEinschaltHour));
		Log.i(this.getClass().getSimpleName(),info+" -> lastStartEinschaltMinute: "+Integer.toString(lastStartEinschaltMinute));
		Log.i(this.getClass().getSimpleName(),info+" -> lastStartWithTime_DateTime_asString: "+lastStartWithTime_DateTime_asString);
		Log.i(this.getClass().getSimpleName(),info+" -> autoTemp: "+autoTemp);
		Log.i(this.getClass().getSimpleName(),info+" -> name: "+name);
		String s;
		// Any mode other than the automatic and heating constants is logged as "Lueftung".
		if(mode == Constants.CONST_MODE_AUTOMATIC) s = "Automatic"; else
		if(mode == Constants.CONST_MODE_HEATING) s = "Heating"; else s = "Lueftung";
		Log.i(this.getClass().getSimpleName(),info+" -> mode: "+s);
		s = (isActive == Constants.CONST_IS_ACTIVE)?"active":"not active";
		Log.i(this.getClass().getSimpleName(),info+" -> isActive: "+s);
		s = (erinnerungAnAus == Constants.CONST_AN)?"an":"aus";
		Log.i(this.getClass().getSimpleName(),info+" -> erinnerungAnAus: "+s);
		
		// programmed days 0..6
		for (int i11=0;i11<7;i11++)
		{
			// Day index 0 is Monday, as mapped by getIndexInProgrammedDays.
			String str11 = String.format(info+" -> day: %d  H: %d M: %d",
					i11,
					programmedHours[i11],
					programmedMinutes[i11]);
			Log.i(this.getClass().getSimpleName(),str11);
		}
		for (int i11=0;i11<7;i11++)
		{
			String str11 = String.format(info+" -> day2: %d  H: %d M: %d",
					i11,
					programmedHours2[i11],
					programmedMinutes2[i11]);
			Log.i(this.getClass().getSimpleName(),str11);
		}
		
		Log.i(this.getClass().getSimpleName(),info+" -> lastManuallySetEinschaltHour: "+Integer.toString(lastStartEinschaltHour));
		Log.i(this.getClass().getSimpleName(),info+" -> lastManuallySetEinschaltMinute: "+Integer.toString(lastStartEinschaltMinute));
		Log.i(this.getClass().getSimpleName(),info+" -> lastEinschaltzeit_DateTime: "+lastStartWithTime_DateTime_asString);
		Log.i(this.getClass().getSimpleName(),info+" -> lastConfirmedErinnerung_DateTime_asString: "+lastConfirmedErinnerung_DateTime_asString);
		Log.i(this.getClass().getSimpleName(),info+" -> lastDeclinedErinnerung_DateTime_asString: "+lastDeclinedErinnerung_DateTime_asString);
	}
}

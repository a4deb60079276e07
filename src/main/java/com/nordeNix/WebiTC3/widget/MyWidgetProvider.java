/*
 * Drives a home-screen widget that shows the state of one heating unit picked by MainDataManager
 * and lets the user answer a switch-on reminder with yes or no. onUpdate registers broadcast
 * PendingIntents on the logo, yes, no, update-text and timestamp views, and onReceive routes those
 * clicks back into this class. The static updateAppWidget gets two text lines from
 * getWidgetTextAndUpdateWidgetYesNoButtons, which also sets which buttons are visible, and pushes
 * them to every widget id of this provider. Building the text stores the shown unit's id in
 * MainDataManager.mainDataManager.heizungID_onWidget, and a later yes or no click reads it back
 * through updateSelected to act on that same unit. getInformationStringForExternalWidget walks a
 * similar decision order and reports the result as a comma-separated string with a code.
 */
package com.nordeNix.WebiTC3.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.nordeNix.Data.Heizung;
import com.nordeNix.Data.Heizung_START_SMS_Info;
import com.nordeNix.Data.MD_TCVariant;
import com.nordeNix.Data.MainDataManager;
import com.nordeNix.Data.TC;
import com.nordeNix.WeatherCheck.TC_Weather_DataManager;
import com.nordeNix.WebiTC3.AlertAndCallUtility;
import com.nordeNix.WebiTC3.Constants;
import com.nordeNix.WebiTC3.R;
import com.nordeNix.WebiTC3.screens.OnOff_screen;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class MyWidgetProvider extends AppWidgetProvider {

	/**
	 * Click actions that getPendingSelfIntent sets on each PendingIntent and onReceive compares
	 * against. Both uses must stay identical, or a click arrives with no matching branch. The
	 * differing values also keep the PendingIntents apart, since they all share request code 0.
	 */
	private static final String MyLogoClick = "myLogoClick";
	private static final String MyYesClick = "myYesClick";
	private static final String MyNoClick = "myNoClick";
	private static final String MyUpdateClick = "myUpdateClick";

    private static final String ACTION_CLICK = "ACTION_CLICK";

	/**
	 * Every Log call in this class is guarded by this flag, so with it off the string building
	 * inside those calls is skipped as well.
	 */
	private static final boolean DEBUG = Constants.CONST_globalDebug;


	/**
	 * Heating unit that a yes or no click acts on, set only by updateSelected. The system creates
	 * a new receiver instance for each broadcast, so this is null on every click until
	 * processUserAnswer fills it through getDataFromDB().
	 */
	public Heizung selectedHeizung;


	/**
	 * Starts the launcher activity of packageName. Returns false when the package has no launch
	 * intent or no activity accepts it, and true once startActivity has been called. onReceive
	 * uses it for the logo click with this app's own package name.
	 */
	public static boolean openApp(Context context, String packageName) {
		PackageManager manager = context.getPackageManager();
		try {

			Intent i = manager.getLaunchIntentForPackage(packageName);
			if (i == null) {
				return false;
			}
			i.addCategory(Intent.CATEGORY_LAUNCHER);
			context.startActivity(i);
			return true;
		} catch (ActivityNotFoundException e) {
			return false;
		}
	}



	/**
	 * Rebuilds the widget text from current data and pushes it to all instances. It is called for
	 * refresh clicks, after each per-id update in onUpdate, and after a declined reminder. It is
	 * synchronized on the class, so refreshes run one after another, and each holds the lock while
	 * the text builder may block for seconds waiting on weather data.
	 */
	public static synchronized void updateAppWidget(Context context) {

		if (DEBUG) Log.i("updateAppWidget: " + context.getClass().getSimpleName(), " ->" + Thread.currentThread().getStackTrace()[2].getMethodName());

		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
		RemoteViews remoteViews;
		remoteViews = new RemoteViews(context.getPackageName(), R.layout.appwidget);
		ComponentName thisWidget = new ComponentName(context, MyWidgetProvider.class);

		// Two empty lines serve as the fallback. If the text builder throws, the widget shows an
		// empty name and an empty status but still gets a new timestamp.
		List<String> ls = new ArrayList<>();
		ls.add("");
		ls.add("");

		try {
			ls = getWidgetTextAndUpdateWidgetYesNoButtons(context, remoteViews);
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
		}


        // Index 0 is the vehicle-name line and index 1 is the status or prompt text. Every path in
        // the builder returns exactly two entries, so both gets are within range.
        remoteViews.setTextViewText(R.id.fzgName,ls.get(0));
		remoteViews.setTextViewText(R.id.update, ls.get(1));
		SimpleDateFormat sdf;
		Calendar nowCal = Calendar.getInstance();
		// No pattern is given, so the timestamp uses the default locale's short date-time form,
		// followed by a refresh symbol. In the per-id update the timestamp view also carries the
		// refresh click.
		sdf = new SimpleDateFormat();
		String nowStr = sdf.format(nowCal.getTime());
		remoteViews.setTextViewText(R.id.timestamp, String.format("%s ↻", nowStr));
		if (DEBUG) Log.i("MyWidgetProvider", "updateAppWidget: " + ls.get(1) + " " + nowStr);



		/**
		 * Reactivate click
		 */
		Boolean reinitializationNeeded = false;

		if (reinitializationNeeded == true) {



			/**
			 * clicks on application logo
			 */
			Intent intent = new Intent(context, OnOff_screen.class);

			intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, thisWidget);

			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			PendingIntent pendIntent = PendingIntent.getActivity(context, 0,
					intent, PendingIntent.FLAG_UPDATE_CURRENT
							| PendingIntent.FLAG_IMMUTABLE);

			remoteViews.setOnClickPendingIntent(R.id.tc_logo, pendIntent);




			/**
			 * clicks on yes button
			 */
			Intent intentYesBtn = new Intent(context, User_Confirmed_Erinnerung.class);
			intentYesBtn.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, thisWidget);


			intentYesBtn.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intentYesBtn.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
			PendingIntent pendIntentYesBtn = PendingIntent.getService(context,0, intentYesBtn,
								PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

			remoteViews.setOnClickPendingIntent(R.id.yesBtn, pendIntentYesBtn);



			/**
			 * clicks on no button
			 */
			Intent intentNoBtn = new Intent(context, User_Declined_Erinnerung.class);
			intentNoBtn.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, thisWidget);


			intentNoBtn.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intentNoBtn.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
			PendingIntent pendIntentNoBtn = PendingIntent.getService(context,0, intentNoBtn,
								PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

			remoteViews.setOnClickPendingIntent(R.id.noBtn, pendIntentNoBtn);


			Intent intentUpdate = new Intent(context, MyWidgetProvider.class);
			// To start a BroadcastReceiver...
			intentUpdate.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
			intentUpdate.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, thisWidget);
			PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intentUpdate, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			remoteViews.setOnClickPendingIntent(R.id.update, pendingIntent);
		}

        // Instruct the widget manager to update every bound instance of this provider (by id:
		// the host here does not pass an update by provider on to the widgets)
		appWidgetManager.updateAppWidget(appWidgetManager.getAppWidgetIds(thisWidget), remoteViews);

	}

	/**
	 * Chooses the status text and, as a side effect, sets the visibility of the yes, no and
	 * timestamp views on the passed RemoteViews, so the caller must push those same views
	 * afterwards. Checks run in this order: no unit to show, unit running, active switch-on time,
	 * then reminder handling split by controller variant. Only the reminder prompts show yes and
	 * no and hide the timestamp; every other outcome hides both buttons and shows the timestamp.
	 * The declared exceptions come from waiting on MyTask and from the weather-check sleep.
	 */
	private static synchronized List<String> getWidgetTextAndUpdateWidgetYesNoButtons(Context context, RemoteViews remoteViews)
			throws InterruptedException, ExecutionException {

		List<String> result = new ArrayList();

		Heizung selectedHeizung = null;

		/**
		 * Find Heizung to process
		 * Then get text.
		 */

		selectedHeizung = MainDataManager.getHeizungToBeShownInWidget(context);


		// Without a unit, the name line stays empty and the status line shows the please-wait
		// text. Nothing is written to heizungID_onWidget, so any id stored earlier remains for a
		// later click.
		if (selectedHeizung == null) {
            String s = context.getString(R.string.Please_Wait);

			remoteViews.setViewVisibility(R.id.yesBtn, View.GONE);
			remoteViews.setViewVisibility(R.id.noBtn, View.GONE);
			remoteViews.setViewVisibility(R.id.timestamp, View.VISIBLE);

			result.add("");
			result.add(s);

			return result;
		}


		// Records which unit the widget now describes. processUserAnswer maps this id back to a
		// Heizung when yes or no is tapped: 1 and 2 for the first controller, 3 and 4 for the
		// second.
		MainDataManager.mainDataManager.heizungID_onWidget = selectedHeizung.id;


		int restlaufzeitOfHeizung = selectedHeizung.getRestlaufzeit();
		// Remaining runtime above zero means the unit is running, and that state wins over any
		// planned switch-on time or reminder.
		if (restlaufzeitOfHeizung > 0) {

			String modeTxt = selectedHeizung.getModeText(context);
			String s = String.format("%s %s", modeTxt, context.getString(R.string.global_an));

			remoteViews.setViewVisibility(R.id.yesBtn, View.GONE);
			remoteViews.setViewVisibility(R.id.noBtn, View.GONE);
			remoteViews.setViewVisibility(R.id.timestamp, View.VISIBLE);

            String fzgName = getNameToBeShownOfFahrzeug(selectedHeizung);
			if (DEBUG) Log.i("MyWidgetProvider", "getWidgetTextAndUpdateWidgetYesNoButtons: " + String.format("HeizungID= %d Fzg=%s Txt=%s", selectedHeizung.id, fzgName, s));
			result.add(fzgName);
			result.add(s);

			return result;
		} else {

			if (DEBUG) Log.i("MyWidgetProvider", " ------------------> selectedHeizung.getActiveEinschaltzeit");

			// A set switch-on time outranks reminders. The text puts the mode on one line and the
			// full weekday with hour:minute on the next, for example the mode text and then a
			// weekday name followed by 06:30.
			Calendar activeESZ = selectedHeizung.getActiveEinschaltzeit();
			if (activeESZ != null) {
				String s = String.format("%s\n%tA %tH:%tM", selectedHeizung.getModeText(context), activeESZ, activeESZ, activeESZ);

				remoteViews.setViewVisibility(R.id.yesBtn, View.GONE);
				remoteViews.setViewVisibility(R.id.noBtn, View.GONE);
				remoteViews.setViewVisibility(R.id.timestamp, View.VISIBLE);

                String fzgName = getNameToBeShownOfFahrzeug(selectedHeizung);
				if (DEBUG) Log.i("MyWidgetProvider", " ------------------> getWidgetTextAndUpdateWidgetYesNoButtons: " + String.format("HeizungID= %d Fzg=%s Txt=%s", selectedHeizung.id, fzgName, s));
				result.add(fzgName);
				result.add(s);

				return result;
			}

			if (DEBUG) Log.i("MyWidgetProvider", " ----------------------> getWidgetTextAndUpdateWidgetYesNoButtons: activeESZ == null");

			// Reminder time within the next 24 hours, or null when there is none. It decides below
			// between a prompt and the plain reminders-on text.
			Calendar erinnerungCal = selectedHeizung.erinnerungInNext24hours();
			selectedHeizung.erinnerungInNext24hoursOrDefaultTimeForErinnerung();

			String fzgName = getNameToBeShownOfFahrzeug(selectedHeizung);


			// The controller variant splits the handling. TC4Entry controllers go through the
			// weather check only; every other variant checks the per-unit reminder switch first.
			TC tc = selectedHeizung.tc;
			MD_TCVariant.TCVariantType tcVariant = tc.getTCVariantType();


			if (tcVariant != MD_TCVariant.TCVariantType.TCVariantType_TC4Entry) {

				// Reminders switched off end the decision here, before any reminder time is looked
				// at.
				if (selectedHeizung.erinnerungAnAus == Constants.CONST_AUS) {
					String s = context.getString(R.string.Widget_Erinnerungen_aus);

					remoteViews.setViewVisibility(R.id.yesBtn, View.GONE);
					remoteViews.setViewVisibility(R.id.noBtn, View.GONE);
					remoteViews.setViewVisibility(R.id.timestamp, View.VISIBLE);

					if (DEBUG) Log.i("MyWidgetProvider", "getWidgetTextAndUpdateWidgetYesNoButtons: " + String.format("HeizungID= %d Fzg=%s Txt=%s", selectedHeizung.id, fzgName, s));
					result.add(fzgName);
					result.add(s);

					return result;
				}


				if (erinnerungCal != null) {
					if (DEBUG) Log.i("MyWidgetProvider", "getWidgetTextAndUpdateWidgetYesNoButtons: (erinnerungCal != null)");
					// Gives year-month-day and hour:minute, the same shape that processUserAnswer
					// writes with yyyy-MM-dd HH:mm. A reminder already declined for the same time
					// therefore compares equal and is not asked again: a declined 06:30 slot keeps
					// showing the reminders-on text for that slot.
					String erinnerungStr = String.format("%tF %tH:%tM", erinnerungCal, erinnerungCal, erinnerungCal);
					String lastConfirmedErinnerungStr = selectedHeizung.lastConfirmedErinnerung_DateTime_asString;
					String lastDeclinedErinnerungStr = selectedHeizung.lastDeclinedErinnerung_DateTime_asString;
					if (erinnerungStr.equals(lastDeclinedErinnerungStr)) {
						if (DEBUG) Log.i("MyWidgetProvider", "getWidgetTextAndUpdateWidgetYesNoButtons: (erinnerungStr.equals(lastDeclinedErinnerungStr))");
						String s = context.getString(R.string.Widget_Erinnerungen_an);

						remoteViews.setViewVisibility(R.id.yesBtn, View.GONE);
						remoteViews.setViewVisibility(R.id.noBtn, View.GONE);
						remoteViews.setViewVisibility(R.id.timestamp, View.VISIBLE);

						result.add(fzgName);
						result.add(s);

						return result;
					} else {
						if (DEBUG) Log.i("MyWidgetProvider", "getWidgetTextAndUpdateWidgetYesNoButtons: ELSE: (erinnerungStr.equals(lastDeclinedErinnerungStr))");

						// MyTask builds the prompt on a single worker thread, but future.get()
						// blocks right away, so this call still waits for the whole task,
						// including its 3-second pause when the weather check is on. shutdown()
						// lets the executor's thread end once this one task is finished.
						ExecutorService service = Executors.newSingleThreadExecutor();
						// pass parameters
						MyTask myTask = new MyTask(erinnerungCal, selectedHeizung, context, remoteViews, fzgName);
						Future<List<String>> future = service.submit(myTask);
						service.shutdown();


						// An exception thrown inside MyTask.call arrives here wrapped in an
						// ExecutionException. It reaches the catch in updateAppWidget, which then
						// shows the empty fallback lines.
						List<String> result2 = future.get();
						if (DEBUG) Log.i("MyWidgetProvider", "getWidgetTextAndUpdateWidgetYesNoButtons: return after future.get");
						return result2;

					}
				} else {
					if (tcVariant == MD_TCVariant.TCVariantType.TCVariantType_TC4Entry) {
						if (DEBUG) Log.i("MyWidgetProvider", "getWidgetTextAndUpdateWidgetYesNoButtons: tcVariant == MD_TCVariant.TCVariantType.TCVariantType_TC4Entry Wettercheck aus");
						String s = context.getString(R.string.Wettercheck_title) + " " + context.getString(R.string.global_aus);

						remoteViews.setViewVisibility(R.id.yesBtn, View.GONE);
						remoteViews.setViewVisibility(R.id.noBtn, View.GONE);
						remoteViews.setViewVisibility(R.id.timestamp, View.VISIBLE);

						result.add(fzgName);
						result.add(s);

						return result;
					} else {
						// No reminder within 24 hours while reminders are on: the status says
						// reminders are on and no buttons are offered.
						String s = context.getString(R.string.Widget_Erinnerungen_an);

						remoteViews.setViewVisibility(R.id.yesBtn, View.GONE);
						remoteViews.setViewVisibility(R.id.noBtn, View.GONE);
						remoteViews.setViewVisibility(R.id.timestamp, View.VISIBLE);

						if (DEBUG) Log.i("MyWidgetProvider", "getWidgetTextAndUpdateWidgetYesNoButtons: Erinnerungen_an" + String.format("HeizungID= %d Fzg=%s Txt=%s", selectedHeizung.id, fzgName, s));
						result.add(fzgName);
						result.add(s);

						return result;
					}

				}
			} else { // for TC4Entry check temperature
				// For TC4Entry, the global weather-check switch takes the place of the per-unit
				// reminder switch.
				if (MainDataManager.mainDataManager.wettercheckIsActive()) {

					if (erinnerungCal != null) {

						// Only when a reminder falls within the next 24 hours does the forecast
						// temperature decide whether a reminder text appears.
						return MyWidgetProvider.getWidgetTextAndUpdateWidgetYesNoButtonsForWeatherCheck(erinnerungCal, selectedHeizung, context, remoteViews, fzgName);
					} else {
						String s = context.getString(R.string.Wettercheck_title) + " " + context.getString(R.string.global_an);
						remoteViews.setViewVisibility(R.id.yesBtn, View.GONE);
						remoteViews.setViewVisibility(R.id.noBtn, View.GONE);
						remoteViews.setViewVisibility(R.id.timestamp, View.VISIBLE);

						if (DEBUG) Log.i("MyWidgetProvider", "getWidgetTextAndUpdateWidgetYesNoButtons: " + String.format("HeizungID= %d Fzg=%s Txt=%s", selectedHeizung.id, fzgName, s));
						result.add(fzgName);
						result.add(s);

						return result;
					}
				} else {
					// Weather check off: the status says so and no reminder is offered, whatever
					// the reminder time.
					String s = context.getString(R.string.Wettercheck_title) + " " + context.getString(R.string.global_aus);
					remoteViews.setViewVisibility(R.id.yesBtn, View.GONE);
					remoteViews.setViewVisibility(R.id.noBtn, View.GONE);
					remoteViews.setViewVisibility(R.id.timestamp, View.VISIBLE);

					if (DEBUG) Log.i("MyWidgetProvider", "getWidgetTextAndUpdateWidgetYesNoButtons: " + String.format("HeizungID= %d Fzg=%s Txt=%s", selectedHeizung.id, fzgName, s));
					result.add(fzgName);
					result.add(s);

					return result;
				}
			}
		}
	}

	/**
	 * Widget text for the weather check; erinnerungCal != null.
	 * @throws InterruptedException if interrupted while waiting for the weather data
	 */
	private static List<String>  getWidgetTextAndUpdateWidgetYesNoButtonsForWeatherCheck(
			Calendar erinnerungCal, Heizung selectedHeizung,
			Context context, RemoteViews remoteViews, String fzgName
			) throws InterruptedException, ExecutionException {
		// A declined reminder is matched the same way as in the non-weather path, by the
		// minute-precision date-time string, and it then shows only the weather-check-on text.
		List<String> result = new ArrayList();
		String lastDeclinedErinnerungStr = selectedHeizung.lastDeclinedErinnerung_DateTime_asString;
		String erinnerungStr = String.format("%tF %tH:%tM", erinnerungCal, erinnerungCal, erinnerungCal);
		if (erinnerungStr.equals(lastDeclinedErinnerungStr))  {
			if (DEBUG) Log.i("MyWidgetProvider", "getWidgetTextAndUpdateWidgetYesNoButtonsForWeatherCheck: (erinnerungStr.equals(lastDeclinedErinnerungStr))");
			String s = context.getString(R.string.Wettercheck_title) + " " +
					context.getString(R.string.global_an);

			remoteViews.setViewVisibility(R.id.yesBtn, View.GONE);
			remoteViews.setViewVisibility(R.id.noBtn, View.GONE);
			remoteViews.setViewVisibility(R.id.timestamp, View.VISIBLE);

			result.add(fzgName);
			result.add(s);

			return result;
		}
		if (DEBUG) Log.i("MyWidgetProvider", " getWidgetTextAndUpdateWidgetYesNoButtonsForWeatherCheck erinnerungAnAus && wettercheckIsActive");

		// Weather data is brought up to date first. The calling thread then sleeps 2 seconds
		// before reading the temperature, and it keeps updateAppWidget's class lock for that time.
		MainDataManager.mainDataManager.assureWeatherDataIsOK();
		if (DEBUG) Log.i("MyWidgetProvider", " getWidgetTextAndUpdateWidgetYesNoButtonsForWeatherCheck assureWeatherDataIsOK");
		Thread.sleep(2000);
		if (DEBUG) Log.i("MyWidgetProvider", " getWidgetTextAndUpdateWidgetYesNoButtonsForWeatherCheck AFTER sleep");

		// The temperature lookup key is the reminder time as yyyy-MM-dd HH:mm:ss, with seconds,
		// unlike the minute-precision strings used to compare reminders.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String dt = sdf.format(erinnerungCal.getTime());
		int tempAtErinnerungTime = TC_Weather_DataManager.getTemperatureOnDT(dt);
		int theSchwellenTempFuerWettercheck = MainDataManager.mainDataManager.getSchwellenTempFuerWettercheck();
		// At or below the threshold the user is reminded. With a threshold of 5, a forecast of 5
		// or 3 gives a reminder text and 6 gives the weather-check-on text.
		if (tempAtErinnerungTime <= theSchwellenTempFuerWettercheck) { // Temperatur leigt unter oder gleich der Schwellentemperatur --> erinnern
			if (DEBUG) Log.i("MyWidgetProvider", "getWidgetTextAndUpdateWidgetYesNoButtonsForWeatherCheck tempAtErinnerungTime <= theSchwellenTempFuerWettercheck");

			// For a TC4Entry controller the reminder appears as text only: yes and no stay hidden
			// and the timestamp stays visible.
			if (selectedHeizung.tc.getTCVariantType() == MD_TCVariant.TCVariantType.TCVariantType_TC4Entry) {

				String modeTxt = selectedHeizung.getModeText(context);
				// minus 30 minutes
				Calendar einschaltZeitMinus30MinutesCal = (Calendar) erinnerungCal.clone();
				einschaltZeitMinus30MinutesCal.add(Calendar.MINUTE, -30);
				String s = "";
				// With two controllers the short weekday (%ta) is used, otherwise the full weekday
				// (%tA). A temperature at or below Constants.CONST_MIN_TEMP is shown as ?°C
				// instead of a number.
				if (MainDataManager.hasTwoTCs()) {
					// Tag + Uhrzeit + Außentemp
					if (tempAtErinnerungTime > Constants.CONST_MIN_TEMP) {
						s = String.format("%ta %tH:%tM %d°C %s?", erinnerungCal, erinnerungCal, erinnerungCal, tempAtErinnerungTime, modeTxt);
					} else {
						s = String.format("%ta %tH:%tM ?°C %s?", erinnerungCal, erinnerungCal, erinnerungCal, modeTxt);
					}
				} else {
					if (tempAtErinnerungTime > Constants.CONST_MIN_TEMP) {
						s = String.format("%tA %tH:%tM %d°C %s?", erinnerungCal, erinnerungCal, erinnerungCal, tempAtErinnerungTime, modeTxt);
					} else {
						s = String.format("%tA %tH:%tM ?°C %s?", erinnerungCal, erinnerungCal, erinnerungCal, modeTxt);
					}
				}

				remoteViews.setViewVisibility(R.id.yesBtn, View.GONE);
				remoteViews.setViewVisibility(R.id.noBtn, View.GONE);
				remoteViews.setViewVisibility(R.id.timestamp, View.VISIBLE);

				result.add("");
				// The name and the reminder text go into the second entry, joined by a newline
				// only when a name exists. The first entry is left empty.
				result.add(fzgName + (fzgName.length() > 0 ? "\n" : "") + s);

			} else {
				String modeTxt = selectedHeizung.getModeText(context);
				String s = "";
				if (MainDataManager.hasTwoTCs()) {
					if (tempAtErinnerungTime > Constants.CONST_MIN_TEMP) {
						s = String.format("%ta %tH:%tM %d°C\n%s ?", erinnerungCal, erinnerungCal, erinnerungCal, tempAtErinnerungTime, modeTxt);
					} else {
						s = String.format("%ta %tH:%tM ?°C\n%s ?", erinnerungCal, erinnerungCal, erinnerungCal, modeTxt);
					}
				} else {
					if (tempAtErinnerungTime > Constants.CONST_MIN_TEMP) {
						s = String.format("%tA %tH:%tM %d°C\n%s ?", erinnerungCal, erinnerungCal, erinnerungCal, tempAtErinnerungTime, modeTxt);
					} else {
						s = String.format("%tA %tH:%tM ?°C\n%s ?", erinnerungCal, erinnerungCal, erinnerungCal, modeTxt);
					}
				}

				remoteViews.setViewVisibility(R.id.yesBtn, View.VISIBLE);
				remoteViews.setViewVisibility(R.id.noBtn, View.VISIBLE);
				remoteViews.setViewVisibility(R.id.timestamp, View.GONE);

				result.add("");
				result.add(fzgName + (fzgName.length() > 0 ? "\n" : "") + s);

				if (DEBUG) Log.i("MyWidgetProvider", "MyTask: " + String.format("HeizungID= %d Fzg=%s Txt=%s", selectedHeizung.id, fzgName, s));
			}

			return result;
		} else {
			// Above the threshold the status shows that the weather check is on, with the name
			// line filled and no buttons.
			if (DEBUG) Log.i("MyWidgetProvider", "MyTask: NOT (tempAtErinnerungTime <= theSchwellenTempFuerWettercheck)");

			String s = context.getString(R.string.Wettercheck_title) + " " + context.getString(R.string.global_an);

			remoteViews.setViewVisibility(R.id.yesBtn, View.GONE);
			remoteViews.setViewVisibility(R.id.noBtn, View.GONE);
			remoteViews.setViewVisibility(R.id.timestamp, View.VISIBLE);

			if (DEBUG) Log.i("MyWidgetProvider", "MyTask: " + String.format("HeizungID= %d Fzg=%s Txt=%s", selectedHeizung.id, fzgName, s));

			result.add(fzgName);
			result.add(s);

			return result;
		}
	}

    /**
     * Returns an empty name whenever the second controller has no name, so then no vehicle line is
     * shown. Otherwise unit ids below 3 map to tc1's name and every other id to tc2's; for
     * example, id 4 gives tc2.name.
     */
    private static String getNameToBeShownOfFahrzeug(Heizung hzg) {
        if (MainDataManager.mainDataManager.tc2.name.length() == 0) {
            return "";
        } else {
            if (hzg.id < 3) { // HZG 1 or HZG2
                return MainDataManager.mainDataManager.tc1.name;
            } else {
                return MainDataManager.mainDataManager.tc2.name;
            }
        }
    }

    /**
	 * Information for an external widget as "code,vehicle name,text".
	 * Codes:
	 *   00 = no Heizung to show
	 *   01 = Heizung is running
	 *   02 = switch-on time is active
	 *   10 = Erinnerungen aus
	 *   20 = Erinnerung was declined
	 *   21 = Erinnerung to be confirmed
	 *   22 = Erinnerungen an, no Erinnerung in the next 24 hours
	 */

	public synchronized static String getInformationStringForExternalWidget(Context context) {

		if (DEBUG) Log.i("MyWidgetProvider", "getInformationStringForExternalWidget: ");

		Heizung selectedHeizung = null;

		/**
		 * Find Heizung to process
		 * Then get text.
		 */

		selectedHeizung = MainDataManager.getHeizungToBeShownInWidget(context);

		// Follows a decision order close to the widget's, but with no weather check, no threads
		// and no view changes. The first field is the two-digit code, then the name, then the
		// text. No unit gives code 00 with an empty name and the text 0.
		if (selectedHeizung == null) {
			return "00,,0";
		}


		// Stores the shown id just as the widget path does, so a following yes or no click refers
		// to this unit.
		MainDataManager.mainDataManager.heizungID_onWidget = selectedHeizung.id;


		int restlaufzeitOfHeizung = selectedHeizung.getRestlaufzeit();
		if (restlaufzeitOfHeizung > 0) { // heating

			String modeTxt = selectedHeizung.getModeText(context);
			String s = String.format("%s %s", modeTxt, context.getString(R.string.global_an));

			String fzgName = getNameToBeShownOfFahrzeug(selectedHeizung);
			if (DEBUG) Log.i("MyWidgetProvider", "getInformationStringForExternalWidget: " + String.format("HeizungID= %d Fzg=%s Txt=%s", selectedHeizung.id, fzgName, s));

			return ("01," + fzgName + "," + s);
		} else {

			Calendar activeESZ = selectedHeizung.getActiveEinschaltzeit();
			if (activeESZ != null) { // a heating process is planned in near future
				String s = String.format("%s\n%tA %tH:%tM",
					selectedHeizung.getModeText(context), activeESZ, activeESZ, activeESZ);

				String fzgName = getNameToBeShownOfFahrzeug(selectedHeizung);
				if (DEBUG) Log.i("MyWidgetProvider", "getInformationStringForExternalWidget: " + String.format("HeizungID= %d Fzg=%s Txt=%s", selectedHeizung.id, fzgName, s));
				return ("02" + "," + fzgName + "," + s);

			}

			// Unlike the widget path, reminders-off is checked here for every controller variant,
			// TC4Entry included.
			if (selectedHeizung.erinnerungAnAus == Constants.CONST_AUS) { // Einschalterinnerung ist aus
				String s = context.getString(R.string.Widget_Erinnerungen_aus);

				String fzgName = getNameToBeShownOfFahrzeug(selectedHeizung);
				if (DEBUG) Log.i("MyWidgetProvider", "getInformationStringForExternalWidget: " + String.format("HeizungID= %d Fzg=%s Txt=%s", selectedHeizung.id, fzgName, s));
				return ("10" + "," + fzgName + "," + s);
			}

			Calendar erinnerungCal = selectedHeizung.erinnerungInNext24hours();
			if (erinnerungCal != null) {
				String erinnerungStr = String.format("%tF %tH:%tM", erinnerungCal, erinnerungCal, erinnerungCal);
				String lastConfirmedErinnerungStr = selectedHeizung.lastConfirmedErinnerung_DateTime_asString;
				String lastDeclinedErinnerungStr = selectedHeizung.lastDeclinedErinnerung_DateTime_asString;
				String fzgName = getNameToBeShownOfFahrzeug(selectedHeizung);
				if (erinnerungStr.equals(lastDeclinedErinnerungStr)) {
					String s = context.getString(R.string.Widget_Erinnerungen_an);
					if (DEBUG) Log.i("MyWidgetProvider", "getInformationStringForExternalWidget: " + String.format("HeizungID= %d Fzg=%s Txt=%s", selectedHeizung.id, fzgName, s));
					return ("20" + "," + fzgName + "," + s);
				} else {

					// A reminder that was not declined becomes code 21 with the prompt text. The
					// weekday is short with two controllers and full otherwise.
					String modeTxt = selectedHeizung.getModeText(context);
					String s = "";
					if (MainDataManager.hasTwoTCs()) {
						s = String.format("%ta %tH:%tM\n%s ?", erinnerungCal, erinnerungCal, erinnerungCal, modeTxt);
					} else {
						s = String.format("%tA %tH:%tM\n%s ?", erinnerungCal, erinnerungCal, erinnerungCal, modeTxt);
					}
					if (DEBUG) Log.i("MyWidgetProvider", "getInformationStringForExternalWidget: " + String.format("HeizungID= %d Fzg=%s Txt=%s", selectedHeizung.id, fzgName, s));
					return ("21" + ","+"," + fzgName + (fzgName.length() > 0 ? "\n" : "")  + s);
				}
			} else {
				String s = context.getString(R.string.Widget_Erinnerungen_an);
				String fzgName = getNameToBeShownOfFahrzeug(selectedHeizung);
				if (DEBUG) Log.i("MyWidgetProvider", "getWidgetTextAndUpdateWidgetYesNoButtons: " + String.format("HeizungID= %d Fzg=%s Txt=%s", selectedHeizung.id, fzgName, s));
				return ("22" + "," + fzgName + "," + s);

			}
		}
	}




	public void onUpdatex(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
	}

	/**
	 * Called by the system for widget updates. It stops when any argument is null, copies the
	 * shared manager into the field, then for each given id installs the click intents and
	 * redraws.
	 */
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {

		if (DEBUG) Log.i(getClass().getSimpleName(), getClass().getName() + "->" + Thread.currentThread().getStackTrace()[2].getMethodName());

		boolean allNotNull = (context != null && appWidgetManager != null && appWidgetIds != null);
		if (! allNotNull) {
			if (DEBUG) Log.i(getClass().getSimpleName(), getClass().getName() + "->" +
					Thread.currentThread().getStackTrace()[2].getMethodName() +
					String.format(" --> EXIT because null=1: context= %d appWM= %d appWI= %d",
							Integer.valueOf(context == null ? 1 : 0), Integer.valueOf(appWidgetManager == null ? 1 : 0),
							Integer.valueOf(appWidgetIds == null ? 1 : 0))

			);
			return; // nothing to do when any of the three is null
		}

		getDataFromDB(context);


		// A missing manager is only logged; the per-id updates below still run.
		if (mainDataManager == null) {
			if (DEBUG) Log.i(getClass().getSimpleName(), getClass().getName() + "->" +
					Thread.currentThread().getStackTrace()[2].getMethodName() +
					String.format(" --> mainDataManager == null")

			);
		}

		final ComponentName thisWidget = new ComponentName(context, MyWidgetProvider.class);
		appWidgetManager.getAppWidgetIds(thisWidget);

		// Each id triggers a full static refresh of all instances, so n widgets cause n rebuilds
		// of the same text.
		for (int widgetId : appWidgetIds) {
			updateAppWidget(context, appWidgetManager, widgetId);
		}
	}

	/**
	 * Copies the shared manager into the instance field without picking a unit. The overload
	 * without arguments also runs updateSelected.
	 */
	private void getDataFromDB(Context ctx) {
		mainDataManager = MainDataManager.mainDataManager;
	}


	/**
	 * Pushes a layout that carries only the click intents to one id. It then calls the static
	 * updateAppWidget, which pushes a second RemoteViews with text and button visibility to all
	 * ids of this provider.
	 */
	private void updateAppWidget(Context context,
			AppWidgetManager appWidgetManager, int appWidgetId) {

		if (DEBUG) Log.i("updateAppWidget: " + context.getClass().getSimpleName(), " ->" + Thread.currentThread().getStackTrace()[2].getMethodName());

		RemoteViews views = new RemoteViews(context.getPackageName(),
				R.layout.appwidget);

		// Register click listeners
		views.setOnClickPendingIntent(R.id.tc_logo, getPendingSelfIntent(context, MyLogoClick));
		// Yes and no send separate actions, which onReceive turns into processUserAnswer(true) or
		// processUserAnswer(false).
		views.setOnClickPendingIntent(R.id.yesBtn, getPendingSelfIntent(context, MyYesClick));
		views.setOnClickPendingIntent(R.id.noBtn, getPendingSelfIntent(context, MyNoClick));
		// The update text and the timestamp both send the refresh action, so tapping either one
		// redraws the widget.
		views.setOnClickPendingIntent(R.id.update, getPendingSelfIntent(context, MyUpdateClick));
		views.setOnClickPendingIntent(R.id.timestamp, getPendingSelfIntent(context, MyUpdateClick));

		// Tell the AppWidgetManager to perform an update on the current app widget
		appWidgetManager.updateAppWidget(appWidgetId, views);
		updateAppWidget(context);
	}

	/**
	 * Builds an explicit broadcast back to this provider class with the given action. All
	 * PendingIntents share request code 0, but different actions keep them separate, because the
	 * action is part of intent equality. FLAG_IMMUTABLE stops senders from altering the intent.
	 */
	protected PendingIntent getPendingSelfIntent(Context context, String action) {
		Intent intent = new Intent(context, getClass());
		intent.setAction(action);
		return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);

	}

	/**
	 * AppWidgetProvider handles the standard widget broadcasts first, which is how onUpdate gets
	 * called. After that the custom click actions are checked, and unknown actions have no further
	 * effect.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		super.onReceive(context, intent);

		if (DEBUG) Log.i("onReceive: " + context.getClass().getSimpleName(), " ->" + intent.getAction());
		if (MyLogoClick.equals(intent.getAction())) {
			openApp(context, "com.nordeNix.WebiTC3");
		} else if (MyYesClick.equals(intent.getAction())) {

			processUserAnswer(true, context);
		} else if (MyNoClick.equals(intent.getAction())) {

			processUserAnswer(false, context);
		} else if (MyUpdateClick.equals(intent.getAction())) {

			updateAppWidget(context);
		}
	}




	public String formatTurnOnDateTime(Calendar cal) {

		if (DEBUG) Log.i(getClass().getSimpleName(), " ->" + Thread.currentThread().getStackTrace()[2].getMethodName());

		Calendar cal_now = Calendar.getInstance();

		Integer mHour = cal_now.get(Calendar.HOUR_OF_DAY);
		Integer mMinute  = cal_now.get(Calendar.MINUTE);
		Calendar c = Calendar.getInstance();

		if (cal.get(Calendar.HOUR_OF_DAY) > mHour || (
				cal.get(Calendar.HOUR_OF_DAY) == mHour && cal.get(Calendar.MINUTE) > mMinute)) {
			String s = String.format("%tA", c);
		} else {
			c.add(Calendar.DAY_OF_WEEK, 1);

			String s = String.format("%tA", c);

		}

		return "";
	}


	/**
	 * Handles a yes or no tap. It takes the reminder time, or the default reminder time, of the
	 * unit last shown and records the answer for it. With no unit or no time it only redraws the
	 * widget.
	 */
	protected void processUserAnswer(boolean accept, Context myContext) {
		if (DEBUG) Log.i(getClass().getSimpleName(),
				getClass().getName() + "-->" + Thread.currentThread().getStackTrace()[2].getMethodName()
		);

		// Instance fields are filled from the shared manager here. selectedHeizung comes from
		// heizungID_onWidget, which was stored when the widget text was last built. Any id other
		// than 1 to 4 leaves it null, and then only the widget is refreshed.
		getDataFromDB();
		if (mainDataManager == null || selectedHeizung == null) {
			updateAppWidget(myContext);
			return;
		}


		Calendar cal_of_Einschaltzeit_datetime = selectedHeizung.erinnerungInNext24hoursOrDefaultTimeForErinnerung();
		// This pattern must keep producing the same text as the widget's %tF %tH:%tM format, or
		// declined reminders would no longer match and would be offered again.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		if (cal_of_Einschaltzeit_datetime == null) {
			if (DEBUG) Log.i(getClass().getSimpleName(),
					getClass().getName() + " --> MyWidgetProvider.updateAppWidget 1 " +
							Thread.currentThread().getStackTrace()[2].getMethodName()
			);
			updateAppWidget(myContext);
			return; // no Erinnerung is processable
		}
		String cal_of_Einschaltzeit_datetimeStr = sdf.format(cal_of_Einschaltzeit_datetime.getTime());

		if (accept) setUserAnswerForErinnerungAccept(cal_of_Einschaltzeit_datetimeStr, cal_of_Einschaltzeit_datetime, myContext);
		else setUserAnswerForErinnerungDecline(cal_of_Einschaltzeit_datetimeStr, cal_of_Einschaltzeit_datetime, myContext);

	}

	/**
	 * Stores the declined slot on the unit, saves the manager on a background thread, redraws at
	 * once and redraws again 2 seconds later on the main thread.
	 */
	public void setUserAnswerForErinnerungDecline(String s, Calendar cal_of_Einschaltzeit_datetime, Context myContext) {
		if (DEBUG) Log.i(getClass().getSimpleName(),
				getClass().getName() + "-->" + Thread.currentThread().getStackTrace()[2].getMethodName()

		);

		selectedHeizung.lastDeclinedErinnerung_DateTime_asString = s;
		updateDB(myContext);
		updateAppWidget(myContext);
		runUpdateAppWidgetDelayed(myContext);

	}

	/**
	 * Records the confirmed slot and its hour and minute on the unit, builds the start command for
	 * that time and hands it to doActivityCallOrSMS.
	 */
	public void setUserAnswerForErinnerungAccept(String s, Calendar cal_of_Einschaltzeit_datetime, Context myContext) {
		if (DEBUG) Log.i(getClass().getSimpleName(),
				getClass().getName() + "-->" + Thread.currentThread().getStackTrace()[2].getMethodName() +
						String.format(" HeizungID= %d", selectedHeizung.id)

		);

		selectedHeizung.lastConfirmedErinnerung_DateTime_asString = s;
		int h = cal_of_Einschaltzeit_datetime.get(Calendar.HOUR_OF_DAY);
		int m = cal_of_Einschaltzeit_datetime.get(Calendar.MINUTE);
		selectedHeizung.lastStartEinschaltHour = h;
		selectedHeizung.lastStartEinschaltMinute = m;

		// Four-digit HHMM time: 6:05 gives 0605 and 18:30 gives 1830.
		String timeStr = String.format("%02d%02d", selectedHeizung.lastStartEinschaltHour, selectedHeizung.lastStartEinschaltMinute);

		Heizung_START_SMS_Info hsSMSInfo = selectedHeizung.getHeizungStartCommandInfo(selectedHeizung.getTcNumber(), timeStr);
		String msg = hsSMSInfo.command;
		doActivityCallOrSMS (msg, myContext);
		if (DEBUG) Log.i(getClass().getSimpleName(),
				getClass().getName() + " --> before runUpdateAppWidgetDelayed " +
						Thread.currentThread().getStackTrace()[2].getMethodName()
		);
	}

	public void doActivityCallOrSMS(String msg, Context myContext) {
		if (DEBUG) Log.i(getClass().getSimpleName(),
				" ->" + Thread.currentThread().getStackTrace()[2].getMethodName());
		// When the utility reports it is not free, nothing is started, and the confirmed values
		// set by the accept path stay on the unit in memory.
		if (AlertAndCallUtility.get_AlertAndCallUtility_isFree()) {
			// Passes the command, the controller number, the start hour and minute and a
			// WIDGET_CONFIRMATION tag. FLAG_ACTIVITY_NEW_TASK is required because the activity is
			// started from a receiver context rather than from an activity.
			Intent i = new Intent(myContext, AlertAndCallUtility.class);
			i.putExtra("command", msg);
			i.putExtra("TCnumber", selectedHeizung.getTcNumber());
			i.putExtra("heizungnumber", 1);
			i.putExtra("int1", selectedHeizung.lastStartEinschaltHour);
			i.putExtra("int2", selectedHeizung.lastStartEinschaltMinute);
			i.putExtra("str1", "WIDGET_CONFIRMATION");
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			myContext.startActivity(i);
		}
	}





	/**
	 * Shared manager copied in by both getDataFromDB variants. It is null while the static
	 * singleton does not yet exist.
	 */
	public MainDataManager mainDataManager;

	/**
	 * Refreshes the field and, when the manager is present, resolves selectedHeizung from the
	 * stored widget id. processUserAnswer depends on this running before it reads selectedHeizung.
	 */
	private void getDataFromDB() {

		mainDataManager = MainDataManager.mainDataManager;
		if (mainDataManager != null) updateSelected();
	}

	/**
	 * Saves on a new thread without waiting, so the caller goes on at once. The manager comes from
	 * getInstanceRememberingContextForUpdate with the given context.
	 */
	private synchronized void updateDB(Context myContext) {
		final MainDataManager finalMainDataManager = MainDataManager.getInstanceRememberingContextForUpdate(myContext);
		new Thread(new Runnable() {

			@Override
			public void run() {
				finalMainDataManager.saveMainDataManagerToDB();
			}

		}).start();
	}


	/**
	 * Maps the stored widget id to one of the units: 1 and 2 on tc1, 3 and 4 on tc2, and any other
	 * value to null. For example, id 3 selects tc2.heizung1.
	 */
	public void updateSelected() {
		switch(mainDataManager.heizungID_onWidget) {
			case 1:
				selectedHeizung = mainDataManager.tc1.heizung1;
				break;
			case 2:
				selectedHeizung = mainDataManager.tc1.heizung2;
				break;
			case 3:
				selectedHeizung = mainDataManager.tc2.heizung1;
				break;
			case 4:
				selectedHeizung = mainDataManager.tc2.heizung2;
				break;
			default:
				selectedHeizung = null;
				break;
		}
	}

	/**
	 * Schedules one more static widget refresh 2 seconds later on the main looper, whatever thread
	 * calls this. The refresh reads the data as it is at that moment.
	 */
	public void runUpdateAppWidgetDelayed(Context myContext) {

		Handler handler = new Handler(Looper.getMainLooper());

		Runnable r = new Runnable() {
			@Override
			public void run() {
				if (DEBUG) Log.i(getClass().getSimpleName(),
						getClass().getName() + " --> real runUpdateAppWidgetDelayed" +
								Thread.currentThread().getStackTrace()[2].getMethodName()
				);
				MyWidgetProvider.updateAppWidget(myContext);
			}
		};

		if (DEBUG) Log.i(getClass().getSimpleName(),
				getClass().getName() + " --> within runUpdateAppWidgetDelayed " +
						Thread.currentThread().getStackTrace()[2].getMethodName()
		);

		handler.postDelayed(r, 2000);
	}

    /**
     * Callable that builds the yes/no prompt for controllers other than TC4Entry. It writes button
     * visibility into the caller's RemoteViews, so its changes appear when updateAppWidget pushes
     * those views.
     */
    static class MyTask implements Callable< List<String> > {
        private Calendar erinnerungCal;
        private Heizung selectedHeizung;
        private Context context;
        RemoteViews remoteViews;
        String fzgName;

        public MyTask(Calendar erinnerungCal, Heizung selectedHeizung, Context context, RemoteViews rv, String fN) {
            this.erinnerungCal = erinnerungCal;
            this.selectedHeizung = selectedHeizung;
            this.context = context;
            this.remoteViews = rv;
            this.fzgName = fN;
        }

        @Override
        public List<String> call() throws Exception {
			List<String> result = new ArrayList();

			boolean wettercheckIsActive  = MainDataManager.mainDataManager.wettercheckIsActive();

			if (wettercheckIsActive) {
				if (DEBUG) Log.i("MyWidgetProvider", "MyTask: wettercheckIsActive");
				if (DEBUG) Log.i("MyWidgetProvider", "MyTask: BEFORE assureWeatherDataIsOK");
				MainDataManager.mainDataManager.assureWeatherDataIsOK();
				if (DEBUG) Log.i("MyWidgetProvider", "MyTask: AFTER assureWeatherDataIsOK");
				// A fixed 3-second pause before the temperature lookup. The caller waits through
				// it by way of future.get().
				Thread.sleep(3000);
				if (DEBUG) Log.i("MyWidgetProvider", "MyTask: AFTER sleep");

				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				String dt = sdf.format(erinnerungCal.getTime());
				int tempAtErinnerungTime = TC_Weather_DataManager.getTemperatureOnDT(dt);
				int theSchwellenTempFuerWettercheck = MainDataManager.mainDataManager.getSchwellenTempFuerWettercheck();
				if (tempAtErinnerungTime <= theSchwellenTempFuerWettercheck) { // Temperatur leigt unter oder gleich der Schwellentemperatur --> erinnern
					if (DEBUG) Log.i("MyWidgetProvider", "MyTask: tempAtErinnerungTime <= theSchwellenTempFuerWettercheck");

					String modeTxt = selectedHeizung.getModeText(context);
					String s = "";

					// With two controllers the short weekday is used, otherwise the full one. A
					// temperature at or below CONST_MIN_TEMP prints as ?°C, and a space comes
					// before the line break.
					if (MainDataManager.hasTwoTCs()) {
						// Tag + Uhrzeit + Außentemp
						if (tempAtErinnerungTime > Constants.CONST_MIN_TEMP) {
							s = String.format("%ta %tH:%tM %d°C \n%s ?", erinnerungCal, erinnerungCal, erinnerungCal, tempAtErinnerungTime, modeTxt);
						} else {
							s = String.format("%ta %tH:%tM ?°C \n%s ?", erinnerungCal, erinnerungCal, erinnerungCal, modeTxt);
						}
					} else {
						if (tempAtErinnerungTime > Constants.CONST_MIN_TEMP) {
							s = String.format("%tA %tH:%tM %d°C \n%s ?", erinnerungCal, erinnerungCal, erinnerungCal, tempAtErinnerungTime, modeTxt);
						} else {
							s = String.format("%tA %tH:%tM ?°C \n%s ?", erinnerungCal, erinnerungCal, erinnerungCal, modeTxt);
						}
					}

					remoteViews.setViewVisibility(R.id.yesBtn, View.VISIBLE);
					remoteViews.setViewVisibility(R.id.noBtn, View.VISIBLE);
					remoteViews.setViewVisibility(R.id.timestamp, View.GONE);

					// The name is folded into the second entry above the prompt, and the first
					// entry stays empty, as in the weather path.
					result.add("");
					result.add(fzgName + (fzgName.length() > 0 ? "\n" : "") + s);

					if (DEBUG)
						Log.i("MyWidgetProvider", "MyTask: " + String.format("HeizungID= %d Fzg=%s Txt=%s", selectedHeizung.id, fzgName, s));
					return result;
				} else {
					// Above the threshold no buttons are shown. The name is looked up again here
					// into a local and placed on the first line.
					if (DEBUG) Log.i("MyWidgetProvider", "MyTask: NOT (tempAtErinnerungTime <= theSchwellenTempFuerWettercheck)");
					String s = context.getString(R.string.Wettercheck_title) + " " + context.getString(R.string.global_an);
					remoteViews.setViewVisibility(R.id.yesBtn, View.GONE);
					remoteViews.setViewVisibility(R.id.noBtn, View.GONE);
					remoteViews.setViewVisibility(R.id.timestamp, View.VISIBLE);
					String fzgName = getNameToBeShownOfFahrzeug(selectedHeizung);
					if (DEBUG) Log.i("MyWidgetProvider", "MyTask: " + String.format("HeizungID= %d Fzg=%s Txt=%s", selectedHeizung.id, fzgName, s));

					result.add(fzgName);
					result.add(s);

					return result;
				}
			} else { // Wettercheck aus
			// Weather check off: the prompt is shown without a temperature, with the yes and no
			// buttons visible and the timestamp hidden.
			if (DEBUG) Log.i("MyWidgetProvider", "MyTask: else {// weathercheck is inactive");
			String modeTxt = selectedHeizung.getModeText(context);
			String s = "";
			if (MainDataManager.hasTwoTCs()) {
				// Tag + Uhrzeit
				s = String.format("%ta %tH:%tM\n%s ?", erinnerungCal, erinnerungCal, erinnerungCal, modeTxt);
			} else {
				s = String.format("%tA %tH:%tM\n%s ?", erinnerungCal, erinnerungCal, erinnerungCal, modeTxt);
			}

			remoteViews.setViewVisibility(R.id.yesBtn, View.VISIBLE);
			remoteViews.setViewVisibility(R.id.noBtn, View.VISIBLE);
			remoteViews.setViewVisibility(R.id.timestamp, View.GONE);

			result.add("");
			result.add(fzgName + (fzgName.length() > 0 ? "\n" : "") + s);

			if (DEBUG) Log.i("MyWidgetProvider", "MyTask: " + String.format("HeizungID= %d Fzg=%s Txt=%s", selectedHeizung.id, fzgName, s));
			return result;
		}

        }
    }
}

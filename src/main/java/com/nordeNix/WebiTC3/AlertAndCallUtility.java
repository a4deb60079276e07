/*
 * Carries out one command from the launching Intent, either as a voice call or as an SMS to the
 * selected TC's simNr, then applies the command's effect to the shared MainDataManager data and
 * finishes. onCreate works out the TC and Heizung from the extras, falling back to the active
 * ones, checks the SIM number and hands the command string to doCallOrSMS. Calls go out directly.
 * SMS go through sendSMS, and then through the sent receiver or the direct path to sMSHasBeenSent,
 * which updates the data, refreshes the widget and finishes. A static flag keeps a second instance
 * from running, and the receivers are removed in onPause and onDestroy.
 */
package com.nordeNix.WebiTC3;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.telephony.SmsManager;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.nordeNix.Data.Heizung;
import com.nordeNix.Data.MD_HeizungVariant;
import com.nordeNix.Data.MainDataManager;
import com.nordeNix.Data.TC;
import com.nordeNix.WebiTC3.screens.MyDialogPopup_screen;
import com.nordeNix.WebiTC3.screens.OnOff_screen;
import com.nordeNix.WebiTC3.screens.SMShasArrivedPopup_screen;
import com.nordeNix.WebiTC3.widget.MyWidgetProvider;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class AlertAndCallUtility extends Activity {
	
	/**
	 * Every Log.i call in this class is wrapped in a check of this flag; Log.e and Log.d calls are
	 * not.
	 */
	private final static boolean DEBUG = Constants.CONST_globalDebug;

	/**
	 * Taken from the static MainDataManager.mainDataManager in getDataFromDBAndUpdateScreen, so
	 * every change made here lands on the same objects other screens read; saveState writes them
	 * with updateToDB only for widget confirmations.
	 */
	public MainDataManager mainDataManager;
	/**
	 * The TC the command targets; first set to whichever of tc1/tc2 is active, then replaced if
	 * the TCnumber extra is nonzero.
	 */
	private TC selectedTC;
	/**
	 * The Heizung the command targets; chosen like selectedTC but inside it, and replaced if the
	 * heizungnumber extra is nonzero.
	 */
	private Heizung selectedHeizung;
	
    /**
     * This flag is static, so it is shared by all instances. It is set in onCreate and cleared
     * only in onDestroy of the instance that set it.
     */
    private static boolean alertAndCallUtility_isActive = false;
    /**
     * Set when this instance found the flag already taken; onDestroy then leaves the flag alone,
     * so closing the duplicate cannot free the slot the running instance still holds.
     */
    private boolean finishedAsSecondInstance = false;
    /**
     * Returns true when no instance currently holds the static flag, letting callers check before
     * launching this activity.
     */
    public static boolean get_AlertAndCallUtility_isFree() {
    	return !alertAndCallUtility_isActive;
    }

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        setContentView(R.layout.alertandcallutility_screen);
        // A second launch while one instance is active finishes at once without reading extras or
        // sending anything.
        if (alertAndCallUtility_isActive == true) {
        	if (DEBUG==true) { Log.i(getClass().getSimpleName(), getClass().getName() + "-->isACTIVE - Finish this Activity Instance"); }
        	finishedAsSecondInstance = true;
        	finish();
        	return;
        }
        alertAndCallUtility_isActive = true;
        if (DEBUG==true) { Log.i(getClass().getSimpleName(), getClass().getName() + "-->" + Thread.currentThread().getStackTrace()[2].getMethodName()); }
        // Must run before the extras are handled: it sets mainDataManager and the default
        // selection that the TCnumber and heizungnumber checks below fall back to.
        getDataFromDBAndUpdateScreen();
        
        Bundle extras = null;
        Integer tcNumberObj = null;
        Integer heizungnumberObj = null;
        // commandString is an instance field, null on a fresh instance, so the extras "command",
        // "TCnumber", "heizungnumber", "int1", "int2" and "str1" are read exactly once per
        // instance.
        if (commandString == null) {
        	extras = getIntent().getExtras();
        	commandString = extras != null ? extras.getString("command") : null;
        	tcNumberObj = extras != null ? extras.getInt("TCnumber") : null;
        	heizungnumberObj = extras != null ? extras.getInt("heizungnumber") : null;
        	extraInt1 = extras != null ? extras.getInt("int1") : null;
        	extraInt2 = extras != null ? extras.getInt("int2") : null;
            extraString1 = extras != null ? extras.getString("str1") : null; 
        }
        // TCnumber 1 selects tc1 and any other nonzero value selects tc2; 0 keeps the active TC
        // chosen by getDataFromDBAndUpdateScreen.
        if ((tcNumberObj != null) && (tcNumberObj != 0)) {
            selectedTC = tcNumberObj == 1 ? mainDataManager.tc1 : mainDataManager.tc2;
        }
        // Without a TC, onCreate returns here and neither calls nor sends.
        if (selectedTC == null) {
        	if (DEBUG==true) { Log.i(getClass().getSimpleName(), "********> ERROR (selectedTC == null)=" ); }
        	return;
        }		
        if ((heizungnumberObj != null) && (heizungnumberObj != 0)) {
        	// heizungnumber 1 or 3 selects heizung1; any other nonzero value, for example 2 or 4,
        	// selects heizung2; 0 keeps the active Heizung.
        	selectedHeizung = ((heizungnumberObj==1) || (heizungnumberObj==3)) ? selectedTC.heizung1 : selectedTC.heizung2;
        }
        if (selectedHeizung == null) {
        	if (DEBUG==true) { Log.i(getClass().getSimpleName(), "********> ERROR (selectedHeizung == null)=" ); }
        	return;
        }
        
		// When simNrIsOK rejects the TC's SIM number, nothing is sent; the dialog's OK button is
		// what finishes the activity.
		if (mainDataManager.simNrIsOK(selectedTC) == false) {
			AlertDialog alertDialog = new AlertDialog.Builder(this).create();
			alertDialog.setTitle(getString(R.string.alert_title));
			alertDialog.setMessage(getString(R.string.alert_msg));
			alertDialog.setButton(getString(R.string.alert_OK), new DialogInterface.OnClickListener() {
			   public void onClick(DialogInterface dialog, int which) {
				   AlertAndCallUtility.this.finish();
			   }
			});
			alertDialog.setIcon(R.drawable.icon);
			alertDialog.show();
		} else {
			// Reached only with a valid SIM number; commandString must be non-null here, because
			// doCallOrSMS calls equals on it.
			doCallOrSMS(commandString);
		}
    }
    
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Makes the window visible again each time the activity starts.
        setVisible(true);
    }    
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) 
    {
        super.onActivityResult(requestCode, resultCode, intent);
        // Repeats the active TC and Heizung selection when a started activity returns, so any
        // choice from the TCnumber and heizungnumber extras is replaced by the active entries.
        getDataFromDBAndUpdateScreen();
    }
    
    
    /**
     * Command parameter from "int1": fan level, setpoint, automatic temperature, duration,
     * threshold, HTM level or heater variant, depending on the command prefix.
     */
    Integer extraInt1;
    /**
     * Command parameter from "int2": the mode stored for WINTER and SUMMER when heizung1 is not in
     * individual-select mode.
     */
    Integer extraInt2;
    /**
     * From "str1": either the marker WIDGET_CONFIRMATION, which makes saveState write to the
     * database, or the value stored in temperaturSIM for an NBANK command.
     */
    String extraString1;
    
    /**
     * Writes to the database only when the launch came from a widget confirmation; otherwise the
     * changes stay on the shared MainDataManager objects and this method writes nothing.
     */
    private void saveState() {
        // When Widget "confirm" used we must write to DB
        if ((extraString1 != null) && (extraString1.equals("WIDGET_CONFIRMATION"))) {
        	mainDataManager.updateToDB();
        }
    }    

    /**
     * Chooses tc1 when its isActive equals CONST_IS_ACTIVE, otherwise tc2, then applies the same
     * rule to heizung1 and heizung2 of that TC.
     */
    private void getDataFromDBAndUpdateScreen() {
    	mainDataManager = MainDataManager.mainDataManager;
        selectedTC = mainDataManager.tc1.isActive == Constants.CONST_IS_ACTIVE ? mainDataManager.tc1 : mainDataManager.tc2;
        selectedHeizung = selectedTC.heizung1.isActive == Constants.CONST_IS_ACTIVE ? selectedTC.heizung1 : selectedTC.heizung2;
    }
    
    /**
     * For SMS commands this is also the text sent, except ALL_5_TEL_NUMBERS, whose text is built
     * in doCallOrSMS while this field keeps the command name.
     */
    String commandString = null;
    /**
     * "CALL ON" and "CALL OFF" update the Heizung's timestamps, place a voice call to simNr and
     * finish. Any other command string is sent as an SMS to the same number.
     */
    private void doCallOrSMS(String msg) {
    	if (DEBUG==true) { Log.i(getClass().getSimpleName(), getClass().getName() + "-->isACTIVE NO - EXECUTE" + Thread.currentThread().getStackTrace()[2].getMethodName()); }
    	String phoneNumber;
		if (msg.equals("CALL ON")||msg.equals("CALL OFF")) {
			Calendar nowCal = Calendar.getInstance();
			// Same "yyyy-MM-dd HH:mm:ss" pattern, in the device's default time zone, as every
			// other timestamp this class stores.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String nowStr = sdf.format(nowCal.getTime());
    		phoneNumber = selectedTC.simNr;
			if (msg.equals("CALL ON")) {
				selectedHeizung.lastTurnOn_DateTime = nowStr;
				saveState();
			} else {
				// Turning off clears the turn-on time and the timed-start time along with
				// recording the turn-off time, as the STOP branch of updateDataAfterSMSHasBeenSent
				// does.
				selectedHeizung.lastTurnOff_DateTime = nowStr;
				selectedHeizung.lastTurnOn_DateTime = "";
				selectedHeizung.lastStartWithTime_DateTime_asString = "";
				saveState();
			}
			// In demo mode a toast with the number replaces the call; the timestamps above are
			// updated either way.
			if (mainDataManager.demoModeIsActive() == false) {
				callWithCheckingPermissionsFirst( phoneNumber );
			} else {
				Toast.makeText(getBaseContext(), "Simulating call:" + phoneNumber, Toast.LENGTH_SHORT).show();
			}
			if (DEBUG==true) { Log.i(getClass().getSimpleName(),"CALL= " + phoneNumber); }
			// Finishes right after the call intent is started, without waiting for the call's
			// outcome.
			finishAlertAndCallUtility();
		} else {
    		// PRIMARY use: send SMS
			String alltelnumbers = "";
			// Builds pinNumber + "ACCLIM", then ":" and the last seven digits of each
			// phoneNr1..phoneNr5 longer than six characters. Example: phoneNr1 "0123456789" adds
			// ":3456789", and phoneNr2 "12345" is skipped.
			if (msg.equals("ALL_5_TEL_NUMBERS") == true) {
				alltelnumbers = selectedTC.pinNumber+"ACCLIM";
				if (selectedTC.phoneNr1.length() > 6) {
					alltelnumbers = alltelnumbers + ":" + right7digits( selectedTC.phoneNr1 );
				}
				if (selectedTC.phoneNr2.length() > 6) {
					alltelnumbers = alltelnumbers + ":" + right7digits( selectedTC.phoneNr2 );
				}
				if (selectedTC.phoneNr3.length() > 6) {
					alltelnumbers = alltelnumbers + ":" + right7digits( selectedTC.phoneNr3 );
				}
				if (selectedTC.phoneNr4.length() > 6) {
					alltelnumbers = alltelnumbers + ":" + right7digits( selectedTC.phoneNr4 );
				}
				if (selectedTC.phoneNr5.length() > 6) {
					alltelnumbers = alltelnumbers + ":" + right7digits( selectedTC.phoneNr5 );
				}
				msg = alltelnumbers;
			}

			phoneNumber = selectedTC.simNr;
			sendSMSWithCheckingPermissionsFirst( phoneNumber, msg );
		}
    }
    
	/**
	 * PERMISSION_GRANTED is 0 and PERMISSION_DENIED is -1, so the sum of the three checks equals
	 * PERMISSION_GRANTED only when all three are granted; one denial gives -1.
	 */
	private void sendSMSWithCheckingPermissionsFirst(String phoneNumber, String message) {
		if (OnOff_screen.needsPermissions() == true) {
			int permissionCheck =
			ContextCompat.checkSelfPermission(this, Manifest.permission.SEND_SMS) +
			ContextCompat.checkSelfPermission(this, Manifest.permission.RECEIVE_SMS) + 
			ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE);
	        if(permissionCheck == PackageManager.PERMISSION_GRANTED ) {
	    		sendSMS(phoneNumber, message);
	        }
	        else {
        		AlertDialog.Builder builder = new AlertDialog.Builder(this);
        		String pleaseGrantPermissions = getString(R.string.pleaseGrantSMSPermissions);
        		String ok = getString(R.string.alert_OK);
        	    // The dialog cannot be cancelled, so its OK button is the only way out, and it
        	    // finishes the activity without sending.
        	    builder.setMessage(pleaseGrantPermissions)
        	           .setCancelable(false)
        	           .setPositiveButton(ok, new DialogInterface.OnClickListener() {
        	               public void onClick(DialogInterface dialog, int id) {
        	            	   AlertAndCallUtility.this.finishAlertAndCallUtility();
        	               }
        	           });
        	    AlertDialog alert = builder.create();
        	    alert.show();
	        }
		} else {
    		// When needsPermissions reports false, the message is sent without any runtime
    		// permission check.
    		sendSMS(phoneNumber, message);
		}			
	}

	/**
	 * Starts ACTION_CALL to the number; Uri.encode escapes characters such as '+' or '#' so they
	 * survive in the tel: URI. Any exception from startActivity is logged and dropped.
	 */
	private void callWithCheckingPermissionsFirst(String phoneNumber) {
		if (OnOff_screen.needsPermissions() == true) {
	        if(ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED ) {
				try {
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_CALL);
					intent.setData(Uri.parse("tel:"+ Uri.encode(phoneNumber)));
					startActivity(intent);
				}
				catch (Exception e) {
					Log.e("WebiAndroid", "Failed to invoke call", e);
				}
	        }
	        else {
	    		// Without CALL_PHONE only a toast is shown; no call is placed, but doCallOrSMS
	    		// still finishes the activity.
	    		String pleaseGrantPermissions = getString(R.string.pleaseGrantCallPermissions);
	            Toast.makeText(getBaseContext(), pleaseGrantPermissions, Toast.LENGTH_LONG).show(); 
	        }
		} else {
			try {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_CALL);
				intent.setData(Uri.parse("tel:"+ Uri.encode(phoneNumber)));
				startActivity(intent);
			}
			catch (Exception e) {
				Log.e("WebiAndroid", "Failed to invoke call", e);
			}
		}
	}

	/**
	 * Posts to the main looper with a 3000 ms delay. The Runnable passes "OK" and the selectedTC
	 * field, not the text0 and tc arguments.
	 */
	public void runDelayed_showAlertOfIncomingSMSFromTC(final String text0, final TC tc) {
		Handler handler = new Handler(Looper.getMainLooper());
		Runnable runnableCode = new Runnable() {
		    @Override
		    public void run() {
		    	if (DEBUG==true) { Log.i(getClass().getSimpleName(), getClass().getName() + " --> runDelayed_showAlertOfIncomingSMSFromTC" + Thread.currentThread().getStackTrace()[2].getMethodName()); }
		    	showAlertOfIncomingSMSFromTC("OK", selectedTC);
		    }
		};
		handler.postDelayed(runnableCode, 3000);		
	}

	/**
	 * Uses the application context, so it still works after this activity has finished;
	 * FLAG_ACTIVITY_NEW_TASK is required when starting an activity from a non-Activity context.
	 */
	private void showAlertOfIncomingSMSFromTC(String text0, TC tc) {
		Context context = getApplicationContext();
		if (context != null) {
            final Intent popup = new Intent(context, SMShasArrivedPopup_screen.class);
		    popup.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		    String smsZaehlerString = deductOneSMSFromGuthaben(tc, context);
		    // When the counter text is not empty, it is appended after a blank line to the message
		    // shown under the "SMSMSG" extra.
		    if (smsZaehlerString.length() > 0) {
		    	text0 += ("\n\n" + smsZaehlerString);
		    }
		    popup.putExtra("SMSMSG", text0);
			context.startActivity(popup);
		} else {
			if (DEBUG==true) { Log.i(getClass().getSimpleName(), "-->ERROR Context is null!"); }
		}
    }

	/**
	 * Only when getSMSZaehlerWirdVerwendet is true: subtracts smsKosten from smsGuthaben and
	 * stores the new balance on tc without saving it. Example: 120 minus 25 gives 95, which is
	 * below 100, so the warning text holds 95. A result of exactly -1 returns "".
	 */
	private String deductOneSMSFromGuthaben(TC tc, Context context) {
    	String returnStr = "";
		boolean smsZaehlerIstErwuenscht = tc.getSMSZaehlerWirdVerwendet();
    	if (smsZaehlerIstErwuenscht==false) {
    		return "";
    	}
    	
		int guthaben = tc.smsGuthaben;
		int kosten = tc.smsKosten;
		guthaben -= kosten;
		tc.smsGuthaben = guthaben; 

		if ((guthaben < 100)&&(guthaben != -1)) {
			returnStr = String.format("%s %s %s",
										 context.getString(R.string.SMSZaehlerToast_GuthabenBetraegt1),
										 Integer.toString(guthaben),
										 context.getString(R.string.SMSZaehlerToast_GuthabenBetraegt2) );
		}
		
		return returnStr;
	}

	/**
	 * Returns the last seven characters when the string has at least seven, otherwise "". Example:
	 * "0123456789" gives "3456789", and "123456" gives "".
	 */
	private String right7digits(String tcNumberStr) {
		int anzahl = 7;
		String smsr = "";
		Integer len = tcNumberStr.length();
		if (len > anzahl-1) {
			smsr = tcNumberStr.substring(len-anzahl, len);
		}
		return smsr;
	}
	
	/**
	 * Kept in fields so onPause and onDestroy can unregister them and null them.
	 */
	BroadcastReceiver bRSMS_has_been_sent;
	BroadcastReceiver brSMS_has_beed_delivered;

	private void sendSMS(final String phoneNr, final String message) {
		final String SENT = "SMS_SENT";
		final String DELIVERED = "SMS_DELIVERED";
		
		Log.d(SENT, "sms");
		Intent sentIntent = new Intent(SENT);
		/*Create Pending Intents*/
		PendingIntent sentPI = PendingIntent.getBroadcast(AlertAndCallUtility.this, 0, sentIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
		Intent deliverIntent = new Intent(DELIVERED);
		PendingIntent.getBroadcast(AlertAndCallUtility.this, 0, deliverIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

		// Registered with RECEIVER_NOT_EXPORTED, so it only gets broadcasts from this app, such as
		// the sent PendingIntent. On RESULT_OK it calls sMSHasBeenSent; on every other result code
		// it shows a message (a "Simulation:" echo in demo mode) and changes no data. Every path
		// ends by finishing the activity.
		bRSMS_has_been_sent = new BroadcastReceiver() {
		    public void onReceive(Context context, Intent intent) {
		    	if (DEBUG==true) { Log.i(getClass().getSimpleName(), getClass().getName() + " bRSMS_has_been_sent -->" + Thread.currentThread().getStackTrace()[2].getMethodName()); }
		        String result = "";
		        switch (getResultCode()) {
		            case Activity.RESULT_OK:
		                result = "OK";
		                Toast.makeText(getBaseContext(), result, Toast.LENGTH_LONG).show();
				         sMSHasBeenSent();
		                break;

		            case android.telephony.SmsManager.RESULT_ERROR_GENERIC_FAILURE:
		            	if (mainDataManager.demoModeIsActive() == false) {
			                result = getString(R.string.RESULT_ERROR_GENERIC_FAILURE1);
			                Toast.makeText(getBaseContext(), result, Toast.LENGTH_LONG).show();
			                result = getString(R.string.RESULT_ERROR_GENERIC_FAILURE2);
			                Toast.makeText(getBaseContext(), result, Toast.LENGTH_LONG).show();
		            	} else {
			                result = "Simulation: " + message;
			                Toast.makeText(getBaseContext(), result, Toast.LENGTH_SHORT).show();
		            	}
		                break;

		            case android.telephony.SmsManager.RESULT_ERROR_NO_SERVICE:
		            	if (mainDataManager.demoModeIsActive() == false) {
				            result = "No Service";
				            Toast.makeText(getBaseContext(),  result, Toast.LENGTH_SHORT).show();
		            	} else {
			                result = "Simulation: " + message;
			                Toast.makeText(getBaseContext(), result, Toast.LENGTH_SHORT).show();		            		
		            	}
				    	 break;

		            case android.telephony.SmsManager.RESULT_ERROR_NULL_PDU:
		            	if (mainDataManager.demoModeIsActive() == false) {
				            result = "Not OK 3";
				            Toast.makeText(getBaseContext(), result, Toast.LENGTH_SHORT).show();
		            	} else {
			                result = "Simulation: " + message;
			                Toast.makeText(getBaseContext(), result, Toast.LENGTH_SHORT).show();		            		
		            	}
	            		break;

		            case android.telephony.SmsManager.RESULT_ERROR_RADIO_OFF:
		            	if (mainDataManager.demoModeIsActive() == false) {
				            result = "Not OK 4";
				            Toast.makeText(getBaseContext(), result, Toast.LENGTH_SHORT).show();
		            	} else {
			                result = "Simulation: " + message;
			                Toast.makeText(getBaseContext(), result, Toast.LENGTH_SHORT).show();		            		
		            	}
	            		break;

		            default:
		            	if (mainDataManager.demoModeIsActive() == false) {
				            result = "Not OK 5";
				            Toast.makeText(getBaseContext(), result, Toast.LENGTH_SHORT).show();
		            	} else {
			                result = "Simulation: " + message;
			                Toast.makeText(getBaseContext(), result, Toast.LENGTH_SHORT).show();		            		
		            	}
	            		break;
		        }
				 finishAlertAndCallUtility();
		    }
		};

		/*Register for SMS send action*/
		registerReceiver(bRSMS_has_been_sent, new IntentFilter(SENT), Context.RECEIVER_NOT_EXPORTED);

		// Handles "SMS_DELIVERED" broadcasts. RESULT_OK applies the command through
		// sMSHasBeenSent, other codes only toast, and each case finishes the activity.
		brSMS_has_beed_delivered = new BroadcastReceiver() {
		    public void onReceive(Context context, Intent intent) {
		    	if (DEBUG==true) { Log.i(getClass().getSimpleName(), getClass().getName() + " brSMS_has_beed_delivered -->" + Thread.currentThread().getStackTrace()[2].getMethodName()); }
		        String result = "";
		        switch (getResultCode()) {
		            case Activity.RESULT_OK:
		                result = "OK";
		                Toast.makeText(getBaseContext(), result, Toast.LENGTH_SHORT).show();
				         sMSHasBeenSent();
		                break;

		            case Activity.RESULT_CANCELED:
		                result = "Not OK";
		                Toast.makeText(getBaseContext(), result, Toast.LENGTH_SHORT).show();
		    		  break;

		            default:
		                result = "OK ?";
		                Toast.makeText(getBaseContext(), result, Toast.LENGTH_SHORT).show();
		                break;
	    		}
				 finishAlertAndCallUtility();
		    }
		};

		/*Register for SMS delivery action*/
		registerReceiver(brSMS_has_beed_delivered, new IntentFilter(DELIVERED), Context.RECEIVER_NOT_EXPORTED);

		// Sends through the default SMS subscription.
		SmsManager smsManager = SmsManager.getDefault();

		if (DEBUG==true) { Log.i(getClass().getSimpleName(), "------------number=" + phoneNr + " SMS= >" + message + "<"); }

		// SIMULATING Part
			if (mainDataManager.demoModeIsActive() == true) {
				// Demo mode applies the command to the data at once, with no SMS. When
				// smsBestaetigungAnAus is CONST_AN, it also schedules a simulated "OK" reply popup
				// three seconds later.
				sMSHasBeenSent();
				Toast.makeText(getBaseContext(), "> " + message, Toast.LENGTH_SHORT).show();
				if (selectedTC.smsBestaetigungAnAus == Constants.CONST_AN) {
	    	        // simulate the confirmation SMS from the TC
		        	runDelayed_showAlertOfIncomingSMSFromTC("OK", selectedTC);        	
				}
			} else {
	// real SMS part
				try {
					String name = selectedTC.heizung1.name;
					if (DEBUG==true) { Log.i(getClass().getSimpleName(), "------------name=" + name); }
					boolean use_sentPI = true;
					// A heizung1 name of "123" or quick mode sends without sentPI. The data are
					// then updated as soon as SmsManager accepts the message, not when the radio
					// reports success.
					if ((name.equals("123") == true) || (selectedTC.isQuickMode() == true)) {
						use_sentPI = false;
					}
						if (use_sentPI == true) {
							if (DEBUG==true) { Log.i(getClass().getSimpleName(), "------------send SMS WITH sentPI"); }
							// In this path the data change waits for RESULT_OK in
							// bRSMS_has_been_sent; a failed send leaves the data untouched.
							smsManager.sendTextMessage(phoneNr, null, message, sentPI, null);
						} else {
							smsManager.sendTextMessage(phoneNr, null, message, null, null);
							if (DEBUG==true) { Log.i(getClass().getSimpleName(), "------------send SMS WITHOUT deliveredPI"); }
							sMSHasBeenSent();
						}
					Toast.makeText(getBaseContext(), "SEND", Toast.LENGTH_LONG).show();
				} catch (Exception e) {
					// Any exception while sending, such as a SecurityException, shows this toast
					// and finishes without updating any data.
					Toast.makeText(getBaseContext(), "SMS SEND Problem - required permission missing?", Toast.LENGTH_LONG).show();
					finishAlertAndCallUtility();
				}
			}
	}
	
	/**
	 * Opens MyDialogPopup_screen with the message and a fixed "Simulating..." title as Intent
	 * extras.
	 */
	private void makeAndShowSimulationDialogBox(String smsMsg) {
	    Intent myIntent = new Intent(this, MyDialogPopup_screen.class);
	    myIntent.putExtra("MESSAGE", smsMsg);
	    myIntent.putExtra("TITLE", "Simulating...");
	    startActivity(myIntent);		
	}

	/**
	 * Every path out of this activity ends here, so a log call added here covers all exits.
	 */
	void finishAlertAndCallUtility() {
		if (DEBUG==true) { Log.i(getClass().getSimpleName(), getClass().getName() + " finish="); }
		finish();
	}
	  
	/**
	 * Order matters: the data are updated first so the widget refresh reads the new values, and
	 * only then is the activity finished.
	 */
	void sMSHasBeenSent() {
		if (DEBUG==true) { Log.i(getClass().getSimpleName(), getClass().getName() + " sMSHasBeenSent command=" + commandString ); }
		updateDataAfterSMSHasBeenSent();
		if (DEBUG==true) { Log.i(getClass().getSimpleName(), getClass().getName() + "-->" + Thread.currentThread().getStackTrace()[2].getMethodName() + " MyWidgetProvider.updateAppWidget(getApplicationContext =" ); }        				
		MyWidgetProvider.updateAppWidget(getApplicationContext());
		finishAlertAndCallUtility();
	}
		
	/**
	 * Tests commandString against prefixes in a fixed order, and most matches return after
	 * saveState. SETDEFAULT, HTMLEVEL and HEATERTYPE fall through to the end without saveState.
	 * Prefixes that include selectedTC.pinNumber expect the text to start with the PIN. More
	 * specific prefixes such as "HITEMP:OFF" are tested before "HITEMP"; reordering them would
	 * store extraInt1 for an OFF command.
	 */
	void updateDataAfterSMSHasBeenSent() {
        if (DEBUG==true) { Log.i(getClass().getSimpleName(), getClass().getName() + " updateDataAfterSMSHasBeenSent -> command="+commandString); }

        mainDataManager.getSelectedTC().isSupportedAndActive_HTM();
		MD_HeizungVariant.HeizungVariantType heizungVariantType;
        
        // Every command starting with "START" ends in this block, whatever the heater variant.
        if (commandString.startsWith("START")) {
        	// "TURN ON NOW BUTTON" or TIMER have been used
        	heizungVariantType = selectedHeizung.getHeizungVariantType();
        	switch(heizungVariantType) {
        	//  HEIZUNG_VARIANT - Part
        	case HeizungVariantType_AirTop2000STC:
				// "START:" means an immediate start and is tested before the plain "START" check,
				// since every "START:" string also contains "START". SPEED commands set the fan
				// level from extraInt1, and all others set the setpoint.
				if (commandString.contains("START:") == true) {
					// Immediate START
					turnOnNow();
		    		if (commandString.contains("SPEED") == true) {
		    			//	...ULU-SPEED
		    			selectedHeizung.setLuefterLevel(extraInt1);
		    		} else {
		    			// ...ULU-TEMP
		    			selectedHeizung.setSollwertForAirHeizung(extraInt1);
		    		}						
				} else if (commandString.contains("START")) {
					// Start with Time
					turnOnLater();
		    		if (commandString.contains("SPEED") == true) {
		    			//   ...ULU-SPEED
		    			selectedHeizung.setLuefterLevel(extraInt1);
		    		} else {
		    			// ...ULU-TEMP
		    			selectedHeizung.setSollwertForAirHeizung(extraInt1);
		    		}
				}
				break;

	        // As above, but the setpoint is set only for ECONOMY, NORMAL or BOOST. A command with
	        // none of these and no SPEED only records the start time.
	        case HeizungVariantType_AirTop40_55:
				if (commandString.contains("START:") == true) {
					// Immediate START
					turnOnNow();
		    		if (commandString.contains("SPEED") == true) {
		    			//	...ULU-SPEED
		    			selectedHeizung.setLuefterLevel(extraInt1);
		    		} else if (commandString.contains("ECONOMY") == true) {
		    			// ...ULU-ECOTEMP
		    			selectedHeizung.setSollwertForAirHeizung(extraInt1);
		    		} else if (commandString.contains("NORMAL") == true) {
		    			// ...ULU-TEMP
		    			selectedHeizung.setSollwertForAirHeizung(extraInt1);
		    		} else if (commandString.contains("BOOST") == true) {
		    			// ...ULU-BOOSTTEMP
		    			selectedHeizung.setSollwertForAirHeizung(extraInt1);
		    		}						
				} else if (commandString.contains("START")) {
					// Start with Time
					turnOnLater();
		    		if (commandString.contains("SPEED") == true) {
		    			//   ...ULU-SPEED
		    			selectedHeizung.setLuefterLevel(extraInt1);
		    		} else if (commandString.contains("ECONOMY") == true) {
		    			// ...ULU-ECOTEMP
		    			selectedHeizung.setSollwertForAirHeizung(extraInt1);
		    		} else if (commandString.contains("NORMAL") == true) {
		    			// ...ULU-TEMP
		    			selectedHeizung.setSollwertForAirHeizung(extraInt1);
		    		} else if (commandString.contains("BOOST") == true) {
		    			// ...ULU-BOOSTTEMP
		    			selectedHeizung.setSollwertForAirHeizung(extraInt1);
		    		}						
				}
				break;

        	// For other variants only the exact strings "START" and "START2" count as immediate.
        	// Any longer START command, for example one with a time attached, is a timed start.
        	default:
				// START or START2
				if ((commandString.equals("START")==true)||
					(commandString.equals("START2")==true)) {
				// Immediate START
					turnOnNow();
				} else if (commandString.startsWith("START") == true) {
					// Start with Time
					turnOnLater();
				}
	    		break;
		}// HeizungType
			
			saveState();
			return;

        }
        
				
        // Same timestamp changes as "CALL OFF" in doCallOrSMS: the turn-off time is recorded and
        // both start times are cleared.
        if (commandString.startsWith("STOP") == true) {
        	// heater turned off
        	Calendar nowCal = Calendar.getInstance();
    		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    		String nowStr = sdf.format(nowCal.getTime());
			selectedHeizung.lastTurnOff_DateTime = nowStr;
			selectedHeizung.lastTurnOn_DateTime = "";
			selectedHeizung.lastStartWithTime_DateTime_asString = "";
			
			saveState();
			return;

        }
        
        // smsBestaetigungAnAus also decides, in demo mode, whether sendSMS simulates a reply
        // popup.
        if (commandString.startsWith(selectedTC.pinNumber+"ASPONSE:ON") == true) {
    		selectedTC.smsBestaetigungAnAus = Constants.CONST_AN;
        	saveState();
			return;
        }

        if (commandString.startsWith(selectedTC.pinNumber+"ASPONSE:OFF") == true) {
    		selectedTC.smsBestaetigungAnAus = Constants.CONST_AUS;
			saveState();
			return;
        }

        // Decided by heizung1 even when heizung2 is selected. In individual-select mode, fixed
        // mode codes 13 to 17 are stored. Otherwise WINTER and SUMMER store extraInt2, and
        // AUTOMODE stores CONST_MODE_AUTOMATIC.
        if (selectedTC.heizung1.isIndividualSelect() == true) { // individual_select
        	
            if (commandString.startsWith(selectedTC.pinNumber+"COMFORT:0") == true) {
        		selectedHeizung.mode = 13;
            	saveState();
    			return;
         }
        	
            if (commandString.startsWith(selectedTC.pinNumber+"COMFORT:4") == true) {
        		selectedHeizung.mode = 14;
    			saveState();
    			return;
            }

            if (commandString.startsWith(selectedTC.pinNumber+"COMFORT:2") == true) {
        		selectedHeizung.mode = 15;
    			saveState();
    			return;
            }

            if (commandString.startsWith("SUMMER") == true) {
        		selectedHeizung.mode = 16;
    			saveState();
    			return;
            }
            
            if (commandString.startsWith("AUTOMODE:") == true) {
        		selectedHeizung.mode = 17;
        		selectedHeizung.autoTemp = extraInt1;
            	saveState();
    			return;
            }
             
        } else {
        	
        	if (commandString.startsWith("WINTER") == true) {
        		selectedHeizung.mode = extraInt2;
        		saveState();
        		return;
        	}
        	
        	if (commandString.startsWith("SUMMER") == true) {
        		selectedHeizung.mode = extraInt2;
        		saveState();
        		return;
        	}

            if (commandString.startsWith("AUTOMODE:") == true) {
        		selectedHeizung.mode = Constants.CONST_MODE_AUTOMATIC;
        		selectedHeizung.autoTemp = extraInt1;
            	saveState();
    			return;
            }
       }
         
        
        // The duration is stored on the selected Heizung, while the threshold commands below
        // change the TC itself.
        if (commandString.startsWith(selectedTC.pinNumber + "TIMER") == true) {
    		selectedHeizung.duration = extraInt1;
    		saveState();
			return;
        }
        
           
        // OFF stores CONST_NO_TEMP instead of a value and, like the set case, records when it was
        // sent and clears the last result.
        if (commandString.startsWith(selectedTC.pinNumber + "HITEMP:OFF") == true) {
    		selectedTC.lastObereSchwelleSent = Constants.CONST_NO_TEMP;
    		Calendar nowCal = Calendar.getInstance();
    		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    		String nowStr = sdf.format(nowCal.getTime());
    		selectedTC.lastObereSchwelleSetDateTime = nowStr;
    		selectedTC.lastObereSchwelleResult = "";

    		saveState();
			return;
       }
      
        if (commandString.startsWith(selectedTC.pinNumber + "HITEMP") == true) {
    		selectedTC.lastObereSchwelleSent = extraInt1; 
    		Calendar nowCal = Calendar.getInstance();
    		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    		String nowStr = sdf.format(nowCal.getTime());
    		selectedTC.lastObereSchwelleSetDateTime = nowStr;
    		selectedTC.lastObereSchwelleResult = "";

    		saveState();
			return;
        }

        if (commandString.startsWith(selectedTC.pinNumber + "LOTEMP:OFF") == true) {
    		selectedTC.lastUntereSchwelleSent = Constants.CONST_NO_TEMP;
    		Calendar nowCal = Calendar.getInstance();
    		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    		String nowStr = sdf.format(nowCal.getTime());
    		selectedTC.lastUntereSchwelleSetDateTime = nowStr;
    		selectedTC.lastUntereSchwelleResult = "";
			
    		saveState();
			return;
         }

        if (commandString.startsWith(selectedTC.pinNumber + "LOTEMP") == true) {
    		selectedTC.lastUntereSchwelleSent = extraInt1;
    		Calendar nowCal = Calendar.getInstance();
    		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    		String nowStr = sdf.format(nowCal.getTime());
    		selectedTC.lastUntereSchwelleSetDateTime = nowStr;
    		selectedTC.lastUntereSchwelleResult = "";

    		saveState();
			return;
        }

        // "TEMP" carries no PIN prefix. Only the query time is stored, and convertCalendarToString
        // formats it with the same pattern as the other timestamps.
        if (commandString.startsWith("TEMP") == true) {
    		selectedTC.lastTempAbfrageDateTime = convertCalendarToString(Calendar.getInstance());
			saveState();
			return;
        }

        // Stores the str1 extra as given, with no check.
        if (commandString.startsWith(selectedTC.pinNumber + "NBANK") == true) {
    		selectedTC.temperaturSIM = extraString1;
    		saveState();
    		return;
        }

        // Resets the TC fields but does not return or call saveState, so control goes on to the
        // HTMLEVEL and HEATERTYPE checks.
        if (commandString.startsWith(selectedTC.pinNumber + "SETDEFAULT") == true) {
        	resetThermoCallAndTheApp();
    	}
        
		//  HTM-Part
		if (commandString.startsWith(selectedTC.pinNumber + "HTMLEVEL:0") == true) {
			selectedTC.setHTMActive(false);
    	} else if (commandString.startsWith(selectedTC.pinNumber + "HTMLEVEL:") == true) {
        		selectedTC.setHTMActive(true);
        		selectedTC.setHTMLevel(extraInt1);
    	}

		//  HEATER_VARIANT - Part
        if (commandString.startsWith(selectedTC.pinNumber + "HEATERTYPE:AIR") == true) {
        	selectedTC.heizung1.setHeizungVariantType(extraInt1);
         }
        if (commandString.startsWith(selectedTC.pinNumber + "HEATERTYPE:WATER") == true) {
        	selectedTC.heizung1.setHeizungVariantType(extraInt1);
         }
                
	}
		
	/**
	 * Records only the turn-on time; saveState is left to the caller.
	 */
	public void turnOnNow() {
		Calendar nowCal = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String nowStr = sdf.format(nowCal.getTime());
		selectedHeizung.lastTurnOn_DateTime = nowStr;
	}
	
	/**
	 * Records the timed-start time and clears the confirmed and declined Erinnerung times, so
	 * answers given to an earlier timed start no longer apply.
	 */
	public void turnOnLater() {
		Calendar nowCal = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String nowStr = sdf.format(nowCal.getTime());
		if (DEBUG==true) { Log.i(getClass().getSimpleName(), getClass().getName() + "-->" + Thread.currentThread().getStackTrace()[2].getMethodName() + " selectedHeizung.lastStartWithTime_DateTime_asString = nowStr ="+nowStr); }
		selectedHeizung.lastStartWithTime_DateTime_asString = nowStr;
		selectedHeizung.lastConfirmedErinnerung_DateTime_asString = ""; // reset Erinnerung
		selectedHeizung.lastDeclinedErinnerung_DateTime_asString = "";

	}

	/**
	 * The empty listener means OK only closes the dialog, which AlertDialog does by default.
	 */
	private void showErrorDialog(String htmStatus) {
	    AlertDialog.Builder helpBuilder = new AlertDialog.Builder(this);
	    
	    helpBuilder.setTitle(getString(R.string.Settings_HTMAlertTitle));
	    helpBuilder.setMessage(htmStatus);
	    
	    String jaStr = getString(R.string.xalert_OK);
	    helpBuilder.setPositiveButton(jaStr,
	        new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int which) {
	            }
	        });

	    // Remember, create doesn't show the dialog
	    AlertDialog helpDialog = helpBuilder.create();
	    helpDialog.show(); // ---show the dialog---
	    
	}

	/**
	 * Clears all five phone numbers, resets heizung1's duration and setpoint, and sets SMS
	 * communication with confirmation on. The changes are not saved here.
	 */
	private void resetThermoCallAndTheApp() {
		selectedTC.phoneNr1 = "";
		selectedTC.phoneNr2 = "";
		selectedTC.phoneNr3 = "";
		selectedTC.phoneNr4 = "";
		selectedTC.phoneNr5 = "";
        selectedTC.heizung1.setDurationAndSollwertToDefault();
		selectedTC.smsOrCall = Constants.CONST_SMS_COMMUNICATION;
		selectedTC.smsBestaetigungAnAus = Constants.CONST_AN;
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (DEBUG==true) { Log.i(getClass().getSimpleName(), getClass().getName() + "-->" + Thread.currentThread().getStackTrace()[2].getMethodName()); }
		// Each receiver is nulled after unregistering, so onDestroy cannot unregister it a second
		// time, which would throw IllegalArgumentException. Once paused, this instance no longer
		// gets send or delivery results.
		if (bRSMS_has_been_sent != null) {
			unregisterReceiver(bRSMS_has_been_sent);
			bRSMS_has_been_sent = null;
		}
		if (brSMS_has_beed_delivered != null) {
			unregisterReceiver(brSMS_has_beed_delivered);
			brSMS_has_beed_delivered = null;
		}
	}

	/**
	 * Returns "" for a null Calendar, otherwise the time in the shared "yyyy-MM-dd HH:mm:ss"
	 * pattern.
	 */
	public String convertCalendarToString(Calendar cal) {
		String strdate = "";
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        if (cal != null) {
    		strdate = sdf.format(cal.getTime());
        }
    	return strdate;
    }
	  
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (DEBUG==true) { Log.i(getClass().getSimpleName(), "-->" + Thread.currentThread().getStackTrace()[2].getMethodName()); }
		if (bRSMS_has_been_sent != null) {
			unregisterReceiver(bRSMS_has_been_sent);
			bRSMS_has_been_sent = null;
		}
		if (brSMS_has_beed_delivered != null) {
			unregisterReceiver(brSMS_has_beed_delivered);
			brSMS_has_beed_delivered = null;
		}
		// Only the instance that set the static flag clears it, so a duplicate finishing early
		// cannot free the slot.
		if (!finishedAsSecondInstance) alertAndCallUtility_isActive = false;
	}
}

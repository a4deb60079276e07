/*
 * Shows and changes the temperature settings of the selected TC: the last queried temperature, the
 * SIM number for alarms, and the upper and lower alarm thresholds. onResume loads data through
 * MainDataManager, picks the active TC and heater in updateSelected, then presentOnScreen fills
 * the views and attaches the SIM field listeners. User actions build a PIN-prefixed text command
 * and hand it to AlertAndCallUtility through one of the three doActivityCallOrSMS methods, which
 * send nothing while that utility is busy. In demo mode a single-thread scheduler fakes the
 * device's answer 4 seconds later as a test-SMS broadcast. onPause writes the data back through
 * updateToDB.
 */
package com.nordeNix.WebiTC3.screens;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordeNix.Data.Heizung;
import com.nordeNix.Data.MainDataManager;
import com.nordeNix.Data.TC;
import com.nordeNix.WebiTC3.AlertAndCallUtility;
import com.nordeNix.WebiTC3.Constants;
import com.nordeNix.WebiTC3.R;
import com.nordeNix.WebiTC3.wheelwidget.OnWheelScrollListener;
import com.nordeNix.WebiTC3.wheelwidget.WheelView;
import com.nordeNix.WebiTC3.wheelwidget.adapters.ArrayWheelAdapter;

import java.util.Random;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class Temperatur_screen extends Activity {

    /**
     * Gates every Log.i call in this class.
     */
    private static final boolean DEBUG = true;
	

    private Button obereSchwelleBtn;
    private Button untereSchwelleBtn;
	private Button abfragenBtn;

    /**
     * The threshold wheel dialog most recently built by makeAndShowDialogBox;
     * dismissTheDialogAndUpdateScreen closes it.
     */
    private Dialog theDialog;

    private EditText simFuerTempalarmET;

    private TextView temperaturAbfrageWertTV;
    private TextView temperaturAbfrageDateTimeTV;
    private TextView obereSchwelleWertTV;
    private TextView untereSchwelleWertTV;
    private TextView obereSchwelleWertErreichtTV;
    private TextView untereSchwelleWertErreichtTV;
    
    private Button okBtn;
    private Button loeschenBtn;

    /**
     * Wheel position shared by initDialog, the wheel's scroll listener and the OK button; the
     * temperature is this index plus minValue, so index 35 means 25 °C.
     */
    private int aktuellerIndexImDialogWheel;

    /**
     * Ids passed to makeAndShowDialogBox.
     */
    private final int obereSchwelleID = 1;
    /**
     * Any id other than obereSchwelleID is treated as the lower threshold wherever these ids are
     * compared.
     */
    private final int untereSchwelleID = 2;

    /**
     * Set by updateSelected on every onResume; all click, key and focus handlers read it, so it
     * must be set before the user can act on the screen.
     */
    private TC selectedTC;
    private Heizung selectedHeizung;
    /**
     * Record which slot was chosen (1 or 2); the intents carry the TC and heater ids instead.
     */
    private int tcNumber;
    private int heizungNumber;

    public MainDataManager mainDataManager;

    /**
     * Source of the fake temperatures in demo mode.
     */
    Random randomNumberGenerator = new Random();
    /**
     * One worker thread, so demo tasks run in order, off the UI thread; it is shut down in
     * onDestroy.
     */
    protected ScheduledExecutorService scheduledTaskExecutor =
            Executors.newScheduledThreadPool(1);

    /**
     * Codes for simulateTempSMS: 0 builds a query answer, 1 an upper-limit alarm, anything else a
     * lower-limit alarm.
     */
    private final int simulationCode_TempAbfrage = 0;
    private final int simulationCode_ObereSchwelleErreicht = 1;
    private final int simulationCode_UntereSchwelleErreicht = 2;


	/**
	 * Only looks up views and wires the buttons here; the data is loaded and shown in onResume,
	 * which also runs after every return to this screen.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);			
		setContentView(R.layout.temperatur_screen);
		initScreen();
	}
	
	
	
	public void initScreen()
	{
    	ImageView testImage = (ImageView) findViewById(R.id.test_image);

        // The build flag picks the background image for the screen.
        if (Constants.CONST_WebastoVersion)
        {
            testImage.setImageResource(R.drawable.bkgnd_weiss);
			
		}
        else
        {
            testImage.setImageResource(R.drawable.bkgnd_bmw);
        }


         temperaturAbfrageWertTV = (TextView) findViewById(R.id.Temperatur_Wert);
         temperaturAbfrageDateTimeTV = (TextView) findViewById(R.id.Temperatur_AbfrageDatum);
	        
        abfragenBtn = (Button) findViewById(R.id.Temperatur_AbfrageBtn);
        // Sends the plain "TEMP" query; the answer arrives later as an SMS handled outside this
        // class.
        abfragenBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {



                final String msg = String.format("TEMP");
                doActivityCallOrSMS(msg);


                // The simulated answer is scheduled even if doActivityCallOrSMS sent nothing
                // because the utility was busy.
                if ( mainDataManager.demoModeIsActive()) {
                    simulateIncomingTempAbfragen();
                }

            }
        });
        

         simFuerTempalarmET = (EditText) findViewById(R.id.Temperatur_SIM);
                
         obereSchwelleWertTV = (TextView) findViewById(R.id.Temperatur_ObereSchwelleWert);
         obereSchwelleWertErreichtTV = (TextView) findViewById(R.id.Temperatur_ObereSchwelleWertErreicht);
        
		obereSchwelleBtn = (Button) findViewById(R.id.Temperatur_ObereSchwelleBtn);        
		// Both threshold buttons need a stored alarm SIM of more than 3 characters; otherwise a
		// separate popup asks for one. The "-" placeholder and short entries fail this test.
		obereSchwelleBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                // erst pruefen ob Schwellen SMS nummer da ist.

                if (selectedTC.temperaturSIM.length() > 3) {
                    makeAndShowDialogBox(obereSchwelleID);
                } else {
                    makeAndShowMissingSMSDialogBox();
                }

            }
        });

        untereSchwelleWertTV = (TextView) findViewById(R.id.Temperatur_UntereSchwelleWert);
        untereSchwelleWertErreichtTV = (TextView) findViewById(R.id.Temperatur_UntereSchwelleWertErreicht);
	        
        untereSchwelleBtn = (Button) findViewById(R.id.Temperatur_UntereSchwelleBtn);
        untereSchwelleBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {

                if (selectedTC.temperaturSIM.length() > 3) {
                        makeAndShowDialogBox(untereSchwelleID);
                } else {
                    makeAndShowMissingSMSDialogBox();
                }
            }
        });
    	        
	}


    @Override
    protected void onResume() {
        super.onResume();

        // Data is reloaded on each resume so that values changed while another screen was in front
        // are shown.
        getDataFromDBAndUpdateScreen();
    }
	
	/**
	 * Called on each resume and by the demo task; the set…Listener calls replace earlier
	 * listeners, so repeated calls do not stack handlers.
	 */
	public void presentOnScreen()
	{
        if ( DEBUG) Log.i(getClass().getSimpleName(), "-->" + Thread.currentThread().getStackTrace()[2].getMethodName());

        final Button btn_webasto = (Button) findViewById(R.id.webasto_logo);
        final Button btn_bmw = (Button) findViewById(R.id.bmw_logo);


        if (Constants.CONST_WebastoVersion)
        {
			// Exactly one of the two logo buttons is shown.
			btn_webasto.setVisibility(View.VISIBLE);
			btn_bmw.setVisibility(View.GONE);
			
			TextView erlaeterungTV = (TextView) findViewById(R.id.erlaeterungTemperatur);
	        erlaeterungTV.setText(getString(R.string.Temperatur_ErlauterungWebasto));

		}
        else
        {
        	btn_webasto.setVisibility(View.GONE);
        	btn_bmw.setVisibility(View.VISIBLE);
        	
        	TextView erlaeterungTV = (TextView) findViewById(R.id.erlaeterungTemperatur);
	        erlaeterungTV.setText(getString(R.string.Temperatur_ErlauterungBMW));
        }

        // Textfelder befuellen

        // Temperatur

        String tempResult;

        // Empty stored values are shown as "-" rather than as a blank field.
        if ( selectedTC.lastTempAbfrageResult.length() > 0 )
        {
            tempResult = selectedTC.lastTempAbfrageResult;
        }
        else
        {
            tempResult = "-";
        }

        temperaturAbfrageWertTV.setText(tempResult);
        
        String tempDateTime;
        if ( selectedTC.lastTempAbfrageDateTime.length() > 0 )
        {
            tempDateTime = selectedTC.lastTempAbfrageDateTime;
        }
        else
        {
            tempDateTime = "-";
        }

        temperaturAbfrageDateTimeTV.setText(tempDateTime);
        
        // With the internal sensor the whole alarm area is hidden and only the explanation is
        // shown; with any other sensor the explanation is hidden and the SIM and threshold fields
        // are filled.
        if (selectedTC.temperaturFuehler == Constants.CONST_TEMPERATURFUEHLER_INTERN) {

        	// komplette Rubrik Alarm abhaengen
        	View alarmArea = findViewById(R.id.TemperaturAlarmArea);
        	alarmArea.setVisibility(View.GONE);
        	
        	// Nur Eklaerungstext anhaengen

            TextView erlaeterungTV = (TextView) findViewById(R.id.erlaeterungTemperatur);
            erlaeterungTV.setVisibility(View.VISIBLE);
        	
        }

        else
        	
        {
        	// kompletten Erlaeterungs-Textfeld abhaengen
        	
        	TextView erlaeterungTV = (TextView) findViewById(R.id.erlaeterungTemperatur);
        	erlaeterungTV.setVisibility(View.GONE);

            // With no alarm SIM stored, the TC's first phone number is copied into the model, and
            // onPause later saves it through updateToDB.
            if ( selectedTC.temperaturSIM.length() == 0 )
            {
                selectedTC.temperaturSIM = selectedTC.phoneNr1;
            }

            String simFuerAlarmStr;
            if ( selectedTC.temperaturSIM.length() > 0 )
            {
                simFuerAlarmStr = selectedTC.temperaturSIM;
            }
            else
            {
            	simFuerAlarmStr = "-";
            }

            simFuerTempalarmET.setText(simFuerAlarmStr);
            // Puts the cursor after the shown text.
            simFuerTempalarmET.setSelection(simFuerAlarmStr.length());
            simFuerTempalarmET.setOnKeyListener(new View.OnKeyListener() {

                // Enter or D-pad centre on a key-down event asks whether to send the typed number
                // now; returning true consumes the key so no other handler acts on it.
                public boolean onKey (View view, int keyCode, KeyEvent event) {
                    // deal only with "down" events
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {

                        switch (keyCode) {
                            case KeyEvent.KEYCODE_ENTER:
                            case KeyEvent.KEYCODE_DPAD_CENTER:
                                final AlertDialog alertDialog = new AlertDialog.Builder(Temperatur_screen.this).create();
                                alertDialog.setTitle(getString(R.string.sendNow_alert_title));
                                alertDialog.setMessage(" ");
                                alertDialog.setButton(getString(R.string.sendNow_alert_no), new DialogInterface.OnClickListener() {

                                    // "No" restores the stored SIM, or "-" if it has at most one
                                    // character, discarding what was typed.
                                    public void onClick(DialogInterface dialog, int which) {
                                        String simFuerAlarmStr;
                                        if ( selectedTC.temperaturSIM.length() > 1 )
                                        {
                                            simFuerAlarmStr = selectedTC.temperaturSIM;
                                        }
                                        else
                                        {
                                            simFuerAlarmStr = "-";
                                        }

                                        simFuerTempalarmET.setText(simFuerAlarmStr);
                                    }
                                });

                                alertDialog.setButton2(getString(R.string.sendNow_alert_yes), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {

                                        // Reads the field at click time. The command is PIN plus
                                        // "NBANK:" plus the number, for example PIN "1234" and
                                        // "0123456" give "1234NBANK:0123456". The typed number is
                                        // not written into selectedTC here.
                                        String sim = simFuerTempalarmET.getText().toString();
                                        final String msg = selectedTC.pinNumber + "NBANK:" + sim;

                                        doActivityCallOrSMSWithStr1(msg, sim);

                                    }
                                });


                                alertDialog.setIcon(R.drawable.icon);
                                alertDialog.show();

                                return true;

                            default:
                                break;
                        }
                    }

                    return false;
                }
            });

            // When the field loses focus the same send-or-restore question is asked, but only for
            // changed input.
            simFuerTempalarmET.setOnFocusChangeListener(new View.OnFocusChangeListener() {


                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if(!hasFocus) {
                        // Edittext lost focus, handle text input here.

                        String newTelNumber = simFuerTempalarmET.getText().toString();

                        // Asks only when the typed text differs from the stored number. The "-"
                        // shown when nothing is stored is no number and does not ask.
                        if ( !newTelNumber.equals(selectedTC.temperaturSIM) && !newTelNumber.equals("-") )
                        {
                            final AlertDialog alertDialog = new AlertDialog.Builder(Temperatur_screen.this).create();
                            alertDialog.setTitle(getString(R.string.sendNow_alert_title));
                            alertDialog.setMessage(" ");
                            alertDialog.setButton(getString(R.string.sendNow_alert_no), new DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface dialog, int which) {
                                    String simFuerAlarmStr;
                                    // Unlike the key handler, restores the stored SIM whenever it
                                    // is non-empty.
                                    if ( selectedTC.temperaturSIM.length() > 0 )
                                    {
                                        simFuerAlarmStr = selectedTC.temperaturSIM;
                                    }
                                    else
                                    {
                                        simFuerAlarmStr = "-";
                                    }

                                    simFuerTempalarmET.setText(simFuerAlarmStr);
                                }
                            });

                            alertDialog.setButton2(getString(R.string.sendNow_alert_yes), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {

                                    String sim = simFuerTempalarmET.getText().toString();
                                    final String msg = selectedTC.pinNumber + "NBANK:" + sim;

                                    doActivityCallOrSMSWithStr1(msg, sim);

                                }
                            });


                            alertDialog.setIcon(R.drawable.icon);
                            alertDialog.show();
                        }
                    }
                }
            });

	        // Alarm Obere AND Untere Schwelle
	        
	        if ( selectedTC.lastObereSchwelleSent != Constants.CONST_NO_TEMP  )
	        {
	        	obereSchwelleWertTV.setText(String.format("%s °C", Integer.toString(selectedTC.lastObereSchwelleSent)));
	        }
	        else
	        {
	        	obereSchwelleWertTV.setText(String.format("%s °C", "-"));
	        }
	        
	        // A non-empty result puts the "alarm from" label and the result on two lines.
	        if ( selectedTC.lastObereSchwelleResult.length() > 0  )
	        {
	        	obereSchwelleWertErreichtTV.setText(String.format("%s\n%s", getString(R.string.Temperatur_alarmVom), selectedTC.lastObereSchwelleResult));
	        }
	        else
	        {
	        	obereSchwelleWertErreichtTV.setText("");
	        }
	        
	        
	        if ( selectedTC.lastUntereSchwelleSent != Constants.CONST_NO_TEMP  )
	        {
	        	untereSchwelleWertTV.setText(String.format("%s °C", Integer.toString(selectedTC.lastUntereSchwelleSent)));
	        }
	        else
	        {
	        	untereSchwelleWertTV.setText(String.format("%s °C", "-"));
	        }
	        
	        if ( selectedTC.lastUntereSchwelleResult.length() > 0  )
	        {
	        	untereSchwelleWertErreichtTV.setText(String.format("%s\n%s", getString(R.string.Temperatur_alarmVom), selectedTC.lastUntereSchwelleResult));
	        }
	        else
	        {
	        	untereSchwelleWertErreichtTV.setText("");
	        }
        
	        
        }
        
	}



    /**
     * Adds the SIM number as "str1" to the command intent. Like the other two senders, it does
     * nothing while AlertAndCallUtility reports itself busy.
     */
    public void doActivityCallOrSMSWithStr1(String msg, String str1) {
        if (true == AlertAndCallUtility.get_AlertAndCallUtility_isFree()) {
            final Intent intent = new Intent(this, AlertAndCallUtility.class);
            intent.putExtra("command", msg);
            intent.putExtra("str1", str1);
            final int tcNumber = (int) selectedTC.id;
            intent.putExtra("TCnumber", tcNumber);
            final int heizungNumber = selectedHeizung.id;
            intent.putExtra("heizungnumber", heizungNumber);

            startActivity(intent);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Tasks already scheduled still run, then the pool's thread ends.
        scheduledTaskExecutor.shutdown();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if ( DEBUG) Log.i(getClass().getSimpleName(), "-->" + Thread.currentThread().getStackTrace()[2].getMethodName());
        // Saving on pause together with reloading in onResume keeps the shared data and this
        // screen in step.
        saveState();
    }


    private void saveState() {
        if ( DEBUG) Log.i(getClass().getSimpleName(), getClass().getName() + "-->" + Thread.currentThread().getStackTrace()[2].getMethodName());

        mainDataManager.updateToDB();
    }



    private void getDataFromDBAndUpdateScreen() {
        // Fetches the shared MainDataManager for this context before any field of it is read.
        mainDataManager = MainDataManager.getInstanceRememberingContextForUpdate(this);

        updateSelected();

        presentOnScreen();
    }

    /**
     *
     - find the selected TC
     - find selected Heizung

     */


    public void updateSelected()
    {

        // tc1 is used if active, otherwise tc2 is taken without checking whether it is active; the
        // heater is chosen the same way inside the chosen TC.
        if ( mainDataManager.tc1.isActive == Constants.CONST_IS_ACTIVE )
        {
            selectedTC = mainDataManager.tc1;
            tcNumber = 1;
        }
        else
        {
            selectedTC = mainDataManager.tc2;
            tcNumber = 2;
        }


        if ( selectedTC.heizung1.isActive == Constants.CONST_IS_ACTIVE )
        {
            selectedHeizung = selectedTC.heizung1;
            heizungNumber = 1;
        }
        else
        {
            selectedHeizung = selectedTC.heizung2;
            heizungNumber = 2;
        }


    }



    /**
     * After 4 s on the worker thread, stores a random temperature from -10 to 29 °C straight into
     * selectedTC and posts presentOnScreen to the UI thread through a view, since views may only
     * be touched there.
     */
    private void simulateIncomingTempAbfragen_direct_not_used() {
        final int randomTemp = randomNumberGenerator.nextInt(40) - 10;
        final String randomTempStr =  Integer.toString(randomTemp) + " °C";

        if ( DEBUG) Log.i(getClass().getSimpleName(), " ->" + Thread.currentThread().getStackTrace()[2].getMethodName());

        // dieses Runnable (updateFieldR) wird unten mitgeschoben!
        final Runnable updateFieldR = new Runnable() {
            public void run() {
                if ( DEBUG) Log.i(getClass().getSimpleName(), "UPDATE Runnable: " + randomTempStr);
                presentOnScreen();
            }
        };

        final Runnable longRunningTask = new Runnable() {
            public void run() {
                if ( DEBUG) Log.i(getClass().getSimpleName(), "FIRED Runnable: " + randomTempStr);

                selectedTC.lastTempAbfrageResult = randomTempStr;
                temperaturAbfrageWertTV.post(updateFieldR);

            }
        };

        // start the long running task
        scheduledTaskExecutor.schedule(longRunningTask, 4, TimeUnit.SECONDS);


    }


    /**
     * Demo mode: after 4 s the worker thread broadcasts a fake query answer through
     * simulateTempSMS.
     */
    private void simulateIncomingTempAbfragen() {

        final Runnable longRunningTask = new Runnable() {
            public void run() {

                // simulierte Antwort auf eine Temperatur Abfrage
                simulateTempSMS(simulationCode_TempAbfrage);
            }
        };

        // start the long running task
        scheduledTaskExecutor.schedule(longRunningTask, 4, TimeUnit.SECONDS);


    }


    /**
     * Builds a fake incoming SMS carrying the TC's SIM number as sender and sends it as a
     * broadcast, so the regular SMS handling processes it as if the device had replied.
     */
    private void simulateTempSMS(int abfrageCode) {
        // Test-SMS wird per Broadcast an den SMS-Empfang geschickt

        final Intent intent = new Intent();

        final String currentTC3PhoneNumber = selectedTC.simNr;

        intent.putExtra("TESTSMSNR", currentTC3PhoneNumber);

        if ( DEBUG) Log.i(getClass().getSimpleName(), " ->" + Thread.currentThread().getStackTrace()[2].getMethodName());
        String testmsg;

        // Random value from -10 to 29; "%02d" pads to two characters including the sign, so 5
        // gives "05.0C", -3 gives "-3.0C" and -10 gives "-10.0C".
        final String randomTempStr = String.format("%02d.0C", randomNumberGenerator.nextInt(40) - 10);

        if ( abfrageCode == simulationCode_TempAbfrage ) { testmsg = "Temperature: " + randomTempStr; }
        else if ( abfrageCode == simulationCode_ObereSchwelleErreicht ) {
            // Alarm texts reuse the threshold stored in selectedTC when the task runs.
            String schwelleObere = String.format("%02d.0C", selectedTC.lastObereSchwelleSent);
            testmsg = "Alarm: Temperature above limit: " + schwelleObere;
        }
        else {
            String schwelleUntere = String.format("%02d.0C", selectedTC.lastUntereSchwelleSent);
            testmsg = "Alarm: Temperature below limit: " + schwelleUntere;
        }

        intent.putExtra("TESTSMSTEXT", testmsg);
        // Addressed to this app's package, so the manifest's SMSReceiver gets the simulated SMS.
        intent.setAction("com.nordeNix.WebiTC3.SMSTest");
        intent.setPackage(getPackageName());

        sendBroadcast(intent);

    }




    /**
     * Id 1 gives the upper-threshold title, any other id the lower one; initDialog must run before
     * show so the wheel and buttons are ready when the dialog appears.
     */
    public void makeAndShowDialogBox(int obereOderUntereSchwelle)
    {
        theDialog = new Dialog(this);

        theDialog.setContentView(R.layout.temperatur_popup_wheel_screen);

        String title;

        if ( obereSchwelleID == obereOderUntereSchwelle )
        {
            title = getString(R.string.Temperatur_obereSchwelle);
        }
        else
        {
            title = getString(R.string.Temperatur_untereSchwelle);
        }
        theDialog.setTitle(title + " °C");

        // Cancelling with back closes the dialog without sending anything.
        theDialog.setCancelable(true);

        initDialog(theDialog, obereOderUntereSchwelle);

        theDialog.show();


    }

    /**
     * Only dismisses the dialog; it does not redraw the screen itself.
     */
    private void dismissTheDialogAndUpdateScreen(){
    	// Dialog ausblenden
		theDialog.dismiss();
    }


    /**
     * Fills the wheel with temperatures from -10 to 50 °C, places it on the last sent threshold,
     * and wires the OK and delete buttons for the given threshold id.
     */
    public void initDialog(Dialog dialog, int obereOderUntereSchwelle)
    {
        if ( DEBUG) Log.i(getClass().getSimpleName(), " ->" + Thread.currentThread().getStackTrace()[2].getMethodName());

    	// Wheel code
    	int minValue;
    	int maxValue;
    	
    	minValue = -10;
    	maxValue = 50;
    	
    	// Letzten Wert extrahieren um diesen als aktuellen Index anzuzeigen
    	
    	if ( obereSchwelleID == obereOderUntereSchwelle )
        {
    		if ( Constants.CONST_NO_TEMP == selectedTC.lastObereSchwelleSent)
        	{
        		// With no threshold sent yet, index 10 is preselected, which is 10 + (-10) = 0 °C.
        		aktuellerIndexImDialogWheel = 10;
        	}
        	else
        	{
        		// Turns the stored temperature into a wheel index, e.g. 30 °C gives 30 - (-10) =
        		// 40.
        		aktuellerIndexImDialogWheel = selectedTC.lastObereSchwelleSent - minValue;
        	}
        }
        else
        {
        	if ( Constants.CONST_NO_TEMP == selectedTC.lastUntereSchwelleSent)
        	{
        		aktuellerIndexImDialogWheel = 10;
        	}
        	else
        	{
        		aktuellerIndexImDialogWheel = selectedTC.lastUntereSchwelleSent - minValue;
        	}
        }


        // 50 - (-10) + 1 = 61 entries; entry i reads i + minValue, so 0 gives "-10", 15 gives "05"
        // and 60 gives "50".
        String[] myStringTemp = new String[maxValue-minValue+1];
        for (int number=0; number  < ( maxValue-minValue+1 ) ; number++)
        {
        	myStringTemp[number] = String.format("%02d",number + minValue);
        }

        final WheelView tempWheel = (WheelView) dialog.findViewById(R.id.theWheel);
        final ArrayWheelAdapter<String> adapter =
        		new ArrayWheelAdapter<String>(this, myStringTemp);
        
        adapter.setTextSize(30);
        tempWheel.setViewAdapter(adapter);
        
 
		OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
		    public void onScrollingStarted(WheelView wheel) {
		    }
		    // The index changes only when a scroll ends; without scrolling, OK uses the
		    // preselected index.
		    public void onScrollingFinished(WheelView wheel) {
		    	aktuellerIndexImDialogWheel = tempWheel.getCurrentItem();
		    }
		};
		
		tempWheel.addScrollingListener(scrollListener);

        okBtn = (Button) dialog.findViewById(R.id.Temperatur_OKBtn);

        okBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                String command;

                // Any other id than obereSchwelleID, untereSchwelleID included, builds a LOTEMP
                // command.
                if ( obereSchwelleID == obereOderUntereSchwelle ) {

                       // Index 40 with PIN "1234" gives "1234HITEMP:30"; the PIN is joined into
                       // the format pattern before formatting.
                       command = String.format(selectedTC.pinNumber + "HITEMP:%d", aktuellerIndexImDialogWheel + minValue);

                } else {
                        command = String.format(selectedTC.pinNumber + "LOTEMP:%d", aktuellerIndexImDialogWheel + minValue);

                }


                // The threshold also travels as "int1"; the dialog closes afterwards whether or
                // not anything was sent.
                doActivityCallOrSMSwithSchwellenwert(command, aktuellerIndexImDialogWheel + minValue);

                dismissTheDialogAndUpdateScreen();

                // In demo mode a matching limit alarm is faked 4 s later.
                if ( mainDataManager.demoModeIsActive() ) {
                    simulateIncomingSchwelleErreicht(obereOderUntereSchwelle);
                }
            }
        });

        
        loeschenBtn = (Button) dialog.findViewById(R.id.Temperatur_LoeschenBtn);
        // Sends PIN plus "HITEMP:OFF" or "LOTEMP:OFF" with no value; no demo alarm follows.
        loeschenBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {

             String command;

                if ( obereSchwelleID == obereOderUntereSchwelle ) {

                    command = String.format(selectedTC.pinNumber + "HITEMP:OFF");
                } else {
                    command = String.format(selectedTC.pinNumber + "LOTEMP:OFF");
                }

                doActivityCallOrSMS(command);

                dismissTheDialogAndUpdateScreen();

            }
         });
         
        
        // Set last, once the adapter is in place, so the wheel opens on the computed index.
        tempWheel.setCurrentItem(aktuellerIndexImDialogWheel);
        
		
    }


    /**
     * Schedules on the single worker thread, so a pending query answer fires before this alarm.
     */
    private void simulateIncomingSchwelleErreicht(int obereOderUntereSchwelle) {

        if ( DEBUG) Log.i(getClass().getSimpleName(), " ->" + Thread.currentThread().getStackTrace()[2].getMethodName());

        final Runnable longRunningTask = new Runnable() {
            public void run() {
                if ( DEBUG) Log.i(getClass().getSimpleName(), "FIRED simulateIncomingSchwelleErreicht Runnable: ");



                if ( obereSchwelleID == obereOderUntereSchwelle ) {
                    simulateTempSMS(simulationCode_ObereSchwelleErreicht);
                } else {
                    simulateTempSMS(simulationCode_UntereSchwelleErreicht);
                }
            }
        };

        // start the long running task
        scheduledTaskExecutor.schedule(longRunningTask, 4, TimeUnit.SECONDS);


    }




    /**
     * Same as doActivityCallOrSMS, but also passes the chosen threshold as "int1".
     */
    public void doActivityCallOrSMSwithSchwellenwert(String msg, Integer int1){
        if ( true == AlertAndCallUtility.get_AlertAndCallUtility_isFree() ) {

            final Intent intent = new Intent(this, AlertAndCallUtility.class);

            intent.putExtra("command", msg);
            intent.putExtra("int1", int1);
            final int tcNumber = (int) selectedTC.id;
            intent.putExtra("TCnumber", tcNumber);
            final int heizungNumber = selectedHeizung.id;
            intent.putExtra("heizungnumber", heizungNumber);

            startActivity(intent);
        }
    }


    /**
     * Launches AlertAndCallUtility with the command and the ids of the selected TC and heater,
     * only if it is free; otherwise the command is dropped without notice.
     */
    public void doActivityCallOrSMS(String msg){
        if ( true == AlertAndCallUtility.get_AlertAndCallUtility_isFree() ) {
            final Intent intent = new Intent(this, AlertAndCallUtility.class);
            intent.putExtra("command", msg);
            final int tcNumber = (int) selectedTC.id;
            intent.putExtra("TCnumber", tcNumber);
            final int heizungNumber = selectedHeizung.id;
            intent.putExtra("heizungnumber", heizungNumber);

            startActivity(intent);
        }
    }

    /**
     * Opens a separate popup screen that is given only a title and message telling the user the
     * alarm SIM is missing.
     */
    private void makeAndShowMissingSMSDialogBox()
    {

        final Intent intent = new Intent(this, MyDialogPopup_screen.class);

        intent.putExtra("MESSAGE", getString(R.string.Temperatur_SIMForSchwellenIsMissingMessage));
        intent.putExtra("TITLE", getString(R.string.Temperatur_SIMForSchwellenIsMissingTitle));

        startActivity(intent);
    }





}

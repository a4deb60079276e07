/*
 * Edits one of two TC records held by the shared MainDataManager, chosen by the "TCNumber" value
 * from saved state or the starting intent. On every resume it takes the manager from its static
 * field, picks tc1 or tc2 into selectedTC, wires all views in initScreen and then fills them from
 * that record in presentOnScreen. Some edits change the record directly (variant, avatar, quick
 * mode, and the first heater for the TC3 variant); others are sent as command strings through
 * AlertAndCallUtility. Name and SIM number are written back in onPause. Most buttons first run the
 * own-number check, which offers to send a changed own phone number.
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
import android.widget.RadioGroup;
import android.widget.Toast;

import com.nordeNix.CompositeViews.MyToggleButton;
import com.nordeNix.Data.MD_Avatare;
import com.nordeNix.Data.MD_HeizungVariant;
import com.nordeNix.Data.MD_TCVariant;
import com.nordeNix.Data.MainDataManager;
import com.nordeNix.Data.TC;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.nordeNix.WebiTC3.AlertAndCallUtility;
import com.nordeNix.WebiTC3.Constants;
import com.nordeNix.WebiTC3.R;
import com.nordeNix.WebiTC3.wheelwidget.OnWheelScrollListener;
import com.nordeNix.WebiTC3.wheelwidget.WheelView;
import com.nordeNix.WebiTC3.wheelwidget.adapters.ArrayWheelAdapter;

import java.util.ArrayList;

/**
 * Registered as dismiss listener for both wheel dialogs, but its onDismiss is empty, so closing a
 * dialog by back or outside touch discards the wheel choice; only the OK buttons commit it.
 */
public class Settings_screen extends Activity implements DialogInterface.OnDismissListener {
	private static final boolean DEBUG = Constants.CONST_globalDebug;
		
	private Button okBtnForTCVariante;
	private Button okBtnForAvatarVariante;

	private Dialog theTCVarianteDialog;
	private Dialog theAvatarVarianteDialog;
	
	/**
	 * Record selector: 1 picks tc1, any other value picks tc2 in getDataFromDBAndUpdateScreen; it
	 * is also passed on to every screen started from here.
	 */
	private int TCnumber;
	
	/**
	 * This class assigns it only in getDataFromDBAndUpdateScreen, from
	 * MainDataManager.mainDataManager on each resume.
	 */
	public MainDataManager mainDataManager;
	/**
	 * The record object inside the manager, so every field assignment through it changes the
	 * manager's data at once.
	 */
	private TC selectedTC;
	
	private EditText ownPhoneNumberET;
	
	private EditText fahrzeugNameTCET;
	
	private MyToggleButton confirmFastBtn;
	private MyToggleButton confirmationSMSBtn;
	private MyToggleButton theInstallationModusBtn;
	private MyToggleButton smsZaehlerBtn;
	private MyToggleButton htmOnOffBtn;
	private MyToggleButton PinBtn;
	
	private Button theTCVarianteBtn;
	private Button theHeizungVarianteBtn;
	private Button theAvatarBtn;
	
	private Button otherAuthorizedNumbersBtn;
	
	private Button deleteBtn;
	
	/**
	 * Set when the other-numbers screen is opened, so that the focus loss caused by leaving does
	 * not raise the send-own-number alert; cleared in onResume.
	 */
	private boolean weitereBerechtigteRufnummernBtnPressed;
	
	private EditText phone_numberTCET;
	
	/**
	 * Pending variant index, not wheel position: wheel item 0 is the QR entry, so this is the
	 * wheel item minus one. Written to the record only by
	 * dismissTheTCVarianteDialogAndUpdateScreen.
	 */
	private int aktuellerIndexFuerTCVarianteAufWheel;
	/**
	 * Pending avatar index; equal to the wheel item, since that wheel has no extra entry.
	 */
	private int aktuellerIndexFuerAvatarAufWheel;
	
	/**
	 * Keeps the send-own-number alert from being stacked; reset by that alert's dismiss listener.
	 */
	private boolean alertDialogForSendingEigeneRufnrIsShown;
	
	private void ___INIT__() {}
		
	@Override
	public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	// Stack element 0 is getStackTrace itself and 1 the current method, so element 2 logs the
    	// method that called onCreate.
    	if (DEBUG) Log.i(getClass().getSimpleName(),getClass().getName()+"->"+Thread.currentThread().getStackTrace()[2].getMethodName());
        Integer givenTCNumber = null;
    	// A saved state wins: getInt returns 0 when the key is absent, so givenTCNumber is
    	// non-null afterwards and the intent extras are not read.
    	if (savedInstanceState != null) {
    		givenTCNumber  = savedInstanceState.getInt("TCNumber");
    	}
        if (givenTCNumber == null) {
        	Bundle extras = getIntent().getExtras();
        	if (extras != null) givenTCNumber  = extras.getInt("TCNumber");        	
        }
        TCnumber = givenTCNumber;

		// Only the layout is set here; views are wired and filled in onResume, once the manager
		// and the record are known.
		setContentView(R.layout.settings_screen);
    }
	
	/**
	 * Looks up views and attaches listeners. It is called on every resume and must run before
	 * presentOnScreen, which uses the fields assigned here.
	 */
	public void initScreen() {
    	if (DEBUG) Log.i(getClass().getSimpleName(),getClass().getName()+"->"+Integer.toString(TCnumber)+Thread.currentThread().getStackTrace()[2].getMethodName());
    	
        ImageView iv = (ImageView)findViewById(R.id.test_image);
        iv.setImageResource(R.drawable.bkgnd_weiss);

    	// Reset so the send-own-number alert can be shown again after this screen is rebuilt.
    	this.alertDialogForSendingEigeneRufnrIsShown = false;
    	
    	fahrzeugNameTCET = (EditText)findViewById(R.id.Settings_FahrzeugName);
    	
        theTCVarianteBtn = (Button)findViewById(R.id.Settings_TCVariante);

        View v;
        v = findViewById(R.id.Settings_TCVarianteArea);
        // The variant, PIN and avatar areas are shown only while configuration mode is active;
        // that mode is switched on the AppMode screen.
        if (mainDataManager.konfigurationModeIsActive()) {
        	v.setVisibility(View.VISIBLE);
        } else {
        	v.setVisibility(View.GONE);
        }
        theTCVarianteBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
    			// The own-number check returns true in every case, so the dialog always opens; the
    			// send-own-number alert may appear alongside it.
    			if (checkIfEigeneNummerHasBeenChangedAndShouldBeSendToThermoCall()) {
    				makeAndShowDialogBoxForTCVariante();
    			}
            }
        });
        
        v = findViewById(R.id.Settings_HTMBtn);
        htmOnOffBtn = new MyToggleButton(v);
        htmOnOffBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
            	showHTMAlert();
            }    
        });
        
        theAvatarBtn = (Button)findViewById(R.id.Settings_AvatarBtn);
        theAvatarBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
    			if (checkIfEigeneNummerHasBeenChangedAndShouldBeSendToThermoCall()) {
    				makeAndShowDialogBoxForAvatar();
    			}
            }
        });
        
        phone_numberTCET = (EditText)findViewById(R.id.SimPhoneNumber);
        
        v = findViewById(R.id.Settings_Bestaetigung);
        confirmationSMSBtn = new MyToggleButton(v);
        confirmationSMSBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
    			if (checkIfEigeneNummerHasBeenChangedAndShouldBeSendToThermoCall()) {
			    	// The command sent is the opposite of the stored flag, prefixed with the PIN,
			    	// and the label changes at once; the stored flag itself is not changed here.
			    	if (selectedTC.smsBestaetigungAnAus == Constants.CONST_AN) {
			    		doActivityCallOrSMS(selectedTC.pinNumber + "ASPONSE:OFF");
			    		confirmationSMSBtn.setText(getString(R.string.Settings_otherSettingsT2No));
			    	} else {
			    		doActivityCallOrSMS(selectedTC.pinNumber + "ASPONSE:ON");
			    		confirmationSMSBtn.setText(getString(R.string.Settings_otherSettingsT2Yes));
			    	}
    			}
            }    
        });

        v = findViewById(R.id.Settings_PinNummerArea);
        if (mainDataManager.konfigurationModeIsActive()) {
        	v.setVisibility(View.VISIBLE);
        } else {
        	v.setVisibility(View.GONE);
        }

        v = findViewById(R.id.Settings_PinNummer);
        PinBtn = new MyToggleButton(v);
        PinBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
    			if (checkIfEigeneNummerHasBeenChangedAndShouldBeSendToThermoCall()) {
            		startPinNummerScreen();
    			}
            }    
        });
        
        v = findViewById(R.id.smsZaehlerBtn);
        smsZaehlerBtn = new MyToggleButton(v);
        smsZaehlerBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
    			if (checkIfEigeneNummerHasBeenChangedAndShouldBeSendToThermoCall()) {
            		startSMSZaehlerScreen();
    			}
            }    
        });
        
        v = findViewById(R.id.confirmFastBtn);
        confirmFastBtn = new MyToggleButton(v);
        confirmFastBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
            	// Quick mode only flips the record's flag and redraws; nothing is sent.
            	selectedTC.setQuickMode(!selectedTC.isQuickMode());
            	presentOnScreen();	
            }    
        });
        
        v = findViewById(R.id.AppMode_InstallationModeBtn);
        theInstallationModusBtn = new MyToggleButton(v);
        // Opens the AppMode screen directly, without the own-number check.
        theInstallationModusBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
            	startAppModeScreen();
            }    
        });
        
        theHeizungVarianteBtn = (Button)findViewById(R.id.Settings_HeizungVariante);
        
        v = findViewById(R.id.Settings_HeizungVarianteArea);
        theHeizungVarianteBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
    			if (checkIfEigeneNummerHasBeenChangedAndShouldBeSendToThermoCall()) {
    				startHeizungsScreen();
    			}
            }
        });
        
        deleteBtn = (Button)findViewById(R.id.LoeschenBtn);
        // Always clears tc2 and makes tc1 active, whatever TCnumber is; presentOnScreen shows this
        // button only when two records exist and this screen edits number 2.
        deleteBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
				mainDataManager.tc2.name = "";
				mainDataManager.tc2.isActive = Constants.CONST_IS_NOT_ACTIVE;
				mainDataManager.tc1.isActive = Constants.CONST_IS_ACTIVE;
				// Clearing the field matters: onPause, which runs after finish, copies this field
				// into selectedTC.name, so the old name would otherwise be written back.
				fahrzeugNameTCET.setText("");
				finish();
            }    
        });
	}

	private void ___SCREEN_DISPLAY__() {}
	
	/**
	 * Fills every view from selectedTC. It runs after each resume and after a wheel dialog
	 * commits. The values()[index] lookups need stored indexes inside each enum's range.
	 */
	public void presentOnScreen() {
    	if (DEBUG) Log.i(getClass().getSimpleName(),getClass().getName()+"->"+Thread.currentThread().getStackTrace()[2].getMethodName());

    	String t = selectedTC.name;
    	// An empty name on record id 2 is shown as the default text; onPause then stores that
    	// shown text as the name.
    	if (t.length() == 0 && selectedTC.id == 2) t = getString(R.string.DefaultName_Fzg2);  
    	fahrzeugNameTCET.setText(t);
    	fahrzeugNameTCET.setSelection(t.length()); // Damit beim Start des Screens der Cursor sich hinter dem Text befindet

		int tcVariantIndexInt = selectedTC.getTCVariantIndex();
		MD_TCVariant.TCVariantType tcVariantType = MD_TCVariant.TCVariantType.values()[tcVariantIndexInt];
		t = MD_TCVariant.getInstanceOfTCVariantWithType(tcVariantType).name;
    	theTCVarianteBtn.setText(t);
    	
        View v;
        v = findViewById(R.id.Settings_HTMarea);
    	boolean htmIsSupportedByTC = selectedTC.isSupported_HTM();
    	if (htmIsSupportedByTC) {
    		v.setVisibility(View.VISIBLE);
            boolean htmIsActive = selectedTC.isHTMActive();
            if (htmIsActive) {
                htmOnOffBtn.setText(getString(R.string.Settings_otherSettingsT2Yes));
    		} else {
                htmOnOffBtn.setText(getString(R.string.Settings_otherSettingsT2No));
    		}
    	} else {	// HTM wird nicht unterstützt
    		v.setVisibility(View.GONE);
    	}
    	
        v = findViewById(R.id.Settings_AvatarArea);
        if (mainDataManager.konfigurationModeIsActive()) {
        	v.setVisibility(View.VISIBLE);
        } else {
        	v.setVisibility(View.GONE);
        }    	

        int avatarIndexInt = selectedTC.getAvatarTypeAsIndexInt();			
		MD_Avatare.AvatarType avatarType = MD_Avatare.AvatarType.values()[avatarIndexInt];
		t = MD_Avatare.getInstanceOfAvatarWithType(avatarType).name;
    	theAvatarBtn.setText(t);
    	
    	t = selectedTC.simNr;
    	phone_numberTCET.setText(t);
    	phone_numberTCET.setSelection(t.length()); // Damit beim Start des Screens der Cursor sich hinter dem Text befindet
    	// An empty SIM number is treated as first setup, so the setup alert appears on every
    	// resume while it stays empty.
    	if (t.length() == 0) showInitialSetupAlert();
    	
    	// The sum is 0 only when all five numbers are empty; the record then takes tc1's five
    	// numbers, which for tc1 itself changes nothing.
    	if (selectedTC.phoneNr1.length() +
					selectedTC.phoneNr2.length() +
					selectedTC.phoneNr3.length() +
					selectedTC.phoneNr4.length() +
					selectedTC.phoneNr5.length() == 0) {
        	selectedTC.phoneNr1 = mainDataManager.tc1.phoneNr1;
        	selectedTC.phoneNr2 = mainDataManager.tc1.phoneNr2;
        	selectedTC.phoneNr3 = mainDataManager.tc1.phoneNr3;
        	selectedTC.phoneNr4 = mainDataManager.tc1.phoneNr4;
        	selectedTC.phoneNr5 = mainDataManager.tc1.phoneNr5;
    	}
    	
    	ownPhoneNumberET = (EditText)findViewById(R.id.phone_number1);
    	t = selectedTC.phoneNr1;
    	ownPhoneNumberET.setText(t);
    	ownPhoneNumberET.setSelection(t.length()); // Damit beim Start des Screens der Cursor sich hinter dem Text befindet
    	
    	// Enter or D-pad center on key down runs the own-number check and consumes the event; key
    	// up and all other keys return false and are handled normally.
    	ownPhoneNumberET.setOnKeyListener(new View.OnKeyListener() {
    		public boolean onKey(View v, int keyCode, KeyEvent event) {
				switch (keyCode) {
	    		case KeyEvent.KEYCODE_ENTER:						
	    		case KeyEvent.KEYCODE_DPAD_CENTER:
		    		if (event.getAction() == KeyEvent.ACTION_DOWN) {
						checkIfEigeneNummerHasBeenChangedAndShouldBeSendToThermoCall();
		    			return true;
		    		}
		    		break;
				}
				
	    		return false;    		
    	    }
    	});
    	
    	// Losing focus also runs the check, which is why the other-numbers button sets its flag
    	// before leaving.
    	ownPhoneNumberET.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus == false) {
					checkIfEigeneNummerHasBeenChangedAndShouldBeSendToThermoCall();
				}
			}
    	});
        
        otherAuthorizedNumbersBtn = (Button)findViewById(R.id.otherAuthorizedNumbers);
        otherAuthorizedNumbersBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
            	weitereBerechtigteRufnummernBtnPressed = true;
            	startOtherAuthorizedNumbersScreen();
            }
        });
        
        if (selectedTC.smsBestaetigungAnAus == Constants.CONST_AN) {
        	confirmationSMSBtn.setText(getString(R.string.Settings_otherSettingsT2Yes));
    	} else {
    		confirmationSMSBtn.setText(getString(R.string.Settings_otherSettingsT2No));
    	}

        PinBtn.setText(getString(R.string.Settings_PinNummer));
        
    	if (selectedTC.getSMSZaehlerWirdVerwendet()) {
    		smsZaehlerBtn.setText(getString(R.string.Settings_otherSettingsT2Yes));
    	} else {
    		smsZaehlerBtn.setText(getString(R.string.Settings_otherSettingsT2No));
    	}

    	if (selectedTC.isQuickMode()) {
        	confirmFastBtn.setText(getString(R.string.Settings_otherSettingsT2Yes));
    	} else {
    		confirmFastBtn.setText(getString(R.string.Settings_otherSettingsT2No));
    	}
    	
    	if (mainDataManager.konfigurationModeIsActive()) {
    		theInstallationModusBtn.setText(getString(R.string.Settings_otherSettingsT2Yes));
    	} else {
    		theInstallationModusBtn.setText(getString(R.string.Settings_otherSettingsT2No));
    	}

		// For the TC3 variant the heater button shows a placeholder arrow instead of a heater
		// name; for other variants the first heater's index is looked up the same way as the TC
		// variant above.
		int indexOfTC3 = MD_TCVariant.TCVariantType.TCVariantType_TC3.getValue();
		if (tcVariantIndexInt != indexOfTC3) {
			int heizungVariantIndexInt = selectedTC.heizung1.getHeizungVariantIndex();
			MD_HeizungVariant.HeizungVariantType heizungVariantType = MD_HeizungVariant.HeizungVariantType.values()[heizungVariantIndexInt];
			t = MD_HeizungVariant.getInstanceOfHeizungVariantWithType(heizungVariantType).name;			
		} else {
			t = "                  >";
		}
    	theHeizungVarianteBtn.setText(t);
        
        // The delete button appears only for record 2 when two records exist, matching its
        // tc2-only action.
        if (MainDataManager.hasTwoTCs() && TCnumber == 2) {
        	deleteBtn.setVisibility(View.VISIBLE);
        } else {
        	deleteBtn.setVisibility(View.GONE);
        }
    }

	/**
	 * Yes sends HTMLEVEL:3 with an extra int1 of 3, No sends HTMLEVEL:0, both prefixed with the
	 * PIN; Cancel closes without sending.
	 */
	private void showHTMAlert() {
        AlertDialog.Builder helpBuilder = new AlertDialog.Builder(this);
        helpBuilder.setTitle(getString(R.string.Settings_HTMAlertTitle));
        
        String s;
        s = getString(R.string.Settings_HTMAlertErklaerung);
        helpBuilder.setMessage(s);
        
        String jaStr = getString(R.string.Settings_otherSettingsT2Yes);
        String neinStr = getString(R.string.Settings_otherSettingsT2No);
        String cancelStr = getString(R.string.Settings_Cancel);
        helpBuilder.setPositiveButton(jaStr, new DialogInterface.OnClickListener() {
        	public void onClick(DialogInterface dialog, int which) {
        		doActivityCallOrSMS(selectedTC.pinNumber + "HTMLEVEL:" + "3",3);
        		htmOnOffBtn.setText(getString(R.string.Settings_otherSettingsT2Yes));
            }
        });

        helpBuilder.setNegativeButton(neinStr, new DialogInterface.OnClickListener() {
        	public void onClick(DialogInterface dialog, int which) {
        		doActivityCallOrSMS(selectedTC.pinNumber + "HTMLEVEL:"+"0");
        		htmOnOffBtn.setText(getString(R.string.Settings_otherSettingsT2No));
            }
        });
        
        helpBuilder.setNeutralButton(cancelStr, new DialogInterface.OnClickListener() {
        	public void onClick(DialogInterface dialog, int which) {
        	}
        });
        
        AlertDialog helpDialog = helpBuilder.create();
        helpDialog.show();
	}
	
	private void showInitialSetupAlert() {
        AlertDialog.Builder helpBuilder = new AlertDialog.Builder(this);
        helpBuilder.setTitle(getString(R.string.Settings_initialSetupTitle));
        
        String s;
        s = getString(R.string.Settings_initialSetupText);
        helpBuilder.setMessage(s);
        
        helpBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
        	public void onClick(DialogInterface dialog, int which) {
            }
        });

        AlertDialog helpDialog = helpBuilder.create();
        helpDialog.show();		
	}
	
	private void ___UTILS__() {}
	
	/**
	 * Marks the clicked view as checked in its parent group; the parent must be a RadioGroup or
	 * the cast throws.
	 */
	public void onToggle(View view) {
	    ((RadioGroup)view.getParent()).check(view.getId());
	}
	
	/**
	 * The own number is read from the field, so an edit not yet confirmed is passed as phoneNr1.
	 * The record number goes under "TCnumber", unlike the "TCNumber" key used for the other
	 * screens.
	 */
	public void startOtherAuthorizedNumbersScreen() {
        Intent i = new Intent(this, OtherAuthorizedNumbers_screen.class);
        i.putExtra("Task",1);
        String s = ownPhoneNumberET.getText().toString();
        i.putExtra("phoneNr1", s);
        i.putExtra("TCnumber", TCnumber);
        this.startActivity(i);
	}
	
	public void startPinNummerScreen() {
        Intent i = new Intent(this, PinNummer_screen.class);
        i.putExtra("TCNumber", TCnumber); 
        this.startActivity(i);
	}
	
	public void startHeizungsScreen() {
        Intent i = new Intent(this, Heizungs_screen.class);
        i.putExtra("TCNumber", TCnumber); 
        this.startActivity(i);
	}
	
	public void startSMSZaehlerScreen() {
        Intent i = new Intent(this, SMSZaehler_screen.class);
        i.putExtra("TCNumber", TCnumber); 
        this.startActivity(i);
	}
	
	public void startAppModeScreen() {
        Intent i = new Intent(this, AppMode_screen.class);
        this.startActivity(i);
	}

	/**
	 * Starts AlertAndCallUtility with the command, record number and heater 1, but only when it
	 * reports itself free; otherwise the command is dropped without notice.
	 */
	public void doActivityCallOrSMS(String s) {
        if (AlertAndCallUtility.get_AlertAndCallUtility_isFree()) {  				// Nur wenn AlertAndCallUtility nicht gerade mit einem
        	Intent i = new Intent(this, AlertAndCallUtility.class);  				// Auftrag reagiert
	        i.putExtra("command", s);
	        i.putExtra("TCnumber", TCnumber); 
		    i.putExtra("heizungnumber", 1); 
	        this.startActivity(i);
        }			
	}
	/**
	 * Same as the single-argument form, plus the extra int1; the HTM Yes choice uses it.
	 */
	public void doActivityCallOrSMS(String s, int int1) {
        if (AlertAndCallUtility.get_AlertAndCallUtility_isFree()) {  				// Nur wenn AlertAndCallUtility nicht gerade mit einem
        	Intent i = new Intent(this, AlertAndCallUtility.class);  				// Auftrag reagiert
	        i.putExtra("command", s);
	        i.putExtra("TCnumber", TCnumber); 
		    i.putExtra("heizungnumber", 1); 
			i.putExtra("int1", int1);
	        this.startActivity(i);
        }			
	}
	
	private void _____theTCVarianteDialog__() {}
	
	/**
	 * Builds a new dialog on every call and keeps it in theTCVarianteDialog, which both the OK
	 * button and onActivityResult later dismiss.
	 */
	public void makeAndShowDialogBoxForTCVariante() {
	  	theTCVarianteDialog = new Dialog(this);
	  	theTCVarianteDialog.setContentView(R.layout.tcvariants_popup_wheel_screen);

	  	String s;
	  	s = getString(R.string.TCVariantsSelection_title);
	  	theTCVarianteDialog.setTitle(s);
	  	theTCVarianteDialog.setCancelable(true);
	  	
	  	initTCVarianteDialog(theTCVarianteDialog);
	  	
	  	theTCVarianteDialog.setOnDismissListener(this); 
	  	theTCVarianteDialog.show();
	}
	
	private void dismissTheTCVarianteDialogAndUpdateScreen() {
			theTCVarianteDialog.dismiss();
			
			selectedTC.setTCVariantType(aktuellerIndexFuerTCVarianteAufWheel);
			// Confirming this variant (wheel position 3) also sets the first heater to ThermoTop Evo.
			if (aktuellerIndexFuerTCVarianteAufWheel == MD_TCVariant.TCVariantType.TCVariantType_TC3.getValue()) {
				int index = MD_HeizungVariant.HeizungVariantType.HeizungVariantType_ThermoTopEvo.getValue();
				selectedTC.heizung1.setHeizungVariantType(index);
			}
			
			// Redrawing shows the new variant name and, for TC3, the heater placeholder.
			presentOnScreen();			
	}	  
	
	public void initTCVarianteDialog(Dialog theTCVarianteDialog) {
	  	if (DEBUG) Log.i(getClass().getSimpleName()," ->"+Thread.currentThread().getStackTrace()[2].getMethodName());
		
	  	ArrayList<String> myStringsTempAL = new ArrayList<String>();
	  	
	  	String s;
	  	s = getString(R.string.QR_Code_Reader);
  		myStringsTempAL.add(s);
  		
	  	// Entries follow enum order after the QR entry, so wheel item n+1 stands for variant n.
	  	// The code treats getValue() and the position in values() as the same number.
	  	for (MD_TCVariant.TCVariantType tmpTCVariantType : MD_TCVariant.TCVariantType.values()) {
        	s = MD_TCVariant.getInstanceOfTCVariantWithType(tmpTCVariantType).name;
        	myStringsTempAL.add(s);
         }
        
	  	String[] myStringsTemp = new String[myStringsTempAL.size()]; // Das Wheel wird nicht mit Stringarraylist befuellt
	  	myStringsTemp = myStringsTempAL.toArray(myStringsTemp); 
	  	
  		final WheelView theWheel = (WheelView) theTCVarianteDialog.findViewById(R.id.theWheel);
	  	
		ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(this, myStringsTemp);
		adapter.setTextSize(30);
  	    theWheel.setViewAdapter(adapter);
  	  
		// Aktuelle Variante vorauswaehlen; Eintrag 0 ist der QR-Code-Leser
		int tcVariantIndexInt = selectedTC.getTCVariantIndex();
  	    theWheel.setCurrentItem(tcVariantIndexInt+1); 
  	    // Seeds the pending index, so OK without scrolling keeps the current variant. For example,
  	    // stored index 2 puts the wheel on item 3 and keeps 2 pending.
  	    aktuellerIndexFuerTCVarianteAufWheel = tcVariantIndexInt;
  	    
  	    OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
  	      public void onScrollingStarted(WheelView wheel) {
  	      }
  	      public void onScrollingFinished(WheelView wheel) {
  	        		int selectedItem = theWheel.getCurrentItem();
  	        		
  	        		// Item 0 starts a scan instead of choosing a variant; the pending index keeps
  	        		// its last value, and the result arrives in onActivityResult.
  	        		if (selectedItem == 0) {
  	        			IntentIntegrator integrator = new IntentIntegrator(Settings_screen.this);
  	        			integrator.initiateScan();
  	        		} else {
		  	    		// Example: stopping on item 4 makes the pending variant index 3.
		  	    		aktuellerIndexFuerTCVarianteAufWheel = selectedItem-1;
  	        		}
  	      }
  	    };
  	    theWheel.addScrollingListener(scrollListener);

  	  okBtnForTCVariante = (Button)theTCVarianteDialog.findViewById(R.id.SetDuration_SendBtn);
  	  okBtnForTCVariante.setOnClickListener(new View.OnClickListener() {
  		  public void onClick(View v) {
  				dismissTheTCVarianteDialogAndUpdateScreen();
  		  }
  	  });

	}
			
	/**
	 * Handles the scan started from the variant wheel. parseActivityResult returns null for a
	 * result that is not the scanner's, and a cancelled scan gives null contents, treated like
	 * "0". Every path ends by committing the pending variant and closing the dialog.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (DEBUG) Log.i(getClass().getSimpleName(), getClass().getName()+"->"+Thread.currentThread().getStackTrace()[2].getMethodName());
		IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
		if (scanResult != null) {
			String recognizedString;
			if (scanResult.getContents() == null) {
				recognizedString = "0";
			} else {
				recognizedString = scanResult.getContents();
			}
			
			if (recognizedString.equalsIgnoreCase("0")) {
				String s = getString(R.string.QR_Code_Reader_no_success1);
				Toast.makeText(this, s, Toast.LENGTH_LONG).show();				
			} else {
				String s = getString(R.string.QR_Code_Reader_success);
				Toast.makeText(this, s, Toast.LENGTH_LONG).show();
				
				// Only these two codes change the pending index; any other recognised code shows
				// the success toast and commits the index that was pending before the scan.
				if (recognizedString.equals("9032129")) {
					aktuellerIndexFuerTCVarianteAufWheel = MD_TCVariant.TCVariantType.TCVariantType_TC4Entry.getValue();
					Toast.makeText(this, "TC4 Entry", Toast.LENGTH_LONG).show();				
				}
				if (recognizedString.equals("9032141")) {
					aktuellerIndexFuerTCVarianteAufWheel = MD_TCVariant.TCVariantType.TCVariantType_TC4Advanced.getValue();
					Toast.makeText(this, "TC4 Advanced", Toast.LENGTH_LONG).show();				
				}
			}
		} else {
			String s = getString(R.string.QR_Code_Reader_no_success2);
			Toast.makeText(this, s, Toast.LENGTH_LONG).show();
		}
		
		// Runs for every result, so theTCVarianteDialog must have been built before any activity
		// result arrives.
		dismissTheTCVarianteDialogAndUpdateScreen();
	}
		
	/**
	 * Reuses the variant wheel layout, including its OK button id, and keeps the dialog in
	 * theAvatarVarianteDialog for the commit step.
	 */
	public void makeAndShowDialogBoxForAvatar() {
	  	theAvatarVarianteDialog = new Dialog(this);
	  	theAvatarVarianteDialog.setContentView(R.layout.tcvariants_popup_wheel_screen);

	  	String s;
	  	s = getString(R.string.AvatarSelection_title);
	  	theAvatarVarianteDialog.setTitle(s);
	  	theAvatarVarianteDialog.setCancelable(true);
	  	
	  	initAvatarDialog(theAvatarVarianteDialog);
	  	
	  	theAvatarVarianteDialog.setOnDismissListener(this); 
	  	theAvatarVarianteDialog.show();
	}
	
	private void dismissTheAvatarDialogAndUpdateScreen() {
		theAvatarVarianteDialog.dismiss();
		// Writes the pending avatar index to the record before redrawing, so the button shows the
		// new avatar name.
		selectedTC.setAvatarIndex(aktuellerIndexFuerAvatarAufWheel);
		presentOnScreen();			
	}	  
	
	public void initAvatarDialog(Dialog theAvatarVarianteDialog) {
	  	if (DEBUG) Log.i(getClass().getSimpleName()," ->"+Thread.currentThread().getStackTrace()[2].getMethodName());
	  	
	  	ArrayList<String> myStringsTempAL = new ArrayList<String>();
	  	String s;
	  	for (MD_Avatare.AvatarType tmpAvatarType : MD_Avatare.AvatarType.values()) {
        	s = MD_Avatare.getInstanceOfAvatarWithType(tmpAvatarType).name;
  			myStringsTempAL.add(s);
         }
        
	  	String[] myStringsTemp = new String[myStringsTempAL.size()]; 
	  	myStringsTemp = myStringsTempAL.toArray(myStringsTemp); 
	  	
  		final WheelView theWheel = (WheelView) theAvatarVarianteDialog.findViewById(R.id.theWheel);
	  	
		ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(this, myStringsTemp);
		adapter.setTextSize(30);
  	    theWheel.setViewAdapter(adapter);
  	  
		// Aktuellen Avatar vorauswaehlen
		int avatarIndexInt = selectedTC.getAvatarTypeAsIndexInt();
  	    // Wheel items map one to one to avatar indexes, so the stored index is used directly as
  	    // the wheel position and as the pending value.
  	    theWheel.setCurrentItem(avatarIndexInt); 
  	    aktuellerIndexFuerAvatarAufWheel = avatarIndexInt;
  	    
  	    OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
  	      public void onScrollingStarted(WheelView wheel) {
  	      }
  	      public void onScrollingFinished(WheelView wheel) {
  	    		aktuellerIndexFuerAvatarAufWheel = theWheel.getCurrentItem();
  	      }
  	    };
  	    theWheel.addScrollingListener(scrollListener);

  	    okBtnForAvatarVariante = (Button)theAvatarVarianteDialog.findViewById(R.id.SetDuration_SendBtn);
	  	okBtnForAvatarVariante.setOnClickListener(new View.OnClickListener() {
	  		public void onClick(View v) {
	  			dismissTheAvatarDialogAndUpdateScreen();
	  		}
	  	});
	}
		
	public void DisplayToast(String s) {
		Toast.makeText(this, s, Toast.LENGTH_SHORT).show();
	}

	private void ___LIFE_CYCLE__() {}
		
	@Override
	protected void onResume() {
   	 	super.onResume();
    	
		// The record and screen are rebuilt on each resume, so changes that sub-screens make to
		// the shared record appear on return.
		getDataFromDBAndUpdateScreen();
		// Cleared after the rebuild, so that returning from the other-numbers screen re-enables
		// the own-number check.
		weitereBerechtigteRufnummernBtnPressed = false;
	}
		
	@Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Same key that onCreate reads first when the activity is recreated.
        outState.putInt("TCNumber", TCnumber);
    }

    @Override
    protected void onPause() {
    	super.onPause();

    	if (DEBUG) Log.i(getClass().getSimpleName(),getClass().getName()+"->"+Thread.currentThread().getStackTrace()[2].getMethodName());
    	
    	// Only the two free text fields are written back here; the other settings were already
    	// changed on the record as they were edited.
    	selectedTC.simNr = phone_numberTCET.getText().toString();
    	selectedTC.name = fahrzeugNameTCET.getText().toString();
    }

	/**
	 * Compares the field with the stored phoneNr1. When they differ and the other-numbers screen
	 * is not being opened, it shows at most one alert. It returns true in every case, so callers
	 * go on without waiting for the user's answer.
	 */
	private synchronized boolean checkIfEigeneNummerHasBeenChangedAndShouldBeSendToThermoCall() {
    	if (DEBUG) Log.i(getClass().getSimpleName(),getClass().getName()+"->"+Thread.currentThread().getStackTrace()[2].getMethodName());
    	
		boolean phoneNr1Equals_txtInOwnPhoneNumberET;
		String txtInOwnPhoneNumberET = ownPhoneNumberET.getText().toString();
		if (txtInOwnPhoneNumberET.equals(selectedTC.phoneNr1) || 
				(txtInOwnPhoneNumberET.equals("") && selectedTC.phoneNr1.equals("")))  {
         	phoneNr1Equals_txtInOwnPhoneNumberET = true;        	
        } else {
        	phoneNr1Equals_txtInOwnPhoneNumberET = false;
         }
		
		if (!phoneNr1Equals_txtInOwnPhoneNumberET && !weitereBerechtigteRufnummernBtnPressed) { // Diese Werte haben sich geändert
			
			if (!alertDialogForSendingEigeneRufnrIsShown) {

				alertDialogForSendingEigeneRufnrIsShown = true;
				AlertDialog alertDialog = new AlertDialog.Builder(this).create();
				alertDialog.setTitle(getString(R.string.EigeneRufnummerSenden_alert_title));
				alertDialog.setMessage(getString(R.string.EigeneRufnummerSenden_alert_message));
				// The first button carries the No label and puts the stored number back into the
				// field, discarding the edit.
				alertDialog.setButton(getString(R.string.sendNow_alert_no), new DialogInterface.OnClickListener() {
			   	public void onClick(DialogInterface dialog, int which) {
		        	// Eingabe auf die gespeicherte Nummer zurücksetzen
		        	ownPhoneNumberET.setText(selectedTC.phoneNr1);
		        	ownPhoneNumberET.setSelection(selectedTC.phoneNr1.length()); // Damit der Cursor sich hinter dem Text befindet
			   	}
			  });
			 
				// Yes stores the edited number in the record and sends ALL_5_TEL_NUMBERS; the
				// number stays stored even when the utility is busy and nothing is sent.
				alertDialog.setButton2(getString(R.string.sendNow_alert_yes), new DialogInterface.OnClickListener() {
			   	public void onClick(DialogInterface dialog, int which) {
		        	selectedTC.phoneNr1 = ownPhoneNumberET.getText().toString();
		        	doActivityCallOrSMS("ALL_5_TEL_NUMBERS");
			   	}
			  });
				
				// Any way of closing the alert, by button or back, allows a later check to show it
				// again.
				alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface arg0) {
						alertDialogForSendingEigeneRufnrIsShown = false;	
					}			
				});
				
				alertDialog.setIcon(R.drawable.icon);
				alertDialog.show();
			}
			
		}
		return true;
	}

	/**
	 * initScreen must run before presentOnScreen, because the latter uses the views and toggle
	 * wrappers that initScreen assigns.
	 */
	private void getDataFromDBAndUpdateScreen() {
		mainDataManager = MainDataManager.mainDataManager;
    	selectedTC = TCnumber == 1 ? mainDataManager.tc1 : mainDataManager.tc2;

		initScreen();
		presentOnScreen();
	}

	@Override
	public void onDismiss(DialogInterface arg0) {
	}


}

/*
 * Holds the app's whole configuration in memory as one process-wide instance: two TC objects, each
 * with two Heizung objects, plus flags and settings packed into the notUsed1 and notUsed2 strings.
 * Loading happens once, in onCreate through init or lazily through
 * getInstanceNotRememberingContext. Depending on the adapter's versions, a load reads existing
 * rows, writes default rows, or reads the older tables and writes new-format rows. After every
 * load and every save, makeCopy stores a snapshot in mainDataManagerAsLoadedFromDB. updateToDB
 * compares against that snapshot and starts DBUpdateService only when something differs, and
 * saveMainDataManagerToDB writes all rows and refreshes the snapshot. The remaining methods read
 * and write the packed settings, pick the heater shown in the widget and build locale-dependent
 * web links.
 */
package com.nordeNix.Data;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.database.Cursor;
import android.util.Log;
import android.widget.ArrayAdapter;

import com.nordeNix.WeatherCheck.TC_Weather_DataManager;
import com.nordeNix.WeatherCheck.WeatherWebQueryUtil;
import com.nordeNix.WebiTC3.Constants;
import com.nordeNix.WebiTC3.R;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * As an Application subclass it is created by Android at process start; the static fields below
 * expose the instance, context and database adapter to code that has no reference to it.
 */
public class MainDataManager extends Application {
	
	private static final boolean DEBUG = false;
	/**
	 * First control unit; loading, saving and makeCopy expect it and tc2 to be non-null with both
	 * heaters set, and its extraInfo column is where showFirstInfo is persisted.
	 */
	public TC tc1;
	/**
	 * Second control unit; its extraInfo column persists heizungID_onWidget, and an empty name
	 * makes hasTwoTCs and the widget helpers treat it as absent.
	 */
	public TC tc2;
	
	
	/**
	 * Exists only as a field in memory; saveMainDataManagerToDB and
	 * mainDataManagerHasChangedSinceLoadedFromDB copy it into tc1.extraInfo, and the loaders read
	 * it back from there.
	 */
	public int showFirstInfo = 1;
	/**
	 * Same round trip as showFirstInfo, but through tc2.extraInfo.
	 */
	public int heizungID_onWidget = 1;
		
	//full screenshot Mode
	public static boolean screenshotMode = false;
	
	
	/**
	 * Together with the other three reminder-window ints, makeCopy copies it and
	 * extraInfoHasChanged compares it, so changing any of them makes updateToDB start a save.
	 */
	public int hourOfStartTimeForReminderWindow = -1;    //Startzeit, zu der der Reminder beginnt...
	/**
	 * Despite its name, holds the packed flag string: the character at positions 0 to 6 is "1" or
	 * "0" for menu button, status button, Guthaben, individual select, weather check,
	 * configuration mode and demo mode. The flag accessors pad it from "111010000000" before
	 * reading or writing.
	 */
	public String notUsed1 = "1000000000";
	public int minuteOfStartTimeForReminderWindow = -1;
	
	/**
	 * Despite its name, holds space-separated values: token 0 is the installed version number and
	 * token 1 the weather-check threshold temperature; checkAndcreateValidStringIfRequired fills
	 * in missing tokens.
	 */
	public String notUsed2 = "";   // Start without data
	public int hourOfEndTimeForReminderWindow = -1;
	
	/**
	 * notUsed3 and notUsed4 are only copied by makeCopy and compared by extraInfoHasChanged in
	 * this class.
	 */
	public String notUsed3 = "";   // Start without data
	public int minuteOfEndTimeForReminderWindow = -1;
	
	public String notUsed4 = "";
	
	/**
	 * Set only by init, when the TC table was empty and default rows were written; read through
	 * getAppIsFirstInstallation.
	 */
	private boolean appIsFirstInstallation;
	
	/**
	 * Set by onCreate and getInstanceRememberingContextForUpdate; updateToDB,
	 * updateMainDataManagerToDBInAllCases and assureWeatherDataIsOK start services through it and
	 * do nothing while it is null.
	 */
	public static Context context;
	/**
	 * Shared adapter opened by both loaders and reopened by saveMainDataManagerToDB; the static
	 * structure-building methods write through it.
	 */
	public static WebiDBAdapter dbHelper;
	
	/**
	 * Chooses the table format: 3 reads and writes with the unsuffixed adapter methods, while 4
	 * uses the V3-suffixed methods plus the extra-info rows. The methods test it differently (==
	 * 3, == 4, >= 4), so any other value has to be traced through each of them.
	 */
	public static int dbVersionExpectedByApp = 4;
	
	/**
	 * The single live instance; onCreate assigns the Application object,
	 * getInstanceNotRememberingContext creates one with new if none exists yet, and
	 * fetchAllExtraInfos may replace it with the object it returns.
	 */
	public static MainDataManager mainDataManager = null;
	/**
	 * Snapshot made by makeCopy after each load and save;
	 * mainDataManagerHasChangedSinceLoadedFromDB dereferences it, so it must be set before
	 * updateToDB runs.
	 */
	public static MainDataManager mainDataManagerAsLoadedFromDB = null;
	private int theAppModeInt;
	
	/**
	 * Set by updateMainDataManagerToDBInAllCases and cleared at the end of
	 * saveMainDataManagerToDB, so only one forced save request goes out until that save finishes.
	 */
	private boolean currentlyUpdateingDB = false;
	
	
	
	private void _________INIT________(){}
	/**
	 * Runs init only when no instance exists yet; if getInstanceNotRememberingContext already
	 * built one, that instance stays in place and this Application object is never loaded.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		if (mainDataManager == null) {
			context = this;
			mainDataManager = this;
			init();
		}

		if ((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
			// the app is debuggable
		}
		
	}


	/**
	 * Opens the database, compares the adapter's versions to pick a branch, fills tc1, tc2 and
	 * their heaters, closes the adapter and takes the snapshot. It needs context and
	 * mainDataManager set first, because the adapter is built from context and every result is
	 * stored on mainDataManager rather than on this.
	 */
	public void init() {
        
		TC_Weather_DataManager.initData();
		
		
		dbHelper = new WebiDBAdapter(context);
        dbHelper.open();
        
        
        
        // A new version above the old one selects the update branch, which reads with the older
        // fetch methods and then writes rows in the current format.
        boolean needToMigrate = dbHelper.getNewDBVersion() > dbHelper.getOldDBVersion();
        
        appIsFirstInstallation = false;
        	
        
        if (!needToMigrate) {
        	List<TC> TCs;
        	List<Heizung> Heizungen;
        	// Version 3 reads with the unsuffixed methods; any other value reads with the
        	// V3-suffixed ones.
        	if (dbVersionExpectedByApp == 3) {
        		TCs = dbHelper.fetchTCEntries();
        		Heizungen = dbHelper.fetchHeizungEntries();
        	} else {
        		TCs = dbHelper.fetchTCEntriesV3();
        		Heizungen = dbHelper.fetchHeizungEntriesV3();
        	}
        	
            // A null or empty TC list counts as a first installation: default objects are built in
            // memory, written as rows, and the flag is set for getAppIsFirstInstallation.
            if (TCs == null || TCs.size() == 0) {
            	// first installation (but DB exists)
                createInitialMainDataStructureForDBForAppVersion3();
                createCompleteInitialDBStructureForDBForAppVersion();
            	appIsFirstInstallation = true;
            } else {
        		// List positions are fixed: TC 0 becomes tc1 and TC 1 becomes tc2, heaters 0 and 1
        		// go to tc1 and 2 and 3 to tc2. Fewer than two TCs or four heaters throws
        		// IndexOutOfBoundsException. The two int settings are restored from the extraInfo
        		// fields they were saved into.
        		mainDataManager.tc1 = TCs.get(0);
        		mainDataManager.showFirstInfo = mainDataManager.tc1.extraInfo;
        		mainDataManager.tc2 = TCs.get(1);
        		mainDataManager.heizungID_onWidget = mainDataManager.tc2.extraInfo;
        		
        		mainDataManager.tc1.heizung1 = Heizungen.get(0);
        		mainDataManager.tc1.heizung2 = Heizungen.get(1);
        		
        		mainDataManager.tc2.heizung1 = Heizungen.get(2);
        		mainDataManager.tc2.heizung2 = Heizungen.get(3);
        		
        		// Each heater gets a back-reference to its owning TC here; code that goes from a
        		// heater to its TC depends on it being set.
        		mainDataManager.tc1.heizung1.tc = mainDataManager.tc1;
        		mainDataManager.tc1.heizung2.tc = mainDataManager.tc1;
        		
        		mainDataManager.tc2.heizung1.tc = mainDataManager.tc2;
        		mainDataManager.tc2.heizung2.tc = mainDataManager.tc2;
        		
        		// fetchAllExtraInfos receives the manager and the static field takes whatever
        		// object it returns, so the snapshot below is taken from that object.
        		if (dbVersionExpectedByApp == 4) {
        			
        			// ============= FETCH ALL EXTRA INFO DATA FROM DB ================
        			
        			mainDataManager = dbHelper.fetchAllExtraInfos(mainDataManager);
        		}
            }
            
        } else {  // Update Installation
        	
        	// The update path reads with the unsuffixed methods whatever dbVersionExpectedByApp
        	// says, using the same fixed list positions as above.
        	List<TC> TCs = dbHelper.fetchTCEntries();
    		mainDataManager.tc1 = TCs.get(0);
    		mainDataManager.showFirstInfo = mainDataManager.tc1.extraInfo;
    		mainDataManager.tc2 = TCs.get(1);
    		mainDataManager.heizungID_onWidget = mainDataManager.tc2.extraInfo;
    		
    		List<Heizung> Heizungen = dbHelper.fetchHeizungEntries();
    		
    		mainDataManager.tc1.heizung1 = Heizungen.get(0);
    		mainDataManager.tc1.heizung2 = Heizungen.get(1);
    		
    		mainDataManager.tc2.heizung1 = Heizungen.get(2);
    		mainDataManager.tc2.heizung2 = Heizungen.get(3);
    		
    		mainDataManager.tc1.heizung1.tc = mainDataManager.tc1;
    		mainDataManager.tc1.heizung2.tc = mainDataManager.tc1;
    		
    		mainDataManager.tc2.heizung1.tc = mainDataManager.tc2;
    		mainDataManager.tc2.heizung2.tc = mainDataManager.tc2;
    		
    		// Overrides the value just restored from tc1.extraInfo, so showFirstInfo is 1 after
    		// every update load.
    		mainDataManager.showFirstInfo = 1;
    		
    		
    		// not the first installation, but no existing data
            createCompleteInitialDBStructureForDBForAppVersion();
    		
        }
        
        
        dbHelper.closeOtherCases();
        
        
        // Taken after closing, so later change checks compare against exactly what was loaded or
        // written during this call.
        mainDataManagerAsLoadedFromDB = makeCopy(mainDataManager);
	}
	
	/**
	 * Applies defaults after the database exists. On first installation: weather check off,
	 * configuration mode on, both TCs set to the TC4Advanced variant and setDefaultsForTC,
	 * Guthaben display off. Otherwise, when the stored version number is 4 or lower (a fresh
	 * notUsed2 gives 0), weather check and configuration mode go off, both TCs get HTM level 5,
	 * HTM inactive and the TC3 variant, and tc1's first heater takes the individual-select flag
	 * from notUsed1. Higher versions skip both blocks.
	 */
	public void setDefaultsDependingOnFirstInstallation(boolean appIsFirstInstallation) {
		// here we can set different defaults for a newer version
		// this is carried out after creation of the new database
		
		if (appIsFirstInstallation) {
			mainDataManager.setWettercheckActive(false);
			mainDataManager.setKonfigurationModeIsActive(true);
			int defaultTCVariantIndex = MD_TCVariant.TCVariantType.TCVariantType_TC4Advanced.getValue();
			mainDataManager.tc1.setTCVariantType(defaultTCVariantIndex);
			mainDataManager.tc2.setTCVariantType(defaultTCVariantIndex);
			setDefaultsForTC(mainDataManager.tc1);
			setDefaultsForTC(mainDataManager.tc2);
			
			mainDataManager.setShowGuthaben(false);
			
		} else if (getVersionNumberOfCurrentlyInstalledApp() <= 4) {
			mainDataManager.setWettercheckActive(false);
			mainDataManager.setKonfigurationModeIsActive(false);
			int defaultTCVariantIndex = MD_TCVariant.TCVariantType.TCVariantType_TC3.getValue();
			mainDataManager.tc1.setHTMLevel(5);
			mainDataManager.tc2.setHTMLevel(5);
			mainDataManager.tc1.setHTMActive(false);
			mainDataManager.tc2.setHTMActive(false);
			mainDataManager.tc1.setTCVariantType(defaultTCVariantIndex);
			mainDataManager.tc2.setTCVariantType(defaultTCVariantIndex);
			
			boolean isIndividualSelect = isIndividualSelect();
			mainDataManager.tc1.heizung1.setIndividualSelect(isIndividualSelect);
		}
		
		// These run in every branch: empty PINs get the fixed default and an empty tc1 name gets
		// the localized default name. An empty tc2 name is left alone, which keeps hasTwoTCs false
		// for a single unit.
		if (mainDataManager.tc1.pinNumber.length() == 0) {
			mainDataManager.tc1.pinNumber = "1234";
		}
		if (mainDataManager.tc2.pinNumber.length() == 0) {
			mainDataManager.tc2.pinNumber = "1234";
		}
		
		if (mainDataManager.tc1.name.length() == 0) {
			mainDataManager.tc1.name = MainDataManager.this.getString(R.string.DefaultName_Fzg1);
		}
		
	}
	
	/**
	 * Turns HTM on at level 5 and resets duration and setpoint only on the first heater; the
	 * second heater keeps its values.
	 */
	public void setDefaultsForTC(TC defaultTC) {
		defaultTC.setHTMActive(true);
		defaultTC.setHTMLevel(5);
		defaultTC.heizung1.setDurationAndSollwertToDefault();
	}
	
	
	
	
	
	private void _________ACCESS_MainDataManager________(){}
	
	/**
	 * Stores the given context for the service-starting methods, then returns the shared instance,
	 * loading it on first use.
	 */
	public static synchronized MainDataManager getInstanceRememberingContextForUpdate(Context c) {
		context = c;
		return getInstanceNotRememberingContext(c);
	}
	
	/**
	 * Returns the existing instance; when there is none it asks DBOpenUtility to load one and
	 * still returns null, so callers must handle null.
	 */
	public static MainDataManager not_used_getInstanceForWidgetUpdateWithoutHavingContext() {
		if (mainDataManager != null) {
			return mainDataManager;
		}

		DBOpenUtility dbu = new DBOpenUtility();
		dbu.getMainDataManager();

		return null;
	}
	
	/**
	 * Delegates without storing the context.
	 */
	public static synchronized MainDataManager getInstanceForDBOpenUtility(Context context) {	
		return getInstanceNotRememberingContext(context);
	}
	
	/**
	 * Synchronized on the class, so concurrent first calls build the instance once. The instance
	 * is created with new rather than by Android, and the same load branches as init run against
	 * it, except that appIsFirstInstallation is not set and the static context field is left as it
	 * is.
	 */
	public static synchronized MainDataManager getInstanceNotRememberingContext(Context context) {
		if (mainDataManager == null) {
			mainDataManager = new MainDataManager();
			
			dbHelper = new WebiDBAdapter(context);
	        dbHelper.open();
	        
	        
	        boolean needToMigrate = dbHelper.getNewDBVersion() > dbHelper.getOldDBVersion();
	        
	        if (!needToMigrate) {
	        	List<TC> TCs;
	        	List<Heizung> Heizungen;
	        	if (dbVersionExpectedByApp == 3) {
	        		TCs = dbHelper.fetchTCEntries();
	        		Heizungen = dbHelper.fetchHeizungEntries();
	        	} else {
	        		TCs = dbHelper.fetchTCEntriesV3();
	        		Heizungen = dbHelper.fetchHeizungEntriesV3();
	        	}
	        	
	            
	        	
	            if (TCs == null || TCs.size() == 0) {
	            	// first installation (but DB exists)
	                createInitialMainDataStructureForDBForAppVersion3();
	                createCompleteInitialDBStructureForDBForAppVersion();
	            } else {
	        		mainDataManager.tc1 = TCs.get(0);
	        		mainDataManager.showFirstInfo = mainDataManager.tc1.extraInfo;
	        		mainDataManager.tc2 = TCs.get(1);
	        		mainDataManager.heizungID_onWidget = mainDataManager.tc2.extraInfo;
	        		
	        		mainDataManager.tc1.heizung1 = Heizungen.get(0);
	        		mainDataManager.tc1.heizung2 = Heizungen.get(1);
	        		
	        		mainDataManager.tc2.heizung1 = Heizungen.get(2);
	        		mainDataManager.tc2.heizung2 = Heizungen.get(3);
	        		
	        		mainDataManager.tc1.heizung1.tc = mainDataManager.tc1;
	                mainDataManager.tc1.heizung2.tc = mainDataManager.tc1;
	                
	                mainDataManager.tc2.heizung1.tc = mainDataManager.tc2;
	                mainDataManager.tc2.heizung2.tc = mainDataManager.tc2;
	        		
	        		if (dbVersionExpectedByApp == 4) {
	        			
	        			// ============= FETCH ALL EXTRA INFO DATA FROM DB ================
	        			
	        			mainDataManager = dbHelper.fetchAllExtraInfos(mainDataManager);
	        		}
	        		
	            }
	            
	        } else if (needToMigrate) {  // Update Installation
	        	
	        	List<TC> TCs = dbHelper.fetchTCEntries();
	        	mainDataManager.tc1 = TCs.get(0);
	        	mainDataManager.showFirstInfo = mainDataManager.tc1.extraInfo;
	        	mainDataManager.tc2 = TCs.get(1);
	        	mainDataManager.heizungID_onWidget = mainDataManager.tc2.extraInfo;
	        	
	        	List<Heizung> Heizungen = dbHelper.fetchHeizungEntries();
	        	
	        	mainDataManager.tc1.heizung1 = Heizungen.get(0);
	        	mainDataManager.tc1.heizung2 = Heizungen.get(1);
	        	
	        	mainDataManager.tc2.heizung1 = Heizungen.get(2);
	        	mainDataManager.tc2.heizung2 = Heizungen.get(3);
	        	
	        	mainDataManager.tc1.heizung1.tc = mainDataManager.tc1;
	        	mainDataManager.tc1.heizung2.tc = mainDataManager.tc1;
	        	
	        	mainDataManager.tc2.heizung1.tc = mainDataManager.tc2;
	        	mainDataManager.tc2.heizung2.tc = mainDataManager.tc2;
	        	
	        	mainDataManager.showFirstInfo = 1;
	        	
	        	// not the first installation, but no existing data
	        	createCompleteInitialDBStructureForDBForAppVersion();

	        } else {

	        
	        	List<TC> TCs = dbHelper.fetchTCEntries();
	        	Cursor cursor = dbHelper.fetchMainEntry();
	            
	            
	            createInitialMainDataStructureForDBForAppVersion3();
	            
	            
	            String dataString = "";
	            int dataInt = -1;
	        	
	        	dataString = cursor.getString(cursor.getColumnIndexOrThrow("simnr"));
                mainDataManager.tc1.simNr = dataString;
				dataString = cursor.getString(cursor.getColumnIndexOrThrow("phonenumber1"));
                mainDataManager.tc1.phoneNr1 = dataString;
				dataString = cursor.getString(cursor.getColumnIndexOrThrow("phonenumber2"));
                mainDataManager.tc1.phoneNr2 = dataString;
				dataString = cursor.getString(cursor.getColumnIndexOrThrow("phonenumber3"));
                mainDataManager.tc1.phoneNr3 = dataString;
				dataString = cursor.getString(cursor.getColumnIndexOrThrow("phonenumber4"));
                mainDataManager.tc1.phoneNr4 = dataString;
				dataString = cursor.getString(cursor.getColumnIndexOrThrow("phonenumber5"));
                mainDataManager.tc1.phoneNr5 = dataString;
                dataInt = cursor.getInt(cursor.getColumnIndexOrThrow("smsOrCall"));
                mainDataManager.tc1.smsOrCall = dataInt == 1 ? 1 : 2;
                
                dataInt = cursor.getInt(cursor.getColumnIndexOrThrow("duration"));
                mainDataManager.tc1.heizung1.duration = dataInt*10;
                dataInt = cursor.getInt(cursor.getColumnIndexOrThrow("turnOnHour"));
                mainDataManager.tc1.heizung1.lastStartEinschaltHour = dataInt;
                dataInt = cursor.getInt(cursor.getColumnIndexOrThrow("turnOnMinute"));
                mainDataManager.tc1.heizung1.lastStartEinschaltMinute = dataInt;
                
                dataString = cursor.getString(cursor.getColumnIndexOrThrow("autotemp"));
                mainDataManager.tc1.heizung1.autoTemp = 10;
                
                dataInt = cursor.getInt(cursor.getColumnIndexOrThrow("mode"));
                mainDataManager.tc1.heizung1.mode = dataInt == 3 ? 3 : 
                												(dataInt == 4 ? 4 : 5);
	            
	            
	            
	            createCompleteInitialDBStructureForDBForAppVersion();
	            
	        }
	        
			dbHelper.closeOtherCases();
			mainDataManagerAsLoadedFromDB = makeCopy(mainDataManager);
		}
		return mainDataManager;
	}
	
		
	
	private void _________STRUCTURES________(){}
	
	/**
	 * Builds default TCs in memory: 0 builds both, 1 only tc1, 2 only tc2, and any other value
	 * builds nothing. Heater ids 1 to 4 follow the order the loaders use, and
	 * getNameToBeShownOfFahrzeugForHeizung relies on ids below 3 belonging to tc1. mainDataManager
	 * must already exist.
	 */
	public static void createInitialMainDataStructureForDBForAppVersion3_specifyTCNumber(int whichTCToCreate) {
		

		
		if (whichTCToCreate == 0 || whichTCToCreate == 1) {
			mainDataManager.tc1 = new TC();
			mainDataManager.tc1.id = 1;
			// tc1 starts active with its first heater active and its second inactive, so
			// getSelectedTC picks tc1 until this changes.
			mainDataManager.tc1.isActive = Constants.CONST_IS_ACTIVE;
			mainDataManager.tc1.extraInfo = 1;
			mainDataManager.tc1.heizung1.id = 1;
			mainDataManager.tc1.heizung1.isActive = Constants.CONST_IS_ACTIVE;
			
			mainDataManager.tc1.heizung2.id = 2;
			mainDataManager.tc1.heizung2.isActive = Constants.CONST_IS_NOT_ACTIVE;
			mainDataManager.tc1.pinNumber = "1234";
			mainDataManager.tc1.smsGuthaben = -1;
			mainDataManager.tc1.smsKosten = -1;
			
			// Back-references are set here because the new TC objects are linked to their heaters
			// only through these fields.
			mainDataManager.tc1.heizung1.tc = mainDataManager.tc1;
			mainDataManager.tc1.heizung2.tc = mainDataManager.tc1;
		}
		
		if (whichTCToCreate == 0 || whichTCToCreate == 2) {
			mainDataManager.tc2 = new TC();
			mainDataManager.tc2.id = 2;
			// tc2 starts inactive with an empty PIN and no name;
			// setDefaultsDependingOnFirstInstallation later fills empty PINs.
			mainDataManager.tc2.isActive = Constants.CONST_IS_NOT_ACTIVE;
			mainDataManager.tc2.extraInfo = 1;
			mainDataManager.tc2.heizung1.id = 3;
			mainDataManager.tc2.heizung1.isActive = Constants.CONST_IS_ACTIVE;
			
			mainDataManager.tc2.heizung2.id = 4;
			mainDataManager.tc2.heizung2.isActive = Constants.CONST_IS_NOT_ACTIVE;
			
			mainDataManager.tc2.pinNumber = "";
			mainDataManager.tc2.smsGuthaben = -1;
			mainDataManager.tc2.smsKosten = -1;
			
			mainDataManager.tc2.heizung1.tc = mainDataManager.tc2;
			mainDataManager.tc2.heizung2.tc = mainDataManager.tc2;
		}
		
		return;
	}
	
	private static void createInitialMainDataStructureForDBForAppVersion3() {
		
		createInitialMainDataStructureForDBForAppVersion3_specifyTCNumber(0);
		return;
	}
	
private static void dropAllTablesFromVersion3() {
		dbHelper.dropAllTablesOfDBVersion3();
		
		return;
	}

	/**
	 * For version 4, ten empty extra-info rows are written first (the loop runs for i = 1 to 10),
	 * then two TC rows and four heater rows in the order tc1.heizung1, tc1.heizung2, tc2.heizung1,
	 * tc2.heizung2, the order the loaders assign from list positions 0 to 3. Other versions write
	 * the same six rows with the unsuffixed methods and no extra-info rows.
	 */
	private static void createCompleteInitialDBStructureForDBForAppVersion() {
		// this can only be executed after the new database has been created
		
    	if (dbVersionExpectedByApp == 4) {
    		
    		for (int i=1; i < 11; i++) {
    			dbHelper.createExtraInfoEntry("", -1);
    		}
    		
			dbHelper.createTCEntryV3(mainDataManager.tc1);
		    dbHelper.createTCEntryV3(mainDataManager.tc2);
		    
	        
	        dbHelper.createHeizungEntryV3(mainDataManager.tc1.heizung1);
	        dbHelper.createHeizungEntryV3(mainDataManager.tc1.heizung2);
	        
	        dbHelper.createHeizungEntryV3(mainDataManager.tc2.heizung1);
	        dbHelper.createHeizungEntryV3(mainDataManager.tc2.heizung2);
	        
    	} else {
	        dbHelper.createTCEntry(mainDataManager.tc1);
	        dbHelper.createTCEntry(mainDataManager.tc2);
	        
	        dbHelper.createHeizungEntry(mainDataManager.tc1.heizung1);
	        dbHelper.createHeizungEntry(mainDataManager.tc1.heizung2);
	        
	        dbHelper.createHeizungEntry(mainDataManager.tc2.heizung1);
	        dbHelper.createHeizungEntry(mainDataManager.tc2.heizung2);
    	}
        
	}
	
	/**
	 * Starts DBUpdateService only when the change check finds a difference and a context exists;
	 * the check also copies showFirstInfo and heizungID_onWidget into the extraInfo fields as a
	 * side effect.
	 */
	public void updateToDB() {
		Log.i("MainDataManager",  " ACHTUNG updateToDB  **************************************************************************************************************************************");
	
		// start a service to write data to DB
		if (mainDataManagerHasChangedSinceLoadedFromDB()) {
			if (context != null) {
				Intent updateDBIntent = new Intent(context,DBUpdateService.class);
				context.startService(updateDBIntent);
			}
		}
	}  

	/**
	 * Skips the change check; the flag blocks repeated requests until saveMainDataManagerToDB
	 * clears it.
	 */
	public void updateMainDataManagerToDBInAllCases() {
		// start a service to write data to DB
		if (!currentlyUpdateingDB) {
			currentlyUpdateingDB = true;
			if (context != null) {
				Intent updateDBIntent = new Intent(context,DBUpdateService.class);
				context.startService(updateDBIntent);
			}
		}
	}  
	
	/**
	 * Writes all six objects and, for version 4 or higher, the extra-info rows, then closes,
	 * refreshes the snapshot and clears the pending flag. The two int settings are copied into
	 * extraInfo first because that column is where the loaders read them back.
	 */
	public void saveMainDataManagerToDB() {
		dbHelper.open();
		
		
		mainDataManager.tc1.extraInfo = showFirstInfo;
		mainDataManager.tc2.extraInfo = heizungID_onWidget;
		
		if (dbVersionExpectedByApp >= 4 ) {
			dbHelper.updateTCEntryV3(mainDataManager.tc1);
			dbHelper.updateTCEntryV3(mainDataManager.tc2);
			
			dbHelper.updateHeizungEntryV3(mainDataManager.tc1.heizung1);
			dbHelper.updateHeizungEntryV3(mainDataManager.tc1.heizung2);
			
			dbHelper.updateHeizungEntryV3(mainDataManager.tc2.heizung1);
			dbHelper.updateHeizungEntryV3(mainDataManager.tc2.heizung2);
			
			dbHelper.updateAllExtraInfoEntries(mainDataManager);
		} else {
			
			dbHelper.updateTCEntry(mainDataManager.tc1);
			dbHelper.updateTCEntry(mainDataManager.tc2);
			
			dbHelper.updateHeizungEntry(mainDataManager.tc1.heizung1);
			dbHelper.updateHeizungEntry(mainDataManager.tc1.heizung2);
			
			dbHelper.updateHeizungEntry(mainDataManager.tc2.heizung1);
			dbHelper.updateHeizungEntry(mainDataManager.tc2.heizung2);
			
			
		}

	    dbHelper.closeOldsaveMainDataManagerToDB();
	    
	    // What is now in the database is the new snapshot that updateToDB compares against.
	    mainDataManagerAsLoadedFromDB = makeCopy(mainDataManager);
	    
	    currentlyUpdateingDB = false;
	}
    
	
	
	private void _________UTILS________(){}
	
	/**
	 * Starts WeatherWebQueryUtil as a service only when the weather-check flag at position 4 of
	 * notUsed1 is "1" and a context exists; any exception from starting it is caught and ignored.
	 */
	public void assureWeatherDataIsOK() {
		if (wettercheckIsActive()) {
			if (context != null) {
				try {
					Intent updateDBIntent = new Intent(context, WeatherWebQueryUtil.class);
					context.startService(updateDBIntent);
				} catch (Exception e) {
				}
			}
		}
	}

  
	/**
	 * Copies each TC and heater through their own makeCopy and attaches the heater copies to the
	 * TC copies, so the snapshot holds its own six objects. showFirstInfo and heizungID_onWidget
	 * are not copied because the change check compares them through tc1.extraInfo and
	 * tc2.extraInfo. The string fields share references, which Java string immutability allows
	 * since setters replace them.
	 */
	public static MainDataManager makeCopy(MainDataManager toBEcopied) {
		
		MainDataManager mainDataManagerCopy = new MainDataManager();
		
		TC tc1_copy = toBEcopied.tc1.makeCopy();
		TC tc2_copy = toBEcopied.tc2.makeCopy();
		
		Heizung tc1_heizung1_copy = toBEcopied.tc1.heizung1.makeCopy();
		Heizung tc1_heizung2_copy = toBEcopied.tc1.heizung2.makeCopy();
		
		Heizung tc2_heizung1_copy = toBEcopied.tc2.heizung1.makeCopy();
		Heizung tc2_heizung2_copy = toBEcopied.tc2.heizung2.makeCopy();
		
		    		
		mainDataManagerCopy.tc1 = tc1_copy;
		mainDataManagerCopy.tc1.heizung1 = tc1_heizung1_copy;
		mainDataManagerCopy.tc1.heizung2 = tc1_heizung2_copy;
		
		mainDataManagerCopy.tc2 = tc2_copy;
		mainDataManagerCopy.tc2.heizung1 = tc2_heizung1_copy;
		mainDataManagerCopy.tc2.heizung2 = tc2_heizung2_copy;
		 
		
		mainDataManagerCopy.notUsed1 = toBEcopied.notUsed1;
		
		mainDataManagerCopy.hourOfStartTimeForReminderWindow = toBEcopied.hourOfStartTimeForReminderWindow;
		
		mainDataManagerCopy.notUsed2 = toBEcopied.notUsed2;
			
		mainDataManagerCopy.minuteOfStartTimeForReminderWindow = toBEcopied.minuteOfStartTimeForReminderWindow;
		
		mainDataManagerCopy.notUsed3 = toBEcopied.notUsed3;
		
		mainDataManagerCopy.hourOfEndTimeForReminderWindow = toBEcopied.hourOfEndTimeForReminderWindow;
		
		mainDataManagerCopy.notUsed4 = toBEcopied.notUsed4;
		
		mainDataManagerCopy.minuteOfEndTimeForReminderWindow = toBEcopied.minuteOfEndTimeForReminderWindow;
		
		return mainDataManagerCopy;
	}

  
	/**
	 * Copies the two int settings into extraInfo first so they are compared as part of the TC
	 * data, then ORs the checks; once one is true, later isDifferentFrom calls are skipped. Throws
	 * NullPointerException if no snapshot exists yet.
	 */
	public boolean mainDataManagerHasChangedSinceLoadedFromDB() {
		boolean dataHasChanged = false;
		
		
		mainDataManager.tc1.extraInfo = showFirstInfo;
		mainDataManager.tc2.extraInfo = heizungID_onWidget;
		
		
		dataHasChanged = dataHasChanged || mainDataManager.tc1.extraInfo != mainDataManagerAsLoadedFromDB.tc1.extraInfo;
		dataHasChanged = dataHasChanged || mainDataManager.tc2.extraInfo != mainDataManagerAsLoadedFromDB.tc2.extraInfo;
		
		dataHasChanged = dataHasChanged || mainDataManager.tc1.isDifferentFrom(mainDataManagerAsLoadedFromDB.tc1);
		dataHasChanged = dataHasChanged || mainDataManager.tc2.isDifferentFrom(mainDataManagerAsLoadedFromDB.tc2);
		
		
		dataHasChanged = dataHasChanged || mainDataManager.tc1.heizung1.isDifferentFrom(mainDataManagerAsLoadedFromDB.tc1.heizung1);
		dataHasChanged = dataHasChanged || mainDataManager.tc1.heizung2.isDifferentFrom(mainDataManagerAsLoadedFromDB.tc1.heizung2);
		
		dataHasChanged = dataHasChanged || mainDataManager.tc2.heizung1.isDifferentFrom(mainDataManagerAsLoadedFromDB.tc2.heizung1);
		dataHasChanged = dataHasChanged || mainDataManager.tc2.heizung2.isDifferentFrom(mainDataManagerAsLoadedFromDB.tc2.heizung2);
		
		 
		
		dataHasChanged = dataHasChanged || extraInfoHasChanged(); 
		return dataHasChanged;
	}
	public void showYourself() {
	}
	
	/**
	 * True while the stored version number is below 5; a fresh or unparsable notUsed2 gives 0 and
	 * therefore true.
	 */
	public boolean newFunctionsShouldBeShown() {
		int currentVersionNumberOfInstalledApp = getVersionNumberOfCurrentlyInstalledApp();
		return(5 > currentVersionNumberOfInstalledApp);
	}
	
	/**
	 * Compares the four packed strings with equals and the four reminder-window ints with !=.
	 * Because the flag accessors pad notUsed1, even a read can make it differ from the snapshot
	 * and count as a change here.
	 */
	private boolean extraInfoHasChanged() {
		boolean dataHasChanged = false;
		dataHasChanged = dataHasChanged || !mainDataManager.notUsed1.equals(mainDataManagerAsLoadedFromDB.notUsed1);
		
		dataHasChanged = dataHasChanged || mainDataManager.hourOfStartTimeForReminderWindow != mainDataManagerAsLoadedFromDB.hourOfStartTimeForReminderWindow;
		dataHasChanged = dataHasChanged || !mainDataManager.notUsed2.equals(mainDataManagerAsLoadedFromDB.notUsed2);
		
		dataHasChanged = dataHasChanged || mainDataManager.minuteOfStartTimeForReminderWindow != mainDataManagerAsLoadedFromDB.minuteOfStartTimeForReminderWindow;
		dataHasChanged = dataHasChanged || !mainDataManager.notUsed3.equals(mainDataManagerAsLoadedFromDB.notUsed3);
		
		dataHasChanged = dataHasChanged || mainDataManager.hourOfEndTimeForReminderWindow != mainDataManagerAsLoadedFromDB.hourOfEndTimeForReminderWindow;
		dataHasChanged = dataHasChanged || !mainDataManager.notUsed4.equals(mainDataManagerAsLoadedFromDB.notUsed4);
		
		dataHasChanged = dataHasChanged || mainDataManager.minuteOfEndTimeForReminderWindow != mainDataManagerAsLoadedFromDB.minuteOfEndTimeForReminderWindow;
		
		return dataHasChanged;
	}
	
	
	private void _________ACCESS_Attributes________(){}

	/**
	 * The second unit counts as present only when its name is non-empty; the default structure
	 * creates tc2 without a name.
	 */
	public static boolean hasTwoTCs() {
		return (mainDataManager.tc2.name.length() > 0);
	}
	
	/**
	 * Picks tc1 when it is active and otherwise tc2, even if tc2 is inactive as well.
	 */
	public TC getSelectedTC() {
		TC selectedTC;
		if (tc1.isActive == Constants.CONST_IS_ACTIVE) {
			selectedTC = tc1;
		} else {
			selectedTC = tc2;
		}
		return selectedTC;
	}
	
	/**
	 * Needs a non-null number longer than three characters, e.g. "123" fails and "12345" passes.
	 */
	public boolean simNrIsOK(TC tC) {
		return(tC.simNr != null && tC.simNr.length() > 3); 
	}
	
	public boolean getAppIsFirstInstallation() {
		return(appIsFirstInstallation);
	}
	
    /**
     * Counts one-day steps from now until the moment is no longer before a fixed end date; once
     * that date has passed the loop never runs and the result is 0. Calendar.set keeps the current
     * time of day, so a call two days before the end date returns 2 at any hour.
     */
    public int daysLeftForRealModusinDemo() {
    	int daysLeft = 0;
    	Calendar demoEndDate = Calendar.getInstance();
    	demoEndDate.set(2013,Calendar.MARCH,1);
    	Calendar demoNow = Calendar.getInstance();
    	
    	int todayDay = demoNow.get(Calendar.DATE);
    	int todayMonth = demoNow.get(Calendar.MONTH);
    	
    	while(demoNow.before(demoEndDate)) {
    	  demoNow.add(Calendar.DATE, 1);
    	  daysLeft++;
    	}
    	
    	return(daysLeft);
    }
    
    
    /**
     * Returns null before any instance exists, and tc1's first heater whenever tc2 has no name.
     * Otherwise a reminder within the next 24 hours that is still unconfirmed on either unit's
     * first heater wins, the earlier one if both have one; equal times go to tc2 because before is
     * strict. Without such reminders, an active tc2 shows its second heater when active, else its
     * first, and an inactive tc2 leads to tc1's second heater when active, else tc1's first.
     */
    public static Heizung getHeizungToBeShownInWidget(Context contextFromCallingClass) {
 	
    	Heizung widgetHeizung;
		
		if (MainDataManager.mainDataManager == null) {
			return null;
		}
		
    	if (mainDataManager.tc2.name.length() == 0) {
    		widgetHeizung = mainDataManager.tc1.heizung1;
    		return widgetHeizung;
    	}
    	
    	Calendar nextUnConfirmedIntervalLeavingHouseWarningOfTC1 = null;
    	Calendar nextUnConfirmedIntervalLeavingHouseWarningOfTC2 = null;
    	
    	// Reminders are only looked up when that heater's reminder switch equals CONST_AN;
    	// otherwise its time stays null and cannot win.
    	if (mainDataManager.tc1.heizung1.erinnerungAnAus == Constants.CONST_AN) {
    		nextUnConfirmedIntervalLeavingHouseWarningOfTC1 = mainDataManager.tc1.heizung1.erinnerungInNext24HoursThatHasNotYetBeenConfirmedOrDeclined();
    	}
    	if (mainDataManager.tc2.heizung1.erinnerungAnAus == Constants.CONST_AN) {
    		nextUnConfirmedIntervalLeavingHouseWarningOfTC2 = mainDataManager.tc2.heizung1.erinnerungInNext24HoursThatHasNotYetBeenConfirmedOrDeclined();
    	}
    	
    	if (nextUnConfirmedIntervalLeavingHouseWarningOfTC1 != null && nextUnConfirmedIntervalLeavingHouseWarningOfTC2 != null) {
    		if (nextUnConfirmedIntervalLeavingHouseWarningOfTC1.before(nextUnConfirmedIntervalLeavingHouseWarningOfTC2)) {
    	    	widgetHeizung = mainDataManager.tc1.heizung1;
    		} else {
    	    	widgetHeizung = mainDataManager.tc2.heizung1;
    		}
    		return widgetHeizung;

    	} else if (nextUnConfirmedIntervalLeavingHouseWarningOfTC1 != null) {
    		widgetHeizung = mainDataManager.tc1.heizung1;
    		return widgetHeizung;
		} else if (nextUnConfirmedIntervalLeavingHouseWarningOfTC2 != null) {
    		widgetHeizung = mainDataManager.tc2.heizung1;
    		return widgetHeizung;
		}
    		
    	
    	
		boolean tc2HasHeizung = (mainDataManager.tc2.isActive == Constants.CONST_IS_ACTIVE);
    	
    	
		// use the second heizung if possible
		if (tc2HasHeizung) {
			if (mainDataManager.tc2.heizung2.isActive == Constants.CONST_IS_ACTIVE) {
				widgetHeizung = mainDataManager.tc2.heizung2;
			} else {
				widgetHeizung = mainDataManager.tc2.heizung1;
			}
		} else {
	    	// TC2 is not active
			if (mainDataManager.tc1.heizung2.isActive == Constants.CONST_IS_ACTIVE) {
				widgetHeizung = mainDataManager.tc1.heizung2;
			} else {
				widgetHeizung = mainDataManager.tc1.heizung1;
			}
		}
    	
		
    	
    	return widgetHeizung;
    }
    
    /**
     * With two units the heater's label is prefixed by its unit's name and a line break; ids 1 and
     * 2 map to tc1 and 3 and 4 to tc2, matching the ids set when the structure is created. With
     * one unit the result is empty.
     */
    public static String getNameToBeShownOfFahrzeugForHeizung(Heizung h) {
    	if (mainDataManager.tc2.name.length() == 0) {
    		return("");
    	} else {
    		if (h.id < 3) {
        		return(mainDataManager.tc1.name + "\n");
        	} else {
        		return(mainDataManager.tc2.name + "\n");
        	}
    	}
    }
	
	
	private void _________ACCESS_ExtraInfo________(){}
	
	/**
	 * Values other than 1 and 2 become 1, e.g. 0 gives 1; both units get the same value, so
	 * getSmsOrCall can read tc1 alone.
	 */
	public void setSmsOrCall_ForAllTCs(int aSmsOrCall) {
		if (aSmsOrCall != 1 && aSmsOrCall != 2) {
			aSmsOrCall = 1;
		}
		tc1.smsOrCall = aSmsOrCall;
		tc2.smsOrCall = aSmsOrCall;
	}
	
	public int getSmsOrCall() {
		// Both TCs should hold the same value
		return tc1.smsOrCall;
	}
	
    /**
     * Runs fillStringUntilLengthWithDefault on data of two, zero, five, six and nine characters
     * against a twelve-character standard and compares each with its expected twelve-character
     * result; the final append keeps the last value in use.
     */
    void test_fillStringUntilLengthWithDefaultAndValue() {
		    	int position = 0;
    	String data = "10";
    	String standard = "11101abcdefg";
    	position = 5;
    	String completeString = "";
    	
		completeString = fillStringUntilLengthWithDefault(data, standard, position);
    	if (completeString.equals("10101abcdefg")) {
    	}
    	
    	//leeren String ...
    	data = "";
    	standard = "11101abcdefg";
    	position = 5;
		completeString = "";
    	
		completeString = fillStringUntilLengthWithDefault(data, standard, position);
    	if (completeString.equals("11101abcdefg")) {
    	}
    			
    	
    	data = "1110x";
    	standard = "11101abcdefg";
    	position = 5;
		completeString = "";
    	
		completeString = fillStringUntilLengthWithDefault(data, standard, position);
    	if (completeString.equals("1110xabcdefg")) {
    	}
    	
    	
    	data = "11101x";
    	standard = "11101abcdefg";
    	position = 5;
		completeString = "";
    	
		completeString = fillStringUntilLengthWithDefault(data, standard, position);
    	if (completeString.equals("11101xbcdefg")) {
    	}
    	
	    	
    	data = "111010uvw";
    	standard = "11101abcdefg";
    	position = 5;
		completeString = "";
    	
		completeString = fillStringUntilLengthWithDefault(data, standard, position);
    	if (completeString.equals("111010uvwefg")) {
    	}
    	
    	
    	completeString += "#";
		return;
	}
    
    
    

	/**
	 * Appends the part of standard beyond the data's length, so the result is at least as long as
	 * standard, and data at least that long comes back unchanged. E.g. "10" with "11101abcdefg"
	 * gives "10" + "101abcdefg" = "10101abcdefg".
	 */
	private String fillStringUntilLengthWithDefault(String data, String standard, int position) {
    	int lengthData = data.length();
    	int lengthStandard = standard.length();
    	String diffString = "";
    	if (lengthData < lengthStandard) {
    		diffString = standard.substring(lengthData);
    	}
    	
    	String completeString = data + diffString;
    	return completeString;
    }
	
	/**
	 * Reads position 0; unlike the other flag getters it pads only an empty string, so "" becomes
	 * "111010000000" and returns true, while a short non-empty string is read as is.
	 */
	public boolean showMenuBtn() {
		int position = 0;
		if (notUsed1.length() < 1) {
			notUsed1 = fillStringUntilLengthWithDefault(notUsed1, "111010000000", position);
		}
		String binaryBoolValue = notUsed1.substring(position, position+1);
		if (binaryBoolValue.equals("1")) {
			return (true);
		} else {
			return (false);
		}
	}
	
	/**
	 * Pads to twelve characters, then rebuilds the string as the part before the position, the new
	 * digit and the rest; e.g. "111010000000" with false becomes "011010000000".
	 */
	public void setShowMenuBtn(boolean aShowMenuBtn) {
		int position = 0;
		
		//fill with standard String if required
		if (notUsed1.length() < 12) {
			notUsed1 = fillStringUntilLengthWithDefault(notUsed1, "111010000000", position);
		}
		
		int lengthData = notUsed1.length();
    	
    	String frontString = notUsed1.substring(0, position);
    	String dataString1 = notUsed1.substring(position, position+1);
    	String backString = notUsed1.substring(position+1, lengthData);
    	
    	dataString1 = aShowMenuBtn ? "1" : "0";
    	
    	
    	notUsed1 = frontString + dataString1 + backString;
    	
		return;
	}
	
	

	/**
	 * Reads position 1 after padding; e.g. the initial "1000000000" is padded to "100000000000"
	 * (the standard supplies the last two characters) and returns false.
	 */
	public boolean showStatusBtn() {
		int position = 1;
		if (notUsed1.length() < 12) {
			notUsed1 = fillStringUntilLengthWithDefault(notUsed1, "111010000000", position);
		}
		String binaryBoolValue = notUsed1.substring(position, position+1);
		if (binaryBoolValue.equals("1")) {
			return (true);
		} else {
			return (false);
		}
	}
	
	/**
	 * Same rebuild at position 1: "111010000000" with false becomes "101010000000".
	 */
	public void setShowStatusBtn(boolean aStatusBtn) {
		int position = 1;
		
		//fill with standard String if required
		if (notUsed1.length() < 12) {
			notUsed1 = fillStringUntilLengthWithDefault(notUsed1, "111010000000", position);
		}
		
		int lengthData = notUsed1.length();
    	
    	String frontString = notUsed1.substring(0, position);
    	String dataString1 = notUsed1.substring(position, position+1);
    	String backString = notUsed1.substring(position+1, lengthData);
    	
    	dataString1 = aStatusBtn ? "1" : "0";
    	
    	
    	notUsed1 = frontString + dataString1 + backString;
    	
		return;
	}
	
	
	/**
	 * Reads position 2 after padding; a padded default string gives "1" and thus true.
	 */
	public boolean showGuthaben() {
		int position = 2;
		if (notUsed1.length() < 12) {
			notUsed1 = fillStringUntilLengthWithDefault(notUsed1, "111010000000", position);
		}
		String binaryBoolValue = notUsed1.substring(position, position+1);
		if (binaryBoolValue.equals("1")) {
			return (true);
		} else {
			return (false);
		}
	}
	
	/**
	 * Same rebuild at position 2; setDefaultsDependingOnFirstInstallation clears it on first
	 * installation.
	 */
	public void setShowGuthaben(boolean aShowGuthaben) {
		int position = 2;
		
		//fill with standard String if required
		if (notUsed1.length() < 12) {
			notUsed1 = fillStringUntilLengthWithDefault(notUsed1, "111010000000", position);
		}
		
		int lengthData = notUsed1.length();
    	
    	String frontString = notUsed1.substring(0, position);
    	String dataString1 = notUsed1.substring(position, position+1);
    	String backString = notUsed1.substring(position+1, lengthData);
    	
    	dataString1 = aShowGuthaben ? "1" : "0";
    	
    	
    	notUsed1 = frontString + dataString1 + backString;
    	
		return;
	}   
	
	/**
	 * Reads position 3 after padding; setDefaultsDependingOnFirstInstallation passes the result on
	 * to tc1's first heater.
	 */
	public boolean isIndividualSelect() {
		int position = 3;
		if (notUsed1.length() < 12) {
			notUsed1 = fillStringUntilLengthWithDefault(notUsed1, "111010000000", position);
		}
		String binaryBoolValue = notUsed1.substring(position, position+1);
		if (binaryBoolValue.equals("1")) {
			return (true);
		} else {
			return (false);
		}
	}
	
	/**
	 * Same rebuild at position 3.
	 */
	public void setIndividualSelect(boolean aIsIndividualSelect) {
		int position = 3;
		
		//fill with standard String if required
		if (notUsed1.length() < 12) {
			notUsed1 = fillStringUntilLengthWithDefault(notUsed1, "111010000000", position);
		}
		
		int lengthData = notUsed1.length();
    	
    	String frontString = notUsed1.substring(0, position);
    	String dataString1 = notUsed1.substring(position, position+1);
    	String backString = notUsed1.substring(position+1, lengthData);
    	
    	dataString1 = aIsIndividualSelect? "1" : "0";
    	
    	
    	notUsed1 = frontString + dataString1 + backString;
    	
		return;
	}
	
	/**
	 * Reads position 4 after padding; a padded default string gives "1" and thus true, and
	 * assureWeatherDataIsOK uses this to decide whether to start the weather service.
	 */
	public boolean wettercheckIsActive() {
		int position = 4;
		if (notUsed1.length() < 12) {
			notUsed1 = fillStringUntilLengthWithDefault(notUsed1, "111010000000", position);
		}
		String binaryBoolValue = notUsed1.substring(position, position+1);
		if (binaryBoolValue.equals("1")) {
			return (true);
		} else {
			return (false);
		}
	}
	
	/**
	 * Same rebuild at position 4.
	 */
	public void setWettercheckActive(boolean aWettercheckActive) {
		int position = 4;
		
		//fill with standard String if required
		if (notUsed1.length() < 12) {
			notUsed1 = fillStringUntilLengthWithDefault(notUsed1, "111010000000", position);
		}
		
		int lengthData = notUsed1.length();
    	
    	String frontString = notUsed1.substring(0, position);
    	String dataString1 = notUsed1.substring(position, position+1);
    	String backString = notUsed1.substring(position+1, lengthData);
    	
    	dataString1 = aWettercheckActive? "1" : "0";
    	
    	
    	notUsed1 = frontString + dataString1 + backString;
    	
		return;
	}   
	
	/**
	 * Reads position 5 after padding; a padded default string gives "0" and thus false.
	 */
	public boolean konfigurationModeIsActive() {
		int position = 5;
		if (notUsed1.length() < 12) {
			notUsed1 = fillStringUntilLengthWithDefault(notUsed1, "111010000000", position);
		}
		String binaryBoolValue = notUsed1.substring(position, position+1);
		if (binaryBoolValue.equals("1")) {
			return (true);
		} else {
			return (false);
		}
	}
	
	/**
	 * Same rebuild at position 5.
	 */
	public void setKonfigurationModeIsActive(boolean aKonfigurationModeIsActive) {
		int position = 5;
		
		//fill with standard String if required
		if (notUsed1.length() < 12) {
			notUsed1 = fillStringUntilLengthWithDefault(notUsed1, "111010000000", position);
		}
		
		int lengthData = notUsed1.length();
    	
    	String frontString = notUsed1.substring(0, position);
    	String dataString1 = notUsed1.substring(position, position+1);
    	String backString = notUsed1.substring(position+1, lengthData);
    	
    	dataString1 = aKonfigurationModeIsActive ? "1" : "0";
    	
    	
    	notUsed1 = frontString + dataString1 + backString;
    	
		return;
	}  
	
	
	/**
	 * Reads position 6 after padding; a padded default string gives "0" and thus false.
	 */
	public boolean demoModeIsActive() {
		int position = 6;
		if (notUsed1.length() < 12) {
			notUsed1 = fillStringUntilLengthWithDefault(notUsed1, "111010000000", position);
		}
		String binaryBoolValue = notUsed1.substring(position, position+1);
		if (binaryBoolValue.equals("1")) {
			return (true);
		} else {
			return (false);
		}
	}
	
	/**
	 * Same rebuild at position 6.
	 */
	public void setDemoModeIsActive(boolean aDemoModeIsActive) {
		int position = 6;
		
		//fill with standard String if required
		if (notUsed1.length() < 12) {
			notUsed1 = fillStringUntilLengthWithDefault(notUsed1, "111010000000", position);
		}
		
		int lengthData = notUsed1.length();
    	
    	String frontString = notUsed1.substring(0, position);
    	String dataString1 = notUsed1.substring(position, position+1);
    	String backString = notUsed1.substring(position+1, lengthData);
    	
    	dataString1 = aDemoModeIsActive ? "1" : "0";
    	
    	
    	notUsed1 = frontString + dataString1 + backString;
    	
		return;
	}  
	
	/**
	 * Parses token 0 of notUsed2; an empty string is first replaced by "0", and a non-numeric
	 * token is caught and yields 0. E.g. "4 21 0" gives 4.
	 */
	public int getVersionNumberOfCurrentlyInstalledApp() {
		int versionNumberInt = 0;
		if (notUsed2.length() == 0) {
			notUsed2 = "0";
		}
		try {
			String[] separated = notUsed2.split(" ");
			String dataString = separated[0];
			versionNumberInt = Integer.parseInt(dataString);
		} catch (Exception e) {
		}
		return(versionNumberInt);
	} 
	
	/**
	 * Replaces token 0 and joins all tokens with single spaces: "3 21 0" with 5 becomes "5 21 0",
	 * and an empty string becomes "5" because splitting "" yields one empty token.
	 */
	public void setVersionNumberOfCurrentlyInstalledApp(int aVersionNumberOfCurrentlyInstalledApp) { 
		String dataString = String.format("%d", aVersionNumberOfCurrentlyInstalledApp);
		String[] separated = null;
		try {
			separated = notUsed2.split(" ");
			separated[0] = dataString;
		} catch (Exception e) {
		}
		
		
		String newNotUsed2 = "";
		
		if (separated != null && separated.length > 0) {
			for (String element : separated) {
				if (newNotUsed2.length() == 0) {
					newNotUsed2 += element;
				} else {
					newNotUsed2 += String.format(" %s", element);
				}
			}
		
			notUsed2 = newNotUsed2;
		} else {
			notUsed2 = dataString;
		}
	}
	
	
	/**
	 * Reads the threshold, stores 6 and reads it again; the results stay in local variables.
	 */
	public void test_getSchwellenTempFuerWettercheck() {
    	int myTemp = getSchwellenTempFuerWettercheck();
    	setSchwellenTempFuerWettercheck(6);
    	
    	String debugNotUsed = notUsed2;
    	
    	myTemp = getSchwellenTempFuerWettercheck();
    	
    	return;
    }
	
	/**
	 * Normalizes notUsed2 first so that token 1 exists, then parses it; e.g. "" becomes the
	 * fourteen-token default and returns 21. A non-numeric token 1 throws NumberFormatException,
	 * and the normalized string is written back, which extraInfoHasChanged then sees as a change.
	 */
	public int getSchwellenTempFuerWettercheck() {
		int temperatureInt = 0;
		int position = 1;   //the string pos of the temperature inside the blank delimited string
		notUsed2 = checkAndcreateValidStringIfRequired(notUsed2);
		
		String[] separatedStringParts = notUsed2.split(" ");
		
		
		String dataString = separatedStringParts[position];;
		temperatureInt = Integer.parseInt(dataString);
		
		return(temperatureInt);
	}
	
	
	
	/**
	 * Rewrites only token 1 and rejoins with single spaces, e.g. "0 21 0" with 6 becomes "0 6 0".
	 * A string with fewer than two tokens has no index 1 and comes back without the new value.
	 */
	public void setSchwellenTempFuerWettercheck(int aSchwellenTempFuerWettercheck) {
		int position = 1;   //the string pos of the temperate inside the blank delimiter string
		String dataString = String.format("%d", aSchwellenTempFuerWettercheck);
		
		String newStringCharValue;
		String newCompleteStoredString = "";
		
		String[] separatedStringParts = notUsed2.split(" ");
		
		for (int index = 0; index < separatedStringParts.length; index++) {
			if (index == position) {
				newStringCharValue = dataString;
			} else {
				newStringCharValue = separatedStringParts[index];
			}
			if (newCompleteStoredString.length() == 0) {
				newCompleteStoredString += newStringCharValue;
			} else {
				newCompleteStoredString += String.format(" %s", newStringCharValue);
			}
		}
		
		notUsed2 = newCompleteStoredString;
	}
	
	
	/**
	 * Builds a fourteen-token string from the default, taking each token from the input where
	 * present and non-empty; extra input tokens are dropped. E.g. "5" becomes "5 21 0 0 0 0 0 0 0
	 * 0 0 0 0 0", and "7  3" (two spaces) keeps 7, fills the empty token 1 with 21 and keeps 3 at
	 * index 2.
	 */
	public static String checkAndcreateValidStringIfRequired(String dataString) {
		String defaultString = "0 21 0 0 0 0 0 0 0 0 0 0 0 0";
		String stringValue;
		
		String newString = "";
		
		String[] defaultStringValues = defaultString.split(" ");
		String[] separatedValues = dataString.split(" ");
		int numberOfValuesFound = separatedValues.length;
		
		for (int index = 0; index < defaultStringValues.length; index++) {
			if (index < numberOfValuesFound) {
				stringValue = separatedValues[index];
			} else {
				stringValue = defaultStringValues[index];
			}
			if (stringValue.length() == 0) {
				stringValue = defaultStringValues[index];
			}
			
			if (newString.length() == 0) {
				newString = stringValue;
			} else {
				newString += String.format(" %s", stringValue);
			}
		}
		return newString;
	}
	
	/**
	 * Chooses a path from the configuration locale: five exact language_country pairs first, then
	 * language codes, with the country test for "NO" placed before "nl" and the later languages,
	 * and a fallback for anything unmatched. Because the pairs come first, fr_CH gets its own
	 * branch before the generic "fr" test, and nb_NO matches the country test before the "nb"
	 * branch.
	 */
	public String getWebastoTcLink() {
		Locale currentLocal = getResources().getConfiguration().locale;
		Locale.getDefault();
		String languageCode = currentLocal.getLanguage();
		String countryCode = currentLocal.getCountry();
		String combinedlanguageAndCountryCode = languageCode + "_" + countryCode;
		String webAppLink = "";
		if (combinedlanguageAndCountryCode.equals("de_DE")) {
			webAppLink = "/www.heater-comfort.example/de-de/agb/";
		} else if (combinedlanguageAndCountryCode.equals("de_AT")) {
			webAppLink = "/www.heater-comfort.example/de-de/agb/";
		} else if (combinedlanguageAndCountryCode.equals("de_CH")) {
			webAppLink = "/www.heater-comfort.example/de-de/agb/";
		} else if (combinedlanguageAndCountryCode.equals("fr_CH")) {
			webAppLink = "/www.heater-comfort.example/de-de/agb/";
		} else if (combinedlanguageAndCountryCode.equals("en_GB")) {
			webAppLink = "/www.heater-comfort.example/de-de/agb/";
		} else if (languageCode.equals("cs")) {
			webAppLink = "/www.heater-comfort.example/cs-cz/vseobecne-obchodni-podminky/";
		} else if (languageCode.equals("da")) {
			webAppLink = "/www.heater-comfort.example/da-dk/terms-and-conditions/";
		} else if (languageCode.equals("es")) {
			webAppLink = "/www.heater-comfort.example/es-es/terminos-y-condiciones/";
		} else if (languageCode.equals("fi")) {
			webAppLink = "/www.heater-comfort.example/fi-fi/terms-and-conditions/";
		} else if (languageCode.equals("fr")) {
			webAppLink = "/www.heater-comfort.example/fr-fr/conditions-generales-de-vente/";
		} else if (languageCode.equals("hu")) {
			webAppLink = "/www.heater-comfort.example/hu-hu/terms-and-conditions/";
		} else if (languageCode.equals("is")) {
			webAppLink = "/www.heater-comfort.example/en-uk/terms-and-conditions/";
		} else if (languageCode.equals("it")) {
			webAppLink = "/www.heater-comfort.example/it-it/termini-e-condizioni/";
		} else if (languageCode.equals("lt")) {
			webAppLink = "/www.heater-comfort.example/lt-lt/terms-and-conditions/";
		} else if (languageCode.equals("lv")) {
			webAppLink = "/www.heater-comfort.example/lv-lv/terms-and-conditions/";
		} else if (countryCode.equals("NO")) {
			webAppLink = "/www.heater-comfort.example/no-no/terms-and-conditions/";
		} else if (languageCode.equals("nl")) {
			webAppLink = "/www.heater-comfort.example/nl-nl/terms-and-conditions/";
		} else if (languageCode.equals("pl")) {
			webAppLink = "/www.heater-comfort.example/pl-pl/owh/";
		} else if (languageCode.equals("ro")) {
			webAppLink = "/www.heater-comfort.example/ro-ro/terms-and-conditions/";
		} else if (languageCode.equals("ru")) {
			webAppLink = "/www.heater-comfort.example/en-uk/terms-and-conditions/";
		} else if (languageCode.equals("sk")) {
			webAppLink = "/www.heater-comfort.example/sk-sk/terms-and-conditions/";
		} else if (languageCode.equals("sl")) {
			webAppLink = "/www.heater-comfort.example/si-si/pogoji-poslovanja/";
		} else if (languageCode.equals("sv")) {
			webAppLink = "/www.heater-comfort.example/sv-se/terms-and-conditions/";
		} else if (languageCode.equals("et")) {
			webAppLink = "/www.heater-comfort.example/et-ee/terms-and-conditions/";
		} else if (languageCode.equals("nb")) {
			webAppLink = "/www.heater-comfort.example/no-no/terms-and-conditions/";
		} else {
			webAppLink = "/www.heater-comfort.example/en-uk/terms-and-conditions/";
		}
		
		webAppLink = "https:/" + webAppLink;
		
		return(webAppLink);
	}
	
	

	public String getWebastoImprintLink() {
		Locale currentLocal = getResources().getConfiguration().locale;
		Locale.getDefault();
		String languageCode = currentLocal.getLanguage();
		String countryCode = currentLocal.getCountry();
		String combinedlanguageAndCountryCode = languageCode + "_" + countryCode;
		String webAppLink = "";
		if (combinedlanguageAndCountryCode.equals("de_DE")) {
			webAppLink = "/www.heater-comfort.example/de-at/impressum/";
		} else if (combinedlanguageAndCountryCode.equals("de_AT")) {
			webAppLink = "/www.heater-comfort.example/de-at/impressum/";
		} else if (combinedlanguageAndCountryCode.equals("de_CH")) {
			webAppLink = "/www.heater-comfort.example/de-at/impressum/";
		} else if (combinedlanguageAndCountryCode.equals("fr_CH")) {
			webAppLink = "/www.heater-comfort.example/fr-fr/mentionslegales/"; //fr
		} else if (combinedlanguageAndCountryCode.equals("en_GB")) {
			webAppLink = "/www.heater-comfort.example/en-uk/companyinformation/"; //engl
		} else if (languageCode.equals("cs")) {
			webAppLink = "/www.heater-comfort.example/cs-cz/tiraz/"; //tschech
		} else if (languageCode.equals("da")) {
			webAppLink = "/www.heater-comfort.example/da-dk/kolofon/";
		} else if (languageCode.equals("es")) {
			webAppLink = "/www.heater-comfort.example/es-es/pie-imprenta/";
		} else if (languageCode.equals("fi")) {
			webAppLink = "/www.heater-comfort.example/fi-fi/imprint/";
		} else if (languageCode.equals("fr")) {
			webAppLink = "/www.heater-comfort.example/fr-fr/mentionslegales/";
		} else if (languageCode.equals("hu")) {   //ungarisch
			webAppLink = "/www.heater-comfort.example/hu-hu/imprint/";
		} else if (languageCode.equals("is")) {
			webAppLink = "/www.heater-comfort.example/en-uk/companyinformation/";
		} else if (languageCode.equals("it")) {
			webAppLink = "/www.heater-comfort.example/it-it/dati-aziendali/";
		} else if (languageCode.equals("lt")) {
			webAppLink = "/www.heater-comfort.example/lt-lt/imprint/";
		} else if (languageCode.equals("lv")) {
			webAppLink = "/www.heater-comfort.example/lv-lv/uznemumainformacija/";
		} else if (countryCode.equals("NO")) {
			webAppLink = "/www.heater-comfort.example/no-no/impressum/";
		} else if (languageCode.equals("nl")) {
			webAppLink = "/www.heater-comfort.example/nl-nl/impressum/";
		} else if (languageCode.equals("pl")) {
			webAppLink = "/www.heater-comfort.example/pl-pl/impressum/";
		} else if (languageCode.equals("ro")) {
			webAppLink = "/www.heater-comfort.example/ro-ro/elementdeidentificare/";
		} else if (languageCode.equals("ru")) {
			webAppLink = "/www.heater-comfort.example/en-uk/companyinformation/";
		} else if (languageCode.equals("sk")) {
			webAppLink = "/www.heater-comfort.example/sk-sk/zahlavie/";
		} else if (languageCode.equals("sl")) {
			webAppLink = "/www.heater-comfort.example/si-si/znamka/";
		} else if (languageCode.equals("sv")) {
			webAppLink = "/www.heater-comfort.example/sv-se/impressum-juridisk-information/";
		} else if (languageCode.equals("et")) {
			webAppLink = "/www.heater-comfort.example/et-ee/impressum/";
		} else if (languageCode.equals("nb")) {
			webAppLink = "/www.heater-comfort.example/en-uk/companyinformation/";
		} else {
			webAppLink = "/www.heater-comfort.example/en-uk/companyinformation/";
		}
		
		webAppLink = "http:/" + webAppLink;
		
		return(webAppLink);
	}

	
/**
 * Same locale selection as the two methods above; only the "fi" branch points to a different host
 * than the rest, and the "http:/" prefix completes each path.
 */
public String getWebastoDealerLocatorLink() {
		Locale currentLocal = getResources().getConfiguration().locale;
		Locale.getDefault();
		String languageCode = currentLocal.getLanguage();
		String countryCode = currentLocal.getCountry();
		String combinedlanguageAndCountryCode = languageCode + "_" + countryCode;
		String webAppLink = "";
		if (combinedlanguageAndCountryCode.equals("de_DE")) {
			webAppLink = "/www.heater-vendor.example/de/dealerlocator";
		} else if (combinedlanguageAndCountryCode.equals("de_AT")) {
			webAppLink = "/www.heater-vendor.example/at/dealerlocator";
		} else if (combinedlanguageAndCountryCode.equals("de_CH")) {
			webAppLink = "/www.heater-vendor.example/de-ch/dealerlocator";
		} else if (combinedlanguageAndCountryCode.equals("fr_CH")) {
			webAppLink = "/www.heater-vendor.example/fr-ch/dealerlocator"; //fr
		} else if (combinedlanguageAndCountryCode.equals("en_GB")) {
			webAppLink = "/www.heater-vendor.example/gb/dealerlocator"; //engl
		} else if (languageCode.equals("cs")) {
			webAppLink = "/www.heater-vendor.example/cz/dealerlocator"; //tschech
		} else if (languageCode.equals("da")) {
			webAppLink = "/www.heater-vendor.example/dk/dealerlocator";
		} else if (languageCode.equals("es")) {
			webAppLink = "/www.heater-vendor.example/dealerlocator"; //ES
		} else if (languageCode.equals("fi")) {
			webAppLink = "/www.retailer-north.example/retailer.php?id=44"; //fi
		} else if (languageCode.equals("fr")) {
			webAppLink = "/www.heater-vendor.example/fr/dealerlocator";
		} else if (languageCode.equals("hu")) {   //ungarisch
			webAppLink = "/www.heater-vendor.example/hu/dealerlocator";
		} else if (languageCode.equals("is")) {
			webAppLink = "/www.heater-vendor.example/dealerlocator";
		} else if (languageCode.equals("it")) {
			webAppLink = "/www.heater-vendor.example/it/dealerlocator";
		} else if (languageCode.equals("lt")) {
			webAppLink = "/www.heater-vendor.example/dealerlocator";
		} else if (languageCode.equals("lv")) {
			webAppLink = "/www.heater-vendor.example/dealerlocator";
		} else if (countryCode.equals("NO")) {
			webAppLink = "/www.heater-vendor.example/no/dealerlocator";
		} else if (languageCode.equals("nl")) {
			webAppLink = "/www.heater-vendor.example/nl/dealerlocator";
		} else if (languageCode.equals("pl")) {
			webAppLink = "/www.heater-vendor.example/pl/dealerlocator";
		} else if (languageCode.equals("ro")) {
			webAppLink = "/www.heater-vendor.example/ro/dealerlocator";
		} else if (languageCode.equals("ru")) {
			webAppLink = "/www.heater-vendor.example/dealerlocator";
		} else if (languageCode.equals("sk")) {
			webAppLink = "/www.heater-vendor.example/sk/dealerlocator";
		} else if (languageCode.equals("sl")) {
			webAppLink = "/www.heater-vendor.example/si/dealerlocator";
		} else if (languageCode.equals("sv")) {
			webAppLink = "/www.heater-vendor.example/se/dealerlocator";
		} else if (languageCode.equals("es")) {
			webAppLink = "/www.heater-vendor.example/si/dealerlocator";
		}  else {
			webAppLink = "/www.heater-vendor.example/dealerlocator";
		}
		
		webAppLink = "http:/" + webAppLink;
		
		return(webAppLink);
	}

/**
 * Uses heater1 when it is active and heater2 otherwise, then resolves the display names of the TC
 * variant, heater variant and avatar, the mode text and the weather-check settings.
 */
public void informAppBoy(String member_typeWithValueForAppboy) {
	// collects the configuration of the selected TC; the values are not reported anywhere
	TC selectedTC = getSelectedTC();
	Heizung selectedHeizung;
	if (selectedTC.heizung1.isActive == Constants.CONST_IS_ACTIVE) {
		selectedHeizung = selectedTC.heizung1;
	} else {
		selectedHeizung = selectedTC.heizung2;
	}
	
	MD_TCVariant.TCVariantType TCVariantTypeAsEnum = selectedTC.getTCVariantType();
	MD_TCVariant TCVariant = MD_TCVariant.getInstanceOfTCVariantWithType(TCVariantTypeAsEnum);
	String TCVariantString = TCVariant.name;
	
	MD_HeizungVariant.HeizungVariantType heizungVariantTypeAsEnum = selectedHeizung.getHeizungVariantType();
	MD_HeizungVariant heizungVariant = MD_HeizungVariant.getInstanceOfHeizungVariantWithType(heizungVariantTypeAsEnum);
	String heizungVariantString = heizungVariant.name;
	
	int avatarTypeAsInt = selectedTC.getAvatarTypeAsIndexInt();
	// The stored avatar index must lie within the AvatarType enum's range, or values() indexing
	// throws ArrayIndexOutOfBoundsException.
	MD_Avatare.AvatarType avatarTypeAsEnum = MD_Avatare.AvatarType.values()[avatarTypeAsInt];
	MD_Avatare avatar = MD_Avatare.getInstanceOfAvatarWithType(avatarTypeAsEnum);
	String avatarString = avatar.universalName;
	
	demoModeIsActive();
	
	int modeChosen = selectedHeizung.getModeAdaptedToWISIfRequired();
	int modeChosenAdaptedToBase0 = selectedHeizung.getIndexForModeAdaptedToBase0(modeChosen);
	
	String modeString;
	// The mode list is chosen by heater1's individual-select flag even when heater2 is the
	// selected heater, and is indexed with the base-0 mode index, which must fit the adapter.
	if (selectedTC.heizung1.isIndividualSelect()) {
		ArrayAdapter<CharSequence> adapterForThisTCVariantType = MD_HeizungVariant.getInstanceOfHeizungVariantWithType(heizungVariantTypeAsEnum).adapterForModiWithWIS.get(TCVariantTypeAsEnum);
		modeString = adapterForThisTCVariantType.getItem(modeChosenAdaptedToBase0).toString();
	} else {
		ArrayAdapter<CharSequence> adapterForThisTCVariantType = MD_HeizungVariant.getInstanceOfHeizungVariantWithType(heizungVariantTypeAsEnum).adapterForModiNoWIS.get(TCVariantTypeAsEnum);
		modeString = adapterForThisTCVariantType.getItem(modeChosenAdaptedToBase0).toString();
	}
	
	selectedHeizung.getDurationVerified();
	
	wettercheckIsActive();
	getSchwellenTempFuerWettercheck();
	TC_Weather_DataManager.getTheCityOfLastWeatherRequest();
	
	if (hasTwoTCs()) {
	}
}
 

}

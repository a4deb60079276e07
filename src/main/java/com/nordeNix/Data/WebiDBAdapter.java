/*
 * Stores two kinds of records, TC and Heizung, in one SQLite database, along with a short list of
 * string/integer pairs. Each object field maps to a column by a fixed name when writing and by a
 * fixed cursor position when reading. Each record type has an older table and a V3 table whose
 * columns begin with the same set and add more at the end, so every V3 write and read runs the
 * shared old-column helper first and then handles the extra columns. The nested DatabaseHelper
 * decides at open time which tables exist. open() must run before any other call, since mDb and
 * mDbHelper are assigned only there. Extra-info rows 1 to 4 carry the reminder window's start and
 * end hour and minute for MainDataManager.
 */
package com.nordeNix.Data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.nordeNix.WebiTC3.Constants;

import java.util.ArrayList;
import java.util.List;

public class WebiDBAdapter {

	/**
	 * Column names used only by fetchMainEntry. Several share their string with a lower-case key
	 * below: KEY_SMS_OR_CALL and KEY_smsOrCall are both "smsOrCall", and KEY_DURATION and KEY_MODE
	 * match KEY_duration and KEY_mode. SQLite compares column names without regard to case, so
	 * "autotemp" and "autoTemp" name the same column.
	 */
	public static final String KEY_THERMOCALL_SIM = "simnr";
	public static final String KEY_PHONE_NUMBER1 = "phonenumber1";
	public static final String KEY_PHONE_NUMBER2 = "phonenumber2";
	public static final String KEY_PHONE_NUMBER3 = "phonenumber3";
	public static final String KEY_PHONE_NUMBER4 = "phonenumber4";
	public static final String KEY_PHONE_NUMBER5 = "phonenumber5";
	
	public static final String KEY_SMS_OR_CALL = "smsOrCall";
	public static final String KEY_DURATION = "duration";
	public static final String KEY_TURNON_HOUR = "turnOnHour";
	public static final String KEY_TURNON_MINUTE = "turnOnMinute";
	public static final String KEY_AUTOTEMP = "autotemp";
	public static final String KEY_MODE = "mode";
	/**
	 * KEY_ROWID and KEY_id are both "_id". The delete and update methods build their WHERE clause
	 * from KEY_ROWID, and the fetch queries project KEY_id as position 0.
	 */
	public static final String KEY_ROWID = "_id";

	/**
	 * Column names for the TC and Heizung tables. The create statements, the ContentValues writers
	 * and the fetch projections all build from these constants, so renaming one changes every
	 * table that uses it at the same time.
	 */
	public static final String KEY_id = "_id";
	public static final String KEY_simNr = "simNr";
	public static final String KEY_phoneNr1 = "phoneNr1";	
	public static final String KEY_phoneNr2 = "phoneNr2";	
	public static final String KEY_phoneNr3 = "phoneNr3";	
	public static final String KEY_phoneNr4 = "phoneNr4";	
	public static final String KEY_phoneNr5 = "phoneNr5";	
	public static final String KEY_smsBestaetigungAnAus = "smsBestaetigungAnAus";
	public static final String KEY_smsOrCall = "smsOrCall";
	public static final String KEY_lastTempAbfrageDateTime = "lastTempAbfrageDateTime";
	public static final String KEY_lastTempAbfrageResult = "lastTempAbfrageResult";	
	public static final String KEY_temperaturfuehler = "temperaturFuehler";
	public static final String KEY_temperaturSIM = "temperaturSIM";
	public static final String KEY_name = "name";
	public static final String KEY_isActive = "isActive";

	/**
	 * Threshold columns for TC rows. Each "Sent" column is an integer and its date/time and result
	 * companions are text.
	 */
	public static final String KEY_lastObereSchwelleSent = "lastObereSchwelleSent";
	public static final String KEY_lastObereSchwelleSetDateTime = "lastObereSchwelleSetDateTime";
	public static final String KEY_lastObereSchwelleResult = "lastObereSchwelleResult";
	public static final String KEY_lastUntereSchwelleSent = "lastUntereSchwelleSent";
	public static final String KEY_lastUntereSchwelleSetDateTime = "lastUntereSchwelleSetDateTime";
	public static final String KEY_lastUntereSchwelleResult = "lastUntereSchwelleResult";

	public static final String KEY_duration = "duration";
	public static final String KEY_lastTurnOnDateTime = "lastTurnOnDateTime";
	public static final String KEY_moHour = "moHour";
	public static final String KEY_diHour = "diHour";
	public static final String KEY_miHour = "miHour";
	public static final String KEY_doHour = "doHour";
	public static final String KEY_frHour = "frHour";
	public static final String KEY_saHour = "saHour";
	public static final String KEY_soHour = "soHour";
	public static final String KEY_moMinute = "moMinute";
	public static final String KEY_diMinute = "diMinute";
	public static final String KEY_miMinute = "miMinute";
	public static final String KEY_doMinute = "doMinute";
	public static final String KEY_frMinute = "frMinute";
	public static final String KEY_saMinute = "saMinute";
	public static final String KEY_soMinute = "soMinute";
	public static final String KEY_erinnerungAnAus = "erinnerungAnAus";
	public static final String KEY_autoTemp = "autoTemp";
	public static final String KEY_mode = "mode";
	
	/**
	 * The constant names and the stored column names differ here. The column for
	 * KEY_last_Command_DateTime is "lastCommand_DateTime", and KEY_lastTurnOff_DateTime is stored
	 * in a separate column named "lastCommand".
	 */
	public static final String KEY_last_Command_DateTime = "lastCommand_DateTime";	
	public static final String KEY_last_manually_send_start_Hour = "startHour";
	public static final String KEY_last_manually_send_start_Minute = "startMinute";
	public static final String KEY_last_DeclinedErinnerung_DateTime = "lastDeclinedErinnerung";
	public static final String KEY_last_ConfirmedErinnerung_DateTime = "lastConfirmedErinnerung";
	public static final String KEY_lastTurnOff_DateTime = "lastCommand";
	
	/**
	 * Second set of per-weekday hour and minute columns, present only in heizungTableV3. They are
	 * filled from programmedHours2 and programmedMinutes2 at indices 0 to 6.
	 */
	public static final String KEY_moHour2 = "moHour2";
	public static final String KEY_diHour2 = "diHour2";
	public static final String KEY_miHour2 = "miHour2";
	public static final String KEY_doHour2 = "doHour2";
	public static final String KEY_frHour2 = "frHour2";
	public static final String KEY_saHour2 = "saHour2";
	public static final String KEY_soHour2 = "soHour2";
	public static final String KEY_moMinute2 = "moMinute2";
	public static final String KEY_diMinute2 = "diMinute2";
	public static final String KEY_miMinute2 = "miMinute2";
	public static final String KEY_doMinute2 = "doMinute2";
	public static final String KEY_frMinute2 = "frMinute2";
	public static final String KEY_saMinute2 = "saMinute2";
	public static final String KEY_soMinute2 = "soMinute2";
	
	/**
	 * KEY_extraInfo exists in both the old and V3 tables. The numbered integer and string variants
	 * exist only in the V3 tables.
	 */
	public static final String KEY_extraInfo = "extraInfo";
	public static final String KEY_extraInfo1 = "extraInfo1";
	public static final String KEY_extraInfo2 = "extraInfo2";
	public static final String KEY_extraInfo3 = "extraInfo3";
	public static final String KEY_extraInfoStr1 = "extraInfoStr1";
	public static final String KEY_extraInfoStr2 = "extraInfoStr2";
	public static final String KEY_extraInfoStr3 = "extraInfoStr3";

	/**
	 * Columns that exist only in tcTableV3.
	 */
	public static final String KEY_pinNumber = "pinNumber";
	public static final String KEY_smsGuthaben = "smsGuthaben";
	public static final String KEY_smsKosten = "smsKosten";	
	
	/**
	 * The two value columns of extraInfoTable. The string column is declared not null.
	 */
	public static final String KEY_ExtraInfoStr = "strExtraInfo";
	public static final String KEY_ExtraInfoInt = "intExtraInfo";
	
	
	private static final String TAG = "WebiDBAdapter";
	/**
	 * When false, every log call guarded by DEBUG is skipped. The upgrade message and the
	 * extra-info count error are logged either way.
	 */
	private static final boolean DEBUG = Constants.CONST_globalDebug;
	/**
	 * Passed to SQLiteOpenHelper as the schema version. A stored version below it makes
	 * getWritableDatabase run onUpgrade. A stored version above it goes to SQLiteOpenHelper's
	 * default downgrade handling, which throws.
	 */
	private static final int DATABASE_VERSION = MainDataManager.dbVersionExpectedByApp;
	
	/**
	 * Both getters read mDbHelper, so they throw a NullPointerException before the first open().
	 * getOldDBVersion differs from getNewDBVersion only after an open() during which onUpgrade
	 * ran.
	 */
	public int getNewDBVersion() { return (mDbHelper.newDBVersion); }
	public int getOldDBVersion() { return (mDbHelper.oldDBVersion); }

	/**
	 * Both fields are replaced together by open(). mDb is the writable handle that every query,
	 * insert, update and delete in this class goes through.
	 */
	private DatabaseHelper mDbHelper;
	private SQLiteDatabase mDb;
	
	/**
	 * File name handed to SQLiteOpenHelper. Changing it points the app at a different, empty
	 * database file, which then goes through onCreate.
	 */
	private static final String DATABASE_NAME = "dataDB19";

	/**
	 * The older tables. On an upgrade they stay in place next to the V3 tables, and the non-V3
	 * methods keep reading and writing them.
	 */
	private static final String DATABASE_TABLE_TC_ENTRY = "tcTable";
	private static final String DATABASE_TABLE_HEIZUNG_ENTRY = "heizungTable";
	private static final String DATABASE_TABLE_MAIN_ENTRY = "mainEntry";
	
	/**
	 * Holds string/integer pairs addressed by _id. Rows with _id 1 to 4 hold the reminder window
	 * values.
	 */
	private static final String DATABASE_TABLE_EXTRA_INFO_ENTRY = "extraInfoTable";

	private static final String DATABASE_TABLE_TC_ENTRY_V3 = "tcTableV3";
	private static final String DATABASE_TABLE_HEIZUNG_ENTRY_V3 = "heizungTableV3";
	
	

	/**
	 * Older TC schema with 22 columns, from _id at position 0 to extraInfo at position 21. The
	 * phone number and SIM columns are not null, so an insert with a null in any of them fails.
	 */
	private static final String DATABASE_CREATE_TC_TABLE =
			"create table "+DATABASE_TABLE_TC_ENTRY+" (_id integer primary key autoincrement, " 
					+KEY_simNr+" text not null, "
					+KEY_phoneNr1+" text not null, "
					+KEY_phoneNr2+" text not null,  " 
					+KEY_phoneNr3+" text not null,  " 
					+KEY_phoneNr4+" text not null,  " 
					+KEY_phoneNr5+" text not null, "
					+KEY_smsBestaetigungAnAus+" integer, "					
					+KEY_smsOrCall+" integer, "					

					+KEY_lastTempAbfrageDateTime+" text, "
					+KEY_lastTempAbfrageResult+" text, "

        			+KEY_lastObereSchwelleSent+" integer, "
        			+KEY_lastObereSchwelleSetDateTime+" text, "
        			+KEY_lastObereSchwelleResult+" text, " 
        			+KEY_lastUntereSchwelleSent+" integer, "
        			+KEY_lastUntereSchwelleSetDateTime+" text, "
        			+KEY_lastUntereSchwelleResult+" text, " 

        			+KEY_temperaturfuehler+" integer, "					
					+KEY_temperaturSIM+" text, "					
					+KEY_name+" text, "
        			+KEY_isActive+"  integer, "
					+KEY_extraInfo+" integer);";
	
	/**
	 * V3 TC schema: the same first 22 columns as tcTable in the same order, followed by nine more,
	 * pinNumber through extraInfoStr3. cursorToTCV3 relies on this order when it reads from
	 * position 22 onward.
	 */
	private static final String DATABASE_CREATE_TC_TABLE_V3 =
			"create table "+DATABASE_TABLE_TC_ENTRY_V3+" (_id integer primary key autoincrement, " 
					+KEY_simNr+" text not null, "
					+KEY_phoneNr1+" text not null, "
					+KEY_phoneNr2+" text not null,  " 
					+KEY_phoneNr3+" text not null,  " 
					+KEY_phoneNr4+" text not null,  " 
					+KEY_phoneNr5+" text not null, "
					+KEY_smsBestaetigungAnAus+" integer, "					
					+KEY_smsOrCall+" integer, "					

					+KEY_lastTempAbfrageDateTime+" text, "
					+KEY_lastTempAbfrageResult+" text, "

        			+KEY_lastObereSchwelleSent+" integer, "
        			+KEY_lastObereSchwelleSetDateTime+" text, "
        			+KEY_lastObereSchwelleResult+" text, " 
        			+KEY_lastUntereSchwelleSent+" integer, "
        			+KEY_lastUntereSchwelleSetDateTime+" text, "
        			+KEY_lastUntereSchwelleResult+" text, " 

        			+KEY_temperaturfuehler+" integer, "					
					+KEY_temperaturSIM+" text, "					
					+KEY_name+" text, "
        			+KEY_isActive+"  integer, "

        			+KEY_extraInfo+" integer, "
        			
        			+KEY_pinNumber+"  text, "
        			+KEY_smsGuthaben+"  integer, "
        			+KEY_smsKosten+"  integer, "
        			+KEY_extraInfo1+"  integer, "
        			+KEY_extraInfo2+"  integer, "
        			+KEY_extraInfo3+"  integer, "
        			+KEY_extraInfoStr1+" text, "
        			+KEY_extraInfoStr2+" text, "
        			+KEY_extraInfoStr3+" text );";

	/**
	 * Created only together with the V3 tables, either in onCreate when the version is 4 or in
	 * onUpgrade.
	 */
	private static final String DATABASE_CREATE_EXTRA_INFO_TABLE =
			"create table "+DATABASE_TABLE_EXTRA_INFO_ENTRY+" (_id integer primary key autoincrement, " 
					+KEY_ExtraInfoStr + " text not null, " 
					+KEY_ExtraInfoInt + " integer);";
	
	/**
	 * Older Heizung schema with 29 columns, from _id at 0 to extraInfo at 28. Weekday hours take
	 * positions 3 to 9 and minutes 10 to 16, in the order mo, di, mi, do, fr, sa, so.
	 * lastTurnOnDateTime is not null.
	 */
	private static final String DATABASE_CREATE_HEIZUNG_TABLE =
			"create table "+DATABASE_TABLE_HEIZUNG_ENTRY+" (_id integer primary key autoincrement, " 
					+KEY_duration+" integer, "
					+KEY_lastTurnOnDateTime+" text not null, "
					+KEY_moHour+" integer, " 
					+KEY_diHour+" integer, " 
					+KEY_miHour+" integer, "
					+KEY_doHour + " integer, "
					+KEY_frHour + " integer, "
					+KEY_saHour+" integer, " 
					+KEY_soHour+" integer, " 
					+KEY_moMinute+" integer, "
					+KEY_diMinute + " integer, "
					+KEY_miMinute + " integer, "
					+KEY_doMinute+" integer, " 
					+KEY_frMinute+" integer, " 
					+KEY_saMinute+" integer, "
					+KEY_soMinute + " integer, "
					+KEY_erinnerungAnAus+" integer, "
					+KEY_autoTemp + " integer, " 
					+KEY_name + " text, " 
					+KEY_mode + " integer,"
					+KEY_last_manually_send_start_Hour + " integer,"
					+KEY_last_manually_send_start_Minute + " integer,"
					+KEY_last_Command_DateTime + " text,"
					+KEY_last_DeclinedErinnerung_DateTime + " text,"
					+KEY_last_ConfirmedErinnerung_DateTime + " text,"
					+KEY_lastTurnOff_DateTime + " text,"
					+KEY_isActive+" integer,"
        			+KEY_extraInfo+" integer);";


	/**
	 * V3 Heizung schema: the 29 old columns, then the second hour set (positions 29 to 35), the
	 * second minute set (36 to 42), three integers (43 to 45) and three strings (46 to 48).
	 * cursorToHeizungV3 reads these positions directly.
	 */
	private static final String DATABASE_CREATE_HEIZUNG_TABLE_V3 =
			"create table "+DATABASE_TABLE_HEIZUNG_ENTRY_V3+" (_id integer primary key autoincrement, " 
					+KEY_duration+" integer, "
					+KEY_lastTurnOnDateTime+" text not null, "
					+KEY_moHour+" integer, " 
					+KEY_diHour+" integer, " 
					+KEY_miHour+" integer, "
					+KEY_doHour + " integer, "
					+KEY_frHour + " integer, "
					+KEY_saHour+" integer, " 
					+KEY_soHour+" integer, " 
					+KEY_moMinute+" integer, "
					+KEY_diMinute + " integer, "
					+KEY_miMinute + " integer, "
					+KEY_doMinute+" integer, " 
					+KEY_frMinute+" integer, " 
					+KEY_saMinute+" integer, "
					+KEY_soMinute + " integer, "
					+KEY_erinnerungAnAus+" integer, "
					+KEY_autoTemp + " integer, " 
					+KEY_name + " text, " 
					+KEY_mode + " integer,"
					+KEY_last_manually_send_start_Hour + " integer,"
					+KEY_last_manually_send_start_Minute + " integer,"
					+KEY_last_Command_DateTime + " text,"
					+KEY_last_DeclinedErinnerung_DateTime + " text,"
					+KEY_last_ConfirmedErinnerung_DateTime + " text,"
					+KEY_lastTurnOff_DateTime + " text,"					
					+KEY_isActive+" integer,"
        			+KEY_extraInfo+" integer, "
					+KEY_moHour2+" integer, "
					+KEY_diHour2+" integer, "
					+KEY_miHour2+" integer, "
					+KEY_doHour2+" integer, "
					+KEY_frHour2+" integer, "
					+KEY_saHour2+" integer, "
					+KEY_soHour2+" integer, "
					+KEY_moMinute2+" integer, "
					+KEY_diMinute2+" integer, "
					+KEY_miMinute2+" integer, "
					+KEY_doMinute2+" integer, "
					+KEY_frMinute2+" integer, "
					+KEY_saMinute2+" integer, "
					+KEY_soMinute2+" integer, "
        			+KEY_extraInfo1+" integer, "
        			+KEY_extraInfo2+" integer, "
        			+KEY_extraInfo3+" integer, "
        			+KEY_extraInfoStr1+" text, "
        			+KEY_extraInfoStr2+" text, "
        			+KEY_extraInfoStr3+" text );";

	
	/**
	 * Context given to each new DatabaseHelper created in open().
	 */
	private final Context mCtx;
	
	/**
	 * Opens or creates the database file, then picks the schema on first creation and adds the V3
	 * tables when the stored version is lower than expected. The two public fields let the adapter
	 * report what happened during the last open.
	 */
	private static class DatabaseHelper extends SQLiteOpenHelper {

		/**
		 * newDBVersion is only ever set to DATABASE_VERSION, so getNewDBVersion always returns
		 * that value. oldDBVersion keeps DATABASE_VERSION unless onUpgrade overwrites it with the
		 * stored version.
		 */
		public int newDBVersion = DATABASE_VERSION;
		public int oldDBVersion = DATABASE_VERSION;
		
		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		/**
		 * SQLiteOpenHelper calls this only for a database file with no stored version, during the
		 * first getWritableDatabase.
		 */
		@Override
		public void onCreate(SQLiteDatabase db) {
			if (DEBUG) Log.i(this.getClass().getSimpleName(),TAG+" ->"+Thread.currentThread().getStackTrace()[2].getMethodName());
			
			db.execSQL("PRAGMA encoding = \"UTF-8\"");

			// The schema depends on the expected version. With version 4, a fresh database gets
			// tcTableV3, heizungTableV3 and extraInfoTable, and no old tables. With any other
			// version it gets only tcTable and heizungTable, so every V3 and extra-info method
			// would then hit a missing table.
			if (((MainDataManager.dbVersionExpectedByApp)==4)) {		
				if (DEBUG) Log.i(this.getClass().getSimpleName(),TAG+" -> create new DB appV3");
				db.execSQL(DATABASE_CREATE_TC_TABLE_V3);
				db.execSQL(DATABASE_CREATE_HEIZUNG_TABLE_V3);
				db.execSQL(DATABASE_CREATE_EXTRA_INFO_TABLE);
			} else {
				if (DEBUG) Log.i(this.getClass().getSimpleName(),TAG+" -> create old DB appV2");
				db.execSQL(DATABASE_CREATE_TC_TABLE);
				db.execSQL(DATABASE_CREATE_HEIZUNG_TABLE);				
			}
			
			newDBVersion = DATABASE_VERSION;
		}

		/**
		 * Runs inside the helper's transaction when the stored version is lower than
		 * DATABASE_VERSION. It creates extraInfoTable, tcTableV3 and heizungTableV3 and leaves the rows of the
		 * older tables in place. The create statements have no IF NOT EXISTS, so any table
		 * already existing makes execSQL throw, which rolls back the upgrade and leaves the stored
		 * version unchanged.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			Log.i(TAG, "Upgrading database from version " + oldVersion + " to "
					+ newVersion);
			db.execSQL(DATABASE_CREATE_EXTRA_INFO_TABLE);
			db.execSQL(DATABASE_CREATE_TC_TABLE_V3);
			db.execSQL(DATABASE_CREATE_HEIZUNG_TABLE_V3);
			// Recorded after the three creates succeed, so getOldDBVersion reports the version the
			// file had before this open.
			oldDBVersion = oldVersion;
		}

	}

	/**
	 * Only stores the context. No database is touched until open() is called.
	 */
	public WebiDBAdapter(Context ctx) {
		this.mCtx = ctx;
	}

	/**
	 * Opens the database once and reuses it. When a helper exists and mDb is still open, the call
	 * only logs and returns. Otherwise it builds a new helper and gets a writable database, which
	 * is when onCreate or onUpgrade run. Returns this so calls can be chained, for example new
	 * WebiDBAdapter(ctx).open().
	 */
	public WebiDBAdapter open() throws SQLException {
		boolean needToOpenDB = true;
		
		// needToOpenDB stays true if the helper or database is missing or mDb has been closed. One
		// of the close methods followed by open() therefore always builds a fresh helper.
		if(mDbHelper!=null) {
			if(mDb!=null) {
				if(mDb.isOpen()==true) {
					needToOpenDB = false;
				}
			}
		}
		
		if(needToOpenDB==true) {
			if(DEBUG) Log.i(TAG, " *********************************-> open DB");
			mDbHelper = new DatabaseHelper(mCtx);
	        // Can throw if the file cannot be opened or the upgrade SQL fails. In that case
	        // mDbHelper is already replaced while mDb still refers to the previous handle.
	        mDb = mDbHelper.getWritableDatabase();			
		} else {
			if(DEBUG) Log.i(TAG, " *********************************-> DB is already open");
		}
		
		return this;
	}

	/**
	 * This close method and the two that follow do the same thing: they close the helper, which
	 * closes mDb, so the next open() reopens. Each needs a prior open(), since mDbHelper is null
	 * before that.
	 */
	public void closeOtherCases() {
		if(DEBUG) Log.i(TAG, " *********************-> close OLD");
		mDbHelper.close();
	}

	public void closeOldsaveMainDataManagerToDB() {
		if(DEBUG) Log.i(TAG, " *********************-> closeOldsaveMainDataManagerToDB");
		mDbHelper.close();
	}
	
	public void closeOnDestroy() {
		if(DEBUG) Log.i(TAG, " *********************-> closeOnDestroy");
		mDbHelper.close();
	}
	
	/**
	 * Drops the older tcTable and heizungTable. The V3 tables and extraInfoTable stay untouched.
	 * IF EXISTS makes a second call, or a database created without the old tables, a no-op instead
	 * of an error.
	 */
	public void dropAllTablesOfDBVersion3() {
		String trunc = "DROP TABLE IF EXISTS ";
        
        String[] command = new String[] {		   	
			trunc + DATABASE_TABLE_TC_ENTRY,
			trunc + DATABASE_TABLE_HEIZUNG_ENTRY,
		};
 
        for (int i=0; i<command.length; i++) {
        	mDb.execSQL(command[i]);
        }
    }

	/**
	 * Writes the 21 columns shared by tcTable and tcTableV3, every column except _id. Callers then
	 * insert, and SQLite assigns _id.
	 */
	private void fillValsForTCOldEntry(ContentValues initialValues, TC pTC) {
        initialValues.put(KEY_simNr, pTC.simNr);
        initialValues.put(KEY_phoneNr1, pTC.phoneNr1);
        initialValues.put(KEY_phoneNr2, pTC.phoneNr2);
        initialValues.put(KEY_phoneNr3, pTC.phoneNr3);
        initialValues.put(KEY_phoneNr4, pTC.phoneNr4);
        initialValues.put(KEY_phoneNr5, pTC.phoneNr5);
        initialValues.put(KEY_smsBestaetigungAnAus, pTC.smsBestaetigungAnAus);
        initialValues.put(KEY_smsOrCall, pTC.smsOrCall);
        initialValues.put(KEY_lastTempAbfrageDateTime, pTC.lastTempAbfrageDateTime);
        initialValues.put(KEY_lastTempAbfrageResult, pTC.lastTempAbfrageResult);
        initialValues.put(KEY_lastObereSchwelleSent, pTC.lastObereSchwelleSent);
        initialValues.put(KEY_lastObereSchwelleSetDateTime, pTC.lastObereSchwelleSetDateTime);
        initialValues.put(KEY_lastObereSchwelleResult, pTC.lastObereSchwelleResult);
        initialValues.put(KEY_lastUntereSchwelleSent, pTC.lastUntereSchwelleSent);
        initialValues.put(KEY_lastUntereSchwelleSetDateTime, pTC.lastUntereSchwelleSetDateTime);
        initialValues.put(KEY_lastUntereSchwelleResult, pTC.lastUntereSchwelleResult);
        initialValues.put(KEY_temperaturfuehler, pTC.temperaturFuehler);
        initialValues.put(KEY_temperaturSIM, pTC.temperaturSIM);
        initialValues.put(KEY_name, pTC.name);
        initialValues.put(KEY_isActive, pTC.isActive);
        initialValues.put(KEY_extraInfo, pTC.extraInfo);
	}

	/**
	 * Inserts into the older tcTable and returns the new row id. SQLiteDatabase.insert returns -1
	 * when the insert fails, for example when simNr or a phone number is null and violates not
	 * null.
	 */
	public long createTCEntry(TC pTC) {
        ContentValues initialValues = new ContentValues();
		if(DEBUG) Log.i(TAG, " -> createTCEntry");
		fillValsForTCOldEntry(initialValues, pTC);
		return mDb.insert(DATABASE_TABLE_TC_ENTRY, null, initialValues);
	}

	/**
	 * Inserts into tcTableV3: the shared columns first, then the nine V3-only columns. The return
	 * is the new row id, or -1 on failure, as in createTCEntry.
	 */
	public long createTCEntryV3(TC pTC) {
        ContentValues initialValues = new ContentValues();
		if(DEBUG) Log.i(TAG, " -> createTCEntryV3");
		fillValsForTCOldEntry(initialValues, pTC);
        initialValues.put(KEY_pinNumber, pTC.pinNumber);
        initialValues.put(KEY_smsGuthaben, pTC.smsGuthaben);
        initialValues.put(KEY_smsKosten, pTC.smsKosten);        
        initialValues.put(KEY_extraInfo1, pTC.extraInfo1);
        initialValues.put(KEY_extraInfo2, pTC.extraInfo2);
        initialValues.put(KEY_extraInfo3, pTC.extraInfo3);
        initialValues.put(KEY_extraInfoStr1, pTC.extraInfoStr1);
        initialValues.put(KEY_extraInfoStr2, pTC.extraInfoStr2);
        initialValues.put(KEY_extraInfoStr3, pTC.extraInfoStr3);
		return mDb.insert(DATABASE_TABLE_TC_ENTRY_V3, null, initialValues);
	}



	/**
	 * Writes the 28 columns shared by heizungTable and heizungTableV3. programmedHours and
	 * programmedMinutes must each have at least seven elements, index 0 going to the mo column and
	 * index 6 to the so column. A shorter array throws ArrayIndexOutOfBoundsException before
	 * anything is written.
	 */
	private void fillValsForHeizungOldEntry(ContentValues initialValues, Heizung heizung) {
        initialValues.put(KEY_duration, heizung.duration);
        initialValues.put(KEY_lastTurnOnDateTime, heizung.lastTurnOn_DateTime);
		initialValues.put(KEY_moHour, heizung.programmedHours[0]);
		initialValues.put(KEY_diHour, heizung.programmedHours[1]);
		initialValues.put(KEY_miHour, heizung.programmedHours[2]);
		initialValues.put(KEY_doHour, heizung.programmedHours[3]);
		initialValues.put(KEY_frHour, heizung.programmedHours[4]);
		initialValues.put(KEY_saHour, heizung.programmedHours[5]);
		initialValues.put(KEY_soHour, heizung.programmedHours[6]);
        initialValues.put(KEY_moMinute, heizung.programmedMinutes[0]);
		initialValues.put(KEY_diMinute, heizung.programmedMinutes[1]);
		initialValues.put(KEY_miMinute, heizung.programmedMinutes[2]);
		initialValues.put(KEY_doMinute, heizung.programmedMinutes[3]);
		initialValues.put(KEY_frMinute, heizung.programmedMinutes[4]);
		initialValues.put(KEY_saMinute, heizung.programmedMinutes[5]);
		initialValues.put(KEY_soMinute, heizung.programmedMinutes[6]);
		initialValues.put(KEY_erinnerungAnAus, heizung.erinnerungAnAus);
		initialValues.put(KEY_autoTemp, heizung.autoTemp);
	    initialValues.put(KEY_name, heizung.name);
	    initialValues.put(KEY_mode, heizung.mode);

		// lastStartEinschaltHour and lastStartEinschaltMinute go into the columns named startHour
		// and startMinute.
		initialValues.put(KEY_last_manually_send_start_Hour, heizung.lastStartEinschaltHour);
		initialValues.put(KEY_last_manually_send_start_Minute, heizung.lastStartEinschaltMinute);

		initialValues.put(KEY_last_Command_DateTime, heizung.lastStartWithTime_DateTime_asString);
		initialValues.put(KEY_last_DeclinedErinnerung_DateTime, heizung.lastDeclinedErinnerung_DateTime_asString);
		initialValues.put(KEY_last_ConfirmedErinnerung_DateTime, heizung.lastConfirmedErinnerung_DateTime_asString);
		initialValues.put(KEY_lastTurnOff_DateTime, heizung.lastTurnOff_DateTime);

		initialValues.put(KEY_isActive, heizung.isActive);
        initialValues.put(KEY_extraInfo, heizung.extraInfo);
	}
	/**
	 * Create a new entry using the data provided. If the entry is
	 * successfully created return the new rowId for that entry, otherwise
	 * return a -1 to indicate failure.
	 */
	public long createHeizungEntry(Heizung heizung) {
        ContentValues initialValues = new ContentValues();
		if(DEBUG) Log.i(TAG, " -> createHeizungEntry");
		fillValsForHeizungOldEntry(initialValues, heizung);
		return mDb.insert(DATABASE_TABLE_HEIZUNG_ENTRY, null, initialValues);
	}

	/**
	 * Inserts into heizungTableV3 after the shared columns are filled. programmedHours2 and
	 * programmedMinutes2 need seven elements each, in the same weekday order as the first set. The
	 * return is the new row id, or -1 on failure.
	 */
	public long createHeizungEntryV3(Heizung heizung) {
        ContentValues initialValues = new ContentValues();
		if(DEBUG) Log.i(TAG, " -> createHeizungEntryV3");
		fillValsForHeizungOldEntry(initialValues, heizung);        
		initialValues.put(KEY_moHour2, heizung.programmedHours2[0]);
		initialValues.put(KEY_diHour2, heizung.programmedHours2[1]);
		initialValues.put(KEY_miHour2, heizung.programmedHours2[2]);
		initialValues.put(KEY_doHour2, heizung.programmedHours2[3]);
		initialValues.put(KEY_frHour2, heizung.programmedHours2[4]);
		initialValues.put(KEY_saHour2, heizung.programmedHours2[5]);
		initialValues.put(KEY_soHour2, heizung.programmedHours2[6]);
		initialValues.put(KEY_moMinute2, heizung.programmedMinutes2[0]);
		initialValues.put(KEY_diMinute2, heizung.programmedMinutes2[1]);
		initialValues.put(KEY_miMinute2, heizung.programmedMinutes2[2]);
		initialValues.put(KEY_doMinute2, heizung.programmedMinutes2[3]);
		initialValues.put(KEY_frMinute2, heizung.programmedMinutes2[4]);
		initialValues.put(KEY_saMinute2, heizung.programmedMinutes2[5]);
		initialValues.put(KEY_soMinute2, heizung.programmedMinutes2[6]);
		initialValues.put(KEY_extraInfo1, heizung.extraInfo1);
		initialValues.put(KEY_extraInfo2, heizung.extraInfo2);
		initialValues.put(KEY_extraInfo3, heizung.extraInfo3);        
        initialValues.put(KEY_extraInfoStr1, heizung.extraInfoStr1);
        initialValues.put(KEY_extraInfoStr2, heizung.extraInfoStr2);
        initialValues.put(KEY_extraInfoStr3, heizung.extraInfoStr3);
		return mDb.insert(DATABASE_TABLE_HEIZUNG_ENTRY_V3, null, initialValues);
	}

	
	/**
	 * Adds one pair to extraInfoTable and returns its row id, or -1 if the insert fails, for
	 * example with a null string in the not-null column. The first four rows inserted into an
	 * empty table get _id 1 to 4, which are the ids updateAllExtraInfoEntries writes.
	 */
	public long createExtraInfoEntry(String strExtraInfo, int intExtraInfo) {
        ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_ExtraInfoStr, strExtraInfo);
		initialValues.put(KEY_ExtraInfoInt, intExtraInfo);
		
		return mDb.insert(DATABASE_TABLE_EXTRA_INFO_ENTRY, null, initialValues);
	}
	

	/**
	 * Delete the entry with the given rowId
	 * 
	 * @param rowId id of entry to delete
	 * @return true if deleted, false otherwise
	 */
	public boolean deletetcEntry(long rowId) {

		// Deletes only from the older tcTable. A row with the same id in tcTableV3 is not
		// affected.
		return mDb.delete(DATABASE_TABLE_TC_ENTRY, KEY_ROWID + "=" + rowId, null) > 0;
	}


	/**
	 * Reads every row of tcTable into new TC objects. The projection order must match the
	 * positions cursorToTCOld reads, 0 to 21. distinct is true, but _id is in the projection, so
	 * no rows are merged.
	 */
	public List<TC> fetchTCEntries() {
		List<TC> tcList = new ArrayList<TC>();
		
		if(DEBUG) Log.i(TAG, " -> fetchTCEntries");
		
		Cursor mCursor =
			mDb.query(true, DATABASE_TABLE_TC_ENTRY, new String[] {
					KEY_id,
					KEY_simNr,
					KEY_phoneNr1,
					KEY_phoneNr2,
					KEY_phoneNr3,
					KEY_phoneNr4,
					KEY_phoneNr5,
					KEY_smsBestaetigungAnAus,
					KEY_smsOrCall,
					KEY_lastTempAbfrageDateTime,
					KEY_lastTempAbfrageResult,
					KEY_lastObereSchwelleSent,
					KEY_lastObereSchwelleSetDateTime,
					KEY_lastObereSchwelleResult,
					KEY_lastUntereSchwelleSent,
					KEY_lastUntereSchwelleSetDateTime,
					KEY_lastUntereSchwelleResult,
					KEY_temperaturfuehler,
					KEY_temperaturSIM,
					KEY_name,
					KEY_isActive,
					KEY_extraInfo},
					null, null, null, null, null, null);
		
	    // On an empty table moveToFirst fails and isAfterLast is already true, so the loop is
	    // skipped and the method returns an empty list.
	    mCursor.moveToFirst();			   
	    // Then let's iterate and see what I got
	    while(!mCursor.isAfterLast()) {
			TC tc = cursorToTC(mCursor);
			tcList.add(tc);
			mCursor.moveToNext();
	    }
	    
	    mCursor.close();
	    return tcList;
	}

	/**
	 * Same pattern as fetchTCEntries on tcTableV3. The projection puts the nine V3 columns after
	 * extraInfo, at positions 22 to 30, which is where cursorToTCV3 expects them.
	 */
	public List<TC> fetchTCEntriesV3() {
		List<TC> tcList = new ArrayList<TC>();		
		if(DEBUG) Log.i(TAG, " -> fetchTCEntriesV3");
		Cursor mCursor =
			mDb.query(true, DATABASE_TABLE_TC_ENTRY_V3, new String[] {
					KEY_id,
					KEY_simNr,
					KEY_phoneNr1,
					KEY_phoneNr2,
					KEY_phoneNr3,
					KEY_phoneNr4,
					KEY_phoneNr5,
					KEY_smsBestaetigungAnAus,
					KEY_smsOrCall,
					KEY_lastTempAbfrageDateTime,
					KEY_lastTempAbfrageResult,
					KEY_lastObereSchwelleSent,
					KEY_lastObereSchwelleSetDateTime,
					KEY_lastObereSchwelleResult,
					KEY_lastUntereSchwelleSent,
					KEY_lastUntereSchwelleSetDateTime,
					KEY_lastUntereSchwelleResult,
					KEY_temperaturfuehler,
					KEY_temperaturSIM,
					KEY_name,
					KEY_isActive,
					KEY_extraInfo,
					KEY_pinNumber,
					KEY_smsGuthaben,
					KEY_smsKosten,
					KEY_extraInfo1,
					KEY_extraInfo2,
					KEY_extraInfo3,
					KEY_extraInfoStr1,
					KEY_extraInfoStr2,
					KEY_extraInfoStr3, 
					},
					null, null, null, null, null, null);
		
		
	    mCursor.moveToFirst();
	    while(!mCursor.isAfterLast()) {

			TC tc = cursorToTCV3(mCursor);
			tcList.add(tc);
			mCursor.moveToNext();
	    }
	    
	    mCursor.close();
	    return tcList;
	}
	

    /**
     * Reads every row of heizungTable into new Heizung objects. The projection order defines
     * positions 0 to 28 for cursorToHeizungOld, so reordering this list breaks the mapping.
     */
    public List<Heizung> fetchHeizungEntries() {	
		List<Heizung> heizungList = new ArrayList<Heizung>();
		
	    Cursor mCursor =
            mDb.query(true, DATABASE_TABLE_HEIZUNG_ENTRY, new String[] {
            		KEY_id,
            		KEY_duration,
            		KEY_lastTurnOnDateTime,
        	        KEY_moHour,
        	        KEY_diHour,
        	        KEY_miHour,
        	        KEY_doHour,
        	        KEY_frHour,
        	        KEY_saHour,
        	        KEY_soHour,
        	        KEY_moMinute,
        	        KEY_diMinute,
        	        KEY_miMinute,
        	        KEY_doMinute,
        	        KEY_frMinute,
        	        KEY_saMinute,
        	        KEY_soMinute,
        	        KEY_erinnerungAnAus,
        	        KEY_autoTemp,
					KEY_name,
					KEY_mode,
					KEY_last_manually_send_start_Hour,
					KEY_last_manually_send_start_Minute,
					KEY_last_Command_DateTime,       
					KEY_last_DeclinedErinnerung_DateTime,
					KEY_last_ConfirmedErinnerung_DateTime,
					KEY_lastTurnOff_DateTime,					
					KEY_isActive,
					KEY_extraInfo},
					null, null, null, null, null, null);
                        
	    mCursor.moveToFirst();
	    // Then let's iterate and see what I got
	    while(mCursor.isAfterLast()==false) {
			Heizung heizung = cursorToHeizung(mCursor);
			heizungList.add(heizung);
			mCursor.moveToNext();
	    }
	    
	    mCursor.close();	    
	    return heizungList;
    }

    /**
     * Reads heizungTableV3 the same way. The extra columns come after extraInfo, at positions 29
     * to 48, for cursorToHeizungV3.
     */
    public List<Heizung> fetchHeizungEntriesV3() {	
		List<Heizung> heizungList = new ArrayList<Heizung>();
		
	    Cursor mCursor =
            mDb.query(true, DATABASE_TABLE_HEIZUNG_ENTRY_V3, new String[] {
            		KEY_id,
            		KEY_duration,
            		KEY_lastTurnOnDateTime,
        	        KEY_moHour,
        	        KEY_diHour,
        	        KEY_miHour,
        	        KEY_doHour,
        	        KEY_frHour,
        	        KEY_saHour,
        	        KEY_soHour,
        	        KEY_moMinute,
        	        KEY_diMinute,
        	        KEY_miMinute,
        	        KEY_doMinute,
        	        KEY_frMinute,
        	        KEY_saMinute,
        	        KEY_soMinute,
        	        KEY_erinnerungAnAus,
        	        KEY_autoTemp,
					KEY_name,
					KEY_mode,
					KEY_last_manually_send_start_Hour,
					KEY_last_manually_send_start_Minute,
					KEY_last_Command_DateTime,       
					KEY_last_DeclinedErinnerung_DateTime,
					KEY_last_ConfirmedErinnerung_DateTime,
					KEY_lastTurnOff_DateTime,					
					KEY_isActive,
					KEY_extraInfo,
					KEY_moHour2,
        	        KEY_diHour2,
        	        KEY_miHour2,
        	        KEY_doHour2,
        	        KEY_frHour2,
        	        KEY_saHour2,
        	        KEY_soHour2,
        	        KEY_moMinute2,
        	        KEY_diMinute2,
        	        KEY_miMinute2,
        	        KEY_doMinute2,
        	        KEY_frMinute2,
        	        KEY_saMinute2,
        	        KEY_soMinute2,
        	        KEY_extraInfo1,
					KEY_extraInfo2,
					KEY_extraInfo3,
        	        KEY_extraInfoStr1,
					KEY_extraInfoStr2,
					KEY_extraInfoStr3,
					},
					null, null, null, null, null, null);
                        
	    // An empty table yields an empty list, as in fetchTCEntries. The cursor is closed before
	    // returning, so the list holds the only copy of the data.
	    mCursor.moveToFirst();
	    while(mCursor.isAfterLast()==false) {
			Heizung heizung = cursorToHeizungV3(mCursor);
			heizungList.add(heizung);
			mCursor.moveToNext();
	    }
	    
	    mCursor.close();	    
	    return heizungList;
    }

	
	/**
	 * Returns the extraInfoTable rows as ExtraInfo objects. There is no ORDER BY, so list position
	 * follows SQLite's scan order and not an explicit sort on _id.
	 */
	private List<ExtraInfo> fetchExtraInfoEntries() {	
		List<ExtraInfo> extraInfoList = new ArrayList<ExtraInfo>();
		
	    Cursor mCursor =
            mDb.query(true, DATABASE_TABLE_EXTRA_INFO_ENTRY, new String[] {
            		KEY_id,
            		KEY_ExtraInfoStr,
            		KEY_ExtraInfoInt},
					null, null, null, null, null, null);
                        
	    mCursor.moveToFirst();
	    // Then let's iterate and see what I got
	    while(mCursor.isAfterLast()==false) {
			ExtraInfo extraInfo = cursorToExtraInfo(mCursor);
			extraInfoList.add(extraInfo);
			mCursor.moveToNext();
	    }
	    
	    mCursor.close();	    
	    return extraInfoList;
    }
	
	/**
	 * Copies the reminder window from the first four extra-info rows into the given
	 * MainDataManager and returns that same object. Row 0 gives the start hour, row 1 the start
	 * minute, row 2 the end hour and row 3 the end minute. The strings go to notUsed1 to notUsed4.
	 * For example, rows with integers 7, 30, 21 and 0 give a window from 7:30 to 21:00.
	 */
	public MainDataManager fetchAllExtraInfos(MainDataManager mdm) {

		// For backward compatibility of db entries the reminder window is stored in the extra info entries

    	// extraInfoEntries
    	List<ExtraInfo> extraInfoList = fetchExtraInfoEntries();
		int len = extraInfoList.size();
		
		// With fewer than six rows nothing is copied and mdm keeps its current values. The error
		// is logged even when DEBUG is off. Rows after the fourth are not read.
		if(len<6) {
			Log.i(this.getClass().getSimpleName()," ERROR: number of extra Info entries ="+len+" < 6 which was expected"+Thread.currentThread().getStackTrace()[2].getMethodName());			
		} else {		
			// length of result array at least 6
			mdm.notUsed1 = extraInfoList.get(0).strExtraInfo;
			// cursorToExtraInfo has already turned a NULL string into "", so strExtraInfo is never
			// null here and equals does not throw.
			if(mdm.notUsed1.equals("")) {
				mdm.notUsed1 = "";
				
			}
			mdm.hourOfStartTimeForReminderWindow = extraInfoList.get(0).intExtraInfo;
	
			mdm.notUsed2 = extraInfoList.get(1).strExtraInfo;
			if(mdm.notUsed2.equals("")) {
				mdm.notUsed2 = "";
				
			}
			mdm.minuteOfStartTimeForReminderWindow = extraInfoList.get(1).intExtraInfo;
			
			
	    	String someStr = extraInfoList.get(2).strExtraInfo;
	    	int valInt = extraInfoList.get(2).intExtraInfo;
			mdm.notUsed3 = someStr;
			mdm.hourOfEndTimeForReminderWindow = valInt;

	    	someStr = extraInfoList.get(3).strExtraInfo;
	    	valInt = extraInfoList.get(3).intExtraInfo;
			mdm.notUsed4 = someStr;
			mdm.minuteOfEndTimeForReminderWindow = valInt;
		}
		
		return mdm;
	}	
	
	
	/**
	 * Returns the mainEntry row with _id 1, positioned on that row. The caller owns the cursor and
	 * must close it. If no such row exists, moveToFirst fails and the cursor has no current row to
	 * read.
	 */
	public Cursor fetchMainEntry() {
	    Cursor mCursor =
	            mDb.query(true, DATABASE_TABLE_MAIN_ENTRY, new String[] {
	            		KEY_id,
	            		KEY_THERMOCALL_SIM,
	            		KEY_PHONE_NUMBER1,
						KEY_PHONE_NUMBER2,
						KEY_PHONE_NUMBER3,
						KEY_PHONE_NUMBER4,
						KEY_PHONE_NUMBER5,
						KEY_SMS_OR_CALL,
	            		KEY_DURATION,
	            		KEY_TURNON_HOUR,
	            		KEY_TURNON_MINUTE,
	            		KEY_AUTOTEMP,
	            		KEY_MODE},
	                   KEY_id + "=" + 1, null,
	                   null, null, null, null);
	        if (mCursor != null) {
	            mCursor.moveToFirst();
	        }
	        return mCursor;
	}
	
	
	/**
	 * Fills the 22 shared TC columns by position, so the cursor must come from a projection
	 * ordered like fetchTCEntries. For text columns, a NULL value reads as an empty string. The
	 * same TC object is returned so callers can chain.
	 */
	private TC cursorToTCOld(Cursor cursor, TC pTC) {	
		Long id = cursor.getLong(0); pTC.id = id;
		String textValue = cursor.getString(1); pTC.simNr = textValue==null?"":textValue;
		textValue = cursor.getString(2); pTC.phoneNr1 = textValue==null?"":textValue;
		textValue = cursor.getString(3); pTC.phoneNr2 = textValue==null?"":textValue;		
		textValue = cursor.getString(4); pTC.phoneNr3 = textValue==null?"":textValue;
		textValue = cursor.getString(5); pTC.phoneNr4 = textValue==null?"":textValue;		
		textValue = cursor.getString(6); pTC.phoneNr5 = textValue==null?"":textValue;
		Integer intValue = cursor.getInt(7); pTC.smsBestaetigungAnAus = intValue==null?0:intValue;
		intValue = cursor.getInt(8); pTC.smsOrCall = intValue==null?1:intValue;
		textValue = cursor.getString(9); pTC.lastTempAbfrageDateTime = textValue==null?"":textValue;
		textValue = cursor.getString(10); pTC.lastTempAbfrageResult = textValue==null?"":textValue;
		intValue = cursor.getInt(11); pTC.lastObereSchwelleSent = intValue==null?Constants.CONST_NO_TEMP:intValue;
		textValue = cursor.getString(12); pTC.lastObereSchwelleSetDateTime = textValue==null?"":textValue;
		textValue = cursor.getString(13); pTC.lastObereSchwelleResult = textValue==null?"":textValue;
		intValue = cursor.getInt(14); pTC.lastUntereSchwelleSent = intValue==null?Constants.CONST_NO_TEMP:intValue;
		textValue = cursor.getString(15); pTC.lastUntereSchwelleSetDateTime = textValue==null?"":textValue;
		textValue = cursor.getString(16); pTC.lastUntereSchwelleResult = textValue==null?"":textValue;
		intValue = cursor.getInt(17); pTC.temperaturFuehler = intValue==null?1:intValue;
		textValue = cursor.getString(18); pTC.temperaturSIM = textValue==null?"":textValue;
		textValue = cursor.getString(19); pTC.name = textValue==null?"":textValue;			
		Integer isActiveValue = cursor.getInt(20); pTC.isActive = isActiveValue==null?1:isActiveValue;
		Integer extraInfoValue = cursor.getInt(21); pTC.extraInfo = extraInfoValue==null?0:extraInfoValue;
		return pTC;
	}

	/**
	 * Builds a TC from the current row of a cursor from fetchTCEntries. The cursor is not moved.
	 */
	private TC cursorToTC(Cursor cursor) {	
		TC tc = new TC();
		cursorToTCOld(cursor, tc);
		return tc;
	}

	/**
	 * Reads the shared columns first and then positions 22 to 30, advancing cursorPos by one per
	 * field. A NULL pinNumber becomes "1234", and NULL extra strings become "".
	 */
	private TC cursorToTCV3(Cursor cursor) {	
		TC tc = new TC();
		cursorToTCOld(cursor, tc);
		int cursorPos = 22;
		String textValue = cursor.getString(cursorPos++); tc.pinNumber = textValue==null?"1234":textValue;
		Integer intValue = cursor.getInt(cursorPos++); tc.smsGuthaben = intValue==null?-1:intValue;
		intValue = cursor.getInt(cursorPos++); tc.smsKosten = intValue==null?-1:intValue;
		intValue = cursor.getInt(cursorPos++); tc.extraInfo1 = intValue==null?-1:intValue;
		intValue = cursor.getInt(cursorPos++); tc.extraInfo2 = intValue==null?-1:intValue;
		intValue = cursor.getInt(cursorPos++); tc.extraInfo3 = intValue==null?-1:intValue;
		textValue = cursor.getString(cursorPos++); tc.extraInfoStr1 = textValue==null?"":textValue;
		textValue = cursor.getString(cursorPos++); tc.extraInfoStr2 = textValue==null?"":textValue;		
		textValue = cursor.getString(cursorPos++); tc.extraInfoStr3 = textValue==null?"":textValue;
		return tc;
	}

	/**
	 * Fills the 29 shared Heizung columns by position, 0 to 28, matching the fetchHeizungEntries
	 * projection. _id is read as an int into h.id. Text columns that are NULL become empty
	 * strings.
	 */
	private Heizung cursorToHeizungOld(Cursor cursor, Heizung h) {
		Integer intValue = cursor.getInt(0); h.id = intValue; 
		intValue = cursor.getInt(1); h.duration = intValue==null?30:intValue;
		String textValue = cursor.getString(2); h.lastTurnOn_DateTime = textValue==null?"":textValue;
		intValue = cursor.getInt(3); h.programmedHours[0] = intValue==null?-1:intValue;
		intValue = cursor.getInt(4); h.programmedHours[1] = intValue==null?-1:intValue;
		intValue = cursor.getInt(5); h.programmedHours[2] = intValue==null?-1:intValue;
		intValue = cursor.getInt(6); h.programmedHours[3] = intValue==null?-1:intValue;
		intValue = cursor.getInt(7); h.programmedHours[4] = intValue==null?-1:intValue;
		intValue = cursor.getInt(8); h.programmedHours[5] = intValue==null?-1:intValue;
		intValue = cursor.getInt(9); h.programmedHours[6] = intValue==null?-1:intValue;
		intValue = cursor.getInt(10); h.programmedMinutes[0] = intValue==null?-1:intValue;
		intValue = cursor.getInt(11); h.programmedMinutes[1] = intValue==null?-1:intValue;
		intValue = cursor.getInt(12); h.programmedMinutes[2] = intValue==null?-1:intValue;
		intValue = cursor.getInt(13); h.programmedMinutes[3] = intValue==null?-1:intValue;
		intValue = cursor.getInt(14); h.programmedMinutes[4] = intValue==null?-1:intValue;
		intValue = cursor.getInt(15); h.programmedMinutes[5] = intValue==null?-1:intValue;
		intValue = cursor.getInt(16); h.programmedMinutes[6] = intValue==null?-1:intValue;
		intValue = cursor.getInt(17); h.erinnerungAnAus = intValue==null?0:intValue;
		intValue = cursor.getInt(18); h.autoTemp = intValue==null?10:intValue;
		textValue = cursor.getString(19); h.name = textValue==null?"":textValue;
		intValue = cursor.getInt(20); h.mode = intValue==null?3:intValue;

		intValue = cursor.getInt(21); h.lastStartEinschaltHour = intValue==null?-1:intValue;
		intValue = cursor.getInt(22); h.lastStartEinschaltMinute = intValue==null?-1:intValue;
		
		textValue = cursor.getString(23); h.lastStartWithTime_DateTime_asString = textValue==null?"":textValue;
		
		textValue = cursor.getString(24); h.lastDeclinedErinnerung_DateTime_asString = textValue==null?"":textValue;
		textValue = cursor.getString(25); h.lastConfirmedErinnerung_DateTime_asString = textValue==null?"":textValue;		
		textValue = cursor.getString(26); h.lastTurnOff_DateTime = textValue==null?"":textValue;

		Integer isActiveValue = cursor.getInt(27); h.isActive = isActiveValue==null?1:isActiveValue;
		Integer extraInfoValue = cursor.getInt(28); h.extraInfo = extraInfoValue==null?0:extraInfoValue;
		return h;
	}

	/**
	 * Builds a Heizung from the current row of a cursor from fetchHeizungEntries, without moving
	 * the cursor.
	 */
	private Heizung cursorToHeizung(Cursor cursor) {	
		Heizung h = new Heizung();
		cursorToHeizungOld(cursor,h);
		return h;
	}

	/**
	 * Reads the shared columns first, then positions 29 to 48 in order: seven hours, seven
	 * minutes, three integers and three strings. Adding a V3 column means extending both the
	 * projection in fetchHeizungEntriesV3 and the reads here in the same order.
	 */
	private Heizung cursorToHeizungV3(Cursor cursor) {	
		Heizung h = new Heizung();
		cursorToHeizungOld(cursor,h);
		int cursorPos = 29;
		Integer intValue = cursor.getInt(cursorPos++);   h.programmedHours2[0] = intValue==null?-1:intValue;
		intValue = cursor.getInt(cursorPos++);   h.programmedHours2[1] = intValue==null?-1:intValue;
		intValue = cursor.getInt(cursorPos++);   h.programmedHours2[2] = intValue==null?-1:intValue;
		intValue = cursor.getInt(cursorPos++);   h.programmedHours2[3] = intValue==null?-1:intValue;
		intValue = cursor.getInt(cursorPos++);   h.programmedHours2[4] = intValue==null?-1:intValue;
		intValue = cursor.getInt(cursorPos++);   h.programmedHours2[5] = intValue==null?-1:intValue;
		intValue = cursor.getInt(cursorPos++);   h.programmedHours2[6] = intValue==null?-1:intValue;
		intValue = cursor.getInt(cursorPos++);   h.programmedMinutes2[0] = intValue==null?-1:intValue;
		intValue = cursor.getInt(cursorPos++);   h.programmedMinutes2[1] = intValue==null?-1:intValue;
		intValue = cursor.getInt(cursorPos++);   h.programmedMinutes2[2] = intValue==null?-1:intValue;
		intValue = cursor.getInt(cursorPos++);   h.programmedMinutes2[3] = intValue==null?-1:intValue;
		intValue = cursor.getInt(cursorPos++);   h.programmedMinutes2[4] = intValue==null?-1:intValue;
		intValue = cursor.getInt(cursorPos++);   h.programmedMinutes2[5] = intValue==null?-1:intValue;
		intValue = cursor.getInt(cursorPos++);   h.programmedMinutes2[6] = intValue==null?-1:intValue;
		
		intValue = cursor.getInt(cursorPos++);   h.extraInfo1 = intValue==null?-1:intValue;
		intValue = cursor.getInt(cursorPos++);   h.extraInfo2 = intValue==null?-1:intValue;
		intValue = cursor.getInt(cursorPos++);   h.extraInfo3 = intValue==null?-1:intValue;
		String textValue = cursor.getString(cursorPos++);   h.extraInfoStr1 = textValue==null?"":textValue;
		textValue = cursor.getString(cursorPos++);   h.extraInfoStr2 = textValue==null?"":textValue;
		textValue = cursor.getString(cursorPos++);   h.extraInfoStr3 = textValue==null?"":textValue;
		return h;
	}
	
	
	/**
	 * Reads _id, the string and the integer at positions 0 to 2, matching fetchExtraInfoEntries. A
	 * NULL string becomes "".
	 */
	private ExtraInfo cursorToExtraInfo(Cursor cursor) {
		ExtraInfo extraInfo = new ExtraInfo("",0);
		
		Long idValue = cursor.getLong(0);
		extraInfo.id = idValue;
		String strValue = cursor.getString(1);
		extraInfo.strExtraInfo = strValue==null?"":strValue;
		Integer intValue = cursor.getInt(2);
		extraInfo.intExtraInfo = intValue==null?0:intValue;
		
		return extraInfo;
	}
	
	/**
	 * Puts the same 21 shared columns as fillValsForTCOldEntry, so every update overwrites all of
	 * them with the TC's current values, including empty or default ones.
	 */
	private void updateTCEntryOld(ContentValues args, TC pTC ) {
		args.put(KEY_simNr, pTC.simNr);
        args.put(KEY_phoneNr1, pTC.phoneNr1);
        args.put(KEY_phoneNr2, pTC.phoneNr2);
        args.put(KEY_phoneNr3, pTC.phoneNr3);
        args.put(KEY_phoneNr4, pTC.phoneNr4);
        args.put(KEY_phoneNr5, pTC.phoneNr5);
        args.put(KEY_smsBestaetigungAnAus, pTC.smsBestaetigungAnAus);
        args.put(KEY_smsOrCall, pTC.smsOrCall);
		args.put(KEY_lastTempAbfrageDateTime, pTC.lastTempAbfrageDateTime);
		args.put(KEY_lastTempAbfrageResult, pTC.lastTempAbfrageResult);
		args.put(KEY_lastObereSchwelleSent, pTC.lastObereSchwelleSent);
		args.put(KEY_lastObereSchwelleSetDateTime, pTC.lastObereSchwelleSetDateTime);
		args.put(KEY_lastObereSchwelleResult, pTC.lastObereSchwelleResult);

		args.put(KEY_lastUntereSchwelleSent, pTC.lastUntereSchwelleSent);
		args.put(KEY_lastUntereSchwelleSetDateTime, pTC.lastUntereSchwelleSetDateTime);
		args.put(KEY_lastUntereSchwelleResult, pTC.lastUntereSchwelleResult);
		
		args.put(KEY_temperaturfuehler, pTC.temperaturFuehler);
		args.put(KEY_temperaturSIM, pTC.temperaturSIM);
		args.put(KEY_name, pTC.name);			
		args.put(KEY_isActive, pTC.isActive);
		args.put(KEY_extraInfo, pTC.extraInfo);
	}
	
	/**
	 * Update the row of the given TC, identified by its id.
	 * 
	 * @param pTC entry to save
	 * @return true if the entry was successfully updated, false otherwise
	 */
	public boolean updateTCEntry(TC pTC) {
		ContentValues args = new ContentValues();
		long rowId = pTC.id;
		updateTCEntryOld(args, pTC);
		// The WHERE clause matches the TC's id, as read by cursorToTCOld. A TC that was never
		// inserted matches no row, so nothing is written and the method returns false. Only
		// tcTable is touched.
		return mDb.update(DATABASE_TABLE_TC_ENTRY, args, KEY_ROWID + "=" + rowId, null) > 0;
	}

	/**
	 * Update the row of the given TC, identified by its id.
	 * 
	 * @param pTC entry to save
	 * @return true if the entry was successfully updated, false otherwise
	 */
	public boolean updateTCEntryV3(TC pTC) {
		// Writes the shared columns and the nine V3-only ones to the row in tcTableV3 with the
		// TC's id. The row must already exist, since update does not insert.
		ContentValues args = new ContentValues();
		long rowId = pTC.id;
		updateTCEntryOld(args, pTC);
		args.put(KEY_pinNumber, pTC.pinNumber);
		args.put(KEY_smsGuthaben, pTC.smsGuthaben);
		args.put(KEY_smsKosten, pTC.smsKosten);
		args.put(KEY_extraInfo1, pTC.extraInfo1);
		args.put(KEY_extraInfo2, pTC.extraInfo2);
		args.put(KEY_extraInfo3, pTC.extraInfo3);	
		args.put(KEY_extraInfoStr1, pTC.extraInfoStr1);
		args.put(KEY_extraInfoStr2, pTC.extraInfoStr2);
		args.put(KEY_extraInfoStr3, pTC.extraInfoStr3);
		return mDb.update(DATABASE_TABLE_TC_ENTRY_V3, args, KEY_ROWID + "=" + rowId, null) > 0;
	}

	/**
	 * Counterpart of fillValsForHeizungOldEntry for updates, with the arguments in the opposite
	 * order. It is public, unlike the TC helpers, and has the same seven-element array
	 * requirement.
	 */
	public void updateHeizungEntryOld(Heizung heizung, ContentValues args) {
		args.put(KEY_duration, heizung.duration);
        args.put(KEY_lastTurnOnDateTime, heizung.lastTurnOn_DateTime);
		args.put(KEY_moHour, heizung.programmedHours[0]);
		args.put(KEY_diHour, heizung.programmedHours[1]);
		args.put(KEY_miHour, heizung.programmedHours[2]);
		args.put(KEY_doHour, heizung.programmedHours[3]);
		args.put(KEY_frHour, heizung.programmedHours[4]);
		args.put(KEY_saHour, heizung.programmedHours[5]);
		args.put(KEY_soHour, heizung.programmedHours[6]);
		args.put(KEY_moMinute, heizung.programmedMinutes[0]);
		args.put(KEY_diMinute, heizung.programmedMinutes[1]);
		args.put(KEY_miMinute, heizung.programmedMinutes[2]);
		args.put(KEY_doMinute, heizung.programmedMinutes[3]);
		args.put(KEY_frMinute, heizung.programmedMinutes[4]);
		args.put(KEY_saMinute, heizung.programmedMinutes[5]);
		args.put(KEY_soMinute, heizung.programmedMinutes[6]);
		args.put(KEY_erinnerungAnAus, heizung.erinnerungAnAus);
		args.put(KEY_autoTemp, heizung.autoTemp);
		args.put(KEY_name, heizung.name);
		args.put(KEY_mode, heizung.mode);
		
		args.put(KEY_last_manually_send_start_Hour, heizung.lastStartEinschaltHour);
		args.put(KEY_last_manually_send_start_Minute, heizung.lastStartEinschaltMinute);
		
		args.put(KEY_last_Command_DateTime, heizung.lastStartWithTime_DateTime_asString);
		args.put(KEY_last_DeclinedErinnerung_DateTime, heizung.lastDeclinedErinnerung_DateTime_asString);
		args.put(KEY_last_ConfirmedErinnerung_DateTime, heizung.lastConfirmedErinnerung_DateTime_asString);
		args.put(KEY_lastTurnOff_DateTime, heizung.lastTurnOff_DateTime);
		
		args.put(KEY_isActive, heizung.isActive);
		args.put(KEY_extraInfo, heizung.extraInfo);
	}
	

	/**
	 * Update the row of the given Heizung, identified by its id.
	 * 
	 * @param heizung entry to save
	 * @return true if the entry was successfully updated, false otherwise
	 */
	public boolean updateHeizungEntry(Heizung heizung) {
		// Updates the heizungTable row whose _id equals heizung.id. If no row has that id, the
		// result is false.
		ContentValues args = new ContentValues();
		long rowId = heizung.id;
		updateHeizungEntryOld(heizung,args);
		return mDb.update(DATABASE_TABLE_HEIZUNG_ENTRY, args, KEY_ROWID + "=" + rowId, null) > 0;
	}

	/**
	 * Update the row of the given Heizung, identified by its id.
	 * 
	 * @param heizung entry to save
	 * @return true if the entry was successfully updated, false otherwise
	 */
	public boolean updateHeizungEntryV3(Heizung heizung) {
		ContentValues args = new ContentValues();
		long rowId = heizung.id;
		updateHeizungEntryOld(heizung, args);
		// Second weekday set, indices 0 to 6 in the same mo to so order as the first set. The row
		// in heizungTableV3 must already exist.
		args.put(KEY_moHour2, heizung.programmedHours2[0]);
		args.put(KEY_diHour2, heizung.programmedHours2[1]);
		args.put(KEY_miHour2, heizung.programmedHours2[2]);
		args.put(KEY_doHour2, heizung.programmedHours2[3]);
		args.put(KEY_frHour2, heizung.programmedHours2[4]);
		args.put(KEY_saHour2, heizung.programmedHours2[5]);
		args.put(KEY_soHour2, heizung.programmedHours2[6]);
		args.put(KEY_moMinute2, heizung.programmedMinutes2[0]);
		args.put(KEY_diMinute2, heizung.programmedMinutes2[1]);
		args.put(KEY_miMinute2, heizung.programmedMinutes2[2]);
		args.put(KEY_doMinute2, heizung.programmedMinutes2[3]);
		args.put(KEY_frMinute2, heizung.programmedMinutes2[4]);
		args.put(KEY_saMinute2, heizung.programmedMinutes2[5]);
		args.put(KEY_soMinute2, heizung.programmedMinutes2[6]);
		
		args.put(KEY_extraInfo1, heizung.extraInfo1);
		args.put(KEY_extraInfo2, heizung.extraInfo2);				
		args.put(KEY_extraInfo3, heizung.extraInfo3);		
		args.put(KEY_extraInfoStr1, heizung.extraInfoStr1);
		args.put(KEY_extraInfoStr2, heizung.extraInfoStr2);				
		args.put(KEY_extraInfoStr3, heizung.extraInfoStr3);	
		return mDb.update(DATABASE_TABLE_HEIZUNG_ENTRY_V3, args, KEY_ROWID + "=" + rowId, null) > 0;
	}
	
	/**
	 * Overwrites the string and integer of one extraInfoTable row. It returns true when a row with
	 * that _id exists. A missing id gives false and inserts nothing.
	 */
	public boolean updateExtraInfoEntry(long extraInfoEntryId, String strExtraInfo, int intExtraInfo) {
		ContentValues args = new ContentValues();

        args.put(KEY_ExtraInfoStr, strExtraInfo);
		args.put(KEY_ExtraInfoInt, intExtraInfo);
		
		return mDb.update(DATABASE_TABLE_EXTRA_INFO_ENTRY, args, KEY_ROWID + "=" + extraInfoEntryId, null) > 0;
	}
	
	public boolean updateAllExtraInfoEntries(MainDataManager mdm) {
		// each entry is only written if all previous updates succeeded
		long extraInfoEntryId = 1;
		boolean retVal = true;
		// Ids 1 to 4 get the start hour, start minute, end hour and end minute, the mirror of
		// fetchAllExtraInfos. If row 2 is missing, the second call returns false and rows 3 and 4
		// keep their old values.
		if(retVal==true) retVal = updateExtraInfoEntry(extraInfoEntryId++, mdm.notUsed1, mdm.hourOfStartTimeForReminderWindow);
		if(retVal==true) retVal = updateExtraInfoEntry(extraInfoEntryId++, mdm.notUsed2, mdm.minuteOfStartTimeForReminderWindow);
		if(retVal==true) retVal = updateExtraInfoEntry(extraInfoEntryId++, mdm.notUsed3, mdm.hourOfEndTimeForReminderWindow);
		if(retVal==true) retVal = updateExtraInfoEntry(extraInfoEntryId++, mdm.notUsed4, mdm.minuteOfEndTimeForReminderWindow);
		// True only when all four rows were found and updated.
		return retVal;
	}

}

/*
 * Holds the app's shared constants: on/off flags, temperature sentinels, mode and result codes,
 * intent keys prefixed with PACKAGE_NAME, and attribute and event name strings. It also has a
 * lazily created instance whose boxed Integer fields repeat the static mode codes. The receiver
 * reads CONST_IS_ACTIVE to choose which heater to update.
 */
package com.nordeNix.WebiTC3;

public class Constants {

    /**
     * The flags are not final, so any code can change them at runtime, and every reader then sees
     * the same static value.
     */
    public static boolean CONST_License_Check_on = false;

    public static boolean CONST_globalDebug = false;

    public static final int CONST_APPVERSION = 5;

    public static boolean CONST_WebastoVersion = true;
    public static final int CONST_MIN_TEMP = -273;

    /**
     * This sits below CONST_MIN_TEMP (-273), so it can never equal a temperature at or above that
     * floor.
     */
    public static final int CONST_NO_TEMP = -1000;

    public static final int CONST_STOP = -66;

    public static final int CONST_AUS = 0;
    public static final int CONST_AN = 1;

    public static final int CONST_TEMPERATURFUEHLER_INTERN = 1;
    public static final int CONST_TEMPERATURFUEHLER_EXTERN = 2;

    /**
     * A value of -1 lies outside the clock ranges 0–23 and 0–59, so it can mean "not set" without
     * clashing with a real time.
     */
    public static final int CONST_NO_PROGRAMMED_MINUTE = -1;
    public static final int CONST_NO_PROGRAMMED_HOUR = -1;
    // Communication-Modes
    public static final int CONST_SMS_COMMUNICATION = 1;
    public static final int CONST_CALL_COMMUNICATION = 2;

    //Mode für gewählte Auswahl
    public static final int CONST_MODE_HEATING = 3;
    public static final int CONST_MODE_VENTILATION = 4;
    public static final int CONST_MODE_AUTOMATIC = 5;

    /**
     * Compared with Heizung.isActive. The receiver treats only 1 as active and falls back to the
     * first heater for any other value.
     */
    public static final int CONST_IS_ACTIVE = 1;
    public static final int CONST_IS_NOT_ACTIVE = 0;

    // Result codes
    public static final int SUCCESS_RESULT = 0;

    public static final int FAILURE_RESULT = 1;

    public static final String PACKAGE_NAME =
            "com.nordeNix.WebiTC3Lib";

    /**
     * Concatenating two constant strings gives a compile-time constant, so each key is
     * PACKAGE_NAME plus a dotted suffix and shares its namespace.
     */
    public static final String RECEIVER = PACKAGE_NAME + ".RECEIVER";

    public static final String RESULT_DATA_KEY = PACKAGE_NAME +
            ".RESULT_DATA_KEY";

    public static final String LOCATION_DATA_EXTRA = PACKAGE_NAME +
            ".LOCATION_DATA_EXTRA";

    // Attribute names
    public static final String CI_ATTRIBUTE_OS = "CI_ATTRIBUTE_OS";

    public static final String CI_ATTRIBUTE_LANGUAGE = "CI_ATTRIBUTE_LANGUAGE";

    public static final String CI_ATTRIBUTE_CURRENT_RUNTIME = "CI_ATTRIBUTE_CURRENT_RUNTIME";

    public static final String CI_ATTRIBUTE_COUNTRY = "CI_ATTRIBUTE_COUNTRY";

    public static final String CI_ATTRIBUTE_TC_TYPE = "CI_ATTRIBUTE_TC_TYPE";

    public static final String CI_ATTRIBUTE_DEMO_MODE = "CI_ATTRIBUTE_DEMO_MODE";

    public static final String CI_ATTRIBUTE_AVATAR = "CI_ATTRIBUTE_AVATAR";

    public static final String CI_ATTRIBUTE_NUMBER_OF_TCS = "CI_ATTRIBUTE_NUMBER_OF_TCS";

    public static final String CI_ATTRIBUTE_WIS_ON = "CI_ATTRIBUTE_WIS_ON";

    public static final String CI_ATTRIBUTE_WEATHERCHECK_CITY = "CI_ATTRIBUTE_WEATHERCHECK_CITY";

    public static final String CI_ATTRIBUTE_WEATHERCHECK_ON = "CI_ATTRIBUTE_WEATHERCHECK_ON";

    public static final String CI_ATTRIBUTE_WEATHERCHECK_THRESHOLD = "CI_ATTRIBUTE_WEATHERCHECK_THRESHOLD";

    public static final String CI_ATTRIBUTE_HEATING_TYPE = "CI_ATTRIBUTE_HEATING_TYPE";
    public static final String CI_ATTRIBUTE_HEATING_MODE = "CI_ATTRIBUTE_HEATING_MODE";

    // Event names
    public static final String CI_EVENT_START_TC_USING_SMS_IMMEDIATE = "CI_EVENT_START_TC_USING_SMS_IMMEDIATE";
    public static final String CI_EVENT_START_TC_USING_SMS_TIMER_WITH_HTM = "CI_EVENT_START_TC_USING_SMS_TIMER_WITH_HTM";
    public static final String CI_EVENT_START_TC_USING_SMS_REMINDER_WITH_HTM = "CI_EVENT_START_TC_USING_SMS_REMINDER_WITH_HTM";
    public static final String CI_EVENT_START_TC_USING_SMS_TIMER_WITHOUT_HTM = "CI_EVENT_START_TC_USING_SMS_TIMER_WITHOUT_HTM";
    public static final String CI_EVENT_START_TC_USING_SMS_REMINDER_WITHOUT_HTM = "CI_EVENT_START_TC_USING_SMS_REMINDER_WITHOUT_HTM";
    public static final String CI_EVENT_START_TC_USING_CALL = "CI_EVENT_START_TC_USING_CALL";
    public static final String CI_EVENT_DEALERLOCATOR_CLICKED = "CI_EVENT_DEALERLOCATOR_CLICKED";

    public static final String CI_EVENT_WEATHER_REQUEST_START = "CI_EVENT_WEATHER_REQUEST_START";
    public static final String CI_EVENT_WEATHER_REQUEST_FAIL = "CI_EVENT_WEATHER_REQUEST_FAIL";
    public static final String CI_EVENT_WEATHER_REQUEST_SUCCESS = "CI_EVENT_WEATHER_REQUEST_SUCCESS";

    //Create Instance
    private static Constants instance = null;

    /**
     * Protected rather than private, so subclasses and classes in the same package can still
     * create instances besides getInstance.
     */
    protected Constants() {
    }

    /**
     * The first call creates the instance, and every later call returns that same object.
     */
    public static Constants getInstance() {
        if (instance == null) {
            instance = new Constants();
        }

        return instance;

    }

    /**
     * These match the static codes: SMS_Mode and Call_Mode equal CONST_SMS_COMMUNICATION (1) and
     * CONST_CALL_COMMUNICATION (2), and heatingMode, ventilationMode and automaticMode equal
     * CONST_MODE_HEATING (3), CONST_MODE_VENTILATION (4) and CONST_MODE_AUTOMATIC (5).
     */
    public final Integer SMS_Mode = 1;
    public final Integer Call_Mode = 2;
    public final Integer heatingMode = 3;
    public final Integer ventilationMode = 4;
    public final Integer automaticMode = 5;

}

/*
 * Holds the stored settings and last status of one controller: SIM and five phone numbers, SMS or
 * call options, temperature query and threshold results, SMS credit, and two Heizung objects.
 * Several settings share single fields. Decimal positions of extraInfo1 carry the variant type
 * (100 000 000 upward), the HTM level (ten-millions digit) and the avatar index (millions digit),
 * and characters of extraInfoStr1 carry the HTM-active and quick-mode flags. Each accessor pair
 * splits the number or string, changes one part and reassembles it. Getters write a fallback back
 * when they find an invalid or default value, so reading can change the object, and the
 * isSupported_ checks map the stored variant to MD_TCVariant capabilities.
 */
package com.nordeNix.Data;

import android.text.TextUtils;
import android.util.Log;

import com.nordeNix.WebiTC3.Constants;

public class TC {
    
    /**
     * Equals the global debug constant, since the || false adds nothing. It gates only the logging
     * in isSupportedAndActive_HTM.
     */
    private static final boolean DEBUG = Constants.CONST_globalDebug || false;

    private void ___INIT__() {    }

    public long id;
    public String simNr = "";

    public String phoneNr1 = "";
    public String phoneNr2 = "";
    public String phoneNr3 = "";
    public String phoneNr4 = "";
    public String phoneNr5 = "";
    public int smsBestaetigungAnAus = Constants.CONST_AUS; // 0 = AUS,  1 = AN
    public int smsOrCall = Constants.CONST_SMS_COMMUNICATION; // 1 = SMS, 2 = Call

    public String lastTempAbfrageDateTime = "";
    public String lastTempAbfrageResult = "";

    public int lastObereSchwelleSent = Constants.CONST_NO_TEMP;
    public String lastObereSchwelleSetDateTime = "";
    public String lastObereSchwelleResult = "";

    public int lastUntereSchwelleSent = Constants.CONST_NO_TEMP;
    public String lastUntereSchwelleSetDateTime = "";
    public String lastUntereSchwelleResult = "";

    public String temperaturSIM = "";
    public int temperaturFuehler = Constants.CONST_TEMPERATURFUEHLER_INTERN;

    public String name = "";

    public int isActive;
    public int extraInfo;

    public String pinNumber = "1234";
    /**
     * Both start at -1. getSMSZaehlerWirdVerwendet treats any smsKosten of 0 or below, including
     * this default, as the counter not being in use.
     */
    public int smsGuthaben = -1;
    public int smsKosten = -1;

    // extraInfo1 packs several values by decimal position:
    //  TC variant type: extraInfo1 div 100 000 000
    //  HTM level: next digit (10 000 000)
    //  Avatar index: next digit (1 000 000)

    public int extraInfo1 = -2;
    public int extraInfo2 = -3;
    public int extraInfo3 = -4;

    /**
     * The e1 default is treated by the extraInfoStr1 flag accessors like an empty string, and they
     * replace it with twelve '0' characters before reading or writing.
     */
    public String extraInfoStr1 = "e1";
    public String extraInfoStr2 = "e2";
    public String extraInfoStr3 = "e3";

    /**
     * makeCopy and isDifferentFrom do not touch these objects; showYourself logs both.
     */
    public Heizung heizung1 = new Heizung();
    public Heizung heizung2 = new Heizung();

    private void ___ACCESS__() {    }

    /**
     * Relies on each TCVariantType code equalling its ordinal. getTCVariantIndex has already
     * forced the code into the enum's range, so the array index is valid.
     */
    public MD_TCVariant.TCVariantType getTCVariantType() {
        int tcVariantIndexInt = getTCVariantIndex();
        return MD_TCVariant.TCVariantType.values()[tcVariantIndexInt];
    }

    /**
     * True only for a positive smsKosten; 0 and the -1 default both mean no counter.
     */
    public boolean getSMSZaehlerWirdVerwendet() {
        return smsKosten > 0 ? true : false;
    }

    /**
     * Reads the part of extraInfo1 from 100 000 000 upward. Java integer division truncates toward
     * zero, so the -2 default yields 0 (TC 4 Advanced) with no rewrite. A value outside the
     * first..last enum codes falls back to TC 4 Advanced and is written back. For example,
     * 512000000 gives 5, and extraInfo1 becomes 12000000, keeping its lower digits.
     */
    public int getTCVariantIndex() {
        int tcVariantIndex = extraInfo1 / 100000000;

        MD_TCVariant.TCVariantType tcVariantTypeTmp[] = MD_TCVariant.TCVariantType.values();
        int tcVariantTypeInt_First = tcVariantTypeTmp[0].getValue();
        int tcVariantTypeInt_Last = tcVariantTypeTmp[tcVariantTypeTmp.length-1].getValue();
        if (tcVariantIndex < tcVariantTypeInt_First || tcVariantIndex > tcVariantTypeInt_Last) {
            // This is an unkown or invalid TC Variant: As fallback/default we always use TC 4 Advanced
            tcVariantIndex = MD_TCVariant.TCVariantType.TCVariantType_TC4Advanced.getValue();
            setTCVariantType(tcVariantIndex);
        }
        return tcVariantIndex;
    }

    /**
     * Replaces only the part from 100 000 000 upward and keeps the lower digits. For example,
     * extraInfo1 = 153000000 with tcvariant 2 gives a = 1 and aRest = 53000000, so the result is
     * 253000000. A negative extraInfo1 is first reset to 0, which drops any packed lower digits.
     */
    public void setTCVariantType(int tcvariant) {

        if (extraInfo1 < 0)
            extraInfo1 = 0;

        // Split up the extraInfo1 into Hundertermillionstelbereich [0] and Rest [1]

        // [0]
        int a = extraInfo1 / 100000000;
        int aRest = extraInfo1 - (a * 100000000);

        // --

        int aNeu = tcvariant * 100000000;
        extraInfo1 = aNeu + aRest;
    }

    /////////////////////////////////////////////////////////////////////////////////////////////////
    // TC Variant type, see above
    // HTM level

    public int getHTMLevel() {

        // Split up the extraInfo1 into Hundertermillionstelbereich [0], Zehnermillionstelbereich [1] and Rest (<Zehnermillionstelbereich) [2]

        // [0]
        int a = extraInfo1 / 100000000;
        // Stripping the top part leaves aRest below 100 000 000, and its ten-millions digit is the
        // HTM level. For 253000000, aRest is 53000000 and the level is 5.
        a = a * 100000000;
        int aRest = extraInfo1 - a;

        // [1]
        int b = aRest / 10000000;

        // --

        /////////////////////////////////////////////////
        // Prevent wrong/unsupported HTM delivery level
        if (b < 1 || b > 5) {

            // Store level 5 as default
            setHTMLevel(5);
            // Any level outside 1..5 is stored as 5 before returning, including the 0 read from a
            // fresh extraInfo1. From the -2 default, the setter first clears extraInfo1 to 0,
            // leaving 50000000.
            b = 5;
        }

        return b;
    }

    /**
     * Keeps the top part a and the remainder below ten million (bRest), and swaps only the middle
     * digit. For example, 253000000 with level 3 gives a = 200000000 and bRest = 3000000, so the
     * result is 233000000. The 1..5 limit is applied only when getHTMLevel reads.
     */
    public void setHTMLevel(int htmLevel) {

        if (extraInfo1 < 0)
            extraInfo1 = 0;


        // Split up the extraInfo1 into Hundertermillionstelbereich [0], Zehnermillionstelbereich [1] and Rest (<Zehnermillionstelbereich) [2]

        // [0]
        int a = extraInfo1 / 100000000;
        a = a * 100000000;
        int aRest = extraInfo1 - a;

        // [1]
        int b = aRest / 10000000;
        b = b * 10000000;
        int bRest = aRest - b;

        // --

        b = htmLevel * 10000000;
        extraInfo1 = a + b + bRest;
    }


    /////////////////////////////////////////////////////////////////////////////////////////////////
    // TC Variant type, see above
    // HTM level, see above
    // Avatar type

    public int getAvatarTypeAsIndexInt() {
        // Split up the extraInfo1 into Hundertermillionstelbereich [0], Zehnermillionstelbereich [1], Millionstelbereich [2] and Rest (<Millionstelbereich) [3]

        // [0]
        int a = extraInfo1 / 100000000;
        a = a * 100000000;
        int aRest = extraInfo1 - a;

        // [1]
        int b = aRest / 10000000;
        b = b * 10000000;
        int bRest = aRest - b;

        // [2]
        int c = bRest / 1000000;

        // c is the millions digit: 253000000 leaves bRest = 3000000, so c = 3. A digit of 6 to 9
        // is reset to 0 and stored. A negative extraInfo1 such as -2 gives c = 0 through
        // truncation and passes without a write.
        if (c < 0 || c > 5) {
            // Prevent wrong Avatar, use index 0 as default
            setAvatarIndex(0);
            c = 0;
        }

        return c;
    }


    /**
     * Replaces only the millions digit, keeping a, b and the remainder below one million (cRest).
     * For example, 253000000 with neu 1 becomes 251000000.
     */
    public void setAvatarIndex(int neu) {

        if (extraInfo1 < 0)
            extraInfo1 = 0;

        // Split up the extraInfo1 into Hundertermillionstelbereich [0], Zehnermillionstelbereich [1], Millionstelbereich [2] and Rest (<Millionstelbereich) [3]

        // [0]
        int a = extraInfo1 / 100000000;
        a = a * 100000000;
        int aRest = extraInfo1 - a;

        // [1]
        int b = aRest / 10000000;
        b = b * 10000000;
        int bRest = aRest - b;

        // [2]
        int c = bRest / 1000000;
        c = c * 1000000;
        int cRest = bRest - c;

        c = neu * 1000000;

        // --

        extraInfo1 = a + b + c + cRest;
    }


    /////////////////////////////////////////////////////////////////////////////////////////////
    // master thermi activated or not (position 0 of extraInfoStr1)


    public boolean isHTMActive() {
        // Position 0 holds '1' for active. An empty or still-default e1 string is first replaced
        // in the field itself by twelve zeros, so even a read changes extraInfoStr1 and can make
        // isDifferentFrom report a difference.
        if (extraInfoStr1.length() == 0 || extraInfoStr1.equals("e1")) {
            // Default: all flags "0"
            extraInfoStr1 = "000000000000";
        }
        return extraInfoStr1.substring(0,0+1).equals("1") ? true : false;
    }

    public void setHTMActive(boolean htmActive) {
        if (extraInfoStr1.length() == 0 || extraInfoStr1.equals("e1")) {
            // Default: all flags "0"
            extraInfoStr1 = "000000000000";
        }
        int pos = 0;
        // Rebuilds the string around index pos, which must already exist; the twelve-character
        // default ensures that.
        extraInfoStr1 = extraInfoStr1.substring(0, pos) + (htmActive ? "1" : "0") + extraInfoStr1.substring(pos + 1, extraInfoStr1.length());
    }

    /////////////////////////////////////////////////////////////////////////////////////////////
    // quick mode or not (position 1 of extraInfoStr1)
    //
    // Quick:0    Normal:1

    public boolean isQuickMode() {
        if (extraInfoStr1.length() == 0 || extraInfoStr1.equals("e1")) {
            extraInfoStr1 = "000000000000";
        }
        int pos = 1;
        // The encoding is inverted: '0' at position 1 means quick mode, so the all-zero default
        // reads as quick.
        return extraInfoStr1.substring(pos, pos + 1).equals("0") ? true : false;
    }

    public void setQuickMode(boolean quickMode) {
        if (extraInfoStr1.length() == 0 || extraInfoStr1.equals("e1")) {
            extraInfoStr1 = "000000000000";
        }
        int pos = 1;
        // Writes '0' for quick and '1' for normal, matching isQuickMode.
        extraInfoStr1 = extraInfoStr1.substring(0, pos) + (quickMode ? "0" : "1") + extraInfoStr1.substring(pos + 1, extraInfoStr1.length());
    }




    private void ___UTILS__() {    }

    /**
     * Copies every field except id, heizung1 and heizung2. The copy keeps id 0 and the fresh
     * Heizung objects from the field initialisers. pinNumber and the extraInfoStr fields are
     * assigned rather than wrapped in new String, which behaves the same because String is
     * immutable.
     */
    public TC makeCopy() {
        TC returnTC = new TC();

        returnTC.simNr = new String(this.simNr);

        returnTC.phoneNr1 = new String(this.phoneNr1);
        returnTC.phoneNr2 = new String(this.phoneNr2);
        returnTC.phoneNr3 = new String(this.phoneNr3);
        returnTC.phoneNr4 = new String(this.phoneNr4);
        returnTC.phoneNr5 = new String(this.phoneNr5);
        returnTC.smsBestaetigungAnAus = this.smsBestaetigungAnAus;
        returnTC.smsOrCall = this.smsOrCall;

        returnTC.lastTempAbfrageDateTime = new String(this.lastTempAbfrageDateTime);
        returnTC.lastTempAbfrageResult = new String(this.lastTempAbfrageResult);

        returnTC.lastObereSchwelleSent = this.lastObereSchwelleSent;
        returnTC.lastObereSchwelleSetDateTime = new String(this.lastObereSchwelleSetDateTime);
        returnTC.lastObereSchwelleResult = new String(this.lastObereSchwelleResult);

        returnTC.lastUntereSchwelleSent = this.lastUntereSchwelleSent;
        returnTC.lastUntereSchwelleSetDateTime = new String(this.lastUntereSchwelleSetDateTime);
        returnTC.lastUntereSchwelleResult = new String(this.lastUntereSchwelleResult);

        returnTC.temperaturFuehler = this.temperaturFuehler;
        returnTC.temperaturSIM = new String(this.temperaturSIM);

        returnTC.name = new String(this.name);

        returnTC.isActive = this.isActive;
        returnTC.extraInfo = this.extraInfo;

        returnTC.pinNumber = this.pinNumber;

        returnTC.smsGuthaben = this.smsGuthaben;
        returnTC.smsKosten = this.smsKosten;

        returnTC.extraInfo1 = this.extraInfo1;
        returnTC.extraInfo2 = this.extraInfo2;
        returnTC.extraInfo3 = this.extraInfo3;

        returnTC.extraInfoStr1 = this.extraInfoStr1;
        returnTC.extraInfoStr2 = this.extraInfoStr2;
        returnTC.extraInfoStr3 = this.extraInfoStr3;

        return returnTC;
    }

    /**
     * Compares the same field set that makeCopy copies, so a fresh copy compares equal. The ||
     * chain stops evaluating after the first difference. Fields compared with equals must be
     * non-null on this side; pinNumber and the extraInfoStr fields use TextUtils.equals, which
     * accepts null.
     */
    public boolean isDifferentFrom(TC tc) {
        boolean diff = false;
        
        diff = diff || !this.simNr.equals(tc.simNr);

        diff = diff || !this.phoneNr1.equals(tc.phoneNr1);
        diff = diff || !this.phoneNr2.equals(tc.phoneNr2);
        diff = diff || !this.phoneNr3.equals(tc.phoneNr3);
        diff = diff || !this.phoneNr4.equals(tc.phoneNr4);
        diff = diff || !this.phoneNr5.equals(tc.phoneNr5);
        diff = diff || this.smsBestaetigungAnAus != tc.smsBestaetigungAnAus;
        diff = diff || this.smsOrCall != tc.smsOrCall;

        diff = diff || !this.lastTempAbfrageDateTime.equals(tc.lastTempAbfrageDateTime);
        diff = diff || !this.lastTempAbfrageResult.equals(tc.lastTempAbfrageResult);

        diff = diff || this.lastObereSchwelleSent != tc.lastObereSchwelleSent;
        diff = diff || !this.lastObereSchwelleSetDateTime.equals(tc.lastObereSchwelleSetDateTime);
        diff = diff || !this.lastObereSchwelleResult.equals(tc.lastObereSchwelleResult);

        diff = diff || this.lastUntereSchwelleSent != tc.lastUntereSchwelleSent;
        diff = diff || !this.lastUntereSchwelleSetDateTime.equals(tc.lastUntereSchwelleSetDateTime);
        diff = diff || !this.lastUntereSchwelleResult.equals(tc.lastUntereSchwelleResult);

        diff = diff || this.temperaturFuehler != tc.temperaturFuehler;
        diff = diff || !this.temperaturSIM.equals(tc.temperaturSIM);

        diff = diff || !this.name.equals(tc.name);

        diff = diff || this.isActive != tc.isActive;

        diff = diff || this.extraInfo != tc.extraInfo;

        diff = diff || !TextUtils.equals(this.pinNumber, tc.pinNumber);

        diff = diff || this.smsGuthaben != tc.smsGuthaben;
        diff = diff || this.smsKosten != tc.smsKosten;

        diff = diff || this.extraInfo1 != tc.extraInfo1;
        diff = diff || this.extraInfo2 != tc.extraInfo2;
        diff = diff || this.extraInfo3 != tc.extraInfo3;

        diff = diff || !TextUtils.equals(this.extraInfoStr1, tc.extraInfoStr1);
        diff = diff || !TextUtils.equals(this.extraInfoStr2, tc.extraInfoStr2);
        diff = diff || !TextUtils.equals(this.extraInfoStr3, tc.extraInfoStr3);

        return diff;
    }

    /**
     * Logs each field under the class name, prefixed by tag. Codes become words, and any value
     * other than the tested constant gets the other word; for example, any temperaturFuehler but
     * EXTERN logs "inter". The PIN is never printed, and each Heizung logs with tag plus H1 or H2.
     */
    public void showYourself(String tag) {

        Log.i(getClass().getSimpleName(), tag + " -> simNr: " + simNr);

        Log.i(getClass().getSimpleName(), tag + " -> phoneNr1: " + phoneNr1);
        Log.i(getClass().getSimpleName(), tag + " -> phoneNr2: " + phoneNr2);
        Log.i(getClass().getSimpleName(), tag + " -> phoneNr3: " + phoneNr3);
        Log.i(getClass().getSimpleName(), tag + " -> phoneNr4: " + phoneNr4);
        Log.i(getClass().getSimpleName(), tag + " -> phoneNr5: " + phoneNr5);

        String temp = "aus";
        if (smsBestaetigungAnAus==Constants.CONST_AN)
            temp = "an";

        Log.i(getClass().getSimpleName(), tag + " -> smsBestaetigungAnAus: " + temp);

        temp = "SMS";
        if (smsOrCall==Constants.CONST_CALL_COMMUNICATION)
            temp = "call";

        Log.i(getClass().getSimpleName(), tag + " -> smsOrCall: " + temp);



        temp = "active";
        if (isActive!=Constants.CONST_IS_ACTIVE)
            temp = "not active";
        Log.i(getClass().getSimpleName(), tag + " -> isActive: " + temp);

        Log.i(getClass().getSimpleName(), tag + " -> extraInfo: " + Integer.toString(extraInfo));

        Log.i(getClass().getSimpleName(), tag + " -> lastTempAbfrageDateTime: " + lastTempAbfrageDateTime);
        Log.i(getClass().getSimpleName(), tag + " -> lastTempAbfrageResult: " + lastTempAbfrageResult);

        Log.i(getClass().getSimpleName(), tag + " -> lastObereSchwelleSent: " + Integer.toString(lastObereSchwelleSent));
        Log.i(getClass().getSimpleName(), tag + " -> lastObereSchwelleSetDateTime: " + lastObereSchwelleSetDateTime);
        Log.i(getClass().getSimpleName(), tag + " -> lastObereSchwelleResult: " + lastObereSchwelleResult);

        Log.i(getClass().getSimpleName(), tag + " -> lastUntereSchwelleSent: " + Integer.toString(lastUntereSchwelleSent));
        Log.i(getClass().getSimpleName(), tag + " -> lastUntereSchwelleSetDateTime: " + lastUntereSchwelleSetDateTime);
        Log.i(getClass().getSimpleName(), tag + " -> lastUntereSchwelleResult: " + lastUntereSchwelleResult);

        Log.i(getClass().getSimpleName(), tag + " -> temperaturSIM: " + temperaturSIM);

        temp = "extern";
        if (temperaturFuehler!=Constants.CONST_TEMPERATURFUEHLER_EXTERN)
            temp = "inter";
        Log.i(getClass().getSimpleName(), tag + " -> temperaturFuehler: " + temp);


        Log.i(getClass().getSimpleName(), tag + " -> name: " + name);

        // The PIN is masked so it does not end up in the log
        Log.i(getClass().getSimpleName(), tag + " -> pinNumber: " + "****");

        Log.i(getClass().getSimpleName(), tag + " -> smsGuthaben: " + smsGuthaben);
        Log.i(getClass().getSimpleName(), tag + " -> smsKosten: " + smsKosten);

        Log.i(getClass().getSimpleName(), tag + " -> extraInfo1: " + extraInfo1);
        Log.i(getClass().getSimpleName(), tag + " -> extraInfo2: " + extraInfo2);
        Log.i(getClass().getSimpleName(), tag + " -> extraInfo3: " + extraInfo3);

        Log.i(getClass().getSimpleName(), tag + " -> extraInfoStr1: " + extraInfoStr1);
        Log.i(getClass().getSimpleName(), tag + " -> extraInfoStr2: " + extraInfoStr2);
        Log.i(getClass().getSimpleName(), tag + " -> extraInfoStr3: " + extraInfoStr3);

        heizung1.showYourself(tag + " H1");

        heizung2.showYourself(tag + " H2");

    }




    /**
     * Needs htmPossible from both the TC variant and heizung1's variant; heizung2 is not
     * consulted. getTCVariantType may rewrite extraInfo1 along the way.
     */
    public boolean isSupported_HTM() {
        MD_TCVariant.TCVariantType tcVariantType = getTCVariantType();
        MD_TCVariant md_tcVariant = MD_TCVariant.getInstanceOfTCVariantWithType(tcVariantType);
        boolean isAvailable_TC = md_tcVariant.htmPossible;

        int heizungVariantIndex = heizung1.getHeizungVariantIndex();
        MD_HeizungVariant.HeizungVariantType heizungVariantType = MD_HeizungVariant.HeizungVariantType.values()[heizungVariantIndex];
        MD_HeizungVariant md_HeizungVariant = MD_HeizungVariant.getInstanceOfHeizungVariantWithType(heizungVariantType);
        boolean isAvailable_Heizung = md_HeizungVariant.htmPossible;

        return (isAvailable_TC && isAvailable_Heizung) ? true : false;
    }

    /**
     * Any timer kind but NotAvailable counts as supported: TC 4 Advanced and TC 3 yes, TC 4 Entry
     * no.
     */
    public boolean isSupported_Timer() {
        MD_TCVariant.TCVariantType tcVariantType = getTCVariantType();
        MD_TCVariant md_tcVariant = MD_TCVariant.getInstanceOfTCVariantWithType(tcVariantType);
        return md_tcVariant.timer != MD_TCVariant.TCVariantTimer.TCVariantTimer_NotAvailable;
    }

    /**
     * A second heater counts as present only from a non-empty heizung2.name, independent of
     * isSupported_zweiteHeizung.
     */
    public boolean hasTwoHeizungen() {
        return heizung2.name.length() > 0;
    }

    public boolean isSupported_zweiteHeizung() {
        MD_TCVariant.TCVariantType tcVariantType = getTCVariantType();
        MD_TCVariant md_tcVariant = MD_TCVariant.getInstanceOfTCVariantWithType(tcVariantType);
        return md_tcVariant.secondHeatingPossible;
    }

    /**
     * True for TC 4 Advanced and TC 3, false for TC 4 Entry, according to MD_TCVariant's table.
     */
    public boolean isSupported_WIS() {
        MD_TCVariant.TCVariantType tcVariantType = getTCVariantType();
        MD_TCVariant md_tcVariant = MD_TCVariant.getInstanceOfTCVariantWithType(tcVariantType);
        return md_tcVariant.webastoIndividualSelect;
    }

    /**
     * Of the three variants, only TC 4 Entry (Heating_Only) returns false.
     */
    public boolean isSupported_Mode_Heating_Air_Automatic() {
        MD_TCVariant.TCVariantType tcVariantType = getTCVariantType();
        MD_TCVariant md_tcVariant = MD_TCVariant.getInstanceOfTCVariantWithType(tcVariantType);
        return md_tcVariant.mode == MD_TCVariant.TCVariantMode.TCVariantMode_Heating_Air_Automatic;
    }


    /**
     * Combines variant support with the stored position-0 flag. Both calls may first write
     * fallbacks into extraInfo1 or extraInfoStr1.
     */
    public boolean isSupportedAndActive_HTM() {
        boolean isSupported = isSupported_HTM();
        boolean isActive = isHTMActive();
        boolean result = (isSupported && isActive) ? true : false;

        if (DEBUG) {
            Log.i(getClass().getSimpleName(), " ---------------------------------------------> isSupported: " + String.valueOf(isSupported));
            Log.i(getClass().getSimpleName(), " ---------------------------------------------> isActive: " + String.valueOf(isActive));
            Log.i(getClass().getSimpleName(), " ---------------------------------------------> result: " + String.valueOf(result));
        }
        return result;
    }
}

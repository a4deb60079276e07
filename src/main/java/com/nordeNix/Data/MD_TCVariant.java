/*
 * Gives each controller variant a fixed table of capabilities. The three enums carry explicit int
 * codes for variant type, timer kind and mode. getInstanceOfTCVariantWithType fills a new object
 * with the name, timer, mode and feature flags for one type. TC stores only the type code and
 * rebuilds an instance here for each capability check, so changing a case below changes what its
 * isSupported_ methods report.
 */
package com.nordeNix.Data;

import android.util.Log;

public class MD_TCVariant {

    public String name;

    public TCVariantType type;
    public TCVariantTimer timer;
    public TCVariantMode mode;
    /**
     * TC reads htmPossible, secondHeatingPossible and webastoIndividualSelect, plus timer and
     * mode, for its isSupported_ checks.
     */
    public boolean webastoIndividualSelect;
    public boolean internetCapable;
    public boolean secondHeatingPossible;
    public boolean nominalValueTempTarget;
    public boolean htmPossible;

    /////////////////////////////////////////////////////////////////////////////////////////////
    //
    // Variant type
    //
    public enum TCVariantType {
        /**
         * Each code equals the declaration order 0, 1, 2. TC.getTCVariantType indexes values()
         * with the stored code, and TC.getTCVariantIndex takes the first and last codes as the
         * valid range. New constants must therefore keep codes contiguous and in order.
         */
        TCVariantType_TC4Advanced(0),
        TCVariantType_TC4Entry(1),
        TCVariantType_TC3(2);

        private int value;
        TCVariantType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /////////////////////////////////////////////////////////////////////////////////////////////
    //
    // Timer type
    //
    public enum TCVariantTimer {
        /**
         * TC.isSupported_Timer tests only against TCVariantTimer_NotAvailable, so the other two
         * kinds both count as a timer.
         */
        TCVariantTimer_SwitchOnTime(0),
        TCVariantTimer_NotAvailable(1),
        TCVariantTimer_SwitchOnAndDepartureTime(2);

        private int value;
        TCVariantTimer(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /////////////////////////////////////////////////////////////////////////////////////////////
    //
    // Mode type
    //
    public enum TCVariantMode {
        TCVariantMode_Heating_Air_Automatic(0),
        TCVariantMode_Heating_Only(1);

        private int value;
        TCVariantMode(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /////////////////////////////////////////////////////////////////////////////////////////////

    public static MD_TCVariant getInstanceOfTCVariantWithType(TCVariantType tcVariant) {

        MD_TCVariant md_TCVariant = new MD_TCVariant();

        md_TCVariant.type = tcVariant;

        // Example: TCVariantType_TC4Entry gets timer NotAvailable, mode Heating_Only and only
        // nominalValueTempTarget true, so TC reports no timer, HTM, second heating or WIS for it.
        switch (tcVariant) {
            case TCVariantType_TC4Advanced:
                md_TCVariant.name = "TC 4 Advanced";
                md_TCVariant.timer = TCVariantTimer.TCVariantTimer_SwitchOnAndDepartureTime;
                md_TCVariant.mode = TCVariantMode.TCVariantMode_Heating_Air_Automatic;
                md_TCVariant.webastoIndividualSelect = true;
                md_TCVariant.internetCapable = true;
                md_TCVariant.secondHeatingPossible = true;
                md_TCVariant.nominalValueTempTarget = true;
                md_TCVariant.htmPossible = true;
                break;

            case TCVariantType_TC4Entry:
                md_TCVariant.name = "TC 4 Entry";
                md_TCVariant.timer = TCVariantTimer.TCVariantTimer_NotAvailable;
                md_TCVariant.mode = TCVariantMode.TCVariantMode_Heating_Only;
                md_TCVariant.webastoIndividualSelect = false;
                md_TCVariant.internetCapable = false;
                md_TCVariant.secondHeatingPossible = false;
                md_TCVariant.nominalValueTempTarget = true;
                md_TCVariant.htmPossible = false;
                break;

            case TCVariantType_TC3:
                md_TCVariant.name = "TC 3";
                md_TCVariant.timer = TCVariantTimer.TCVariantTimer_SwitchOnTime;
                md_TCVariant.mode = TCVariantMode.TCVariantMode_Heating_Air_Automatic;
                md_TCVariant.webastoIndividualSelect = true;
                md_TCVariant.internetCapable = false;
                md_TCVariant.secondHeatingPossible = true;
                md_TCVariant.nominalValueTempTarget = false;
                md_TCVariant.htmPossible = false;
                break;

            // Reached only for a constant without a case. The object then keeps its type but has
            // null name, timer and mode and all flags false.
            default:
                Log.i("MD_TCVariant", " UNKNOWN MD_TCVariant Variant Type specified: " + tcVariant);
                break;
        }

        return md_TCVariant;
    }

}

/*
 * Builds a description of one heater variant: its fixed settings and the UI data the app shows for
 * it. The static factory takes a HeizungVariantType and fills a new instance in one switch branch
 * per type. Each branch sets the scalar fields and then fills maps keyed by TCVariantType. These
 * maps hold spinner adapters made from string-array resources and arrays of avatar picture
 * indices. Callers pick the NoWIS or WithWIS map and then look up their own controller variant.
 * MainDataManager.context must be non-null before the factory runs, because every adapter is
 * created through it.
 */
package com.nordeNix.Data;

import android.content.Context;
import android.util.Log;
import android.widget.ArrayAdapter;

import com.nordeNix.Data.MD_TCVariant.TCVariantType;
import com.nordeNix.WebiTC3.R;

import java.util.HashMap;

public class MD_HeizungVariant {

    /**
     * Each constant carries a fixed int code from 0 to 7, which getValue returns. The codes follow
     * declaration order, so here they match ordinal(). Reordering the constants would still keep
     * each code, because the codes are passed explicitly.
     */
    public enum HeizungVariantType {
        HeizungVariantType_ThermoTopEvo ( 0 ),
        HeizungVariantType_ThermoTopC ( 1 ),
        HeizungVariantType_AirTop2000STC ( 2 ),
        HeizungVariantType_AirTop40_55 ( 3 ),
        HeizungVariantType_ThermoPro90 ( 4 ),
        HeizungVariantType_Thermo120STD ( 5 ),
        HeizungVariantType_Thermo150STD ( 6 ),
        HeizungVariantType_ThermoPro50Eco ( 7 );

        private int value;

        private HeizungVariantType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    };


    /**
     * getValue gives a code from 0 to 3. Only the Heating_HeatingEco_HeatingBoost mode goes with
     * numberOfHeizModi greater than 1, in the AirTop40_55 branch, where it is 3.
     */
    public enum HeizungVariantMode {
        HeizungVariantMode_Heating_Air ( 0 ),
        HeizungVariantMode_Heating_Air_4Level ( 1 ),
        HeizungVariantMode_Heating_HeatingEco_HeatingBoost ( 2 ),
        HeizungVariantMode_Heating_Only ( 3);

        private int value;

        private HeizungVariantMode(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    };


    /**
     * Unlike the other enums, the codes here are 55 and 120 rather than 0 and 1. Code that reads
     * getValue gets those numbers directly, not an index.
     */
    public enum HeizungVariantRunTime {
        HeizungVariantRunTime_55min ( 55 ),
        HeizungVariantRunTime_120min ( 120 );

        private int value;

        private HeizungVariantRunTime(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    };


    /**
     * Code 1 is used only by the two AirTop variants, which are also the only ones with air as
     * coolant.
     */
    public enum HeizungVariantNominalValue {
        HeizungVariantNominalValue_NotAvailable ( 0 ),
        HeizungVariantNominalValue_5_to_35_C ( 1 );

        private int value;

        private HeizungVariantNominalValue(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    };


    /**
     * Water is code 0 and air is code 1, so the codes are not in the order the factory assigns
     * them.
     */
    public enum HeizungVariantCoolant {
        HeizungVariantCoolant_Water ( 0 ),
        HeizungVariantCoolant_Air ( 1 );

        private int value;

        private HeizungVariantCoolant(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    };


    /**
     * Stays the only field set when the factory falls into its default branch.
     */
    public HeizungVariantType type;
    /**
     * Set to a fixed literal in each branch and not loaded from resources, so it is not localized.
     * It stays null for an unknown type.
     */
    public String name; // the name shall show which Heizung is configured and also be human readable


    public HeizungVariantMode mode;
    public HeizungVariantRunTime runTime;
    /**
     * In every branch this is at most runTime.getValue(). For example, Thermo Top C has 30 against
     * 55, and the Air Top variants have 120 against 120.
     */
    public int defaultLaufzeit;
    /**
     * Set to 21 in every branch, whatever the coolant.
     */
    public int defaultSollwertForLuftHeizung;
    public boolean automaticPossible;
    public boolean extTempSensorPossible;
    public HeizungVariantNominalValue nominalValue;
    public HeizungVariantCoolant coolant;
    public boolean htmPossible;

    /**
     * Equals 3 only for Air Top 40/55 and is 1 for every other known type. It stays 0 for an
     * unknown type.
     */
    public int numberOfHeizModi;
    /**
     * Equals 4 for both Air Top variants, 1 for the two Thermo Top variants and 0 for the
     * heating-only variants.
     */
    public int numberOfLuefterLevel;


    /**
     * Each value is a new adapter built from a string-array resource for one controller variant. A
     * get for a controller that a branch did not add returns null. In the WithWIS map that applies
     * to TC4Entry even for Thermo Top Evo.
     */
    public HashMap<TCVariantType,ArrayAdapter<CharSequence>> adapterForModiNoWIS = new HashMap<>();
    public HashMap<TCVariantType,ArrayAdapter<CharSequence>> adapterForModiWithWIS = new HashMap<>();

    /**
     * Values list indices into a set of avatar pictures. An index may repeat, as in {0, 0, 0, 3}.
     * The WithWIS map is filled only in the Thermo Top Evo branch, so for other types every lookup
     * in it returns null.
     */
    public HashMap<TCVariantType,int[]> avatarIndicesNoWIS = new HashMap<>();
    public HashMap<TCVariantType,int[]> avatarIndicesWithWIS = new HashMap<>();


    /**
     * True only for Thermo Top Evo, which is also the only type whose WithWIS maps are filled.
     */
    public boolean webastoIndividualSelect;




    // ================================================================================

    public static MD_HeizungVariant getInstanceOfHeizungVariantWithType(HeizungVariantType type) {
        // A new instance is built on every call, so callers never share the adapters or arrays of
        // another instance.
        MD_HeizungVariant hgv = new MD_HeizungVariant();
        // Read once and used by every createFromResource call below. A null here makes the first
        // adapter creation fail, so the data manager must set it first.
        Context context = MainDataManager.context;
        hgv.type = type;


        // Every branch ends in break, so settings never leak from one type into the next.
        switch (type) {
            case HeizungVariantType_ThermoTopEvo:
                // Thermo Top Evo is the richest variant: automatic, external sensor, HTM and the
                // WithWIS maps are all enabled.
                hgv.name = "Thermo Top Evo";
                hgv.mode = HeizungVariantMode.HeizungVariantMode_Heating_Air;
                hgv.runTime = HeizungVariantRunTime.HeizungVariantRunTime_120min;
                hgv.defaultLaufzeit = 30;
                hgv.defaultSollwertForLuftHeizung = 21;
                hgv.automaticPossible = true;
                hgv.extTempSensorPossible = true;
                hgv.webastoIndividualSelect = true;
                hgv.nominalValue = HeizungVariantNominalValue.HeizungVariantNominalValue_NotAvailable;
                hgv.coolant = HeizungVariantCoolant.HeizungVariantCoolant_Water;
                hgv.htmPossible = true;



                // TC4 Advanced and TC3 get separate adapter objects loaded from the same resource.
                // TC4 Entry gets the shorter modes_array_1 list.
                hgv.adapterForModiNoWIS.put( TCVariantType.TCVariantType_TC4Advanced, ArrayAdapter.createFromResource(
                        context, R.array.modes_array, R.layout.my_spinner_style ) );
                hgv.adapterForModiNoWIS.put( TCVariantType.TCVariantType_TC4Entry, ArrayAdapter.createFromResource(
                        context, R.array.modes_array_1, R.layout.my_spinner_style ) );
                hgv.adapterForModiNoWIS.put( TCVariantType.TCVariantType_TC3, ArrayAdapter.createFromResource(
                        context, R.array.modes_array, R.layout.my_spinner_style ) ); // for TC3 handle like TC4 Advanced


                // Three indices for TC4 Advanced and TC3 against one for TC4 Entry, matching the
                // larger and smaller mode lists loaded above.
                hgv.avatarIndicesNoWIS.put( TCVariantType.TCVariantType_TC4Advanced, new int[] {0, 3, 4} );
                // for TC4 Advanced, use the pictures at index 0, 3 and 4
                hgv.avatarIndicesNoWIS.put( TCVariantType.TCVariantType_TC4Entry, new int[] {0} );
                hgv.avatarIndicesNoWIS.put( TCVariantType.TCVariantType_TC3, new int[] {0, 3, 4} );



                // Uses the modes_WISarray resource. No TC4 Entry adapter is added here, although
                // TC4 Entry does get an avatar array in the WithWIS map below.
                hgv.adapterForModiWithWIS.put( TCVariantType.TCVariantType_TC4Advanced, ArrayAdapter.createFromResource(
                        context, R.array.modes_WISarray, R.layout.my_spinner_style ) );
                hgv.adapterForModiWithWIS.put( TCVariantType.TCVariantType_TC3, ArrayAdapter.createFromResource(
                        context, R.array.modes_WISarray, R.layout.my_spinner_style ) );




                // The WithWIS arrays add pictures 1 and 2 to the NoWIS set {0, 3, 4}, giving five
                // entries, 0 to 4.
                hgv.avatarIndicesWithWIS.put( TCVariantType.TCVariantType_TC4Advanced, new int[] {0, 1, 2, 3, 4} );
                hgv.avatarIndicesWithWIS.put( TCVariantType.TCVariantType_TC4Entry, new int[] {0} );
                hgv.avatarIndicesWithWIS.put( TCVariantType.TCVariantType_TC3, new int[] {0, 1, 2, 3, 4} );


                // One heating mode and one fan level, both set after the maps; the order does not
                // matter because nothing here reads them.
                hgv.numberOfHeizModi = 1;
                hgv.numberOfLuefterLevel = 1;


                break;

            case HeizungVariantType_ThermoTopC:
                // Same adapters and avatar arrays as Thermo Top Evo. It differs in the 55 run
                // time, no external sensor and no WithWIS data.
                hgv.name = "Thermo Top C";
                hgv.mode = HeizungVariantMode.HeizungVariantMode_Heating_Air;
                hgv.runTime = HeizungVariantRunTime.HeizungVariantRunTime_55min;
                hgv.defaultLaufzeit = 30;
                // Same default set point as every other branch.
                hgv.defaultSollwertForLuftHeizung = 21; // exactly the same as Thermo Top Evo
                hgv.automaticPossible = true;
                hgv.extTempSensorPossible = false;
                hgv.webastoIndividualSelect = false;
                hgv.nominalValue = HeizungVariantNominalValue.HeizungVariantNominalValue_NotAvailable;
                hgv.coolant = HeizungVariantCoolant.HeizungVariantCoolant_Water;
                hgv.htmPossible = true;



                // Same resource choice as Thermo Top Evo: modes_array for TC4 Advanced and TC3,
                // modes_array_1 for TC4 Entry.
                hgv.adapterForModiNoWIS.put( TCVariantType.TCVariantType_TC4Advanced, ArrayAdapter.createFromResource(
                        context, R.array.modes_array, R.layout.my_spinner_style ) );
                hgv.adapterForModiNoWIS.put( TCVariantType.TCVariantType_TC4Entry, ArrayAdapter.createFromResource(
                        context, R.array.modes_array_1, R.layout.my_spinner_style ) );
                hgv.adapterForModiNoWIS.put( TCVariantType.TCVariantType_TC3, ArrayAdapter.createFromResource(
                        context, R.array.modes_array, R.layout.my_spinner_style ) ); // for TC3 handle like TC4 Advanced


                hgv.avatarIndicesNoWIS.put( TCVariantType.TCVariantType_TC4Advanced, new int[] {0, 3, 4} );
                // for TC4 Advanced, use the pictures at index 0, 3 and 4
                hgv.avatarIndicesNoWIS.put( TCVariantType.TCVariantType_TC4Entry, new int[] {0} );
                hgv.avatarIndicesNoWIS.put( TCVariantType.TCVariantType_TC3, new int[] {0, 3, 4} );


                // Leaves both WithWIS maps empty.
                hgv.numberOfHeizModi = 1;
                hgv.numberOfLuefterLevel = 1;


                break;

            case HeizungVariantType_AirTop2000STC:
                // The only variant with the 4-level air mode. It also turns off automatic, the
                // external sensor and HTM.
                hgv.name = "Air Top 2000 STC";
                hgv.mode = HeizungVariantMode.HeizungVariantMode_Heating_Air_4Level;
                hgv.runTime = HeizungVariantRunTime.HeizungVariantRunTime_120min;
                // Default run time equals the full runTime of 120, unlike the water variants,
                // which default to 30.
                hgv.defaultLaufzeit = 120;
                hgv.defaultSollwertForLuftHeizung = 21; // exactly the same as Thermo Top Evo
                hgv.automaticPossible = false;
                hgv.extTempSensorPossible = false;
                hgv.webastoIndividualSelect = false;
                hgv.nominalValue = HeizungVariantNominalValue.HeizungVariantNominalValue_5_to_35_C;
                hgv.coolant = HeizungVariantCoolant.HeizungVariantCoolant_Air;
                hgv.htmPossible = false;



                // Uses modes_array_2 for the larger controllers, with modes_array_1 again for TC4
                // Entry.
                hgv.adapterForModiNoWIS.put( TCVariantType.TCVariantType_TC4Advanced, ArrayAdapter.createFromResource(
                        context, R.array.modes_array_2, R.layout.my_spinner_style ) );
                hgv.adapterForModiNoWIS.put( TCVariantType.TCVariantType_TC4Entry, ArrayAdapter.createFromResource(
                        context, R.array.modes_array_1, R.layout.my_spinner_style ) );
                hgv.adapterForModiNoWIS.put( TCVariantType.TCVariantType_TC3, ArrayAdapter.createFromResource(
                        context, R.array.modes_array_2, R.layout.my_spinner_style ) ); // for TC3 handle like TC4 Advanced


                // Two pictures for the larger controllers, a subset of the Thermo Top set without
                // picture 4.
                hgv.avatarIndicesNoWIS.put( TCVariantType.TCVariantType_TC4Advanced, new int[] {0, 3} );
                // for TC4 Advanced, use the pictures at index 0 and 3
                hgv.avatarIndicesNoWIS.put( TCVariantType.TCVariantType_TC4Entry, new int[] {0} );
                hgv.avatarIndicesNoWIS.put( TCVariantType.TCVariantType_TC3, new int[] {0, 3} );


                hgv.numberOfHeizModi = 1;
                // Four fan levels go with the 4-level air mode set above.
                hgv.numberOfLuefterLevel = 4;


                break;

            case HeizungVariantType_AirTop40_55:
                // The only type with three heating modes (normal, eco and boost, per its mode
                // constant), combined with four fan levels.
                hgv.name = "Air Top 40/55";
                hgv.mode = HeizungVariantMode.HeizungVariantMode_Heating_HeatingEco_HeatingBoost;
                hgv.runTime = HeizungVariantRunTime.HeizungVariantRunTime_120min;
                hgv.defaultLaufzeit = 120;
                hgv.defaultSollwertForLuftHeizung = 21;
                hgv.automaticPossible = false;
                hgv.extTempSensorPossible = false;
                hgv.webastoIndividualSelect = false;
                hgv.nominalValue = HeizungVariantNominalValue.HeizungVariantNominalValue_5_to_35_C;
                hgv.coolant = HeizungVariantCoolant.HeizungVariantCoolant_Air;
                hgv.htmPossible = false;



                // Uses modes_array_4 for the larger controllers.
                hgv.adapterForModiNoWIS.put( TCVariantType.TCVariantType_TC4Advanced, ArrayAdapter.createFromResource(
                        context, R.array.modes_array_4, R.layout.my_spinner_style ) ); // for TC4 Advanced handle exactly like TC3
                hgv.adapterForModiNoWIS.put( TCVariantType.TCVariantType_TC4Entry, ArrayAdapter.createFromResource(
                        context, R.array.modes_array_1, R.layout.my_spinner_style ) );
                hgv.adapterForModiNoWIS.put( TCVariantType.TCVariantType_TC3, ArrayAdapter.createFromResource(
                        context, R.array.modes_array_4, R.layout.my_spinner_style ) ); // for TC3 handle like TC4 Advanced


                // Four entries where index 0 repeats three times. The first three positions share
                // picture 0 and the fourth uses picture 3.
                hgv.avatarIndicesNoWIS.put( TCVariantType.TCVariantType_TC4Advanced, new int[] {0, 0, 0, 3} );
                // for TC4 Advanced, use the pictures at index 0 and 3
                hgv.avatarIndicesNoWIS.put( TCVariantType.TCVariantType_TC4Entry, new int[] {0} );
                hgv.avatarIndicesNoWIS.put( TCVariantType.TCVariantType_TC3, new int[] {0, 0, 0, 3} );


                // The only branch where numberOfHeizModi is above 1, matching the three-part mode.
                hgv.numberOfHeizModi = 3;
                hgv.numberOfLuefterLevel = 4;


                break;

            case HeizungVariantType_ThermoPro90:
                // The first of four heating-only variants. All four share these values, differing
                // only in name.
                hgv.name = "Thermo Pro 90";
                hgv.mode = HeizungVariantMode.HeizungVariantMode_Heating_Only;
                hgv.runTime = HeizungVariantRunTime.HeizungVariantRunTime_55min;
                hgv.defaultLaufzeit = 30;
                hgv.defaultSollwertForLuftHeizung = 21;
                hgv.automaticPossible = false;
                hgv.extTempSensorPossible = false;
                hgv.webastoIndividualSelect = false;
                hgv.nominalValue = HeizungVariantNominalValue.HeizungVariantNominalValue_NotAvailable;
                hgv.coolant = HeizungVariantCoolant.HeizungVariantCoolant_Water;
                hgv.htmPossible = true;



                // Every controller, including the two larger ones, gets the same modes_array_1
                // list.
                hgv.adapterForModiNoWIS.put( TCVariantType.TCVariantType_TC4Advanced, ArrayAdapter.createFromResource(
                        context, R.array.modes_array_1, R.layout.my_spinner_style ) ); // for TC4 Advanced handle exactly like TC3
                hgv.adapterForModiNoWIS.put( TCVariantType.TCVariantType_TC4Entry, ArrayAdapter.createFromResource(
                        context, R.array.modes_array_1, R.layout.my_spinner_style ) );
                hgv.adapterForModiNoWIS.put( TCVariantType.TCVariantType_TC3, ArrayAdapter.createFromResource(
                        context, R.array.modes_array_1, R.layout.my_spinner_style ) ); // for TC3 handle like TC4 Advanced


                // One picture per controller, matching the single-entry mode list.
                hgv.avatarIndicesNoWIS.put( TCVariantType.TCVariantType_TC4Advanced, new int[] {0} );
                // for TC4 Advanced, use only the picture at index 0
                hgv.avatarIndicesNoWIS.put( TCVariantType.TCVariantType_TC4Entry, new int[] {0} );
                hgv.avatarIndicesNoWIS.put( TCVariantType.TCVariantType_TC3, new int[] {0} );


                hgv.numberOfHeizModi = 1;
                // Zero fan levels, as expected for a heating-only mode.
                hgv.numberOfLuefterLevel = 0;


                break;

            case HeizungVariantType_Thermo120STD:
                // Apart from the name, this is an exact copy of Thermo Pro 90.
                hgv.name = "Thermo 120 STD";
                hgv.mode = HeizungVariantMode.HeizungVariantMode_Heating_Only;
                hgv.runTime = HeizungVariantRunTime.HeizungVariantRunTime_55min;
                hgv.defaultLaufzeit = 30;
                hgv.defaultSollwertForLuftHeizung = 21;
                hgv.automaticPossible = false;
                hgv.extTempSensorPossible = false;
                hgv.webastoIndividualSelect = false;
                hgv.nominalValue = HeizungVariantNominalValue.HeizungVariantNominalValue_NotAvailable;
                hgv.coolant = HeizungVariantCoolant.HeizungVariantCoolant_Water;
                hgv.htmPossible = true;



                // Same single-list setup as Thermo Pro 90. A change to one heating-only branch has
                // to be repeated in the others to keep them consistent.
                hgv.adapterForModiNoWIS.put( TCVariantType.TCVariantType_TC4Advanced, ArrayAdapter.createFromResource(
                        context, R.array.modes_array_1, R.layout.my_spinner_style ) ); // for TC4 Advanced handle exactly like TC3
                hgv.adapterForModiNoWIS.put( TCVariantType.TCVariantType_TC4Entry, ArrayAdapter.createFromResource(
                        context, R.array.modes_array_1, R.layout.my_spinner_style ) );
                hgv.adapterForModiNoWIS.put( TCVariantType.TCVariantType_TC3, ArrayAdapter.createFromResource(
                        context, R.array.modes_array_1, R.layout.my_spinner_style ) ); // for TC3 handle like TC4 Advanced


                hgv.avatarIndicesNoWIS.put( TCVariantType.TCVariantType_TC4Advanced, new int[] {0} );
                // for TC4 Advanced, use only the picture at index 0
                hgv.avatarIndicesNoWIS.put( TCVariantType.TCVariantType_TC4Entry, new int[] {0} );
                hgv.avatarIndicesNoWIS.put( TCVariantType.TCVariantType_TC3, new int[] {0} );


                // Zero fan levels, like the other heating-only variants.
                hgv.numberOfHeizModi = 1;
                hgv.numberOfLuefterLevel = 0;


                break;

            case HeizungVariantType_Thermo150STD:
                // Apart from the name, this is an exact copy of Thermo Pro 90.
                hgv.name = "Thermo 150 STD";
                hgv.mode = HeizungVariantMode.HeizungVariantMode_Heating_Only;
                hgv.runTime = HeizungVariantRunTime.HeizungVariantRunTime_55min;
                hgv.defaultLaufzeit = 30;
                hgv.defaultSollwertForLuftHeizung = 21;
                hgv.automaticPossible = false;
                hgv.extTempSensorPossible = false;
                hgv.webastoIndividualSelect = false;
                hgv.nominalValue = HeizungVariantNominalValue.HeizungVariantNominalValue_NotAvailable;
                hgv.coolant = HeizungVariantCoolant.HeizungVariantCoolant_Water;
                hgv.htmPossible = true;



                // The same modes_array_1 adapter is used for all three controllers.
                hgv.adapterForModiNoWIS.put( TCVariantType.TCVariantType_TC4Advanced, ArrayAdapter.createFromResource(
                        context, R.array.modes_array_1, R.layout.my_spinner_style ) ); // for TC4 Advanced handle exactly like TC3
                hgv.adapterForModiNoWIS.put( TCVariantType.TCVariantType_TC4Entry, ArrayAdapter.createFromResource(
                        context, R.array.modes_array_1, R.layout.my_spinner_style ) );
                hgv.adapterForModiNoWIS.put( TCVariantType.TCVariantType_TC3, ArrayAdapter.createFromResource(
                        context, R.array.modes_array_1, R.layout.my_spinner_style ) ); // for TC3 handle like TC4 Advanced


                hgv.avatarIndicesNoWIS.put( TCVariantType.TCVariantType_TC4Advanced, new int[] {0} );
                // for TC4 Advanced, use only the picture at index 0
                hgv.avatarIndicesNoWIS.put( TCVariantType.TCVariantType_TC4Entry, new int[] {0} );
                hgv.avatarIndicesNoWIS.put( TCVariantType.TCVariantType_TC3, new int[] {0} );


                // One heating mode and no fan levels, as in the other heating-only branches.
                hgv.numberOfHeizModi = 1;
                hgv.numberOfLuefterLevel = 0;


                break;

            case HeizungVariantType_ThermoPro50Eco:
                // Apart from the name, this is an exact copy of Thermo Pro 90.
                hgv.name = "Thermo Pro 50 Eco";
                hgv.mode = HeizungVariantMode.HeizungVariantMode_Heating_Only;
                hgv.runTime = HeizungVariantRunTime.HeizungVariantRunTime_55min;
                hgv.defaultLaufzeit = 30;
                hgv.defaultSollwertForLuftHeizung = 21;
                hgv.automaticPossible = false;
                hgv.extTempSensorPossible = false;
                hgv.webastoIndividualSelect = false;
                hgv.nominalValue = HeizungVariantNominalValue.HeizungVariantNominalValue_NotAvailable;
                hgv.coolant = HeizungVariantCoolant.HeizungVariantCoolant_Water;
                hgv.htmPossible = true;



                // modes_array_1 again for all three controllers.
                hgv.adapterForModiNoWIS.put( TCVariantType.TCVariantType_TC4Advanced, ArrayAdapter.createFromResource(
                        context, R.array.modes_array_1, R.layout.my_spinner_style ) ); // for TC4 Advanced handle exactly like TC3
                hgv.adapterForModiNoWIS.put( TCVariantType.TCVariantType_TC4Entry, ArrayAdapter.createFromResource(
                        context, R.array.modes_array_1, R.layout.my_spinner_style ) );
                hgv.adapterForModiNoWIS.put( TCVariantType.TCVariantType_TC3, ArrayAdapter.createFromResource(
                        context, R.array.modes_array_1, R.layout.my_spinner_style ) ); // for TC3 handle like TC4 Advanced


                hgv.avatarIndicesNoWIS.put( TCVariantType.TCVariantType_TC4Advanced, new int[] {0} );
                // for TC4 Advanced, use only the picture at index 0
                hgv.avatarIndicesNoWIS.put( TCVariantType.TCVariantType_TC4Entry, new int[] {0} );
                hgv.avatarIndicesNoWIS.put( TCVariantType.TCVariantType_TC3, new int[] {0} );


                // Same counts as the other heating-only variants.
                hgv.numberOfHeizModi = 1;
                hgv.numberOfLuefterLevel = 0;


                break;

            // Every constant has its own branch, so this runs only if a constant is added without
            // a case. A null type throws at the switch before reaching here.
            default:
                // Only logs. The returned object then has null name, null mode, null enums, empty
                // maps, false flags and zero counts.
                Log.i( "MD_HeizungVariant", " UNKNOWN Heizung Variant Type specified: " + type );


        }

        // Returned as built. The fields are public and the maps mutable, so a caller can still
        // change them.
        return hgv;
    }

}

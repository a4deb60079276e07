/*
 * Checks that opening DBOpenUtility with no data manager in memory builds one from what was saved
 * to the database. The test saves edited data, clears both static references, then sets up the
 * activity, which must load the saved values, rebuild the heater-to-TC back links and leave a
 * fresh snapshot that matches the data.
 */
package com.nordeNix.Data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import com.nordeNix.WebiTC3.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;

/** DBOpenUtility builds the data manager from the database when none is loaded. */
public class DBOpenUtilityTest extends AppTestBase {

    @Test
    public void buildsTheDataManagerFromTheDatabase() {
        tc1().name = "Bus";
        tc1().heizung1.duration = 45;
        // The SIM number set by the shared setup is saved here too, which is why it is expected
        // back.
        mdm.saveMainDataManagerToDB();
        // With both statics cleared, the activity cannot reuse data already in memory and has to
        // read the database.
        MainDataManager.mainDataManager = null;
        MainDataManager.mainDataManagerAsLoadedFromDB = null;

        DBOpenUtility utility = Robolectric.buildActivity(DBOpenUtility.class).setup().get();
        MainDataManager built = utility.mdm;
        assertSame(MainDataManager.mainDataManager, built);
        assertSame(built, utility.getMainDataManager());
        assertEquals("Bus", built.tc1.name);
        assertEquals("0170123456", built.tc1.simNr);
        assertEquals(45, built.tc1.heizung1.duration);
        // Holding the same object shows the loader rebuilt each heater's link to its owning TC.
        assertSame(built.tc2, built.tc2.heizung2.tc);
        assertNotNull(MainDataManager.mainDataManagerAsLoadedFromDB);
        // The snapshot must match the newly built data, or the next leave would save again for
        // nothing.
        assertEquals(false, built.mainDataManagerHasChangedSinceLoadedFromDB());
    }
}

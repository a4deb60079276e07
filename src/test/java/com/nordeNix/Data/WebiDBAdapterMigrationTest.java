/*
 * Checks that a database in the older schema 3 is migrated when the app starts and that the app
 * then runs on it. The old file is written by hand with the adapter's own create statements and
 * old-row fill methods, reached by reflection, so its columns match what the adapter produced. The
 * test restarts the app on that file and checks the loaded values, the main screen and a widget.
 * It then restarts again so the same values must come from the migrated tables.
 */
package com.nordeNix.Data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.widget.TextView;

import com.nordeNix.WebiTC3.AppTestBase;
import com.nordeNix.WebiTC3.R;
import com.nordeNix.WebiTC3.screens.OnOff_screen;
import com.nordeNix.WebiTC3.widget.MyWidgetProvider;

import org.junit.Test;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/** A database the earlier app version (schema 3) wrote is migrated on start and the app runs on it. */
public class WebiDBAdapterMigrationTest extends AppTestBase {

    @Test
    public void aVersion3DatabaseIsMigratedOnStartAndTheAppRunsOnIt() throws Exception {
        writeVersion3Database();

        // Loading here finds schema 3 and migrates before the data manager is filled.
        restartApp();
        assertOldDataKept();
        OnOff_screen screen = startApp();
        assertEquals("Standheizung", ((TextView) screen.findViewById(R.id.OnOff_NameTxt)).getText().toString());
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        int widget = widgets.createWidget(MyWidgetProvider.class, R.layout.appwidget);
        // The first heater was written with reminders on, so the widget's status text is the
        // reminders-on string.
        assertEquals(app.getString(R.string.Widget_Erinnerungen_an),
                ((TextView) widgets.getViewFor(widget).findViewById(R.id.update)).getText().toString());

        restartApp(); // now from the version-4 tables the migration wrote
        assertOldDataKept();
    }

    private void assertOldDataKept() {
        assertEquals("0170777888", tc1().simNr);
        assertEquals("Bus", tc1().name);
        assertEquals(1, tc1().isActive);
        // The second TC was written without setting isActive and must come back inactive.
        assertEquals(0, mdm.tc2.isActive);
        Heizung heater = tc1().heizung1;
        assertEquals("Standheizung", heater.name);
        assertEquals(45, heater.duration);
        assertEquals(1, heater.erinnerungAnAus);
        assertEquals(7, heater.programmedHours[0]);
        assertEquals(15, heater.programmedMinutes[0]);
        // Heater rows alternate active and inactive (even indexes active). The second row, index
        // 1, is expected as TC 1's inactive second heater.
        assertEquals(0, tc1().heizung2.isActive);
    }

    /** The file as the earlier version left it: its two tables, two TC rows and four heater rows, user_version 3. */
    private void writeVersion3Database() throws Exception {
        // The file is deleted first, so nothing left from the normal start mixes with the old
        // rows.
        app.deleteDatabase("dataDB19");
        // The file is opened directly, not through the adapter, so no create or upgrade code runs
        // while the old file is written.
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("dataDB19"), null);
        db.execSQL(adapterConstant("DATABASE_CREATE_TC_TABLE"));
        db.execSQL(adapterConstant("DATABASE_CREATE_HEIZUNG_TABLE"));

        TC first = new TC();
        first.simNr = "0170777888";
        first.name = "Bus";
        first.isActive = 1;
        TC second = new TC();
        second.extraInfo = 1;
        for (TC tc : new TC[] {first, second}) insertOldRow(db, "tcTable", "fillValsForTCOldEntry", TC.class, tc);

        for (int i = 0; i < 4; i++) {
            Heizung heater = new Heizung();
            heater.isActive = i % 2 == 0 ? 1 : 0;
            if (i == 0) {
                heater.name = "Standheizung";
                heater.duration = 45;
                heater.erinnerungAnAus = 1;
                heater.programmedHours[0] = 7;
                heater.programmedMinutes[0] = 15;
            }
            insertOldRow(db, "heizungTable", "fillValsForHeizungOldEntry", Heizung.class, heater);
        }
        // Version 3 is what the app's start compares against to decide on migration.
        db.setVersion(3);
        // Closing releases the file before restartApp opens it through the app.
        db.close();
    }

    private static String adapterConstant(String name) throws Exception {
        Field field = WebiDBAdapter.class.getDeclaredField(name);
        field.setAccessible(true);
        // A static field is read with a null target.
        return (String) field.get(null);
    }

    /** A row with the columns the adapter's own code fills for the old tables. */
    private <T> void insertOldRow(SQLiteDatabase db, String table, String fill, Class<T> type, T row) throws Exception {
        // The method is found by its exact parameter types, ContentValues and the row class.
        Method method = WebiDBAdapter.class.getDeclaredMethod(fill, ContentValues.class, type);
        method.setAccessible(true);
        ContentValues values = new ContentValues();
        // The fill methods are instance methods, so a new adapter is made only to call one.
        method.invoke(new WebiDBAdapter(app), values, row);
        // insert returns -1 on failure, so a positive row id shows the row went in.
        assertTrue(db.insert(table, null, values) > 0);
    }
}

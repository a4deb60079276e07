/*
 * Builds ProvideDataToExternalWidget, which finishes during setup with RESULT_OK and a "result"
 * extra. Each test checks the returned line for a reminder state of the first heater.
 */
package com.nordeNix.WebiTC3.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.nordeNix.Data.Heizung;
import com.nordeNix.WebiTC3.AppTestBase;
import com.nordeNix.WebiTC3.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/** Another app's widget asks for "code,vehicle,text" and gets it as the activity's result. */
public class ProvideDataToExternalWidgetTest extends AppTestBase {

    private String ask() {
        // setup() creates and resumes the activity, and the result is already set by then, so ask
        // can read it at once.
        ProvideDataToExternalWidget activity = Robolectric.buildActivity(ProvideDataToExternalWidget.class).setup().get();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        return shadowOf(activity).getResultIntent().getStringExtra("result");
    }

    @Test
    public void returnsCodeVehicleAndTextWithRemindersOff() {
        assertEquals("10,," + app.getString(R.string.Widget_Erinnerungen_aus), ask());
    }

    @Test
    public void returnsTheCodeOfEachState() {
        Heizung heater = tc1().heizung1;
        heater.erinnerungAnAus = 1;
        // Each state has its own code: 10 reminders off, 22 reminders on, 21 a reminder to answer,
        // 20 declined, and 01 heater on.
        assertEquals("22,," + app.getString(R.string.Widget_Erinnerungen_an), ask());

        // With two vehicles the name is given, and a reminder to answer puts it into the text.
        mdm.tc2.name = "Van";
        tc1().name = "Bus";
        Calendar reminder = Calendar.getInstance();
        reminder.add(Calendar.HOUR_OF_DAY, 2);
        for (int day = 0; day < 7; day++) {
            heater.programmedHours[day] = reminder.get(Calendar.HOUR_OF_DAY);
            heater.programmedMinutes[day] = reminder.get(Calendar.MINUTE);
        }
        // Unlike the home-screen widget, this uses the abbreviated weekday (%ta). While a reminder
        // is pending the vehicle field stays empty and the name leads the text instead.
        assertEquals(String.format("21,,Bus\n%ta %tH:%tM\n%s ?", reminder, reminder, reminder, heater.getModeText(app)), ask());

        heater.lastDeclinedErinnerung_DateTime_asString = String.format("%tF %tH:%tM", reminder, reminder, reminder);
        // After a decline the name moves into the vehicle field.
        assertEquals("20,Bus," + app.getString(R.string.Widget_Erinnerungen_an), ask());

        heater.lastTurnOn_DateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Calendar.getInstance().getTime());
        assertEquals("01,Bus," + heater.getModeText(app) + " " + app.getString(R.string.global_an), ask());
    }
}

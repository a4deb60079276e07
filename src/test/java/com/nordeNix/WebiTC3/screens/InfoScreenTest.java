/*
 * Opens the info screen from the main screen's info button. It checks that the screen shows
 * version 8.00 and the help text taken from the string resources.
 */
package com.nordeNix.WebiTC3.screens;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.nordeNix.WebiTC3.AppTestBase;
import com.nordeNix.WebiTC3.R;

import org.junit.Test;

public class InfoScreenTest extends AppTestBase {

    @Test
    public void infoButtonOpensVersionAndHelp() {
        startApp().findViewById(R.id.OnOff_InfoBtn).performClick();
        Info_screen info = startedActivity(Info_screen.class);
        assertEquals("8.00", ((TextView) info.findViewById(R.id.Version)).getText().toString());
        assertEquals(info.getString(R.string.InfoHelp), ((TextView) info.findViewById(R.id.info_help)).getText().toString());
    }
}

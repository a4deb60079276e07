package com.nordeNix.WebiTC3.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.nordeNix.WebiTC3.AppTestBase;
import com.nordeNix.WebiTC3.R;

import org.junit.Test;

public class OnOffScreenTest extends AppTestBase {

    @Test
    public void startNowSendsStartAndShowsHeaterRunning() {
        OnOff_screen screen = startApp();
        screen.findViewById(R.id.OnOff_StartBtn).performClick();
        assertEquals("START", runAlertAndCallUtility());
        screen = startApp();
        String status = ((TextView) screen.findViewById(R.id.OnOff_StatusTxt)).getText().toString();
        assertTrue(status, status.startsWith("Running: "));
    }
}

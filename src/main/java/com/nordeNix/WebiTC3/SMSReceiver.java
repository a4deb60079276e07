/*
 * Receives SMS broadcasts and keeps those whose sender's last six characters match the SIM number
 * of tc1 or tc2 in MainDataManager. Each kept body goes through three parsers: a temperature
 * report, a threshold notice and a remaining-runtime notice. The parsers store their results on
 * the matching TC, and then a popup activity opens with the text and an optional SMS-credit line.
 * A test intent can inject a sender and body through extras instead of PDUs. The SIM-suffix fields
 * are set at the start of every onReceive and read later by testIfSMSisProcessable, so they must
 * be filled first.
 */
package com.nordeNix.WebiTC3;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.util.Log;

import com.nordeNix.Data.Heizung;
import com.nordeNix.Data.MainDataManager;
import com.nordeNix.Data.TC;
import com.nordeNix.WebiTC3.screens.SMShasArrivedPopup_screen;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class SMSReceiver extends BroadcastReceiver {
    private final static boolean DEBUG = true;
    /**
     * Recomputed on every broadcast, so a changed SIM number on a TC takes effect at the next SMS.
     */
    private String tc1SimNr, tc2SimNr, rightPartOfTC1SIMStr, rightPartOfTC2SIMStr;

    public void onReceivex(Context context, Intent intent) {
        if (DEBUG) Log.i(getClass().getSimpleName(), "-->" + Thread.currentThread().getStackTrace()[2].getMethodName());
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (DEBUG) Log.i(getClass().getSimpleName(), "-->" + Thread.currentThread().getStackTrace()[2].getMethodName());

        if (MainDataManager.mainDataManager == null) {
            return;
        }
        // Both TCs and both SIM numbers are needed, because every sender is compared against both
        // suffixes.
        if ((MainDataManager.mainDataManager.tc1 == null) || (MainDataManager.mainDataManager.tc2 == null)) {
            return; // Defensive
        }

        tc1SimNr = MainDataManager.mainDataManager.tc1.simNr;
        tc2SimNr = MainDataManager.mainDataManager.tc2.simNr;

        if ((tc1SimNr == null) || (tc2SimNr == null)) {
            return; // defensive
        }

        // A SIM number shorter than six characters yields "". A sender suffix is always six
        // characters long, so it can never match that TC.
        rightPartOfTC1SIMStr = getRightPartOfSIMStr(tc1SimNr);
        rightPartOfTC2SIMStr = getRightPartOfSIMStr(tc2SimNr);

        Bundle bundle = intent.getExtras();
        String testSMSNr = null;
        if (bundle != null) {
            testSMSNr = bundle.getString("TESTSMSNR");
        }
        // Test path: a non-empty TESTSMSNR extra skips the PDUs. It processes TESTSMSTEXT with
        // MainDataManager.context rather than the broadcast context.
        if ((testSMSNr != null) && (testSMSNr.length() > 0)) {
            String testSMStext = null;
            if (bundle != null) {
                testSMStext = bundle.getString("TESTSMSTEXT");
            }
            testIfSMSisProcessable(testSMSNr, testSMStext, MainDataManager.context);
            return;
        }

        if (bundle != null) {
            // Daten mittels PDU abrufen
            final Object[] pdusObj = (Object[]) bundle.get("pdus");
            if (pdusObj == null) {
                return; // Just 4 Defense
            }
            SmsMessage[] msgs = new SmsMessage[pdusObj.length];

            String fromSIMStr;

            for (int i = 0; i < msgs.length; i++) {
                msgs[i] = SmsMessage.createFromPdu((byte[]) pdusObj[i]);
                fromSIMStr = msgs[i].getOriginatingAddress();

                // Verarbeiten der SMS und ggf. Anzeige
                try
                {
                    // The try/catch makes a failing part only log its error, and the loop then
                    // moves on to the next PDU.
                    testIfSMSisProcessable(fromSIMStr, msgs[i].getMessageBody().toString(), context);
                }
                catch (Exception e)
                {
                    Log.e(getClass().getSimpleName(), "SMS not processed", e);
                }
            }
        }
    }

    private void testIfSMSisProcessable(String fromSIMStr, String msgBody, Context context) {
        if (DEBUG) Log.i(getClass().getSimpleName(), "-->" + Thread.currentThread().getStackTrace()[2].getMethodName());

        int len = fromSIMStr.length();
        if (len < 6) {
            return; // Defensive
        }
        // Matching uses only the last six characters, so "+491701234567" and a stored
        // "01701234567" both give "234567" and match despite different prefixes.
        String rightPartOfSIMStr = fromSIMStr.substring(len - 6);

        boolean isMsgFromTC1 = rightPartOfSIMStr.equals(rightPartOfTC1SIMStr);
        boolean isMsgFromTC2 = rightPartOfSIMStr.equals(rightPartOfTC2SIMStr);

        // If false, we're done here
        if ((!isMsgFromTC1) && (!isMsgFromTC2)) {
            return;
        }
        TC tc;
        // If both TCs share the same suffix, tc2 wins.
        if (isMsgFromTC2) {
            tc = MainDataManager.mainDataManager.tc2;
        } else {
            tc = MainDataManager.mainDataManager.tc1;
        }

        // All three parsers run on every body, and each one updates the TC only when its own
        // keyword appears.
        processTempAbfrage(msgBody, tc);
        processSchwelleErreicht(msgBody, tc);
        processStartSMSForRestlaufdauer(msgBody, tc);

        // In the test path the context may be null. The TC data is still updated, but no popup is
        // shown and no credit is deducted.
        if (context == null) {
            return;
        }
        showAlertOfIncomingSMSFromTC(context, msgBody, tc);
    }

    private void processTempAbfrage(String msgBody, TC tc) {
        if (DEBUG) Log.i(getClass().getSimpleName(), "-->" + Thread.currentThread().getStackTrace()[2].getMethodName());

        String extractedTempStr = null;

        Calendar nowCal = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String nowStr = sdf.format(nowCal.getTime());

        String keyStr = "Temperature:";
        int startOfKeyStr = msgBody.indexOf(keyStr);
        // The keyword must start the body. For "Temperature: 21 Degree Celcius", s1 is " 21 Degree
        // Celcius", the match sits at 4, and substring(0,3) gives " 21 °C". In the fallback,
        // "Temperature:21C" finds C at 2 and gives "21 °C".
        if (startOfKeyStr == 0) {
            // Found the keyword
            String s1 = msgBody.substring(keyStr.length());
            extractedTempStr = null;
            int endOfDegree = s1.indexOf("Degree Celcius");
            if (endOfDegree > 0) {
                extractedTempStr = s1.substring(0, endOfDegree - 1) + " °C";
            } else {
                endOfDegree = s1.indexOf("C");
                // A "C" at index 0 or no "C" at all leaves the stored result and time unchanged.
                if (endOfDegree < 1) {
                    return;
                }
                extractedTempStr = s1.substring(0, endOfDegree) + " °C";
            }
            if (DEBUG) Log.i(getClass().getSimpleName(), "-->=extractedTempStr=>" + extractedTempStr + "<");

            tc.lastTempAbfrageDateTime = nowStr;

            tc.lastTempAbfrageResult = extractedTempStr;
        }
    }

    private void processSchwelleErreicht(String msgBody, TC tc) {
        if (DEBUG) Log.i(getClass().getSimpleName(), "-->" + Thread.currentThread().getStackTrace()[2].getMethodName());

        Calendar nowCal = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String nowStr = sdf.format(nowCal.getTime());

        // Only a timestamp is stored, not a value. If both phrases appear, only the lower
        // threshold is recorded, because it is checked first and returns.
        String keyStr = "Temperature below limit";
        int startOfKeyStr = msgBody.indexOf(keyStr);
        if (startOfKeyStr > -1) {
            tc.lastUntereSchwelleResult = nowStr;
            return;
        }
        keyStr = "Temperature above limit";
        startOfKeyStr = msgBody.indexOf(keyStr);
        if (startOfKeyStr > -1) {
            tc.lastObereSchwelleResult = nowStr;
            return;
        }
    }

    private void processStartSMSForRestlaufdauer(String msgBody, TC tc) {
        if (DEBUG) Log.i(getClass().getSimpleName(), "-->" + Thread.currentThread().getStackTrace()[2].getMethodName());

        String extractedRestdauerStr;
        String s1;
        int restdauerInt;

        String keyStr1 = "Message Executed: START (";
        int startOfKeyStr1 = msgBody.indexOf(keyStr1);
        String keyStr2 = "Message Executed: START2 (";
        int startOfKeyStr2 = msgBody.indexOf(keyStr2);

        if (DEBUG) Log.i(getClass().getSimpleName(), "SMSBody-->" + msgBody + "< keyStr1= " + Integer.toString(startOfKeyStr1) + "  keyStr2= "
                + Integer.toString(startOfKeyStr2));

        String keyStr;
        int startOfKeyStr;
        // "START (" is preferred whenever present. Otherwise "START2 (" is used, and if that is
        // also absent the index is -1 and nothing happens.
        if (startOfKeyStr1 > -1) {
            keyStr = keyStr1;
            startOfKeyStr = startOfKeyStr1;
        } else {
            keyStr = keyStr2;
            startOfKeyStr = startOfKeyStr2;
        }

        if (startOfKeyStr > -1) {
            // Found the keyword; take the text right after it
            s1 = msgBody.substring(startOfKeyStr + keyStr.length());
            extractedRestdauerStr = null;
            int endOfRestdauer = s1.indexOf("m)");

            if (DEBUG) Log.i(getClass().getSimpleName(), "s1-->" + s1 + "< endOfRestdauer= " + Integer.toString(endOfRestdauer));

            // For "Message Executed: START (30m)", s1 is "30m)" and "m)" sits at 2. That gives
            // "30", parsed as 30, and duration becomes 31. A non-numeric text parses to -1, and an
            // empty number leaves the index at 0; both skip the update.
            if (endOfRestdauer > 0) {
                extractedRestdauerStr = s1.substring(0, endOfRestdauer);

                restdauerInt = -1;
                try {
                    restdauerInt = Integer.parseInt(extractedRestdauerStr); // Minuten extrahiert
                } catch (final NumberFormatException e) {
                    restdauerInt = -1;
                }

                if (DEBUG) Log.i(getClass().getSimpleName(), "extractedRestdauerStr-->" + extractedRestdauerStr + "< restdauerInt= " + Integer.toString(restdauerInt));

                if (restdauerInt > -1) {
                    if (DEBUG) Log.i(getClass().getSimpleName(), "-->OK processStartSMSForRestlaufdauer=" + Integer.toString(restdauerInt));
                    Heizung hzg;
                    // The remaining time goes to heizung2 only when it is flagged active.
                    // Otherwise it goes to heizung1.
                    if (tc.heizung2.isActive == Constants.CONST_IS_ACTIVE) {
                        // 2. Heizung is Active
                        hzg = tc.heizung2;
                    } else {
                        // Per Default, use Heizung 1
                        hzg = tc.heizung1;
                    }
                    hzg.duration = (restdauerInt + 1);
                } else {
                    if (DEBUG) Log.i(getClass().getSimpleName(), "-->processStartSMSForRestlaufdauer=NO NUMBER");
                }
            }
        }
    }

    // Display Message sent from TC in an Alert
    private void showAlertOfIncomingSMSFromTC(Context context, String msgBody, TC tc) {
        if (context != null) {
            Intent i = new Intent(context, SMShasArrivedPopup_screen.class);
            String smsZaehlerString;
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Credit is deducted once per displayed popup, so an SMS that arrives as several PDUs
            // is charged once per part.
            smsZaehlerString = deductOneSMSFromGuthaben(tc, context);
            // A non-empty warning is appended after a blank line.
            if (smsZaehlerString.length() > 0)
                msgBody += "\n\n" + smsZaehlerString;    // Eine Zeile, Abstand anhängen
            i.putExtra("SMSMSG", msgBody);
            context.startActivity(i);
        } else {
            if (DEBUG) Log.i(getClass().getSimpleName(), "-->ERROR Context is null!");
        }
    }

    private String deductOneSMSFromGuthaben(TC tc, Context context) {
        String result = "";

        // When the counter is not in use, the credit stays unchanged and no text is added.
        boolean usesSMSZaehler = tc.getSMSZaehlerWirdVerwendet();

        if (usesSMSZaehler == false) {
            return "";     // SMSZaehler wird nicht verwendet, einfach beenden
        }
        int guthaben = tc.smsGuthaben;
        int kosten = tc.smsKosten;
        // The new credit is stored even when it goes negative. For example, 105 minus a cost of 10
        // is 95, which is below 100 and returns the warning "… 95 …". A result of exactly -1, such
        // as 1 minus 2, returns no warning.
        int neuesGuthaben = guthaben - kosten;
        tc.smsGuthaben = neuesGuthaben;
        if ((neuesGuthaben < 100) && (neuesGuthaben != -1))       // Nur anfangen zu meckern bei < 100 SMS
        {
            result = String.format("%s %s %s",
                    context.getString(R.string.SMSZaehlerToast_GuthabenBetraegt1),
                    Integer.toString(neuesGuthaben),
                    context.getString(R.string.SMSZaehlerToast_GuthabenBetraegt2));
        }

        return result;
    }

    /**
     * Builds and shows a dialog with a title, the body, an icon and an OK button. Pressing OK only
     * closes the dialog.
     */
    private void showAlertOfIncomingSMSFromTCx(Context context, String msgBody) {
        AlertDialog alertDialog = new AlertDialog.Builder(context).create();

        alertDialog.setTitle(context.getString(R.string.SMS_Alert_title));

        alertDialog.setMessage(msgBody);

        alertDialog.setButton(context.getString(R.string.alert_OK), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }

        });

        alertDialog.setIcon(R.drawable.icon);
        alertDialog.show();
    }

    /**
     * Returns the last six characters, or "" for null or shorter input.
     */
    private String getRightPartOfSIMStr(String s) {
        if (s == null) {
            return "";
        }
        int len = s.length();
        if (len < 6) {
            return "";
        }
        return s.substring(len - 6);
    }
}

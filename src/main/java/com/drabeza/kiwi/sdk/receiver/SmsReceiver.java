/*
 * Scans incoming SMS messages for a PIN code sent from one of the phone numbers that ec supplies,
 * and rebroadcasts the first four digits inside the app through LocalBroadcastManager. Sender
 * numbers are reduced to digits before comparison, and each PDU in the array is checked on its
 * own. Nothing is parsed when the number list is null or empty.
 */
package com.drabeza.kiwi.sdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;

import android.support.v4.content.LocalBroadcastManager;

import com.drabeza.kiwi.sdk.util.log.KLog;
import com.drabeza.kiwi.sdk.util.proguard.Keep;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import obsf.ec;

/**
 * When the SMS received has the pincode format in the body, a
 * <code>KIWI_PIN_CODE_RECEIVER</code> will be send with the pincode value in
 * the extra.
 */
@Keep
public class SmsReceiver extends BroadcastReceiver {

    public static final String PIN_CODE_ACTION_NAME = "KIWI_PIN_CODE_RECEIVER";
    public static final String PIN_CODE_KEY_NAME = "KIWI_PIN_CODE";

    /**
     * Removes every non-digit, so "+55 (11) 0000-1234" becomes "551100001234" before it is
     * compared.
     */
    private static final Pattern NON_DIGITS_PATTERN = Pattern.compile("[^0-9]");
    /**
     * Matches the first run of three to six digits, and a longer run yields only its first six, so
     * "1234567" gives "123456".
     */
    private static final Pattern PIN_CODE_PATTERN = Pattern.compile("([0-9]{3,6})");

    /**
     * When an SMS is received, verifies if it contains a pincode in the body.
     * If the SMS origin is one of originPhones and matches pincode format, it
     * will send via broadcast <code>KIWI_PIN_CODE_RECEIVER</code> action.
     *
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // The number list is looked up again on each broadcast.
        String[] originPhones = ec.a(context).c();

        boolean shouldContinueCheck = false;
        if (originPhones != null && originPhones.length > 0) {
            shouldContinueCheck = true;
        } else {
            KLog.d(this, "KIWI_SDK", "Received SMS. Will not do anything to it, since there are no originPhones for a possible match");
        }

        if (shouldContinueCheck) {
            Bundle bundle = intent.getExtras();
            if (bundle == null) {
                return;
            }

            Object[] pdus = (Object[]) bundle.get("pdus");
            // A long SMS can arrive as several PDUs, and each one is parsed and matched
            // separately, so a code split across parts is not joined.
            for (Object pdu : pdus) {
                SmsMessage sms = SmsMessage.createFromPdu((byte[]) pdu);
                String smsBody = sms.getMessageBody();
                String sourcePhoneNumber = sms.getOriginatingAddress();

                KLog.d(this, "KIWI_SDK", "Received SMS. Source=" + sourcePhoneNumber);

                if (sourcePhoneNumber != null) {
                    boolean receivedFromExpectedPhone = false;
                    sourcePhoneNumber = NON_DIGITS_PATTERN.matcher(sourcePhoneNumber).replaceAll("");
                    for (String originPhone : originPhones) {
                        // The comparison uses the digits-only sender, so a stored entry that holds
                        // '+' or spaces can never match.
                        if (sourcePhoneNumber.equalsIgnoreCase(originPhone)) {
                            receivedFromExpectedPhone = true;
                            break;
                        }
                    }

                    if (receivedFromExpectedPhone) {
                        Matcher matcher = PIN_CODE_PATTERN.matcher(smsBody.trim());
                        // Only the first match is checked. In "order 123, code 5678" the match is
                        // "123", which is too short, so no broadcast is sent.
                        if (matcher.find()) {
                            String pinCode = matcher.group(1);

                            // Three-digit matches pass the pattern but are dropped here, and five
                            // or six digits are cut to four, so "123456" is sent as "1234".
                            if (pinCode != null && pinCode.length() >= 4) {
                                pinCode = pinCode.substring(0, 4);

                                KLog.i(this, "KIWI_SDK", "Received SMS from one of the expected origin phone numbers(" + sourcePhoneNumber
                                        + ") and it contained a PIN Code.");

                                Intent pinCodeIntent = new Intent(PIN_CODE_ACTION_NAME);
                                pinCodeIntent.putExtra(PIN_CODE_KEY_NAME, pinCode);
                                try {
                                    // A local broadcast stays inside this app's process. A failure
                                    // is logged, and the remaining PDUs are still processed.
                                    LocalBroadcastManager.getInstance(context).sendBroadcast(pinCodeIntent);
                                } catch (Exception e) {
                                    KLog.e(this, "KIWI_SDK",
                                            "Error while launching intent for PinCode with action =" + intent.getAction() + ". Probably the receiver was not yet registered. Error: "
                                                    + e.toString());
                                }
                            }
                        }
                    }
                }
            }
        }
    }

}

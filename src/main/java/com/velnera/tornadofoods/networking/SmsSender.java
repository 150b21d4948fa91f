/*
 * Sends a text message for the CheckOut screen and reports the outcome back through smsSent, with
 * 1 for success and 0 for failure. sendSMS splits the text into SMS-sized parts and builds
 * broadcast PendingIntents for the sent and delivered reports. It then registers a one-shot
 * receiver for each report on the activity, and only after that sends. A single call can therefore
 * produce two callbacks, one from the sent report and one from the delivery report.
 */
package com.velnera.tornadofoods.networking;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.telephony.SmsManager;

import com.velnera.tornadofoods.activities.CheckOut;

import java.util.ArrayList;

public class SmsSender {
    CheckOut mContext;
    SharedPreferences mSharedPreferences;
    SharedPreferences.Editor edit;

    public SmsSender(CheckOut con) {
        this.mContext = con;
    }

    public void sendSMS(String phoneNumber, String message) {
	     String DELIVERED = "Your order has been delivered";

        SmsManager sms = SmsManager.getDefault();
        // divideMessage splits text longer than one SMS into parts; a short message yields a
        // single part.
        ArrayList<String> parts = sms.divideMessage(message);
        int messageCount = parts.size();

        ArrayList<PendingIntent> deliveryIntents = new ArrayList<PendingIntent>();
        ArrayList<PendingIntent> sentIntents = new ArrayList<PendingIntent>();

        // The action strings of these intents must exactly match the IntentFilters registered
        // below, or no report arrives.
        PendingIntent sentPI = PendingIntent.getBroadcast(mContext, 0,
                new Intent("Your order has been sent"), 0);

        PendingIntent deliveredPI = PendingIntent.getBroadcast(mContext, 0,
                new Intent(DELIVERED), 0);

        for (int j = 0; j < messageCount; j++) {
            sentIntents.add(sentPI);
            deliveryIntents.add(deliveredPI);
        }

        // Receivers are registered before any part is sent, so even an early report finds a
        // listener.
        mContext.registerReceiver(new BroadcastReceiver() {

            @Override
            public void onReceive(Context arg0, Intent arg1) {
                // Each receiver reports one result and is removed, so the sent reports of later
                // texts don't reach it. Result codes not listed produce no callback.
                mContext.unregisterReceiver(this);
                switch (getResultCode()) {
                    case Activity.RESULT_OK:
                        mContext.smsSent(1);
                        break;
                    case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
                        mContext.smsSent(0);
                        break;
                    case SmsManager.RESULT_ERROR_NO_SERVICE:
                        mContext.smsSent(0);
                        break;
                    case SmsManager.RESULT_ERROR_NULL_PDU:
                        mContext.smsSent(0);
                        break;
                    case SmsManager.RESULT_ERROR_RADIO_OFF:
                        mContext.smsSent(0);
                        break;
                }
            }
        }, new IntentFilter("Your order has been sent"));

        mContext.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context arg0, Intent arg1) {
                // Delivery codes map RESULT_OK to 1 and RESULT_CANCELED to 0; any other code
                // removes the receiver without a callback.
                mContext.unregisterReceiver(this);
                switch (getResultCode()) {
                    case Activity.RESULT_OK:
                        mContext.smsSent(1);
                        break;
                    case Activity.RESULT_CANCELED:
                        mContext.smsSent(0);
                        break;
                }
            }
        }, new IntentFilter(DELIVERED));
        // Each part goes out as its own text with the same two PendingIntents, not as one
        // multipart message.
        if (messageCount > 1) {
            for (int j = 0; j < messageCount; j++)
                sms.sendTextMessage(phoneNumber, null, parts.get(j), sentPI, deliveredPI);
        } else {
            sms.sendTextMessage(phoneNumber, null, message, sentPI, deliveredPI);

        }
    }
}

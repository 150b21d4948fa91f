/*
 * Handles incoming push-message intents on the IntentService worker thread. For each intent with
 * extras, it stores the message and offer_path values through AppDatabase and posts them as a
 * notification that opens SpecialOffers when tapped. The database object is made in onCreate and
 * opened for each intent. The wakeful-intent completion call at the end runs for every intent,
 * with or without extras.
 */
package com.velnera.tornadofoods.gcmhandler;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.velnera.tornadofoods.R;
import com.velnera.tornadofoods.activities.SpecialOffers;
import com.velnera.tornadofoods.database.AppDatabase;
import com.velnera.tornadofoods.helper.Constants;

public class GcmIntentService extends IntentService {

    public static final String LOC_TYPE = "l";
    public static final String MSG_TYPE = "m";
    private final String TAG = "GcmIntentService";

    AppDatabase mChatDatabase;
    NotificationCompat.Builder builder;
    /**
     * A fixed id means each new notification replaces the one already shown instead of stacking
     * beside it.
     */
    public static final int NOTIFICATION_ID = 1;
    private NotificationManager mNotificationManager;

    public GcmIntentService() {
        super("GcmIntentService");

    }

    @Override
    public void onCreate() {
        super.onCreate();
        // initialising the database
        mChatDatabase = new AppDatabase(this);

    }


    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        if (!extras.isEmpty()) {
            if (mChatDatabase == null) {
                mChatDatabase = new AppDatabase(this);

            }
            mChatDatabase.open();


            // CHECKING MESSAGE TYPE
            String msg_type = "";
            String message = extras.getString(Constants.EXTRA_MESSAGE);
            String image_path = extras.getString("offer_path");
            // Missing extras get fixed fallback strings, so neither the insert nor the
            // notification receives null.
            if(message==null)message="No";
            if(image_path==null)image_path="no";
            // The record is stored first and then posted; both use the same message text.
            mChatDatabase.insertNotification(message,image_path);
            sendNotification(message);
            switch (msg_type) {

                case MSG_TYPE:



                    break;

                case LOC_TYPE:


                    break;
                default:

                    break;
            }
        }
        GcmBroadcastReceiver.completeWakefulIntent(intent);
    }


    // Put the message into a notification and post it.

    private void sendNotification(String msg) {
        mNotificationManager = (NotificationManager)
                this.getSystemService(Context.NOTIFICATION_SERVICE);

        // Request code 0 and no flags; tapping the notification starts the SpecialOffers activity.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
                new Intent(this, SpecialOffers.class), 0);

        // The message fills the ticker, the collapsed text and the expanded BigTextStyle text, so
        // a long message can be read in full when the notification is expanded.
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this)
                        .setSmallIcon(R.drawable.tornadoicon)
                        .setContentTitle("Tornado")
                        .setTicker(msg)
                        .setStyle(new NotificationCompat.BigTextStyle()
                                .bigText(msg))
                        .setContentText(msg);

        mBuilder.setContentIntent(contentIntent);
        mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
    }


}

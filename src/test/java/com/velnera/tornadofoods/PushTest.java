package com.velnera.tornadofoods;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.velnera.tornadofoods.activities.SpecialOffers;
import com.velnera.tornadofoods.database.AppDatabase;
import com.velnera.tornadofoods.gcmhandler.GcmIntentService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /** Delivers a GCM message to the app as the phone does, and runs the service it starts. */
    static Notification push(Intent message) {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(message.setAction("com.google.android.c2dm.intent.RECEIVE"));
        AppHost.idle();
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(GcmIntentService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildIntentService(GcmIntentService.class, service).create().handleIntent();
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
    }

    static Cursor newestOffer() {
        AppDatabase database = new AppDatabase(RuntimeEnvironment.getApplication());
        database.open();
        Cursor offers = database.getNotifications();
        offers.moveToFirst();
        return offers;
    }

    @Test
    public void pushIsStoredAndItsNotificationOpensTheOffers() throws Exception {
        Notification notification = push(new Intent().putExtra("message", "Two pizzas for 999")
                .putExtra("offer_path", "http://localhost:8765/pictures/offer.png"));
        assertEquals("Tornado", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Two pizzas for 999", notification.extras.getString(Notification.EXTRA_TEXT));
        Cursor offer = newestOffer();
        assertEquals("Two pizzas for 999", offer.getString(offer.getColumnIndexOrThrow("offer_message")));
        assertEquals("http://localhost:8765/pictures/offer.png", offer.getString(offer.getColumnIndexOrThrow("offer_image")));

        notification.contentIntent.send();
        assertEquals(SpecialOffers.class.getName(), AppHost.nextStarted(0).getComponent().getClassName());
    }

    @Test
    public void pushWithoutMessageOrPictureIsStoredWithPlaceholders() throws Exception {
        push(new Intent().putExtra("from", "sender"));
        Cursor offer = newestOffer();
        assertEquals("No", offer.getString(offer.getColumnIndexOrThrow("offer_message")));
        assertEquals("no", offer.getString(offer.getColumnIndexOrThrow("offer_image")));
        assertEquals("1 of 1", DetailTest.text(OffersTest.open(), R.id.info));
    }
}

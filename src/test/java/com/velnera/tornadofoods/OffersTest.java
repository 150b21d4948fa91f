package com.velnera.tornadofoods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;

import com.velnera.tornadofoods.activities.SpecialOffers;
import com.velnera.tornadofoods.database.AppDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class OffersTest {

    static Activity open() throws Exception {
        return AppHost.start(new Intent(RuntimeEnvironment.getApplication(), SpecialOffers.class));
    }

    @Test
    public void offersPageNewestFirstAndStopAtBothEndsWithBannersCached() throws Exception {
        AppHost.startServer();
        AppHost.setWifi(true);
        AppDatabase database = new AppDatabase(RuntimeEnvironment.getApplication());
        database.open();
        for (int i = 1; i <= 3; i++) {
            database.insertNotification("Offer " + i, "http://localhost:8765/pictures/offer" + i + ".png");
        }
        Activity offers = open();
        assertEquals("offer3.png", ShadowToast.getTextOfLatestToast());
        assertEquals("1 of 3", DetailTest.text(offers, R.id.info));
        ImageView banner = offers.findViewById(R.id.bannerImage);
        assertTrue(AppHost.await(() -> banner.getDrawable() != null, 10000));
        File cached = new File(new File(RuntimeEnvironment.getApplication().getFilesDir(), "notifications"), "offer3.png");
        assertTrue(AppHost.await(cached::exists, 10000));

        AppHost.tap(offers, "Previous");
        assertEquals("1 of 3", DetailTest.text(offers, R.id.info));
        AppHost.tap(offers, "Next");
        AppHost.tap(offers, "Next");
        assertEquals("3 of 3", DetailTest.text(offers, R.id.info));
        AppHost.tap(offers, "Next");
        assertEquals("3 of 3", DetailTest.text(offers, R.id.info));
        AppHost.tap(offers, "Previous");
        assertEquals("2 of 3", DetailTest.text(offers, R.id.info));

        // a cached banner shows without the server
        AppHost.stopServer();
        try {
            ImageView again = open().findViewById(R.id.bannerImage);
            assertTrue(again.getDrawable() != null);
        } finally {
            AppHost.startServer();
        }
    }

    @Test
    public void withoutOffersTheScreenSaysSo() throws Exception {
        Activity offers = open();
        assertEquals("No Offers yet", ShadowToast.getTextOfLatestToast());
        assertEquals("0 of 0", DetailTest.text(offers, R.id.info));
        AppHost.tap(offers, "Next");
        AppHost.tap(offers, "Previous");
        assertEquals("0 of 0", DetailTest.text(offers, R.id.info));
    }

    @Test
    public void aBannerThatIsNoPictureIsNotCached() throws Exception {
        AppHost.startServer();
        AppHost.setWifi(true);
        AppDatabase database = new AppDatabase(RuntimeEnvironment.getApplication());
        database.open();
        database.insertNotification("Offer", "http://localhost:8765/appFiles/getItems.php");
        // as on a phone, data that is no picture decodes to null
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        open();
        AppHost.finishBackgroundWork();
        File cached = new File(new File(RuntimeEnvironment.getApplication().getFilesDir(), "notifications"), "getItems.php");
        assertFalse(AppHost.await(cached::exists, 2000));
    }
}

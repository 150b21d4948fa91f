package com.velnera.tornadofoods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.velnera.tornadofoods.activities.TornadoMainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SignUpTest {
    private SharedPreferences preferences;

    @Before
    public void setUp() throws Exception {
        AppHost.startServer();
        AppHost.setWifi(true);
        preferences = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    @Test
    public void registrationStoresTheProfileAndOpensHome() throws Exception {
        AppHost.signUp("Ayesha Khan", "ayesha@mail.pk", "12 Mall Road", "03001234567", "Lahore");

        Intent home = AppHost.nextStarted(10000);
        assertEquals(TornadoMainActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("Registration Successful", ShadowToast.getTextOfLatestToast());
        assertEquals("ok", preferences.getString("signupStatus", null));
        assertEquals("ayesha@mail.pk", preferences.getString("email", null));
        assertEquals("12 Mall Road", preferences.getString("address", null));
        assertEquals("Ayesha Khan", preferences.getString("username", null));
        assertEquals("03001234567", preferences.getString("contactNo", null));
        assertTrue(preferences.getString("user_id", "").matches("[0-9]+"));

        // the stand-in kept the user: the same email again is refused with "4"
        AppHost.signUp("Ayesha Khan", "ayesha@mail.pk", "12 Mall Road", "03001234567", "Lahore");
        AppHost.await(() -> "Sorry..Email is already found in the database".equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertEquals("Sorry..Email is already found in the database", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void failedRequestIsReportedAndNothingStored() throws Exception {
        AppHost.stopServer();
        try {
            AppHost.signUp("Bilal Ahmed", "bilal@mail.pk", "House 5 Street 9", "03007654321", "Multan");
            AppHost.await(() -> ShadowToast.getTextOfLatestToast() != null, 10000);
            assertEquals("Sorry..Registration fail Due To Null Result", ShadowToast.getTextOfLatestToast());
            assertNull(preferences.getString("signupStatus", null));
            assertNull(preferences.getString("user_id", null));
        } finally {
            AppHost.startServer();
        }
    }

    @Test
    public void eachShortOrBadFieldGetsItsOwnToastAndNothingIsSent() throws Exception {
        String[][] forms = {
                {"Al", "ali@mail.pk", "12 Mall Road", "03001234567", "Lahore", "Name Length Too Short"},
                {"Ali Raza", "ali.mail.pk", "12 Mall Road", "03001234567", "Lahore", "Email Invalid"},
                {"Ali Raza", "a@b.pk", "12 Mall Road", "03001234567", "Lahore", "Email Invalid"},
                {"Ali Raza", "ali@mail.pk", "12 Mall Road", "03001234567", "Ok", "Town name Invalid"},
                {"Ali Raza", "ali@mail.pk", "12 Mall", "03001234567", "Lahore", "Give Proper Address"},
                {"Ali Raza", "ali@mail.pk", "12 Mall Road", "030012", "Lahore", "Give Proper Phone Number"}};
        for (String[] form : forms) {
            AppHost.signUp(form[0], form[1], form[2], form[3], form[4]);
            assertEquals(form[5], ShadowToast.getTextOfLatestToast());
        }
        AppHost.setWifi(false);
        AppHost.signUp("Ali Raza", "ali@mail.pk", "12 Mall Road", "03001234567", "Lahore");
        assertEquals("Sorry..! No internet ", ShadowToast.getTextOfLatestToast());
        assertNull(AppHost.nextStarted(1000));
        assertNull(preferences.getString("signupStatus", null));
    }
}

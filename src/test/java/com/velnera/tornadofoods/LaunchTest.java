package com.velnera.tornadofoods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.preference.PreferenceManager;

import com.velnera.tornadofoods.activities.SignUpActivity;
import com.velnera.tornadofoods.activities.SplashActivity;
import com.velnera.tornadofoods.activities.TornadoMainActivity;
import com.velnera.tornadofoods.database.AppDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void offlineLaunchRunsTheSplashThenHomeSendsNewUserToSignUp() throws Exception {
        AppHost.setWifi(false);
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        Intent home = AppHost.nextStarted(10000);
        assertEquals(TornadoMainActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        Activity main = AppHost.start(home);
        Intent signUp = AppHost.nextStarted(1000);
        assertEquals(SignUpActivity.class.getName(), signUp.getComponent().getClassName());
        assertTrue(main.isFinishing());
        assertNotNull(AppHost.start(signUp).findViewById(R.id.editText1));
    }

    @Test
    public void onlineLaunchStoresTheItemsAndTheDayThenOpensHome() throws Exception {
        AppHost.startServer();
        AppHost.setWifi(true);
        Robolectric.buildActivity(SplashActivity.class).setup();

        Intent home = AppHost.nextStarted(10000);
        assertEquals(TornadoMainActivity.class.getName(), home.getComponent().getClassName());
        AppDatabase database = new AppDatabase(RuntimeEnvironment.getApplication());
        database.open();
        Cursor pizzas = database.getCategoryItems("Pizzas");
        assertEquals(3, pizzas.getCount());
        pizzas.moveToFirst();
        assertEquals("Margherita", pizzas.getString(pizzas.getColumnIndexOrThrow("item_name")));
        assertEquals("Sizes(500,800,1200)", pizzas.getString(pizzas.getColumnIndexOrThrow("item_extra")));
        assertEquals(Calendar.getInstance().get(Calendar.YEAR) * 1000 + Calendar.getInstance().get(Calendar.DAY_OF_YEAR), PreferenceManager
                .getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getInt("day", 0));
    }
}

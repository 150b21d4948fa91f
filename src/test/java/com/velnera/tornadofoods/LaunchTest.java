package com.velnera.tornadofoods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.velnera.tornadofoods.activities.SignUpActivity;
import com.velnera.tornadofoods.activities.SplashActivity;
import com.velnera.tornadofoods.activities.TornadoMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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
}

package com.velnera.tornadofoods;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app as Android starts it, with Robolectric as the phone: `mvn -B -q test -Dtest=StartApp`.
 * The shop server's stand-in runs, the phone is on Wi-Fi, the launcher intent opens the app, and
 * each activity the app starts is opened in turn. It prints the screen the app ends on.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        AppHost.startServer();
        AppHost.setWifi(true);
        Intent next = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity screen = null;
        while (next != null) {
            screen = AppHost.start(next);
            System.out.println("Opened " + screen.getLocalClassName());
            next = AppHost.nextStarted(15000);
        }
        System.out.println("\nThe screen shows \"" + screen.getTitle() + "\":");
        print(screen.findViewById(android.R.id.content), "  ");
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
        }
        AppHost.stopServer();
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            String hint = text.getText().length() == 0 && text.getHint() != null ? "(" + text.getHint() + ")" : "";
            System.out.println(indent + "[" + view.getClass().getSimpleName().replace("AppCompat", "") + "] " + text.getText() + hint);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}

package com.velnera.tornadofoods;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.EditText;

import com.android.internal.telephony.ISms;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.net.BindException;
import java.net.ContentHandler;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

import shopserver.ShopServer;

/**
 * Does the host's part for the app under Robolectric, as a phone would: the network, the shop
 * server's stand-in, and handing each activity the app starts on to the next screen.
 */
public class AppHost {
    private static ShopServer server;

    static {
        // On Android, URL.getContent() gives the body's stream for every type; the JVM's own
        // handlers would turn a picture into an image producer.
        try {
            URLConnection.setContentHandlerFactory(type -> new ContentHandler() {
                @Override
                public Object getContent(URLConnection connection) throws IOException {
                    return connection.getInputStream();
                }
            });
        } catch (Error alreadySet) {
            // set by another sandbox of this run
        }
    }

    /** Starts the shop server's stand-in on the port that the app's endpoint setting names. */
    public static void startServer() throws IOException {
        if (server == null) {
            int port = Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.get_items_api)).getPort();
            try {
                server = new ShopServer(port).start();
            } catch (BindException alreadyServing) {
                // another sandbox of this run started it
            }
        }
    }

    /** Stops the stand-in, as when the shop's server can't be reached. */
    public static void stopServer() {
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    /** Connects the device to Wi-Fi, or leaves it with mobile data alone. */
    public static void setWifi(boolean connected) {
        ConnectivityManager manager = (ConnectivityManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true,
                connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        if (connected) {
            shadowOf(manager).setActiveNetworkInfo(wifi);
        }
    }

    /** Gives the phone its SMS service, which splits and sends texts (the sending is Robolectric's). */
    public static void withSmsService() {
        ShadowServiceManager.addBinderService("isms", ISms.class, ReflectionHelpers.createDeepProxy(ISms.class));
        shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
    }

    /** Runs the main thread until the app starts an activity, or until the time is up (then null). */
    public static Intent nextStarted(long millis) throws InterruptedException {
        Intent[] next = {null};
        await(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, millis);
        return next[0];
    }

    /** Runs what the main thread has due, giving background work a moment to post its results. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the app's background tasks, which AsyncTask runs one after another, to end. */
    public static void finishBackgroundWork() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        AsyncTask.execute(done::countDown);
        await(() -> done.getCount() == 0, 20000);
    }

    /** Runs the main thread until the condition holds, or until the time is up. */
    public static boolean await(java.util.function.BooleanSupplier condition, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        idle();
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            Thread.sleep(50);
            idle();
        }
        return true;
    }

    /** Taps the button that shows the text, as a user does. */
    public static void tap(Activity screen, String text) {
        ArrayList<View> found = new ArrayList<>();
        screen.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            if (view.isClickable()) {
                view.performClick();
                idle();
                return;
            }
        }
        throw new AssertionError("no button shows " + text);
    }

    /** Fills the sign-up form as a user types it (name, email, address, phone, town) and taps Sign Up. */
    public static Activity signUp(String... form) {
        Activity screen = Robolectric.buildActivity(com.velnera.tornadofoods.activities.SignUpActivity.class).setup().get();
        int[] fields = {R.id.editText1, R.id.editText2, R.id.editText3, R.id.editText4, R.id.editText8};
        for (int i = 0; i < fields.length; i++) {
            ((EditText) screen.findViewById(fields[i])).setText(form[i]);
        }
        tap(screen, "Sign Up");
        return screen;
    }

    /** Signs a new user up through the sign-up screen, as a first start does; returns the home intent. */
    public static Intent signUp() throws Exception {
        signUp("Sara Malik", "sara" + System.nanoTime() + "@mail.pk", "21 Canal View", "03211234567", "Lahore");
        return nextStarted(10000);
    }

    /** Starts the activity that the intent names and brings it to the front, as Android does. */
    public static Activity start(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }
}

/*
 * Exercises the checkout screen: line totals, the order-details dialog, the SEND_SMS permission
 * path, the sent and delivered reports, and the stored order row. checkout fills a cart through
 * the same static addItemToOrder that the detail screens use and starts CheckOut directly, while
 * the first test reaches it through sign-up and two detail screens. Dialogs are taken from
 * Robolectric's latest dialog, and every button press is followed by an idle. After each test,
 * tearDown waits for the AsyncTask queue so one test's background work does not spill into the
 * next.
 */
package com.velnera.tornadofoods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.telephony.SmsManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.velnera.tornadofoods.activities.CheckOut;
import com.velnera.tornadofoods.database.AppDatabase;
import com.velnera.tornadofoods.shoppingCart.ShoppingCartItems;
import com.velnera.tornadofoods.showroomactivities.ColddrinksShowOff;
import com.velnera.tornadofoods.showroomactivities.PizzaShowOff;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CheckOutTest {

    @After
    public void tearDown() throws Exception {
        // Queues a marker task behind the app's tasks; AsyncTask.execute runs them one at a time,
        // so once the marker has run everything queued before it has finished.
        AppHost.finishBackgroundWork();
    }

    /** Puts lines of the given subtotals in the cart as the detail screens do, and opens checkout. */
    static CheckOut checkout(int... subtotals) throws Exception {
        // Installed before the screen starts, which also clears the last sent message, so a later
        // send is the one awaitSms sees.
        AppHost.withSmsService();
        AppDatabase database = new AppDatabase(RuntimeEnvironment.getApplication());
        database.open();
        new ShoppingCartItems(RuntimeEnvironment.getApplication());
        for (int i = 0; i < subtotals.length; i++) {
            // Quantity 1 at the given price, so each line's subtotal equals that price; item ids
            // run "1", "2" and so on.
            ShoppingCartItems.addItemToOrder(1, "No", subtotals[i], "" + (i + 1), "Item " + i, "http://localhost:8765/pictures/i" + i + ".png", "no", "Burger", database);
        }
        return (CheckOut) AppHost.start(new Intent(RuntimeEnvironment.getApplication(), CheckOut.class));
    }

    static AlertDialog dialog() {
        // The latest dialog is cast to the support AlertDialog, so a platform dialog here would
        // throw ClassCastException.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Idling runs what the click posted, such as the next dialog or toast.
        AppHost.idle();
    }

    static void orderWith(CheckOut screen, String name, String address, String phone) {
        AppHost.tap(screen, "Order Now");
        AlertDialog details = dialog();
        // A null name leaves the dialog's fields as the screen filled them in.
        if (name != null) {
            ((EditText) details.findViewById(R.id.username)).setText(name);
            ((EditText) details.findViewById(R.id.address)).setText(address);
            ((EditText) details.findViewById(R.id.contactNo)).setText(phone);
        }
        press(details, DialogInterface.BUTTON_POSITIVE);
    }

    static ShadowSmsManager.TextSmsParams awaitSms() throws Exception {
        ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
        // Waits only for a text to 03000000002 and ignores texts to other numbers; after ten
        // seconds it returns whatever was last sent, which may be null.
        AppHost.await(() -> sms.getLastSentTextMessageParams() != null
                && sms.getLastSentTextMessageParams().getDestinationAddress().equals("03000000002"), 10000);
        return sms.getLastSentTextMessageParams();
    }

    static String orderColumn(CheckOut screen, String column) {
        AppDatabase database = new AppDatabase(RuntimeEnvironment.getApplication());
        database.open();
        // Reads whichever order currentOrderId holds at call time, so it must run before a later
        // add starts a new order.
        Cursor order = database.getOderStatus(PreferenceManager.getDefaultSharedPreferences(screen).getString("currentOrderId", ""));
        order.moveToFirst();
        return order.getString(order.getColumnIndexOrThrow(column));
    }

    @Test
    public void orderIsListedTextedAfterThePermissionIsGrantedAndCompletedWhenSent() throws Exception {
        AppHost.startServer();
        AppHost.setWifi(true);
        AppHost.signUp();
        AppHost.withSmsService();
        // The extra lists sizes priced 500, 800 and 1200; selecting position 2 then picks 1200.
        Activity pizza = DetailTest.open(PizzaShowOff.class, "margherita", 500, "Sizes(500,800,1200)");
        DetailTest.select(pizza, R.id.spinner2, 2);
        AppHost.tap(pizza, "Add to Cart");
        Activity drink = DetailTest.open(ColddrinksShowOff.class, "cola", 60, "Sizes(60,80,120,150)");
        // Two taps of "+" raise the drink from 1 to 3, so 60 * 3 = 180.
        AppHost.tap(drink, "+");
        AppHost.tap(drink, "+");
        AppHost.tap(drink, "Add to Cart");
        AppHost.tap(drink, "Checkout");
        // The checkout intent started by the drink screen is launched here by hand.
        CheckOut screen = (CheckOut) AppHost.start(AppHost.nextStarted(0));

        ListView lines = screen.findViewById(R.id.ordersList);
        // Lines appear in the order they were added, as price * quantity = subtotal, and the total
        // is 1200 + 180 = 1380.
        assertEquals("1200 * 1 =1200", ((TextView) lines.getAdapter().getView(0, null, lines).findViewById(R.id.textView2)).getText().toString());
        assertEquals("60 * 3 =180", ((TextView) lines.getAdapter().getView(1, null, lines).findViewById(R.id.textView2)).getText().toString());
        assertEquals("Total =1380", DetailTest.text(screen, R.id.textView6));

        AppHost.tap(screen, "Order Now");
        AlertDialog details = dialog();
        // The dialog is prefilled from what was given at sign-up.
        assertEquals("Sara Malik", ((EditText) details.findViewById(R.id.username)).getText().toString());
        assertEquals("21 Canal View", ((EditText) details.findViewById(R.id.address)).getText().toString());
        press(details, DialogInterface.BUTTON_POSITIVE);

        // the phone asks for the permission, and the user grants it
        assertEquals(Manifest.permission.SEND_SMS, shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.SEND_SMS);
        // The result is delivered by hand with request code 100, after the grant is recorded on
        // the application's shadow.
        screen.onRequestPermissionsResult(100, new String[]{Manifest.permission.SEND_SMS}, new int[]{PackageManager.PERMISSION_GRANTED});
        ShadowSmsManager.TextSmsParams sms = awaitSms();
        // The text pads the name and total columns with spaces, as in "Total =   1380".
        assertTrue(sms.getText().contains("margherita     1200 * 1 =1200"));
        assertTrue(sms.getText().contains("Total =   1380"));

        // each of the two texts reports sent and delivered; each report is taken once, and no receiver stays
        int toasts = ShadowToast.shownToastCount();
        for (int i = 0; i < 2; i++) {
            sms.getSentIntent().send(screen, Activity.RESULT_OK, null);
            AppHost.idle();
            sms.getDeliveryIntent().send(screen, Activity.RESULT_OK, null);
            AppHost.idle();
        }
        assertEquals("Order Placed Successfully", ShadowToast.getTextOfLatestToast());
        // Four new toasts, one for each report: two texts, each sent and delivered.
        assertEquals(toasts + 4, ShadowToast.shownToastCount());
        // No receiver whose class name contains SmsSender may still be registered once all the
        // reports are in.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .noneMatch(wrapper -> wrapper.broadcastReceiver.getClass().getName().contains("SmsSender")));
        // Status "1" marks the order completed; the extra detail joins name, phone and address
        // with commas in that order, not the order of the dialog's fields.
        assertEquals("1", orderColumn(screen, "order_status"));
        assertEquals("1380", orderColumn(screen, "order_total"));
        assertEquals("Sara Malik,03211234567,21 Canal View", orderColumn(screen, "order_extra_detail"));
    }

    @Test
    public void aRowReboundToACachedPictureKeepsIt() throws Exception {
        AppHost.startServer();
        // Two cart lines give the two rows that the rebound check binds.
        BrowseTest.reboundRowKeepsCachedPicture(checkout(500, 250).findViewById(R.id.ordersList));
    }

    @Test
    public void deletingALineAsksThenRecomputesTheTotal() throws Exception {
        CheckOut screen = checkout(500, 250);
        ListView lines = screen.findViewById(R.id.ordersList);
        // Row 0's remove control (subtotal 500) is clicked in a row view built just for this;
        // confirming leaves only the 250 line.
        lines.getAdapter().getView(0, null, lines).findViewById(R.id.removeitem).performClick();
        assertEquals("Want to Delete?", message(dialog()));
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, lines.getAdapter().getCount());
        // 500 + 250 - 500 leaves 250.
        assertEquals("Total =250", DetailTest.text(screen, R.id.textView6));
    }

    @Test
    public void ordersBelowThreeHundredAreRefused() throws Exception {
        // 250 + 49 = 299 is refused, while 250 + 50 = 300 in the next test gets past this check to
        // the details dialog.
        AppHost.tap(checkout(250, 49), "Order Now");
        assertEquals("Sorry..! Order price should be greater than 300.", message(dialog()));
    }

    @Test
    public void shortDetailsAreRefused() throws Exception {
        CheckOut screen = checkout(250, 50);
        // Each call makes one field shorter than in the accepted set: a 3-letter name, an
        // 8-character address, a 9-digit phone.
        orderWith(screen, "Ali", "21 Canal View", "03211234567");
        assertEquals("Please Fill Data Properly", ShadowToast.getTextOfLatestToast());
        orderWith(screen, "Sara Malik", "21 Canal", "03211234567");
        orderWith(screen, "Sara Malik", "21 Canal View", "032112345");
        // No permission was requested, so none of the three short sets got past the check.
        assertNull(shadowOf(screen).getLastRequestedPermission());
    }

    @Test
    public void refusedPermissionShowsTheSettingsDialog() throws Exception {
        CheckOut screen = checkout(400);
        orderWith(screen, "Sara Malik", "21 Canal View", "03211234567");
        // A denial shows the settings dialog instead of sending.
        screen.onRequestPermissionsResult(100, new String[]{Manifest.permission.SEND_SMS}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Permission is denied.. Please allow app to send SMS From Setting of App ", message(dialog()));
    }

    @Test
    public void failedSmsReportLeavesTheOrderOpen() throws Exception {
        // Granted before ordering, so the text is expected to go out with no permission request
        // round trip.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.SEND_SMS);
        CheckOut screen = checkout(400);
        orderWith(screen, "Sara Malik", "21 Canal View", "03211234567");
        // A generic-failure result on the sent report must show the failure toast and leave the
        // order at status "0".
        awaitSms().getSentIntent().send(screen, SmsManager.RESULT_ERROR_GENERIC_FAILURE, null);
        AppHost.idle();
        assertEquals("Order Failed to Send", ShadowToast.getTextOfLatestToast());
        assertEquals("0", orderColumn(screen, "order_status"));
    }
}

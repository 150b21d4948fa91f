/*
 * Tests the item detail screens, opened with the extras a list screen sends: name, price, picture
 * URL, id "7" and item_extra. setUp starts the server and Wi-Fi before every test. lines reads the
 * newest line of whichever order currentOrderId names, which is the order the last Add to Cart
 * joined. open, select and text are shared with CheckOutTest.
 */
package com.velnera.tornadofoods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.velnera.tornadofoods.activities.CheckOut;
import com.velnera.tornadofoods.database.AppDatabase;
import com.velnera.tornadofoods.showroomactivities.BurgerShowOff;
import com.velnera.tornadofoods.showroomactivities.ColddrinksShowOff;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class DetailTest {
    @Before
    public void setUp() throws Exception {
        AppHost.startServer();
        AppHost.setWifi(true);
    }

    /** Opens a detail screen with the extras that its list screen sends. */
    static Activity open(Class<?> screen, String name, int price, String extra) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        intent.putExtra("item_name", name);
        intent.putExtra("item_price", price);
        // The picture URL is built from the name, so "margherita" gives
        // ".../pictures/margherita.png".
        intent.putExtra("picUrl", "http://localhost:8765/pictures/" + name + ".png");
        intent.putExtra("item_id", "7");
        intent.putExtra("item_extra", extra);
        return AppHost.start(intent);
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static void select(Activity screen, int spinner, int position) {
        ((Spinner) screen.findViewById(spinner)).setSelection(position);
        // Idling runs the selection's posted work, so the screen updates its price before the
        // caller reads it.
        AppHost.idle();
    }

    static Cursor lines() {
        AppDatabase database = new AppDatabase(RuntimeEnvironment.getApplication());
        database.open();
        Cursor lines = database.getOderDetail(PreferenceManager
                .getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getString("currentOrderId", ""));
        // moveToLast leaves the cursor on the newest line; on an empty order it sits on no row and
        // reads throw.
        lines.moveToLast();
        return lines;
    }

    static String column(Cursor row, String name) {
        return row.getString(row.getColumnIndexOrThrow(name));
    }

    @Test
    public void pizzaChosenFromItsListIsAddedToTheCartAndCheckoutOpens() throws Exception {
        shadowOf(BrowseTest.open(2)).performItemClick(0);
        Intent pizzaIntent = AppHost.nextStarted(0);
        File picture = new File(RuntimeEnvironment.getApplication().getFilesDir(), "1margherita.png");
        // The screen is started only once the picture file exists, so its image view holds a
        // loaded bitmap.
        assertTrue(AppHost.await(picture::exists, 10000));
        Activity pizza = AppHost.start(pizzaIntent);
        assertNotNull(((BitmapDrawable) ((ImageView) pizza.findViewById(R.id.pizashow)).getDrawable()).getBitmap());
        assertEquals("Margherita", text(pizza, R.id.textView3));

        AppHost.tap(pizza, "Checkout");
        // With an empty cart, Checkout starts nothing and shows a toast instead.
        assertNull(AppHost.nextStarted(0));
        assertEquals("Cart is empty...Please add item to cart first", ShadowToast.getTextOfLatestToast());

        select(pizza, R.id.spinner2, 2);
        // Size position 2 takes the third price in "Sizes(500,800,1200)", which is 1200.
        assertEquals("PKR 1200", text(pizza, R.id.price));
        // The second spinner's position 2 is stored as "Thin" and joined with the typed note into
        // "Thin,extra cheese".
        select(pizza, R.id.spinner, 2);
        ((EditText) pizza.findViewById(R.id.editpanel)).setText("extra cheese");
        AppHost.tap(pizza, "+");
        // One "+" makes the quantity 2, so 2 * 1200 = 2400.
        assertEquals("PKR 2400", text(pizza, R.id.price));
        AppHost.tap(pizza, "Add to Cart");
        assertEquals("Item added to Cart", ShadowToast.getTextOfLatestToast());

        Cursor line = lines();
        assertEquals(1, line.getCount());
        assertEquals("Margherita", column(line, "item_name"));
        assertEquals("2", column(line, "product_quantity"));
        assertEquals(2400, line.getInt(line.getColumnIndexOrThrow("product_subtotal")));
        // The size is stored by name, so position 2 becomes "Large".
        assertEquals("Large", column(line, "product_size"));
        assertEquals("Thin,extra cheese", column(line, "extras"));
        assertEquals("Pizzas", column(line, "product_type"));

        AppHost.tap(pizza, "Checkout");
        assertEquals(CheckOut.class.getName(), AppHost.nextStarted(0).getComponent().getClassName());
    }

    @Test
    public void quantityStaysWithinOneToNineteenAndTheTotalFollows() throws Exception {
        // A null extra leaves only the price that was passed in, 350.
        Activity burger = open(BurgerShowOff.class, "zinger", 350, null);
        // "-" at quantity 1 is refused, so the quantity stays 1.
        AppHost.tap(burger, "-");
        assertEquals("1", text(burger, R.id.quantity));
        assertEquals("PKR 350", text(burger, R.id.price));
        // Twenty taps from 1 would reach 21, but the quantity stops at 19: 19 * 350 = 6650.
        for (int i = 0; i < 20; i++) {
            AppHost.tap(burger, "+");
        }
        assertEquals("19", text(burger, R.id.quantity));
        assertEquals("PKR 6650", text(burger, R.id.price));
        AppHost.tap(burger, "-");
        assertEquals("18", text(burger, R.id.quantity));
        // One step back down gives 18 * 350 = 6300.
        assertEquals("PKR 6300", text(burger, R.id.price));
    }

    @Test
    public void drinkSizesTakeTheirPricesAndASizePricedZeroCannotBeAdded() throws Exception {
        // In "Sizes(50,0,80,100)" the second size is priced 0, which the screen treats as
        // unavailable.
        Activity drink = open(ColddrinksShowOff.class, "water", 50, "Sizes(50,0,80,100)");
        assertEquals("PKR 50", text(drink, R.id.price));
        select(drink, R.id.spinner2, 1);
        assertEquals(" Item not available.", text(drink, R.id.price));
        AppHost.tap(drink, "Add to Cart");
        assertEquals("Please Select Available Items", ShadowToast.getTextOfLatestToast());
        // The refused add must not start an order.
        assertEquals("", PreferenceManager.getDefaultSharedPreferences(drink).getString("currentOrderId", ""));

        select(drink, R.id.spinner2, 3);
        // Position 3 takes the fourth price, 100, stored as size "1.5 Liter"; after one "+" the
        // subtotal is 2 * 100 = 200.
        assertEquals("PKR 100", text(drink, R.id.price));
        AppHost.tap(drink, "+");
        AppHost.tap(drink, "Add to Cart");
        Cursor line = lines();
        assertEquals("1.5 Liter", column(line, "product_size"));
        assertEquals(200, line.getInt(line.getColumnIndexOrThrow("product_subtotal")));
        assertEquals("Drinks", column(line, "product_type"));
    }
}

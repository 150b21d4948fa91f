/*
 * Checks how ShoppingCartItems keeps orders in AppDatabase. The first added item creates an order
 * with status "0" and stores its id in default shared preferences under currentOrderId. Later
 * items join that order, and after completeOrder the next item starts a new order while the old
 * one keeps its lines. The ShoppingCartItems instance is discarded once built; the adds go through
 * the static addItemToOrder.
 */
package com.velnera.tornadofoods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.SharedPreferences;
import android.database.Cursor;
import android.preference.PreferenceManager;

import com.velnera.tornadofoods.database.AppDatabase;
import com.velnera.tornadofoods.shoppingCart.ShoppingCartItems;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CartTest {

    @Test
    public void firstItemStartsAnOrderNextJoinItAndACompletedOrderIsFollowedByANewOne() {
        AppDatabase database = new AppDatabase(RuntimeEnvironment.getApplication());
        database.open();
        new ShoppingCartItems(RuntimeEnvironment.getApplication());
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

        ShoppingCartItems.addItemToOrder(3, "No", 350, "12", "Zinger Burger", "z.png", "no", "Burger", database);
        String first = preferences.getString("currentOrderId", "");
        Cursor status = database.getOderStatus(first);
        status.moveToFirst();
        assertEquals("0", status.getString(status.getColumnIndexOrThrow("order_status")));
        ShoppingCartItems.addItemToOrder(1, "Tin Pack", 80, "20", "Cola", "c.png", "no", "Drinks", database);
        assertEquals(first, preferences.getString("currentOrderId", ""));
        Cursor lines = database.getOderDetail(first);
        assertEquals(2, lines.getCount());
        lines.moveToFirst();
        // The subtotal is quantity times price, 3 * 350 = 1050, taken from the first and third
        // arguments.
        assertEquals(1050, lines.getInt(lines.getColumnIndexOrThrow("product_subtotal")));

        // 1130 is the two subtotals added, 1050 + 80.
        database.completeOrder(1130, first, "", "details", "", "1", "");
        ShoppingCartItems.addItemToOrder(2, "No", 150, "16", "Vanilla Cup", "v.png", "no", "IceCream", database);
        String second = preferences.getString("currentOrderId", "");
        assertNotEquals(first, second);
        assertEquals(1, database.getOderDetail(second).getCount());
        // The completed order still holds both of its lines; the new item went only to the new
        // order.
        assertEquals(2, database.getOderDetail(first).getCount());
    }
}

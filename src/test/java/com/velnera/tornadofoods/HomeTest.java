package com.velnera.tornadofoods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.ListView;
import android.widget.TextView;

import com.velnera.tornadofoods.activities.BurgerActivity;
import com.velnera.tornadofoods.activities.CheckOut;
import com.velnera.tornadofoods.activities.ChickenActivity;
import com.velnera.tornadofoods.activities.CoffeeActivity;
import com.velnera.tornadofoods.activities.ColddrinksActivity;
import com.velnera.tornadofoods.activities.Deals;
import com.velnera.tornadofoods.activities.IcecreamActivity;
import com.velnera.tornadofoods.activities.KidsCornerActivity;
import com.velnera.tornadofoods.activities.Pizzas;
import com.velnera.tornadofoods.activities.PremiumPizzas;
import com.velnera.tornadofoods.activities.ShankesActivity;
import com.velnera.tornadofoods.activities.SpecialOffers;
import com.velnera.tornadofoods.database.AppDatabase;
import com.velnera.tornadofoods.shoppingCart.ShoppingCartItems;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    static final Class<?>[] SCREENS = {KidsCornerActivity.class, Deals.class, Pizzas.class, PremiumPizzas.class,
            ChickenActivity.class, BurgerActivity.class, ShankesActivity.class, IcecreamActivity.class,
            CoffeeActivity.class, ColddrinksActivity.class};
    static final String[] CATEGORIES = {"KidsCorner", "HotDeals", "Pizzas", "PremiumPizzas", "Chicken", "Burger",
            "Shakes", "IceCream", "Coffee", "Drinks"};

    @Test
    public void signedUpHomeListsTheCategoriesAndEachTapOpensItsScreen() throws Exception {
        AppHost.startServer();
        AppHost.setWifi(true);
        Activity home = AppHost.start(AppHost.signUp());
        ListView list = home.findViewById(R.id.categoriesListView);
        assertEquals(10, list.getAdapter().getCount());
        android.view.View row = list.getAdapter().getView(2, null, list);
        assertEquals("PIZZA", ((TextView) row.findViewById(R.id.textView)).getText().toString());
        assertEquals("Delicious and Fresh Pizza", ((TextView) row.findViewById(R.id.textView2)).getText().toString());

        for (int position = 0; position < 10; position++) {
            shadowOf(list).performItemClick(position);
            Intent screen = AppHost.nextStarted(0);
            assertEquals(SCREENS[position].getName(), screen.getComponent().getClassName());
            assertEquals(CATEGORIES[position], screen.getStringExtra("category"));
        }
    }

    @Test
    public void menuOpensOffersAndChecksOutOnlyAnOpenOrder() throws Exception {
        AppHost.startServer();
        AppHost.setWifi(true);
        Activity home = AppHost.start(AppHost.signUp());

        home.onOptionsItemSelected(new RoboMenuItem(R.id.offers));
        assertEquals(SpecialOffers.class.getName(), AppHost.nextStarted(0).getComponent().getClassName());

        home.onOptionsItemSelected(new RoboMenuItem(R.id.checkout));
        assertNull(AppHost.nextStarted(0));
        assertEquals("Cart is empty...Please add item to cart first", ShadowToast.getTextOfLatestToast());

        AppDatabase database = new AppDatabase(home);
        database.open();
        new ShoppingCartItems(home);
        ShoppingCartItems.addItemToOrder(1, "No", 350, "12", "Zinger Burger", "z.png", "no", "Burger", database);
        home.onOptionsItemSelected(new RoboMenuItem(R.id.checkout));
        assertEquals(CheckOut.class.getName(), AppHost.nextStarted(0).getComponent().getClassName());

        database.completeOrder(350, PreferenceManager.getDefaultSharedPreferences(home).getString("currentOrderId", ""), "", "", "", "", "");
        ShadowToast.reset();
        home.onOptionsItemSelected(new RoboMenuItem(R.id.checkout));
        assertNull(AppHost.nextStarted(0));
        assertEquals("Cart is empty...Please add item to cart first", ShadowToast.getTextOfLatestToast());
    }
}

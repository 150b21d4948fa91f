/*
 * Shows the app's home screen: a toolbar and a list of ten food categories. When no sign-up status
 * is stored in the default shared preferences, it opens SignUpActivity and closes itself instead.
 * Tapping a row opens the activity for that row's position and passes that row's category as the
 * "category" extra, so the order in fillCategoriesData must match the position branches in the
 * click listener. The menu opens special offers, or opens checkout only when the stored current
 * order has status "0" in AppDatabase. The database is opened in onCreate and closed in onDestroy.
 */
package com.velnera.tornadofoods.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.velnera.tornadofoods.R;
import com.velnera.tornadofoods.adapters.MainCategoryAdapter;
import com.velnera.tornadofoods.database.AppDatabase;
import com.velnera.tornadofoods.models.MainCategoryModel;

import java.util.ArrayList;

public class TornadoMainActivity extends AppCompatActivity {
    ListView categoriesListView;
    /**
     * A fresh list is filled once per onCreate by fillCategoriesData, and the click listener reads
     * it by position, so each index here must match the branch for that index.
     */
    ArrayList<MainCategoryModel> categoryList;
    SharedPreferences mSharedPreferences;
    SharedPreferences.Editor edit;
    private final String PREF_GCM_REG_ID = "PREF_GCM_REG_ID";
    private final String PREF_APP_VERSION = "PREF_APP_VERSION";
    AppDatabase mAppDatabase;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tornado_main);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        categoriesListView = (ListView) findViewById(R.id.categoriesListView);
        categoryList = new ArrayList<MainCategoryModel>();

        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        edit = mSharedPreferences.edit();
        mAppDatabase = new AppDatabase(getApplicationContext());
        // The database is opened before the sign-up check, so it is open on the redirect path too;
        // onDestroy closes it in both cases.
        mAppDatabase.open();

        String signupStatus = mSharedPreferences.getString("signupStatus", null);
        Log.d("signUpStatus", signupStatus + "");

        // A null status means no sign-up has been stored yet; finish() takes this screen off the
        // back stack, so leaving sign-up does not return to an unfilled list.
        if (signupStatus == null)

        {
            Intent reg = new Intent(TornadoMainActivity.this, SignUpActivity.class);
            startActivity(reg);
            finish();

        } else

        {
            fillCategoriesData();
            setCategoryAdapter();

            categoriesListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Positions 0 to 9 match the ten entries added by fillCategoriesData, in the
                    // same order; for example, position 2 is the "Pizzas" entry and opens Pizzas,
                    // and position 9 is "Drinks" and opens ColddrinksActivity.
                    Intent intent = null;
                    if (position == 0) {
                        intent = new Intent(getApplicationContext(), KidsCornerActivity.class);
                    } else if (position == 1) {
                        intent = new Intent(getApplicationContext(), Deals.class);
                    } else if (position == 2) {
                        intent = new Intent(getApplicationContext(), Pizzas.class);
                    } else if (position == 3) {
                        intent = new Intent(getApplicationContext(), PremiumPizzas.class);
                    } else if (position == 4) {
                        intent = new Intent(getApplicationContext(), ChickenActivity.class);
                    } else if (position == 5) {
                        intent = new Intent(getApplicationContext(), BurgerActivity.class);
                    } else if (position == 6) {
                        intent = new Intent(getApplicationContext(), ShankesActivity.class);
                    } else if (position == 7) {
                        intent = new Intent(getApplicationContext(), IcecreamActivity.class);
                    } else if (position == 8) {
                        intent = new Intent(getApplicationContext(), CoffeeActivity.class);
                    } else if (position == 9) {
                        intent = new Intent(getApplicationContext(), ColddrinksActivity.class);
                    }
                    intent.putExtra("category", categoryList.get(position).getCategory());
                    startActivity(intent);
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This close pairs with the open() call in onCreate.
        mAppDatabase.close();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_tornado_main, menu);
        // Returning true makes the inflated menu appear.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        boolean toRet = true;
        int id = item.getItemId();

        // Items handled here leave toRet true; any other id goes to the superclass.
        if (id == R.id.offers) {
            Intent offers = new Intent(TornadoMainActivity.this, SpecialOffers.class);
            startActivity(offers);
        } else if (id == R.id.checkout) {
            // The empty default means no current order id is stored, and the same empty-cart
            // message is shown for that case.
            String orderId = mSharedPreferences.getString("currentOrderId", "");
            if (orderId.isEmpty()) {
                Toast.makeText(TornadoMainActivity.this, "Cart is empty...Please add item to cart first", Toast.LENGTH_LONG).show();
            } else {

                Cursor c = mAppDatabase.getOderStatus(orderId);
                if (c.moveToFirst()) {
                    // Only an order_status of "0" opens CheckOut; any other value gives the same
                    // empty-cart message as a missing row.
                    if (!(c.getString(c.getColumnIndexOrThrow("order_status")).equals("0"))) {

                        Toast.makeText(TornadoMainActivity.this, "Cart is empty...Please add item to cart first", Toast.LENGTH_LONG).show();
                    } else {
                        Intent intent = new Intent(getApplicationContext(), CheckOut.class);
                        startActivity(intent);
                    }
                } else {
                    Toast.makeText(TornadoMainActivity.this, "Cart is empty...Please add item to cart first", Toast.LENGTH_LONG).show();
                }
                // The cursor is closed on both the found and not-found paths, after the status has
                // been read.
                c.close();
            }
        } else {
            toRet = super.onOptionsItemSelected(item);
        }

        return toRet;
    }

    /**
     * Entries are appended without clearing the list, so this must run once per list, as it does
     * in onCreate. Each entry's position is the index the click listener branches on.
     */
    public void fillCategoriesData() {
        categoryList.add(new MainCategoryModel("KidsCorner", "KIDS CORNER", "Amazing Offers for Childern", "kids_corner"));
        categoryList.add(new MainCategoryModel("HotDeals", "HOT DEALS", "Spicy and Delicious Deals", "hot_deals"));
        categoryList.add(new MainCategoryModel("Pizzas", "PIZZA", "Delicious and Fresh Pizza", "pizza"));
        categoryList.add(new MainCategoryModel("PremiumPizzas", "PREMIUM PIZZA", "Local Favourite Pizza", "premium_pizza"));
        categoryList.add(new MainCategoryModel("Chicken", "CHICKEN", "Special Hot Wings", "chicken_wings"));
        categoryList.add(new MainCategoryModel("Burger", "BURGER+WRAP", "Hot and Spicy", "burger"));
        categoryList.add(new MainCategoryModel("Shakes", "SHAKES", "Healthy and Nutrient", "shakes"));
        categoryList.add(new MainCategoryModel("IceCream", "ICE-CREAM", "Sweetened Frozen Flavours", "icecreams"));
        categoryList.add(new MainCategoryModel("Coffee", "COFFEE", "Hot and Cold Coffee", "coffee"));
        categoryList.add(new MainCategoryModel("Drinks", "DRINKS", "Soft and Cold Drinks ", "drinks"));

    }

    /**
     * Call this after fillCategoriesData so categoryList holds all ten entries when the adapter is
     * set.
     */
    public void setCategoryAdapter() {
        MainCategoryAdapter adapter = new MainCategoryAdapter(categoryList, this);
        categoriesListView.setAdapter(adapter);
    }

}

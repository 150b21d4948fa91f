/*
 * Displays a single fixed-price item from the launching Intent with a quantity counter, an
 * add-to-cart action and a checkout action. onCreate reads the name, price, picture link and id
 * from the Intent and loads the picture from app-private storage. The plus and minus buttons
 * redraw the label as unit price times quantity. doAddItemToOrder sends the quantity and the
 * Intent price to ShoppingCartItems with fixed strings for size, extra and category, and the
 * database opened in onCreate is closed in onDestroy.
 */
package com.velnera.tornadofoods.showroomactivities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.velnera.tornadofoods.R;
import com.velnera.tornadofoods.activities.CheckOut;
import com.velnera.tornadofoods.database.AppDatabase;
import com.velnera.tornadofoods.shoppingCart.ShoppingCartItems;

import java.io.FileInputStream;

public class ShakesShowOff extends AppCompatActivity implements View.OnClickListener {

    SharedPreferences mSharedPreferences;
    SharedPreferences.Editor edit;
    AppDatabase mAppDatabase;
    ShoppingCartItems mShoppingCart;

    ImageView pizzaImage;
    TextView pizza_name_label;
    TextView pizza_price_label;
    TextView quantity;
    String pizza_name;
    /**
     * Set only from the Intent's "item_price" (0 if absent); nothing in this activity changes it.
     */
    int pizza_price;
    String imageLink;
    String item_id;
    Button plus;
    Button minus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_icecream_show_off);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        edit = mSharedPreferences.edit();
        mAppDatabase = new AppDatabase(getApplicationContext());
        // Stays open until onDestroy closes it.
        mAppDatabase.open();
        mShoppingCart = new ShoppingCartItems(getApplicationContext());
        pizzaImage = (ImageView) findViewById(R.id.pizashow);

         /* getting values from intent */
        Intent pizza_intent = getIntent();
        pizza_name = pizza_intent.getStringExtra("item_name");
        pizza_price = pizza_intent.getIntExtra("item_price", 0);
        imageLink = pizza_intent.getStringExtra("picUrl");
        item_id = pizza_intent.getStringExtra("item_id");

        // Example: "menu/oreo.jpg" gives "oreo.jpg"; a link without "/" is used whole, and a null
        // "picUrl" throws here.
        String imgName = imageLink.substring(imageLink.lastIndexOf("/") + 1, imageLink.length());
        // Reads the private file "1" + name; if it is missing, null is shown and the view stays
        // empty.
        pizzaImage.setImageBitmap(getImageBitmap(this, "1" + imgName));
        pizza_name_label = (TextView) findViewById(R.id.textView3);
        pizza_price_label = (TextView) findViewById(R.id.price);
        pizza_name_label.setText(pizza_name);
        // Shows the price of one item; the buttons later multiply it by the quantity.
        pizza_price_label.setText("PKR " +pizza_price);


        plus = (Button) findViewById(R.id.plussBtn);
        minus = (Button) findViewById(R.id.minusBtn);
        plus.setOnClickListener(this);
        minus.setOnClickListener(this);


        quantity = (TextView) findViewById(R.id.quantity);
    }



    //plus and - operations
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.plussBtn:
                int number = Integer.parseInt(quantity.getText().toString());
                // Increments only from 1 to 18, so the quantity cannot exceed 19.
                if (number > 0 && number < 19) {
                    number++;
                    quantity.setText(number + "");
                    int price = pizza_price * number;
                    // Example: unit price 350 and quantity 2 give "PKR 700".
                    pizza_price_label.setText("PKR " + price);

                }

                break;
            case R.id.minusBtn:
                int number2 = Integer.parseInt(quantity.getText().toString());
                // Decrements only from 2 to 19, so the quantity stays at least 1.
                if (number2 > 1 && number2 < 20) {
                    number2--;
                    quantity.setText(number2 + "");
                    int price = pizza_price * number2;
                    pizza_price_label.setText("PKR " + price);

                }


                }
            }






        /**
         * Any exception from opening or decoding is caught and null is returned, leaving the image
         * view blank.
         */
        public Bitmap getImageBitmap(Context context, String imgName) {
        Bitmap b = null;
        FileInputStream fis;
        try {
            fis = context.openFileInput(imgName);

            b = BitmapFactory.decodeStream(fis);
            fis.close();


        } catch (Exception e) {
        }
        return b;
    }

    public void doPizzaOrder(View v) {

            // A missing "currentOrderId" defaults to "", which is handled as an empty cart.
            String orderId = mSharedPreferences.getString("currentOrderId", "");
            if (orderId.isEmpty()) {
                Toast.makeText(this, "Cart is empty...Please add item to cart first",
                        Toast.LENGTH_LONG).show();

            } else {
                Cursor c = mAppDatabase.getOderStatus(orderId);
                // cursor for retrieving the order status
                if (c.moveToFirst()) {

                    // Only the first row is checked; CheckOut opens only for the status string
                    // "0", and any other value or no row shows the empty-cart toast.
                    if (c.getString(c.getColumnIndexOrThrow("order_status")).equals("0")) {

                        Intent intent = new Intent(getApplicationContext(), CheckOut.class);
                        startActivity(intent);

                    } else {
                        Toast.makeText(this, "Cart is empty...Please add item to cart first",
                                Toast.LENGTH_LONG).show();

                    }
                }
                else {
                    Toast.makeText(this, "Cart is empty...Please add item to cart first",
                            Toast.LENGTH_LONG).show();

                }
                // Closed after either status outcome.
                c.close();

            }
    }

    // For adding item to order
    public void doAddItemToOrder(View v) {

        // Quantity is parsed from the label text, which the plus and minus buttons keep between 1
        // and 19.
        int order_quantity = Integer.parseInt(quantity.getText().toString());



        // The Intent price is passed as the unit price, with the fixed strings "No" and "no" for
        // size and extra and the category "Burger".
        mShoppingCart.addItemToOrder(order_quantity, "No", pizza_price, item_id, pizza_name, imageLink, "no", "Burger", mAppDatabase);
        Toast.makeText(this, "Item added to Cart", Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the database opened in onCreate.
        mAppDatabase.close();
    }
}

/*
 * Shows one pizza passed in by the launching Intent and lets the user pick crust, size and
 * quantity, add it to the cart, or go to checkout. onCreate reads the Intent extras, loads the
 * picture from app-private storage and wires the buttons and spinners. onResume then parses the
 * per-size price list out of the "item_extra" extra into priceArr, which the size spinner's
 * listener uses to replace the unit price. The quantity buttons and the size listener both redraw
 * the price label as unit price times quantity. doAddItemToOrder hands the unit price, size, crust
 * and comment to ShoppingCartItems, and the AppDatabase opened in onCreate stays open until
 * onDestroy.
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
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.velnera.tornadofoods.R;
import com.velnera.tornadofoods.activities.CheckOut;
import com.velnera.tornadofoods.database.AppDatabase;
import com.velnera.tornadofoods.shoppingCart.ShoppingCartItems;

import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

public class PizzaShowOff extends AppCompatActivity implements View.OnClickListener {

    SharedPreferences mSharedPreferences; //shared preference
    SharedPreferences.Editor edit;
    AppDatabase mAppDatabase; //database
    ShoppingCartItems mShoppingCart; //objects to perform operation on cart

    //elements of layout
    EditText comment_box;
    ImageView pizzaImage;
    TextView pizza_name_label;
    TextView pizza_price_label;
    Spinner spinnerCrush;
    Spinner spinnerSize;
    TextView quantity;
    String pizza_name; //pizza attributes
    /**
     * Unit price: starts as the Intent's "item_price" (0 if absent) and is replaced by the
     * selected size's entry in priceArr; totals are computed only for the label and never stored
     * here.
     */
    int pizza_price;
    String imageLink;
    String item_id;
    /**
     * Raw "item_extra" string; onResume needs it to contain "(" followed by comma-separated size
     * prices.
     */
    String extras;

    Button plus; //button +
    Button minus; // button -
    /**
     * Size prices parsed in onResume, indexed the same as the size spinner's Small, Medium, Large
     * entries.
     */
    String[] priceArr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN); //disable opening soft keyboard
        setContentView(R.layout.activity_pizza_show_off);

        //toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true); //back button

        //initialize database and cart objects
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        edit = mSharedPreferences.edit();
        mAppDatabase = new AppDatabase(getApplicationContext());
        // Opened here and closed in onDestroy, so it stays open for every query and insert made
        // while the activity lives.
        mAppDatabase.open();
        mShoppingCart = new ShoppingCartItems(getApplicationContext());

        //Show image of the product/pizza
        pizzaImage = (ImageView) findViewById(R.id.pizashow);

         /* getting values from intent */
        Intent pizza_intent = getIntent();
        pizza_name = pizza_intent.getStringExtra("item_name");
        pizza_price = pizza_intent.getIntExtra("item_price", 0);
        imageLink = pizza_intent.getStringExtra("picUrl");
        item_id = pizza_intent.getStringExtra("item_id");
        extras=pizza_intent.getStringExtra("item_extra");

        /* file name is the part of the link after the last "/" */
        String imgName = imageLink.substring(imageLink.lastIndexOf("/") + 1, imageLink.length());
        // The bitmap is read from a private file named "1" plus that name, e.g. "1margherita.jpg";
        // if it cannot be opened, getImageBitmap returns null and the view shows no image.
        pizzaImage.setImageBitmap(getImageBitmap(this, "1" + imgName));
        pizza_name_label = (TextView) findViewById(R.id.textView3);
        pizza_price_label = (TextView) findViewById(R.id.price);
        comment_box=(EditText)findViewById(R.id.editpanel);
        pizza_name_label.setText(pizza_name);
        // Until a size is selected, the label shows the Intent price for one item.
        pizza_price_label.setText("PKR " +pizza_price);
        //spinner ids
        spinnerCrush = (Spinner) findViewById(R.id.spinner);
        spinnerSize = (Spinner) findViewById(R.id.spinner2);

        plus = (Button) findViewById(R.id.plussBtn);
        minus = (Button) findViewById(R.id.minusBtn);
        plus.setOnClickListener(this);
        minus.setOnClickListener(this);


        quantity = (TextView) findViewById(R.id.quantity);

        // Only registers adapters and listeners; the size listener's callbacks index priceArr,
        // which onResume fills.
        setSpinners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // prices per size are listed in parentheses, separated by commas
        String input = extras.substring(extras.indexOf("("));
        input = input.replace("(", "");
        input = input.replace(")", "");
        priceArr=input.split(",");

    }

    //Set spinner of Pizza Crush and Pizza Sizes
    public void setSpinners() {

        //Crush spinner attributes
        List<String> categories = new ArrayList<String>();
        // The crust chosen here is read back only in doAddItemToOrder; the listener below does
        // nothing on selection.
        categories.add("Soft");
        categories.add("Crunchy");
        categories.add("Thin");
        categories.add("pan");

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, categories);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // Crush Adapter
        spinnerCrush.setAdapter(dataAdapter);
        spinnerCrush.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        //Size spinner attributes
        final List<String> categories2 = new ArrayList<String>();
        // Order must match priceArr: position 0 reads the first price, 1 the second and 2 the
        // third.
        categories2.add("Small");
        categories2.add("Medium");
        categories2.add("Large");

        ArrayAdapter<String> dataAdapter2 = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, categories2);
        dataAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // Data Adapter
        spinnerSize.setAdapter(dataAdapter2);
        spinnerSize.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Example: with priceArr {"500","800","1100"}, picking Medium (position 1) sets
                // the unit price to 800. A list with fewer than three entries throws
                // ArrayIndexOutOfBoundsException when a later size is picked.
                pizza_price = Integer.parseInt(priceArr[position]);

                if (categories2.get(position).equals("Small")) {
                    // Label is unit price times the quantity currently shown, e.g. 800 × 3 gives
                    // "PKR 2400"; each size branch computes the same value.
                    pizza_price_label.setText("PKR " + pizza_price * Integer.parseInt(quantity.getText().toString()));
                }
                else if (categories2.get(position).equals("Medium")) {
                    pizza_price_label.setText("PKR " + pizza_price * Integer.parseInt(quantity.getText().toString()));
                }
                else if (categories2.get(position).equals("Large")) {
                    pizza_price_label.setText("PKR " + pizza_price * Integer.parseInt(quantity.getText().toString()));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });



    }

    // Do pizza order --payment
    public void doPizzaOrder(View v) {
        // The cart's order id is kept in default shared preferences; a missing key yields "",
        // which is treated as an empty cart.
        String orderId = mSharedPreferences.getString("currentOrderId", "");
        if (orderId.isEmpty()) //check if order is empty
        {
            Toast.makeText(this, "Cart is empty...Please add item to cart first",
                    Toast.LENGTH_LONG).show();
        }
        else {
            Cursor c = mAppDatabase.getOderStatus(orderId);
            if (c.moveToFirst()) { //Check the status of the current order
                // Only the first row is checked. Checkout opens only when order_status is exactly
                // the string "0"; any other value, or no row, shows the same empty-cart toast.
                if (c.getString(c.getColumnIndexOrThrow("order_status")).equals("0")) {

                    //proceed to check out activity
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
            // Reached after both status branches, so the cursor is closed whether or not checkout
            // opened.
            c.close();
        }
    }

    //plus and - operations on quantity for price
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.plussBtn:
                // Quantity is held only as the TextView's text and is reparsed on each click.
                int number = Integer.parseInt(quantity.getText().toString());
                // Increments only from 1 to 18, so the quantity tops out at 19.
                if (number > 0 && number < 19) {
                    number++;
                    quantity.setText(number + "");
                    // Uses the current unit price, e.g. 800 × 4 gives "PKR 3200".
                    int price = pizza_price * number;
                    pizza_price_label.setText("PKR " + price);

                }

                break;
            case R.id.minusBtn:
                int number2 = Integer.parseInt(quantity.getText().toString());
                // Decrements only from 2 to 19, so the quantity never goes below 1.
                if (number2 > 1 && number2 < 20) {
                    number2--;
                    quantity.setText(number2 + "");
                    int price = pizza_price * number2;
                    pizza_price_label.setText("PKR " + price);

                }


        }
    }

    /**
     * Opens the file from app-private storage and decodes it. Any exception is caught and null is
     * returned, and decoding failure also yields null, so callers get a bitmap or null.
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

    // For adding item to order. Storing information into database and adding into cart
    public void doAddItemToOrder(View v) {
        /* Values of the pizza*/
        int order_quantity = Integer.parseInt(quantity.getText().toString()); //quantity
        // The label's quantity and the selected size are passed with the per-item pizza_price, not
        // the displayed total, under the category "Pizzas".
        String item_size = spinnerSize.getSelectedItem().toString(); //size
        String item_crush=spinnerCrush.getSelectedItem().toString();
        String comments=comment_box.getText().toString();
        // Example: crust "Thin" with the comment "no onions" gives "Thin,no onions"; an empty
        // comment leaves "Thin,".
        String item_extra= item_crush+","+comments; //Crush and comments are stored in string for database

        //Inserting values into database and UI
        mShoppingCart.addItemToOrder(order_quantity, item_size, pizza_price, item_id, pizza_name, imageLink, item_extra, "Pizzas", mAppDatabase);
        Toast.makeText(this, "Item added to Cart", Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the connection opened in onCreate.
        mAppDatabase.close();
    }
}

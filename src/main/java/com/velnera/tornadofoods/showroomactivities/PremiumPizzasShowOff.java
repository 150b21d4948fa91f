/*
 * Displays one premium pizza taken from the launching Intent, with crust and size spinners, a
 * quantity counter, an add-to-cart action and a checkout action. onCreate fills the views from the
 * Intent and private storage, and setSpinners attaches the crust and size adapters. onResume
 * extracts the per-size prices from the "item_extra" extra; selecting a size swaps the unit price
 * for the matching entry and reprices the label. The same AppDatabase instance serves the
 * order-status lookup and cart inserts from onCreate until onDestroy closes it.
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

public class PremiumPizzasShowOff extends AppCompatActivity implements View.OnClickListener {

    SharedPreferences mSharedPreferences;
    SharedPreferences.Editor edit;
    AppDatabase mAppDatabase;
    ShoppingCartItems mShoppingCart;

    EditText comment_box;
    ImageView pizzaImage;
    TextView pizza_name_label;
    TextView pizza_price_label;
    Spinner spinnerCrush;
    Spinner spinnerSize;
    TextView quantity;
    String pizza_name;
    /**
     * Per-item price: first the Intent's "item_price" (default 0), then the priceArr entry for
     * whichever size is selected.
     */
    int pizza_price;
    String imageLink;
    String item_id;
    /**
     * Must hold "(" followed by comma-separated prices for onResume to parse.
     */
    String extras;

    Button plus;
    Button minus;
    /**
     * Prices per size, at the same positions as Small, Medium and Large in the size spinner.
     */
    String[] priceArr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.activity_pizza_show_off);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        edit = mSharedPreferences.edit();
        mAppDatabase = new AppDatabase(getApplicationContext());
        // Kept open for the activity's life; onDestroy closes it.
        mAppDatabase.open();
        mShoppingCart = new ShoppingCartItems(getApplicationContext());
        pizzaImage = (ImageView) findViewById(R.id.pizashow);

         /* getting values from intent */
        Intent pizza_intent = getIntent();
        pizza_name = pizza_intent.getStringExtra("item_name");
        pizza_price = pizza_intent.getIntExtra("item_price", 0);
        imageLink = pizza_intent.getStringExtra("picUrl");
        item_id = pizza_intent.getStringExtra("item_id");
        extras=pizza_intent.getStringExtra("item_extra");

        // Keeps the text after the last "/", e.g. "pics/veggie.png" gives "veggie.png"; without
        // any "/" the full link is kept.
        String imgName = imageLink.substring(imageLink.lastIndexOf("/") + 1, imageLink.length());
        // Loads the private file "1" + name, e.g. "1veggie.png"; a null result leaves the image
        // view empty.
        pizzaImage.setImageBitmap(getImageBitmap(this, "1" + imgName));
        pizza_name_label = (TextView) findViewById(R.id.textView3);
        pizza_price_label = (TextView) findViewById(R.id.price);
        comment_box=(EditText)findViewById(R.id.editpanel);
        pizza_name_label.setText(pizza_name);
        // Shows the single-item price from the Intent until a size is selected.
        pizza_price_label.setText("PKR " +pizza_price);

        spinnerCrush = (Spinner) findViewById(R.id.spinner);
        spinnerSize = (Spinner) findViewById(R.id.spinner2);

        plus = (Button) findViewById(R.id.plussBtn);
        minus = (Button) findViewById(R.id.minusBtn);
        plus.setOnClickListener(this);
        minus.setOnClickListener(this);


        quantity = (TextView) findViewById(R.id.quantity);

        // Listeners are set here, but the size listener depends on priceArr, which is filled only
        // in onResume.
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

    public void setSpinners() {
        List<String> categories = new ArrayList<String>();
        // Crust choice is only read when the item is added; selecting one changes nothing else.
        categories.add("Soft");
        categories.add("Crunchy");
        categories.add("Thin");
        categories.add("pan");

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, categories);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // Data Adapter
        spinnerCrush.setAdapter(dataAdapter);
        spinnerCrush.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // create a list of items for the spinner.
        final List<String> categories2 = new ArrayList<String>();
        // Positions 0 to 2 index priceArr directly, so this order must match the price list.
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
                // Example: Large (position 2) with {"700","1000","1400"} gives 1400; fewer than
                // three prices throws when a missing position is picked.
                pizza_price = Integer.parseInt(priceArr[position]);

                if (categories2.get(position).equals("Small")) {
                    // Each size branch shows the same product, e.g. 1400 × 2 gives "PKR 2800".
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

    // for pizza order
    public void doPizzaOrder(View v) {
        // An absent "currentOrderId" key comes back as "", which counts as no cart.
        String orderId = mSharedPreferences.getString("currentOrderId", "");
        if (orderId.isEmpty()) {
            Toast.makeText(this, "Cart is empty...Please add item to cart first",
                    Toast.LENGTH_LONG).show();

        }

        else {
            Cursor c = mAppDatabase.getOderStatus(orderId);
            if (c.moveToFirst()) {

                // Reads only the first row; the string "0" is the only status that leads to
                // CheckOut, and everything else gets the empty-cart toast.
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
            // Runs after either status outcome, releasing the cursor.
            c.close();

        }
    }

    //plus and - operations
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.plussBtn:
                // The quantity is parsed from the label text each time rather than kept in a
                // field.
                int number = Integer.parseInt(quantity.getText().toString());
                // Allows increments only from 1 through 18, giving a ceiling of 19.
                if (number > 0 && number < 19) {
                    number++;
                    quantity.setText(number + "");
                    // Example: unit price 1000 and new quantity 3 give "PKR 3000".
                    int price = pizza_price * number;
                    pizza_price_label.setText("PKR " + price);

                }

                break;
            case R.id.minusBtn:
                int number2 = Integer.parseInt(quantity.getText().toString());
                // Allows decrements only from 2 through 19, giving a floor of 1.
                if (number2 > 1 && number2 < 20) {
                    number2--;
                    quantity.setText(number2 + "");
                    int price = pizza_price * number2;
                    pizza_price_label.setText("PKR " + price);

                }


        }
    }

    /**
     * Returns the decoded bitmap from the app's private files, or null when opening or decoding
     * fails, since every exception is caught.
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

    // For adding item to order
    public void doAddItemToOrder(View v) {

        int order_quantity = Integer.parseInt(quantity.getText().toString());
        String item_size = spinnerSize.getSelectedItem().toString();
        String item_crush=spinnerCrush.getSelectedItem().toString();
        String comments=comment_box.getText().toString();
        // Crust and comment joined with a comma, e.g. "Crunchy,well done"; an empty comment gives
        // "Crunchy,".
        String item_extra= item_crush+","+comments;

        // Passes the unit price with the quantity rather than the shown total, filed under
        // "Pizzas".
        mShoppingCart.addItemToOrder(order_quantity, item_size, pizza_price, item_id, pizza_name, imageLink, item_extra, "Pizzas", mAppDatabase);
        Toast.makeText(this, "Item added to Cart", Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the database opened in onCreate.
        mAppDatabase.close();
    }
}

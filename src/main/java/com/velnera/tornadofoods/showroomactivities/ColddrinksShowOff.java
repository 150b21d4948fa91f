/*
 * Shows one cold drink whose name, price, image link, id and size price list arrive as Intent
 * extras, and lets the user pick a size and a quantity. From there the user can add the drink to
 * the cart or go to checkout. onCreate reads the extras, loads the cached image and wires the
 * buttons. onResume parses the price list, which the spinner listener then indexes by position, so
 * that listener depends on onResume having run. pizza_price holds the current unit price and is
 * shared by the label, the plus/minus handlers and doAddItemToOrder. The AppDatabase opened in
 * onCreate serves the cart write and the order-status check and is closed in onDestroy.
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

public class ColddrinksShowOff extends AppCompatActivity implements View.OnClickListener {

    Button plus, minus;

    TextView pizza_name_label, pizza_price_label, quantity;


    ImageView pizzaImage;

    /**
     * priceArr holds one price string per spinner position. onResume fills it from the part of
     * extras inside parentheses, and extras comes from the "item_extra" extra.
     */
    String pizza_name, imageLink, extras, item_id, priceArr[];
    /**
     * Unit price of the selected size. It starts as the "item_price" extra and is replaced on
     * every spinner selection. A value of 0 means not available: the label says so and
     * doAddItemToOrder refuses the item.
     */
    int pizza_price;
    SharedPreferences mSharedPreferences;
    SharedPreferences.Editor edit;

    ShoppingCartItems mShoppingCart;
    EditText comment_box;
    AppDatabase mAppDatabase;
    Spinner spinnerSize;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_colddrinks_show_off);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        edit               = mSharedPreferences.edit();
        mAppDatabase       = new AppDatabase(this.getApplicationContext());
        // The database stays open for the activity's whole life, for doPizzaOrder and
        // doAddItemToOrder, and onDestroy closes it.
        mAppDatabase.open();
        mShoppingCart      = new ShoppingCartItems(this.getApplicationContext());


        pizzaImage=(ImageView) findViewById(R.id.pizashow);

        Intent pizza_intent=getIntent();
        pizza_name=pizza_intent.getStringExtra("item_name");
        pizza_price=pizza_intent.getIntExtra("item_price",0);
        imageLink=pizza_intent.getStringExtra("picUrl");
        item_id = pizza_intent.getStringExtra("item_id");
        extras=pizza_intent.getStringExtra("item_extra");


        // Keeps the text after the last "/", e.g. "img/drinks/cola.png" gives "cola.png". With no
        // "/", lastIndexOf returns -1 and the whole string is kept. imageLink must not be null or
        // this throws.
        String imgName=imageLink.substring(imageLink.lastIndexOf("/")+1,imageLink.length());
        // The cached file name is the image name with "1" in front, e.g. "1cola.png". If that file
        // is absent, the view gets a null bitmap and shows no image.
        pizzaImage.setImageBitmap(getImageBitmap(this, "1"+imgName));

        pizza_name_label=(TextView)findViewById(R.id.textView3);
        pizza_price_label=(TextView)findViewById(R.id.price);
        comment_box        = (EditText) findViewById(R.id.editpanel);

        pizza_name_label.setText(pizza_name);
        // An initial price of 0 shows the not-available text instead of "PKR 0".
        if(pizza_price==0){
            pizza_price_label.setText(" Item not available.");
        }else
            pizza_price_label.setText("PKR "+pizza_price);


        spinnerSize   = (Spinner) findViewById(R.id.spinner2);
        plus  = (Button)findViewById(R.id.plussBtn);
        minus = (Button)findViewById(R.id.minusBtn);

        plus.setOnClickListener(this);
        minus.setOnClickListener(this);

        quantity    = (TextView) findViewById(R.id.quantity);


        // Must come after spinnerSize is looked up. Once the spinner is laid out, it reports its
        // first selection, which overwrites pizza_price from priceArr.
        setSpinners();


    }

    @Override
    protected void  onResume(){
        super.onResume();
        // Takes everything from the first "(", drops both parentheses and splits on commas. For
        // example "Cola(60,80,0,150)" gives ["60","80","0","150"], one entry per size label in
        // order. extras must contain "(", otherwise substring(-1) throws. This rebuilds the same
        // array on every resume.
        priceArr=extras.substring(extras.indexOf("(")).replace("(","").replace(")","").split(",");
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.plussBtn:

                // The quantity label is the only place the count is kept, so its text must parse
                // as an integer.
                int number = Integer.parseInt(quantity.getText().toString());

                // Increments only from 1 to 18, so the count tops out at 19; a tap at 19 does
                // nothing.
                if (number > 0 && number < 19) {
                        number = number + 1;
                        quantity.setText(number + "");
                        // The label shows the line total, unit price times count, e.g. 80 × 3
                        // gives "PKR 240".
                        int save=(pizza_price*number);
                        pizza_price_label.setText("PKR "+save);

                }
                break;
            case R.id.minusBtn:
                int number_new = Integer.parseInt(quantity.getText().toString());
                // Decrements only from 2 to 19, so the count never drops below 1.
                if (number_new > 1 && number_new < 20) {
                        number_new = number_new - 1;
                        quantity.setText(number_new + "");
                    int save=(pizza_price*number_new);
                    pizza_price_label.setText("PKR "+save);

                }
                break;
            default:
                break;
        }
    }



    public void setSpinners(){
        // Spinner Drop down elements
        final List<String> categories2 = new ArrayList<String>();

        // These labels must be in the same order as the prices in priceArr, because the listener
        // uses one position for both lists.
        categories2.add("Reg Drink");
        categories2.add("Tin Pack");
        categories2.add("1 Liter");
        categories2.add("1.5 Liter");


        // Creating adapter for spinner
        ArrayAdapter<String> dataAdapter2 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, categories2);

        // attaching data adapter to spinner
        spinnerSize.setAdapter(dataAdapter2);
        spinnerSize.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Switches pizza_price to the chosen size's unit price. The label then shows the
                // total for the current quantity, and 0 marks the size as not available.
                pizza_price = Integer.parseInt(priceArr[position]);
                // All four size branches apply the same rule. With priceArr ["60","80","0","150"]
                // and quantity 2, choosing "Tin Pack" sets 80 and shows "PKR 160". Choosing "1
                // Liter" sets 0 and shows the not-available text.
                if (categories2.get(position).equals("Reg Drink")) {
                    if(pizza_price==0){
                        pizza_price_label.setText(" Item not available.");
                    }else
                    pizza_price_label.setText("PKR " + pizza_price * Integer.parseInt(quantity.getText().toString()));

                }
                else if(categories2.get(position).equals("Tin Pack")){
                    if(pizza_price==0){
                        pizza_price_label.setText(" Item not available.");
                    }else {
                        pizza_price_label.setText("PKR " + pizza_price * Integer.parseInt(quantity.getText().toString()));
                    }
                }
                else if(categories2.get(position).equals("1 Liter")){
                    if(pizza_price==0){
                        pizza_price_label.setText(" Item not available.");
                    }else {
                        pizza_price_label.setText("PKR " + pizza_price * Integer.parseInt(quantity.getText().toString()));
                    }
                }
                else if(categories2.get(position).equals("1.5 Liter")){
                    if(pizza_price==0){
                        pizza_price_label.setText(" Item not available.");
                    }else {
                        pizza_price_label.setText("PKR " + pizza_price * Integer.parseInt(quantity.getText().toString()));
                    }                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }


    public void doPizzaOrder(View v){
        // An empty stored id means no order has been started, so checkout is not offered.
        String orderId = mSharedPreferences.getString("currentOrderId", "");
        if (orderId.isEmpty()) {
            Toast.makeText(this, "Cart is empty...Please add item to cart first", Toast.LENGTH_LONG).show();
        } else {
            // Only an order whose order_status is "0" leads to CheckOut. A missing row or any
            // other status gives the same empty-cart message, and the cursor is closed on both
            // paths.
            Cursor c = mAppDatabase.getOderStatus(orderId);
            if (c.moveToFirst()) {
                String status = c.getString(c.getColumnIndexOrThrow("order_status"));
                if (status.equals("0")) {
                    Intent intent = new Intent(this.getApplicationContext(), CheckOut.class);
                    startActivity(intent);
                } else Toast.makeText(this, "Cart is empty...Please add item to cart first", Toast.LENGTH_LONG).show();
            } else Toast.makeText(this, "Cart is empty...Please add item to cart first", Toast.LENGTH_LONG).show();
            c.close();
        }
    }

    /**
     * Opens a file in the app's private storage by name and decodes it. Undecodable data gives
     * null from BitmapFactory, and any exception also yields null, so the caller gets an image or
     * null.
     */
    public Bitmap getImageBitmap(Context context, String name) {
        Bitmap bitmap = null;
        try {
            FileInputStream fis = context.openFileInput(name);
            bitmap = BitmapFactory.decodeStream(fis);
            fis.close();

        } catch (Exception e) {
            // missing or unreadable image: show nothing
            bitmap = null;
        }
        return bitmap;
    }


    public void doAddItemToOrder(View v) {
            // pizza_price follows the current spinner choice, so a size priced 0 cannot be added.
            if(pizza_price==0){
                Toast.makeText(this, "Please Select Available Items",Toast.LENGTH_SHORT).show();
            }else{
                int order_quantity = Integer.parseInt(quantity.getText().toString());
                String size = spinnerSize.getSelectedItem().toString();
                // Sends the unit price, not the line total, with the selected size label, a fixed
                // "no" comment and the "Drinks" category.
                ShoppingCartItems.addItemToOrder(order_quantity, size, pizza_price, item_id, pizza_name,imageLink, "no","Drinks",mAppDatabase);
                Toast.makeText(this, "Item added to Cart",Toast.LENGTH_SHORT).show();
            }
        }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the database opened in onCreate.
        mAppDatabase.close();
    }
}

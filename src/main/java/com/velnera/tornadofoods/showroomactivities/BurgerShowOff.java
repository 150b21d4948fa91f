/*
 * Shows one menu item described by the launching intent and lets the user pick a quantity from 1
 * to 19 while the price label shows the running total. From here the user can add the item to the
 * cart under category "Burger" or open CheckOut. onCreate opens an AppDatabase and builds
 * ShoppingCartItems; the add and checkout handlers both rely on that connection, which onDestroy
 * closes. Cart state is the "currentOrderId" preference shared with ShoppingCartItems, and an
 * order counts as open only while its status is "0".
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.velnera.tornadofoods.R;
import com.velnera.tornadofoods.activities.CheckOut;
import com.velnera.tornadofoods.database.AppDatabase;
import com.velnera.tornadofoods.shoppingCart.ShoppingCartItems;

import java.io.FileInputStream;

public class BurgerShowOff extends AppCompatActivity implements View.OnClickListener {
    TextView pizza_name_label;
    TextView pizza_price_label;
    AppDatabase mAppDatabase;
    SharedPreferences mSharedPreferences;
    SharedPreferences.Editor edit;
    ShoppingCartItems mShoppingCart;
    String pizza_name;
    int pizza_price;
    String item_id;
    Spinner spinnerSize;
    Spinner spinnerCrush;
    int price;
    String imageLink;
    ImageView pizzaImage;
    TextView quantity;
    Button plus, minus;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard hidden when the screen first appears.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.activity_burger_show_off);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mSharedPreferences =PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        edit = mSharedPreferences.edit();
        mAppDatabase = new AppDatabase(getApplicationContext());
        mAppDatabase.open();
        // Constructing ShoppingCartItems here fills its static preferences and editor, which
        // addItemToOrder needs before the first add.
        mShoppingCart = new ShoppingCartItems(getApplicationContext());
        //Populate pizza detail on layout
        pizzaImage = (ImageView)findViewById(R.id.pizashow);
        Intent pizza_intent = getIntent();
        pizza_name = pizza_intent.getStringExtra("item_name");
        // A missing price extra becomes 0, which the label and the cart line would then show.
        pizza_price = pizza_intent.getIntExtra("item_price",0);
        imageLink = pizza_intent.getStringExtra("picUrl");
        item_id = pizza_intent.getStringExtra("item_id");
        // Keeps the text after the last "/", e.g. ".../menu/burger.png" gives "burger.png", and
        // loads the file "1burger.png" from app storage. The "picUrl" extra must be present.
        String imgName = imageLink.substring(imageLink.lastIndexOf("/")+1, imageLink.length());
        // When the file can't be read, getImageBitmap returns null and the image view shows
        // nothing.
        pizzaImage.setImageBitmap(getImageBitmap(this,"1"+imgName));
        pizza_name_label = (TextView)findViewById(R.id.textView3);
        pizza_price_label = (TextView)findViewById(R.id.price);
        pizza_name_label.setText(pizza_name);
        pizza_price_label.setText("PKR "+pizza_price);
        //code for quantity
        plus = (Button)findViewById(R.id.plussBtn);
        minus = (Button)findViewById(R.id.minusBtn);
        plus.setOnClickListener(this);
        minus.setOnClickListener(this);
        // The quantity view's starting text comes from the layout and must parse as an integer for
        // the handlers below.
        quantity = (TextView)findViewById(R.id.quantity);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.plussBtn:
                int number = Integer.parseInt(quantity.getText().toString());
                // Increments only from 1 to 18, so the count stops at 19; e.g. 2 becomes 3, and
                // with price 450 the label reads "PKR 1350".
                if(number >0 && number <19) {
                    number = number + 1;
                    quantity.setText("" + number);
                    price = pizza_price * number;
                    pizza_price_label.setText("PKR " + price);
                }
                break;
            case R.id.minusBtn:
                number = Integer.parseInt(quantity.getText().toString());
                // Decrements only from 2 to 19, so the quantity never drops below 1.
                if(number >1 && number <20) {
                    number = number - 1;
                    quantity.setText("" + number);
                    price = pizza_price * number;
                    pizza_price_label.setText("PKR " + price);
                }
                break;
        }
    }

    /**
     * Reads a private app file by name and decodes it; any exception, such as a missing file,
     * yields null.
     */
    public Bitmap getImageBitmap(Context context, String name) {
        Bitmap bitmap = null;
        try {
            FileInputStream fis = context.openFileInput(name);
            bitmap = BitmapFactory.decodeStream(fis);
            fis.close();
        }
        catch (Exception e) {
            bitmap = null;
        }
        return bitmap;
    }
    /**
     * Checkout opens only when a stored order id exists and its status row reads "0". A missing
     * id, a missing row or any other status all show the same empty-cart toast.
     */
    public void doPizzaOrder(View v){
        String orderId = mSharedPreferences.getString("currentOrderId","");
        if(orderId.isEmpty()){
            Toast.makeText(this, "Cart is empty...Please add item to cart first", Toast.LENGTH_LONG).show();
        }else{
            Cursor c = mAppDatabase.getOderStatus(orderId);
            if(c.moveToFirst()){
                String orderStatus = c.getString(c.getColumnIndexOrThrow("order_status"));
                if(orderStatus.equals("0")){
                    Intent intent = new Intent(getApplicationContext(),CheckOut.class);
                    startActivity(intent);
                }else{
                    Toast.makeText(this, "Cart is empty...Please add item to cart first", Toast.LENGTH_LONG).show();
                }

            }else{
                Toast.makeText(this, "Cart is empty...Please add item to cart first", Toast.LENGTH_LONG).show();
            }
            c.close();
        }
    }

    public void doAddItemToOrder(View v){
        // Passes the unit price, which addItemToOrder multiplies by the quantity; size "No" and
        // extra "no" are fixed for this category.
        int order_quantity = Integer.parseInt(quantity.getText().toString());
        mShoppingCart.addItemToOrder(order_quantity,"No",pizza_price,item_id,pizza_name,imageLink,"no","Burger",mAppDatabase);
        // The toast shows whatever the outcome, since addItemToOrder returns nothing to check.
        Toast.makeText(this, "Item added to Cart", Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the database opened in onCreate.
        mAppDatabase.close();
    }
}

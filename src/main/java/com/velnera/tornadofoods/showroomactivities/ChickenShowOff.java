/*
 * Displays a single menu item taken from the launching intent's name, price, picture link and id
 * extras. The user can step the quantity between 1 and 19 while the price label tracks the total,
 * then add the item to the cart as category "Chicken". Checkout goes to CheckOut only if the order
 * saved under "currentOrderId" still has status "0". The AppDatabase opened in onCreate serves
 * both cart handlers and is closed in onDestroy.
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

public class ChickenShowOff extends AppCompatActivity implements View.OnClickListener {
    TextView pizza_name_label;
    TextView pizza_price_label;
    AppDatabase mAppDatabase;
    SharedPreferences mSharedPreferences;
    SharedPreferences.Editor edit;
    ShoppingCartItems mShoppingCart;
    String pizza_name;
    int pizza_price;
    String item_id;
    String imageLink;
    ImageView pizzaImage;
    TextView quantity;
    Button plus, minus;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_chicken_show_off);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        edit = mSharedPreferences.edit();
        mAppDatabase = new AppDatabase(getApplicationContext());
        mAppDatabase.open();
        // Its constructor sets the static preferences and editor used by the static
        // addItemToOrder, so it must run before any add.
        mShoppingCart = new ShoppingCartItems(getApplicationContext());
        //Populate pizza detail on layout
        pizzaImage = (ImageView)findViewById(R.id.pizashow);
        Intent pizza_intent = getIntent();
        pizza_name = pizza_intent.getStringExtra("item_name");
        // Defaults to 0 when the intent carries no price.
        pizza_price = pizza_intent.getIntExtra("item_price",0);
        imageLink = pizza_intent.getStringExtra("picUrl");
        item_id = pizza_intent.getStringExtra("item_id");
        // The file name is the link's last path segment, e.g. ".../a/wings.jpg" gives "wings.jpg",
        // and the image is read from app storage as "1wings.jpg". A null link would throw here.
        String imgName = imageLink.substring(imageLink.lastIndexOf("/")+1, imageLink.length());
        // A null bitmap from getImageBitmap leaves the image empty.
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
        quantity = (TextView)findViewById(R.id.quantity);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.plussBtn:
                int number = Integer.parseInt(quantity.getText().toString());
                // Upper guard: only counts from 1 to 18 may grow, so 19 is the ceiling; e.g. 5
                // becomes 6, and a price of 300 shows "PKR 1800".
                if(number > 0 && number <19) {
                    number = number + 1;
                    quantity.setText("" + number);
                    int price = pizza_price * number;
                    pizza_price_label.setText("PKR " + price);
                }
                break;
            case R.id.minusBtn:
                number = Integer.parseInt(quantity.getText().toString());
                // Lower guard: only counts from 2 to 19 may shrink, so 1 is the floor.
                if(number >1 && number <20) {
                    number = number - 1;
                    quantity.setText("" + number);
                    int price = pizza_price * number;
                    pizza_price_label.setText("PKR " + price);
                }
                break;
        }
    }

    /**
     * Returns null on any failure to open, decode or close the named private file.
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
    public void doPizzaOrder(View v){
        String orderId = mSharedPreferences.getString("currentOrderId","");
        if(orderId.isEmpty()){
            Toast.makeText(this, "Cart is empty...Please add item to cart first", Toast.LENGTH_LONG).show();
        }else{
            // The cursor is closed below on every path that reaches here.
            Cursor c = mAppDatabase.getOderStatus(orderId);
            if(c.moveToFirst()){
                // Status "0" marks the open order; any other value is treated as an empty cart.
                String orderStatus = c.getString(c.getColumnIndexOrThrow("order_status"));
                if(orderStatus.equals("0")){
                    //start Checkout activity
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
        int order_quantity = Integer.parseInt(quantity.getText().toString());
        // The unit price goes in, and addItemToOrder computes the line total as quantity times
        // price. Size and extra are fixed to "No" and "no".
        mShoppingCart.addItemToOrder(order_quantity,"No",pizza_price,item_id,pizza_name,imageLink,"no","Chicken",mAppDatabase);
        Toast.makeText(this, "Item added to Cart", Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the connection opened in onCreate.
        mAppDatabase.close();
    }
}

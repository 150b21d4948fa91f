/*
 * Presents one menu item from the launching intent and lets the user choose a quantity of 1 to 19,
 * with the price label showing the total. The item is added to the cart as category "Coffee",
 * together with free text typed into a comment box. Opening CheckOut requires the order saved
 * under "currentOrderId" to exist with status "0". onCreate opens the AppDatabase that both cart
 * handlers use and wires the views that onClick reads, and onDestroy closes the database.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.velnera.tornadofoods.R;
import com.velnera.tornadofoods.activities.CheckOut;
import com.velnera.tornadofoods.database.AppDatabase;
import com.velnera.tornadofoods.shoppingCart.ShoppingCartItems;

import java.io.FileInputStream;

public class CoffeeShowOff extends AppCompatActivity implements View.OnClickListener {
    TextView pizza_name_label;
    TextView pizza_price_label;
    AppDatabase mAppDatabase;
    SharedPreferences mSharedPreferences;
    SharedPreferences.Editor edit;
    ShoppingCartItems mShoppingCart;
    String pizza_name;
    int pizza_price;
    EditText comment_box;
    String item_id;
    String imageLink;
    ImageView pizzaImage;
    TextView quantity;
    Button plus, minus;
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.plussBtn:
                int number = Integer.parseInt(quantity.getText().toString());
                // Only counts from 1 to 18 can be raised, so 19 is the maximum; e.g. 4 becomes 5,
                // and with price 200 the label reads "PKR 1000".
                if(number >0 && number <19) {
                    number = number + 1;
                    quantity.setText("" + number);
                    int price = pizza_price * number;
                    pizza_price_label.setText("PKR " + price);
                }
                break;
            case R.id.minusBtn:
                number = Integer.parseInt(quantity.getText().toString());
                // Only counts from 2 to 19 can be lowered, which keeps the count at 1 or more.
                if(number >1 && number <20) {
                    number = number - 1;
                    quantity.setText("" + number);
                    int price = pizza_price * number;
                    pizza_price_label.setText("PKR " + price);
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coffee_show_off);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        edit = mSharedPreferences.edit();
        mAppDatabase = new AppDatabase(getApplicationContext());
        mAppDatabase.open();
        // Must come before any add, because this constructor fills the static fields that
        // addItemToOrder reads.
        mShoppingCart = new ShoppingCartItems(getApplicationContext());
        //Populate pizza detail on layout
        pizzaImage = (ImageView)findViewById(R.id.pizashow);
        Intent pizza_intent = getIntent();
        pizza_name = pizza_intent.getStringExtra("item_name");
        // Falls back to 0 if the intent lacks a price.
        pizza_price = pizza_intent.getIntExtra("item_price",0);
        imageLink = pizza_intent.getStringExtra("picUrl");
        item_id = pizza_intent.getStringExtra("item_id");
        // Takes the part after the final "/", e.g. ".../x/latte.png" gives "latte.png", then shows
        // the stored file "1latte.png"; a null bitmap leaves the view blank. The "picUrl" extra is
        // required.
        String imgName = imageLink.substring(imageLink.lastIndexOf("/")+1, imageLink.length());
        pizzaImage.setImageBitmap(getImageBitmap(this,"1"+imgName));
        pizza_name_label = (TextView)findViewById(R.id.textView3);
        pizza_price_label = (TextView)findViewById(R.id.price);
        // The comment box's text becomes the order line's extra field when the item is added.
        comment_box = (EditText)findViewById(R.id.editpanel);
        pizza_name_label.setText(pizza_name);
        pizza_price_label.setText("PKR "+pizza_price);
        //code for quantity
        plus = (Button)findViewById(R.id.plussBtn);
        minus = (Button)findViewById(R.id.minusBtn);
        plus.setOnClickListener(this);
        minus.setOnClickListener(this);
        quantity = (TextView)findViewById(R.id.quantity);
    }

    /**
     * Proceeds to CheckOut only for a stored id whose status row is "0"; no id, no row and any
     * other status each produce the empty-cart toast.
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
            // Closed whichever branch ran above.
            c.close();
        }


    }

    /**
     * Decodes a private app file by name; any exception gives null.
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
    public void doAddItemToOrder(View v){
        int order_quantity = Integer.parseInt(quantity.getText().toString());
        // Whatever is typed in the comment box is stored as the item's extra.
        String extra = comment_box.getText().toString();
        // Size is fixed to "No", and addItemToOrder multiplies the unit price by the quantity.
        mShoppingCart.addItemToOrder(order_quantity,"No",pizza_price,item_id,pizza_name,imageLink,extra,"Coffee",mAppDatabase);
        Toast.makeText(this, "Item added to Cart", Toast.LENGTH_SHORT).show();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the database opened in onCreate.
        mAppDatabase.close();
    }
}

/*
 * Shows one deal passed in by Intent extras and lets the user set a quantity with plus/minus
 * buttons. The user can then add the deal to the cart with a free-text comment, or open checkout
 * when a pending order exists. onCreate reads the extras, loads the cached image and wires the
 * buttons. pizza_price keeps the extra's value and feeds both the total label and the cart entry.
 * The AppDatabase opened in onCreate is shared by the cart write and the order-status check, and
 * onDestroy closes it.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.velnera.tornadofoods.R;
import com.velnera.tornadofoods.activities.CheckOut;
import com.velnera.tornadofoods.database.AppDatabase;
import com.velnera.tornadofoods.shoppingCart.ShoppingCartItems;

import java.io.FileInputStream;

public class DealsShowOff extends AppCompatActivity implements View.OnClickListener {

    Button plus, minus;

    TextView pizza_name_label, pizza_price_label, quantity;


    ImageView pizzaImage;

    String pizza_name, imageLink, item_id;
    int pizza_price;
    SharedPreferences mSharedPreferences;
    SharedPreferences.Editor edit;

    ShoppingCartItems mShoppingCart;
    EditText comment_box;
    AppDatabase mAppDatabase;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard hidden when the screen opens, even though the layout has a
        // comment box.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.activity_deals_show_off);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        edit               = mSharedPreferences.edit();
        mAppDatabase       = new AppDatabase(this.getApplicationContext());
        mAppDatabase.open();
        mShoppingCart      = new ShoppingCartItems(this.getApplicationContext());


        pizzaImage=(ImageView) findViewById(R.id.pizashow);

        Intent pizza_intent=getIntent();
        pizza_name=pizza_intent.getStringExtra("item_name");
        // Unit price of the deal, 0 when the extra is absent. There is no size spinner on this
        // screen, so it never changes afterwards.
        pizza_price=pizza_intent.getIntExtra("item_price",0);
        imageLink=pizza_intent.getStringExtra("picUrl");
        item_id = pizza_intent.getStringExtra("item_id");


        // Takes the text after the last "/" and prefixes "1" to form the cached file name, e.g.
        // "deal7.png" becomes "1deal7.png". imageLink must not be null.
        String imgName=imageLink.substring(imageLink.lastIndexOf("/")+1,imageLink.length());
        pizzaImage.setImageBitmap(getImageBitmap(this, "1"+imgName));

        pizza_name_label=(TextView)findViewById(R.id.textView3);
        pizza_price_label=(TextView)findViewById(R.id.price);
        comment_box        = (EditText) findViewById(R.id.editpanel);

        pizza_name_label.setText(pizza_name);
        // No special text for a price of 0 here; the label reads "PKR 0".
        pizza_price_label.setText("PKR "+pizza_price);

        plus  = (Button)findViewById(R.id.plussBtn);
        minus = (Button)findViewById(R.id.minusBtn);

        plus.setOnClickListener(this);
        minus.setOnClickListener(this);

        quantity    = (TextView) findViewById(R.id.quantity);

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.plussBtn:

                int number = Integer.parseInt(quantity.getText().toString());

                // Plus acts only while the count is 1 to 18, so it stops at 19. The label then
                // shows price times count, e.g. 450 × 2 gives "PKR 900".
                if (number > 0 && number < 19) {
                    number = number + 1;
                    quantity.setText(number + "");
                    int save=(pizza_price*number);
                    pizza_price_label.setText("PKR "+save);

                }
                break;
            case R.id.minusBtn:
                int number_new = Integer.parseInt(quantity.getText().toString());
                // Minus acts only from 2 upward, so the count never goes below 1.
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



    /**
     * Returns null when the file is missing, unreadable or not an image, which leaves the
     * ImageView empty.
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



    public void doPizzaOrder(View v){
        // An empty stored id means no order is in progress, and the empty-cart message is shown.
        String orderId = mSharedPreferences.getString("currentOrderId", "");
        if (orderId.isEmpty()) {
            Toast.makeText(this, "Cart is empty...Please add item to cart first", Toast.LENGTH_LONG).show();
        } else {
            // Checkout opens only when the order's order_status row reads "0". No row or any other
            // status shows the empty-cart message, and the cursor is closed either way.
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

    public void doAddItemToOrder(View v) {
        int order_quantity = Integer.parseInt(quantity.getText().toString());
        // The comment box text goes into the cart entry as typed; an empty box gives an empty
        // comment.
        String comment     = comment_box.getText().toString();

        // Adds with size "No", the unit price rather than the shown total, and the "Deals"
        // category. No price-0 check is made before adding.
        ShoppingCartItems.addItemToOrder(order_quantity, "No", pizza_price, item_id,
                                     pizza_name,imageLink, comment,"Deals",mAppDatabase);
        Toast.makeText(this, "Item added to Cart",Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mAppDatabase.close();
    }
}

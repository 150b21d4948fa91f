/*
 * Records menu items into an order kept in the app database, and remembers the open order's id in
 * the default shared preferences under "currentOrderId". The constructor must run before
 * addItemToOrder, because it fills the static preferences and editor that the static method reads.
 * An order whose status is "0" counts as open and receives the item. When no id is stored, or the
 * stored order has any other status, a new order is started and its id is saved.
 */
package com.velnera.tornadofoods.shoppingCart;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.preference.PreferenceManager;

import com.velnera.tornadofoods.database.AppDatabase;

public class ShoppingCartItems{
    static SharedPreferences mSharedPreferences;
    static SharedPreferences.Editor edit;
    /**
     * Sets the shared static fields, so each new instance replaces the preferences and editor that
     * every caller uses.
     */
    public ShoppingCartItems(Context con){
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(con);
        edit = mSharedPreferences.edit();
    }


    public static void addItemToOrder(int order_quantity, String size, int price, String item_id, String item_name, String imageLink, String extra, String category, AppDatabase mAppDatabase){
        String orderId = mSharedPreferences.getString("currentOrderId","");
        if(orderId.isEmpty()){
            long id = mAppDatabase.startOrder();
           // A result of -1 from startOrder is treated as failure: no item is inserted and the
           // stored id stays empty.
           if(id!=-1){
               // Line total, e.g. quantity 3 at price 250 gives 750, which is stored as text.
               int sum = order_quantity * price;
               mAppDatabase.insertOrderItem(""+id,item_id, category, ""+order_quantity, ""+sum, extra ,size,item_name,imageLink);
               edit.putString("currentOrderId",""+id);
               edit.commit();
           }
        }
        else{
            Cursor c = mAppDatabase.getOderStatus(orderId);
            // With no status row for the stored id, nothing is inserted and the item is dropped.
            if(c.moveToFirst()){
                String orderStatus =  c.getString(c.getColumnIndexOrThrow("order_status"));
                if(orderStatus.equals("0")){
                    int sum = order_quantity * price;
                    mAppDatabase.insertOrderItem(""+orderId,item_id, category, ""+order_quantity, ""+sum, extra ,size,item_name,imageLink);
                }else{
                    // previous order is no longer open, so start a new one
                    long id = mAppDatabase.startOrder();
                    if(id !=-1) {
                        edit.putString("currentOrderId", "" + id);
                        edit.commit();
                        int sum = order_quantity * price;
                        mAppDatabase.insertOrderItem("" + id, item_id, category, "" + order_quantity, "" + sum, extra, size, item_name, imageLink);
                    }
                }
            }
            c.close();
        }
    }

}

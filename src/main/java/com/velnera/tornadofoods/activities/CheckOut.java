/*
 * Shows the rows of the current order, found by the id stored under currentOrderId in default
 * shared preferences. It totals their subtotals and lets the user delete rows or place the order
 * by SMS. calculateTotal sets the shared sum field, which gates ordering, feeds the message text
 * and is saved with the completed order. Placing an order runs doMakeOrder, which collects name,
 * address and phone, then makeOrder, which builds the text and starts SMSHandlerTask once SEND_SMS
 * is granted. smsSent receives the send status and records the order as complete only on status 1.
 */
package com.velnera.tornadofoods.activities;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.velnera.tornadofoods.R;
import com.velnera.tornadofoods.adapters.CheckoutAdapter;
import com.velnera.tornadofoods.database.AppDatabase;
import com.velnera.tornadofoods.helper.SmsSentInterface;
import com.velnera.tornadofoods.networking.SmsSender;

public class CheckOut extends AppCompatActivity implements View.OnClickListener, SmsSentInterface {

    TextView total;
    ListView orderListView;
    CheckoutAdapter mCheckoutAdapter;
    AppDatabase mAppDatabase;
    Cursor dataCursor;
    SharedPreferences mSharedPreferences;
    String orderId;
    ProgressDialog pd;
    /**
     * One builder is reused for the delete, minimum-price and permission dialogs, so each use sets
     * its own message and positive button before showing.
     */
    AlertDialog.Builder alertDialog;
    SharedPreferences.Editor edit;
    /**
     * Holds the sum of product_subtotal over the current cursor, kept current by calculateTotal.
     */
    int sum;
    SmsSender smsSender;
    String user_id, orderSms, addressValue, phoneValue, nameValue;

    EditText name, address, phoneNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_out);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        pd = new ProgressDialog(this);
        total = (TextView) findViewById(R.id.textView6);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        edit = mSharedPreferences.edit();
        alertDialog = new AlertDialog.Builder(this);
        user_id = mSharedPreferences.getString("user_id", "");
        orderListView = (ListView) findViewById(R.id.ordersList);
        mAppDatabase = new AppDatabase(getApplicationContext());
        // SmsSender receives this activity, which implements SmsSentInterface.
        smsSender = new SmsSender(this);

        mAppDatabase.open();
        loadDataIntoList();


    }


    public void loadDataIntoList() {

        // A missing order id becomes the empty string and is passed to the query as is. If the
        // query returns no rows, neither the list nor the total text is set.
        orderId = mSharedPreferences.getString("currentOrderId", "");
        dataCursor = mAppDatabase.getOderDetail(orderId);
        if (dataCursor != null && dataCursor.getCount() > 0) {

            mCheckoutAdapter = new CheckoutAdapter(this, dataCursor);
            orderListView.setAdapter(mCheckoutAdapter);
            calculateTotal();

        }
    }

    @Override
    public void onClick(View v) {
        // The clicked view's tag must hold the row position as an Integer, or the cast throws.
        final int position = (int) v.getTag();
        dataCursor.moveToPosition(position);
        alertDialog.setMessage("Want to Delete?");
        alertDialog.setPositiveButton("YES",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The cursor is repositioned here because other code may move it between
                        // the click and the confirmation.
                        dataCursor.moveToPosition(position);
                        int orderId = dataCursor.getInt(dataCursor.getColumnIndexOrThrow("fk_order_id"));
                        int itemId = dataCursor.getInt(dataCursor.getColumnIndexOrThrow("fk_item_id"));
                        mAppDatabase.deleteOrderItem(orderId, itemId);
                        // Re-queries with the deleted row's order id as text. swapCursor hands
                        // back the previous cursor, which is closed, and the total is then
                        // recomputed from the new one.
                        dataCursor = mAppDatabase.getOderDetail(orderId + "");
                        mCheckoutAdapter.swapCursor(dataCursor).close();
                        mCheckoutAdapter.notifyDataSetChanged();
                        calculateTotal();


                    }
                });
        alertDialog.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        alertDialog.show();

    }

    public void calculateTotal() {

        // Walks the rows from the first. For example, subtotals 120 and 250 give Total =370, while
        // a null or empty cursor shows Total =0. The loop leaves the cursor past its last row.
        sum = 0;

        if (dataCursor != null) {
            if (dataCursor.getCount() > 0) {
                if (dataCursor.moveToFirst()) {
                    do {
                        int productTotal = dataCursor.getInt(dataCursor.getColumnIndexOrThrow("product_subtotal"));
                        sum = sum + productTotal;
                    } while (dataCursor.moveToNext());
                    total.setText("Total =" + sum);
                }
            } else
                total.setText("Total =" + 0);
        } else
            total.setText("Total =" + 0);
    }

    /**
     * orderSms must be built before the task starts, because doInBackground only reads the field.
     * The name, phone and address must already be set by the order dialog.
     */
    public void makeOrder() {

        orderSms = getOrderSms();
        pd.setMessage("Sending order to Maple Grill");
        pd.setCancelable(false);
        if (checkPermissionAvailable())
            new SMSHandlerTask().execute();
        else
            requestForPremissionToUser();

    }


    /**
     * Builds one text with two lines per row, followed by a total line and a customer line. A null
     * or empty cursor yields an empty string.
     */
    public String getOrderSms() {
        StringBuilder orderSms = new StringBuilder();
        String item_name, item_subtotal, item_quantity, description;
        int unitPrice;
        String details;
        if (dataCursor != null && dataCursor.getCount() > 0) {
            if (dataCursor.moveToFirst()) {
                do {
                    item_name = dataCursor.getString(dataCursor.getColumnIndexOrThrow("item_name"));
                    item_subtotal = dataCursor.getString(dataCursor.getColumnIndexOrThrow("product_subtotal"));
                    item_quantity = dataCursor.getString(dataCursor.getColumnIndexOrThrow("product_quantity"));
                    // The description is read from fixed column index 9 rather than by name, so it
                    // depends on the query's column order.
                    description = dataCursor.getString(9);
                    unitPrice = Integer.parseInt(item_subtotal) / Integer.parseInt(item_quantity);
                    details = unitPrice + " * " + item_quantity + " =" + item_subtotal;
                    orderSms.append(item_name + "     " + details + "\n");
                    orderSms.append("description:\n" + description + "\n");


                } while (dataCursor.moveToNext());
                // Uses sum from the last calculateTotal call, not a total computed in this loop.
                orderSms.append("Total =   " + sum + "\n");
                orderSms.append("Name:  " + nameValue + ", " + phoneValue + ", Address: " + addressValue);

            }
        }

        return orderSms.toString();
    }

    public void doMakeOrder(View v) {

        // Orders with a total below 300 are refused, and exactly 300 passes.
        if (sum < 300) {
            alertDialog.setMessage("Sorry..! Order price should be greater than 300.");
            alertDialog.setPositiveButton("OK",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {


                        }
                    });
            alertDialog.show();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            LayoutInflater inflater = this.getLayoutInflater();
            View dialogView = inflater.inflate(R.layout.dialog_user_info, null);
            name = (EditText) dialogView.findViewById(R.id.username);
            address = (EditText) dialogView.findViewById(R.id.address);
            phoneNo = (EditText) dialogView.findViewById(R.id.contactNo);
            // The fields are prefilled from the username, address and contactNo preferences, and
            // edits made here are not written back.
            name.setText(mSharedPreferences.getString("username", ""));
            address.setText(mSharedPreferences.getString("address", ""));
            phoneNo.setText(mSharedPreferences.getString("contactNo", ""));

            builder.setView(dialogView)

                    .setPositiveButton("ORDER", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            nameValue = name.getText().toString();
                            addressValue = address.getText().toString();
                            phoneValue = phoneNo.getText().toString();
                            // Accepts only a name longer than 3 characters, an address longer than
                            // 8 and a phone number of at least 10 characters. Otherwise only a
                            // toast is shown and the dialog closes.
                            if (nameValue.length() > 3 && addressValue.length() > 8 && phoneValue.length() > 9) {
                                try {
                                    Thread.sleep(500);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                makeOrder();
                            } else
                                Toast.makeText(getApplicationContext(), "Please Fill Data Properly", Toast.LENGTH_SHORT).show();

                        }
                    });
            builder.create();
            builder.show();

        }
    }

    @Override
    public void smsSent(int smsSentStatus) {
        // Status 1 counts as sent. Any other value only shows a failure toast and leaves the order
        // open.
        pd.dismiss();
        if (smsSentStatus == 1) {
            // The customer details are stored as one comma-joined string of name, phone and
            // address, together with the total, order id and user id.
            mAppDatabase.completeOrder(sum, orderId, "", nameValue + "," + phoneValue + "," + addressValue, "", user_id, "");
            Toast.makeText(this, "Order Placed Successfully", Toast.LENGTH_SHORT).show();

        } else
            Toast.makeText(this, "Order Failed to Send", Toast.LENGTH_SHORT).show();

    }

    public boolean checkPermissionAvailable() {

        // Before Android 6.0 the permission is granted at install time, so only API 23 and later
        // need the runtime check.
        boolean isPermissionAvailable = false;
        // If android sdk version is greater than  or equal to MarshMello
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Checking permission is available or not
            int checkPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.SEND_SMS);
            if (checkPermission == PackageManager.PERMISSION_GRANTED) {

                isPermissionAvailable = true;
            } else {
                isPermissionAvailable = false;
            }
        } else {
            // If android sdk version is not greater then or equal to Marshmello
            isPermissionAvailable = true;
        }
        return isPermissionAvailable;
    }

    public void requestForPremissionToUser() {
        // Request code 100 must match the case handled in onRequestPermissionsResult.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.SEND_SMS}, 100);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 100:
                // An empty result array, as when the request is interrupted, is treated like a
                // denial.
                if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {

                    new SMSHandlerTask().execute();
                } else {
                    showDeniedSettingDialog();
                }
                break;
        }

    }

    public void showDeniedSettingDialog() {

        alertDialog.setMessage("Permission is denied.. Please allow app to send SMS From Setting of App ");
        alertDialog.setPositiveButton("OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        // Dismiss the dialog after button click


                    }
                });
        alertDialog.show();

    }

    /**
     * Sends the same order text to two fixed numbers, then holds the progress dialog for five
     * seconds before dismissing it. smsSent may dismiss it earlier.
     */
    public class SMSHandlerTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd.show();
        }

        @Override
        protected Void doInBackground(Void... params) {

            smsSender.sendSMS("03000000001", orderSms);
            smsSender.sendSMS("03000000002", orderSms);
            try {
                Thread.sleep(5000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            pd.dismiss();
        }
    }


}

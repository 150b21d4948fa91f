/*
 * Lists the "IceCream" items, or those of the category named in the launching intent, from the
 * local AppDatabase, and opens IcecreamShowOff for a tapped row with its picture link, name, price
 * and id. loadDataIntoList decides between binding stored rows at once and starting LoadListData.
 * That task downloads from the get_items_api resource, saves the items and requeries when any were
 * parsed. The dataCursor field is shared throughout: the adapter shows it, the click listener
 * moves it, the task replaces it and onDestroy closes it.
 */
package com.velnera.tornadofoods.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.velnera.tornadofoods.R;
import com.velnera.tornadofoods.adapters.ItemsAdapter;
import com.velnera.tornadofoods.database.AppDatabase;
import com.velnera.tornadofoods.helper.JSONHandler;
import com.velnera.tornadofoods.models.ItemsModel;
import com.velnera.tornadofoods.networking.CheckInternet;
import com.velnera.tornadofoods.showroomactivities.IcecreamShowOff;

import java.util.List;

public class IcecreamActivity extends AppCompatActivity {
    AppDatabase mAppDatabase;
    ProgressDialog pd;
    ItemsAdapter mItemsAdapter;
    ListView categoriesListView;
    String category;
    /**
     * One cursor serves both the displayed list and the click handler; reassigning it without a
     * new adapter would leave the two reading different rows.
     */
    Cursor dataCursor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_icecream);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        categoriesListView = (ListView) findViewById(R.id.categoriesListView);

        pd = new ProgressDialog(this);
        pd.setMessage("Please Wait");

        mAppDatabase = new AppDatabase(getApplicationContext());
        mAppDatabase.open();

        // The category comes from the "category" extra when present; otherwise "IceCream" is used.
        category  = getIntent().getStringExtra("category");

        if ( category==null){
            category="IceCream";
        }

        loadDataIntoList();

        setListViewListener();
    }

    public void loadDataIntoList(){
        dataCursor= mAppDatabase.getCategoryItems(category);
        // Stored rows are bound without downloading only when the cursor exists, checkInternet()
        // is false and the count is above zero. For example, 3 rows with a false check display
        // immediately, while 0 rows or a true check run LoadListData.
        if (dataCursor!=null && !new CheckInternet(this).checkInternet()){
            if (dataCursor.getCount()>0) {
                mItemsAdapter = new ItemsAdapter(this, dataCursor);
                categoriesListView.setAdapter(mItemsAdapter);
            }else {
                new LoadListData().execute();
            }
        }else {
            new LoadListData().execute();
        }
    }

    public void requestDataFromRemoteDb(){
    }


    public class LoadListData extends AsyncTask<Void,Void,Void>{
        /**
         * Holds the parsed items between doInBackground on the worker thread and onPostExecute on
         * the UI thread.
         */
        List<ItemsModel> list;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd.setTitle("Loading...");
            pd.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Loading, parsing and saving through mAppDatabase all run off the main thread, and
            // the saved rows are read back later rather than shown from list.
            String jsonData = JSONHandler.loadJSON(getResources().getString(R.string.get_items_api));
            list = JSONHandler.parseItemsJSON(jsonData);
            JSONHandler.saveListItemsIntoDb(list,mAppDatabase);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            pd.dismiss();
            // A download that parsed no items leaves the current list as it is; only a non-empty
            // one triggers the requery.
            if (list.size()>0){
                // The previous cursor is closed first because the field is about to point at a new
                // query.
                dataCursor.close();
                dataCursor= mAppDatabase.getCategoryItems(category);
                mItemsAdapter = new ItemsAdapter(getApplicationContext(),dataCursor);
                categoriesListView.setAdapter(mItemsAdapter);
            }
        }
    }

    public void setListViewListener(){
        categoriesListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The click position selects the cursor row; a position it cannot move to gives
                // false, so the tap is ignored.
                if (dataCursor.moveToPosition(i)){
                    String picUrl = dataCursor.getString(dataCursor.getColumnIndexOrThrow("item_pic_link"));
                    String item_name = dataCursor.getString(dataCursor.getColumnIndexOrThrow("item_name"));
                    int item_price = dataCursor.getInt(dataCursor.getColumnIndexOrThrow("item_price"));
                    String item_id = dataCursor.getString(dataCursor.getColumnIndexOrThrow("item_id"));
                    Intent intent = new Intent(getApplicationContext(), IcecreamShowOff.class);
                    intent.putExtra("picUrl",picUrl);
                    intent.putExtra("item_name",item_name);
                    intent.putExtra("item_price",item_price);
                    intent.putExtra("item_id",item_id);
                    startActivity(intent);
                }
            }
        });
    }

    // The database stays open, because LoadListData may still be saving through it.
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The dialog is dismissed as the activity ends so it does not stay tied to a destroyed
        // window if the task has not finished.
        pd.dismiss();
        dataCursor.close();
    }
}

/*
 * Shows the stored items of one category, "Drinks" by default, from the local AppDatabase and
 * opens ColddrinksShowOff for a tapped item, passing its extra text along with its picture link,
 * name, price and id. loadDataIntoList binds the rows already in the database, or starts
 * LoadListData to download, save and then requery them. The single dataCursor field ties the steps
 * together: the adapter displays it, the click listener positions it, the task replaces it after a
 * download and onDestroy closes it.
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
import com.velnera.tornadofoods.showroomactivities.ColddrinksShowOff;

import java.util.List;

public class ColddrinksActivity extends AppCompatActivity {
    AppDatabase mAppDatabase;
    ProgressDialog pd;
    ItemsAdapter mItemsAdapter;
    ListView categoriesListView;
    String category;
    /**
     * Shared cursor for the chosen category. Whenever it is reassigned, the list must get a new
     * adapter over the same object so that taps and display stay on the same rows.
     */
    Cursor dataCursor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_colddrinks);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        categoriesListView = (ListView) findViewById(R.id.categoriesListView);

        pd = new ProgressDialog(this);
        pd.setMessage("Please Wait");

        mAppDatabase = new AppDatabase(getApplicationContext());
        mAppDatabase.open();

        // The "category" extra chooses which rows are queried; if the caller sends none, "Drinks"
        // is used.
        category  = getIntent().getStringExtra("category");
        if ( category==null){
            category="Drinks";
        }

        loadDataIntoList();
        setListViewListener();
    }

    public void loadDataIntoList(){
        dataCursor = mAppDatabase.getCategoryItems(category);
        // The download is skipped only if the query returned a cursor, checkInternet() is false
        // and at least one row exists. For example, 2 rows with a false check are bound directly;
        // a true check downloads even when rows exist.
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
         * Filled on the worker thread in doInBackground and read on the UI thread in
         * onPostExecute, which AsyncTask runs in that order.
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
            // The JSON is loaded from the get_items_api string resource, parsed into ItemsModel
            // objects and saved through the activity's open database, all before onPostExecute
            // runs.
            String jsonData = JSONHandler.loadJSON(getResources().getString(R.string.get_items_api));
            list = JSONHandler.parseItemsJSON(jsonData);
            JSONHandler.saveListItemsIntoDb(list,mAppDatabase);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            pd.dismiss();
            // An empty parsed list leaves the current cursor and adapter untouched; a non-empty
            // one triggers a fresh query by category.
            if (list.size()>0){
                // Closed before being replaced, since the adapter built below takes over the new
                // cursor and nothing else holds the old one.
                dataCursor.close();
                dataCursor = mAppDatabase.getCategoryItems(category);
                mItemsAdapter = new ItemsAdapter(getApplicationContext(),dataCursor);
                categoriesListView.setAdapter(mItemsAdapter);
            }
        }
    }

    public void setListViewListener(){
        categoriesListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Clicks use the list position as the cursor row; a position the cursor cannot
                // reach returns false and nothing opens.
                if (dataCursor.moveToPosition(i)){
                    String picUrl = dataCursor.getString(dataCursor.getColumnIndexOrThrow("item_pic_link"));
                    String item_name = dataCursor.getString(dataCursor.getColumnIndexOrThrow("item_name"));
                    int item_price = dataCursor.getInt(dataCursor.getColumnIndexOrThrow("item_price"));
                    String item_id = dataCursor.getString(dataCursor.getColumnIndexOrThrow("item_id"));
                    // Unlike the other item columns, item_extra is read only on this screen and
                    // sent to the detail activity as "item_extra".
                    String extras = dataCursor.getString(dataCursor.getColumnIndexOrThrow("item_extra"));
                    Intent intent = new Intent(getApplicationContext(), ColddrinksShowOff.class);
                    intent.putExtra("picUrl",picUrl);
                    intent.putExtra("item_name",item_name);
                    intent.putExtra("item_price",item_price);
                    intent.putExtra("item_id",item_id);
                    intent.putExtra("item_extra",extras);
                    startActivity(intent);
                }
            }
        });
    }

    // The database stays open, because LoadListData may still be saving through it.
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closing the dialog in onDestroy stops it from staying attached to a finished activity
        // while a download completes.
        pd.dismiss();
        dataCursor.close();
    }
}

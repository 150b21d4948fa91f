/*
 * Shows the menu items of a single category from the local database, Chicken by default, and opens
 * ChickenShowOff for a tapped item. loadDataIntoList chooses between the cached cursor and a
 * LoadListData download. The task fetches item JSON, saves it through mAppDatabase and swaps in a
 * fresh cursor and adapter. dataCursor is the single shared source for the adapter and the click
 * listener, so any replacement must also reset the adapter.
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
import com.velnera.tornadofoods.showroomactivities.ChickenShowOff;

import java.util.List;

public class ChickenActivity extends AppCompatActivity {

    AppDatabase mAppDatabase;
    Cursor dataCursor;
    ItemsAdapter mItemsAdapter;
    ListView categoriesListView;
    ProgressDialog pd;
    String category;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chicken);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        categoriesListView = findViewById(R.id.categoriesListView);
        pd = new ProgressDialog(this);
        pd.setMessage("Please Wait");
        mAppDatabase = new AppDatabase(getApplicationContext());
        // The database is opened before the first query in loadDataIntoList.
        mAppDatabase.open();

        // Without a category extra the screen shows Chicken.
        category = getIntent().getStringExtra("category");
        if (category == null)
            category = "Chicken";

        loadDataIntoList();
        setListViewListener();
    }

    public void loadDataIntoList() {
        dataCursor = mAppDatabase.getCategoryItems(category);
        // Cached rows are shown only when the device is offline. Whenever it is online, or the
        // cursor is null, a fresh download runs even if rows exist.
        if (dataCursor != null && !new CheckInternet(this).checkInternet()) {
            if (dataCursor.getCount() > 0) {
                mItemsAdapter = new ItemsAdapter(this, dataCursor);
                categoriesListView.setAdapter(mItemsAdapter);
            } else {
                // When offline with nothing cached, the download is still attempted.
                new LoadListData().execute();
            }
        } else
            new LoadListData().execute();

    }

    public void requestDataFromRemoteDb() {
    }

    public class LoadListData extends AsyncTask<Void, Void, Void> {

        List<ItemsModel> list;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd.setTitle("Loading...");
            pd.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Runs on a worker thread: it fetches the JSON from the get_items_api string resource,
            // parses it and writes the items into the database before the main thread re-queries.
            String jsonData = JSONHandler.loadJSON(getResources().getString(R.string.get_items_api));
            list = JSONHandler.parseItemsJSON(jsonData);
            JSONHandler.saveListItemsIntoDb(list, mAppDatabase);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            pd.dismiss();
            // An empty parse leaves the old list in place. Otherwise the old cursor is closed and
            // replaced before a new adapter is bound.
            if (list.size() > 0) {
                dataCursor.close();
                dataCursor = mAppDatabase.getCategoryItems(category);
                // The adapter receives the application context here, while the offline path passes
                // the activity.
                mItemsAdapter = new ItemsAdapter(getApplicationContext(), dataCursor);
                categoriesListView.setAdapter(mItemsAdapter);
            }
        }
    }


    public void setListViewListener() {

        categoriesListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position maps directly to the cursor row because the adapter was built from
                // this cursor, and a failed move skips the launch.
                if (dataCursor.moveToPosition(position)) {
                    String picUrl = dataCursor.getString(dataCursor.getColumnIndexOrThrow("item_pic_link"));
                    String item_name = dataCursor.getString(dataCursor.getColumnIndexOrThrow("item_name"));
                    int item_price = dataCursor.getInt(dataCursor.getColumnIndexOrThrow("item_price"));
                    String item_id = dataCursor.getString(dataCursor.getColumnIndexOrThrow("item_id"));

                    Intent mIntent = new Intent(getApplicationContext(), ChickenShowOff.class);
                    mIntent.putExtra("picUrl", picUrl);
                    mIntent.putExtra("item_name", item_name);
                    mIntent.putExtra("item_price", item_price);
                    mIntent.putExtra("item_id", item_id);
                    startActivity(mIntent);
                }
            }
        });
    }

    // The database stays open, because LoadListData may still be saving through it.
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The progress dialog is dismissed so it does not outlive the activity's window.
        pd.dismiss();
        dataCursor.close();
    }
}

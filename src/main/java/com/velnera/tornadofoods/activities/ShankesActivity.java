/*
 * Shows one category of items, "Shakes" unless the Intent supplies another, and opens
 * ShakesShowOff with the tapped row's picture link, name, price and id. Rows come from the local
 * AppDatabase when loadDataIntoList finds a usable cache. Otherwise LoadListData downloads items,
 * saves them and rebinds the list once it finishes. The activity and that inner task share the
 * progress dialog, database and cursor fields.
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
import com.velnera.tornadofoods.showroomactivities.ShakesShowOff;

import java.util.List;

public class ShankesActivity extends AppCompatActivity {

    String category;
    ListView categoriesListView;
    ProgressDialog pd;
    AppDatabase mAppDatabase;
    Cursor dataCursor;
    /**
     * Replaced on every successful reload; the ListView holds no adapter until either the cache
     * path or LoadListData sets one.
     */
    ItemsAdapter mItemsAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shankes);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        categoriesListView = findViewById(R.id.categoriesListView);
        pd = new ProgressDialog(this);
        pd.setMessage("Please Wait");

        mAppDatabase = new AppDatabase(getApplicationContext());
        // Must be open before loadDataIntoList queries it below.
        mAppDatabase.open();

        category = getIntent().getStringExtra("category");

        if(category == null){
            category = "Shakes";
        }

        loadDataIntoList();
        setListViewListener();
    }


    public void loadDataIntoList(){
        dataCursor = mAppDatabase.getCategoryItems(category);
        // A cursor with rows is still ignored when checkInternet() returns true; the download is
        // skipped only when it returns false and there is at least one row.
        if(dataCursor != null && !(new CheckInternet(this).checkInternet())){
            if(dataCursor.getCount()>0){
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
    public void setListViewListener(){
        categoriesListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The listener reads dataCursor at click time, so it follows the cursor swapped in
                // by LoadListData.
                if(dataCursor.moveToPosition(position)){
                    String picUrl = dataCursor.getString(dataCursor.getColumnIndexOrThrow("item_pic_link"));
                    String item_name = dataCursor.getString(dataCursor.getColumnIndexOrThrow("item_name"));
                    // item_price is read as an int and sent as an int extra.
                    int item_price = dataCursor.getInt(dataCursor.getColumnIndexOrThrow("item_price"));
                    String item_id = dataCursor.getString(dataCursor.getColumnIndexOrThrow("item_id"));

                    Intent intent = new Intent(getApplicationContext(), ShakesShowOff.class);
                    intent.putExtra("picUrl", picUrl);
                    intent.putExtra("item_name", item_name);
                    intent.putExtra("item_price", item_price);
                    intent.putExtra("item_id", item_id);

                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Non-static inner class: it uses the activity's pd, mAppDatabase, category, dataCursor and
     * list view directly.
     */
    public class LoadListData extends AsyncTask<Void, Void, Void>{

        List<ItemsModel> list;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shown on the UI thread before doInBackground starts, and dismissed in onPostExecute.
            pd.setTitle("Loading...");
            pd.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            String jsonData = JSONHandler.loadJSON(getResources().getString(R.string.get_items_api));
            list = JSONHandler.parseItemsJSON(jsonData);
            // Finishes before onPostExecute, so the category re-query there includes what was just
            // saved.
            JSONHandler.saveListItemsIntoDb(list, mAppDatabase);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            pd.dismiss();
            // With an empty result, the earlier cursor and adapter stay as they were.
            if(list.size()>0){
                dataCursor.close();
                dataCursor = mAppDatabase.getCategoryItems(category);
                mItemsAdapter = new ItemsAdapter(getApplicationContext(), dataCursor);
                categoriesListView.setAdapter(mItemsAdapter);
            }
        }
    }

    // The database stays open, because LoadListData may still be saving through it.
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps the dialog from outliving the activity if the task is still
        // running.
        pd.dismiss();
        dataCursor.close();
    }
}

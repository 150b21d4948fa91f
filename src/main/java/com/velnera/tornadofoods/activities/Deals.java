/*
 * Displays the "HotDeals" items, or another category named by the launching intent, from the local
 * AppDatabase, and opens DealsShowOff with the tapped item's picture link, name, price and id.
 * onCreate opens the database and calls loadDataIntoList, which binds stored rows or starts
 * LoadListData to fetch, save and requery them. Unlike a conditional refresh, this screen's task
 * rebinds the list after every download. All steps share the dataCursor field: it is displayed by
 * the adapter, positioned by the click listener, swapped by the task and closed in onDestroy.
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
import com.velnera.tornadofoods.showroomactivities.DealsShowOff;

import java.util.List;

public class Deals extends AppCompatActivity {
    AppDatabase mAppDatabase;
    ProgressDialog pd;
    ItemsAdapter mItemsAdapter;
    ListView categoriesListView;
    String category;
    /**
     * Cursor shown by the adapter and read by the click listener; any replacement must be paired
     * with a new adapter over it.
     */
    Cursor dataCursor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deals);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        categoriesListView = (ListView) findViewById(R.id.categoriesListView);

        pd = new ProgressDialog(this);
        pd.setMessage("Please Wait");

        mAppDatabase = new AppDatabase(getApplicationContext());
        mAppDatabase.open();
        // Reads the optional "category" extra, falling back to "HotDeals" when the caller sends
        // none.
        category  = getIntent().getStringExtra("category");
        if ( category==null){
            category="HotDeals";
        }

        loadDataIntoList();

        setListViewListener();
    }

    public void loadDataIntoList(){
        dataCursor= mAppDatabase.getCategoryItems(category);
        // A download is avoided only when the cursor is non-null, checkInternet() returns false
        // and rows exist. For example, 5 rows and a false check show at once; an empty cursor or a
        // true check start LoadListData.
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


    /**
     * No list field is kept here, since onPostExecute never inspects the download's result and
     * always queries the database again.
     */
    public class LoadListData extends AsyncTask<Void,Void,Void>{

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd.setTitle("Loading...");
            pd.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Runs on a worker thread: the get_items_api resource is fetched, parsed into
            // ItemsModel objects and saved through the shared database before onPostExecute runs
            // on the UI thread.
            String jsonData = JSONHandler.loadJSON(getResources().getString(R.string.get_items_api));
            List<ItemsModel> list = JSONHandler.parseItemsJSON(jsonData);
            JSONHandler.saveListItemsIntoDb(list,mAppDatabase);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            pd.dismiss();
            // The adapter is rebound after every download, whether or not any items came back,
            // over the rows stored by this download.
            dataCursor.close();
            // Queries again by the same category, so the list shows what the database holds after
            // the save.
            dataCursor= mAppDatabase.getCategoryItems(category);
            mItemsAdapter = new ItemsAdapter(getApplicationContext(),dataCursor);
            categoriesListView.setAdapter(mItemsAdapter);
        }
    }

    public void setListViewListener(){
        categoriesListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The tapped position is used as the cursor row; if moveToPosition fails, no
                // screen opens. getColumnIndexOrThrow throws when a named column is missing from
                // the query.
                if (dataCursor.moveToPosition(i)){
                    String picUrl = dataCursor.getString(dataCursor.getColumnIndexOrThrow("item_pic_link"));
                    String item_name = dataCursor.getString(dataCursor.getColumnIndexOrThrow("item_name"));
                    int item_price = dataCursor.getInt(dataCursor.getColumnIndexOrThrow("item_price"));
                    String item_id = dataCursor.getString(dataCursor.getColumnIndexOrThrow("item_id"));
                    Intent intent = new Intent(getApplicationContext(), DealsShowOff.class);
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
        // Dismissing the dialog with the activity keeps it from lingering on a destroyed window
        // while the task is still running.
        pd.dismiss();
        dataCursor.close();
    }
}

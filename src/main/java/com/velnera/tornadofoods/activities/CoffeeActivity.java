/*
 * Lists the stored items of one category from the local AppDatabase and opens a CoffeeShowOff
 * screen for the tapped item. onCreate opens the database, takes the category from the launching
 * intent and calls loadDataIntoList. That method either binds the stored rows at once or starts
 * LoadListData, which fetches items from the get_items_api resource, saves them and queries again.
 * The field dataCursor is shared: the adapter reads it, the click listener moves it to the tapped
 * row, LoadListData swaps it for a fresh query and onDestroy closes it.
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
import com.velnera.tornadofoods.showroomactivities.CoffeeShowOff;

import java.util.List;

public class CoffeeActivity extends AppCompatActivity {


    AppDatabase mAppDatabase;
    ProgressDialog pd;
    ItemsAdapter mItemsAdapter;
    ListView categoriesListView;
    String category;
    /**
     * Cursor over the current category's rows. The adapter and the click listener both read this
     * one object, so a requery must replace it together with a new adapter.
     */
    Cursor dataCursor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coffee);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        categoriesListView = (ListView) findViewById(R.id.categoriesListView);

        pd = new ProgressDialog(this);
        pd.setMessage("Please Wait");

        mAppDatabase = new AppDatabase(getApplicationContext());
        mAppDatabase.open();
        // A caller may pass a category in the "category" extra; without one this screen shows
        // "Coffee" items.
        category  = getIntent().getStringExtra("category");
        if ( category==null){
            category="Coffee";
        }

        loadDataIntoList();
        setListViewListener();
    }

    public void loadDataIntoList(){
        dataCursor = mAppDatabase.getCategoryItems(category);
        // Stored rows are shown without a download only when a cursor came back, checkInternet()
        // returns false and the cursor holds rows. For example, 4 stored rows and a false check
        // are bound at once, while 0 rows, a null cursor or a true check all start LoadListData.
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
     * onPreExecute and onPostExecute run on the UI thread and doInBackground on a worker thread,
     * all using the activity's dialog, database, cursor and list view; list carries the parsed
     * items from the worker step to onPostExecute.
     */
    public class LoadListData extends AsyncTask<Void,Void,Void>{
        List<ItemsModel> list;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd.setTitle("Loading...");
            pd.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Fetching, parsing and saving happen off the main thread. onPostExecute then reads
            // the saved rows back by category instead of showing list directly.
            String jsonData = JSONHandler.loadJSON(getResources().getString(R.string.get_items_api));
            list = JSONHandler.parseItemsJSON(jsonData);
            JSONHandler.saveListItemsIntoDb(list,mAppDatabase);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            pd.dismiss();
            // Only a non-empty download replaces the cursor; with zero parsed items the list keeps
            // whatever it was bound to before.
            if (list.size()>0){
                // The old cursor is closed before the field is overwritten, so it is not left open
                // once nothing refers to it.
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
                // moveToPosition returns false for a position outside the cursor's rows, and then
                // the tap does nothing. Otherwise the row's columns are read, and
                // getColumnIndexOrThrow throws if a named column is absent.
                if (dataCursor.moveToPosition(i)){
                    String picUrl = dataCursor.getString(dataCursor.getColumnIndexOrThrow("item_pic_link"));
                    String item_name = dataCursor.getString(dataCursor.getColumnIndexOrThrow("item_name"));
                    int item_price = dataCursor.getInt(dataCursor.getColumnIndexOrThrow("item_price"));
                    String item_id = dataCursor.getString(dataCursor.getColumnIndexOrThrow("item_id"));
                    Intent intent = new Intent(getApplicationContext(), CoffeeShowOff.class);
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
        // Dismissing here keeps the dialog from outliving the activity's window if the download is
        // still running.
        pd.dismiss();
        dataCursor.close();
    }
}

/*
 * Shows a full-screen splash, then runs MyWorker and opens the main screen when it finishes. When
 * online and on a new calendar day, the worker downloads the item list as JSON, parses it, saves
 * it into AppDatabase, and records the day in shared preferences. Otherwise it animates a progress
 * bar for about five seconds. Either way onPostExecute starts TornadoMainActivity and finishes the
 * splash.
 */
package com.velnera.tornadofoods.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.velnera.tornadofoods.R;
import com.velnera.tornadofoods.database.AppDatabase;
import com.velnera.tornadofoods.networking.CheckInternet;
import com.velnera.tornadofoods.helper.JSONHandler;
import com.velnera.tornadofoods.models.ItemsModel;

import java.util.Calendar;
import java.util.List;

public class SplashActivity extends AppCompatActivity {


    AppDatabase mAppDatabase;
    ProgressDialog pd;
    SharedPreferences.Editor edit;

    SharedPreferences mSharedPreferences;

    Cursor dataCursor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        ProgressBar progress =(ProgressBar)findViewById(R.id.progressBar);

        // The dialog is shown only on the refresh path. The animation path uses the progress bar
        // instead.
        pd = new ProgressDialog(this);

        ImageView iv = (ImageView) findViewById(R.id.splash2);

        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        edit = mSharedPreferences.edit();


        // The worker gets this activity so it can post UI changes from its background thread.
        MyWorker worker = new MyWorker(this, progress);
        worker.execute();




    }

    @SuppressLint("NewApi")
    protected void onResume(){
        super.onResume();
        // Before Jelly Bean the window flag is used for full screen; from Jelly Bean on, the
        // system UI flag is used.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN){
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        else{
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
        getSupportActionBar().hide();
    }
    public void onDestroy() {
        super.onDestroy();
        pd.dismiss();
    }

    final class MyWorker extends AsyncTask<Void, Integer, Void> {

        private final ProgressBar progress;
        private final Activity parent;
        int index = 0;

        public MyWorker(final Activity parent, final ProgressBar progress) {
            this.parent = parent;
            this.progress = progress;
        }

        @Override
        protected void onPreExecute() {
            // The maximum of 100 matches the last published value, 10 × 10.
            progress.setMax(100);
            pd.setMessage("Loading");
            // Hidden until the animation path shows it, so the refresh path shows only the dialog.
            progress.setVisibility(View.INVISIBLE);
        }

        @Override
        protected Void doInBackground(final Void... params) {

            Calendar calendar = Calendar.getInstance();
            // The year and the day of the year, e.g. 2026351, never 0 like the stored default, so
            // the first online launch always refreshes, and so does the first one of each later day.
            int day = calendar.get(Calendar.YEAR) * 1000 + calendar.get(Calendar.DAY_OF_YEAR);

            int saveDay = mSharedPreferences.getInt("day", 0);

            // Refresh the item list at most once per day when online; otherwise just animate the splash
            if (new CheckInternet(SplashActivity.this).checkInternet() && day != saveDay) {

                // doInBackground runs off the UI thread, so the dialog is shown through
                // runOnUiThread.
                parent.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        pd.show();
                    }
                });


                mAppDatabase = new AppDatabase(getApplicationContext());
                mAppDatabase.open();


                // Loads the items JSON, parses it into models, and writes them to the database,
                // all in this background call.
                String json_items_string = JSONHandler.loadJSON(getResources().getString(R.string.get_items_api));

                Log.d("JSONDATA", json_items_string);

                List<ItemsModel> itemsList = JSONHandler.parseItemsJSON(json_items_string);

                JSONHandler.saveListItemsIntoDb(itemsList, mAppDatabase);
                mAppDatabase.close();

                // The day is recorded only after the items are saved, so later launches on the
                // same day skip the refresh.
                edit.putInt("day", day);
                edit.commit();


            } else {


                parent.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progress.setVisibility(View.VISIBLE);
                    }
                });

                    // Ten steps of 500 ms give about five seconds, reporting 10, 20 and so on up
                    // to 100.
                    for (int i = 1; i <= 10; i++) {

                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        publishProgress(i * 10);
                    }


            }

            return null;
        }

        @Override
        protected void onProgressUpdate(final Integer... values) {
            progress.setProgress(values[0]);
        }

        @Override
        protected void onPostExecute(final Void result) {
            // Both paths end here. Dismissing is harmless if the dialog never showed, and finish
            // removes the splash from the back stack.
            pd.dismiss();
            Intent i = new Intent(getApplicationContext(), TornadoMainActivity.class);
            startActivity(i);
            finish();
        }


    }

}

/*
 * Shows stored special offers one at a time, each as a banner image with an "n of total" counter,
 * from a cursor over AppDatabase's notifications. onCreate shows the first row, and the previous
 * and next handlers move the cursor and refresh the banner. Banners are cached in a
 * "notifications" folder under the app's files directory, keyed by the last path segment of their
 * URL. fileExistance and getImageBitmap read that cache; ImgaeDownloader fetches a missing image,
 * shows it, and writes a JPEG copy on a separate thread. The cursor and database stay open until
 * onDestroy, which closes the cursor first.
 */
package com.velnera.tornadofoods.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.velnera.tornadofoods.R;
import com.velnera.tornadofoods.database.AppDatabase;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class SpecialOffers extends AppCompatActivity {


    ProgressDialog pd;

    Cursor notificationsData;
    AppDatabase mAppDatabase;

    TextView info;

    ImageView banner;

    /**
     * Not read by the code here. The cursor itself tracks the current row.
     */
    int position = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_special_offers);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        info = (TextView) findViewById(R.id.info);

        mAppDatabase = new AppDatabase(this);
        mAppDatabase.open();
        // The cursor stays open for the life of the screen, until onDestroy. The previous and next
        // buttons move it row by row.
        notificationsData = mAppDatabase.getNotifications();

        banner = (ImageView) findViewById(R.id.bannerImage);

        pd = new ProgressDialog(this);

        if (notificationsData.moveToFirst()) {
            String offer_msg = notificationsData.getString(notificationsData.getColumnIndexOrThrow("offer_message"));
            String rd_ban = notificationsData.getString(notificationsData.getColumnIndexOrThrow("offer_image"));


            // The counter is 1-based. The first row always shows as 1.
            info.setText("1 of " + notificationsData.getCount());


            // Takes the text after the last "/", e.g. ".../img/offer12.jpg" gives "offer12.jpg".
            // Without a slash, lastIndexOf returns -1 and the whole string is kept. Offers whose
            // URLs end in the same name share one cached file.
            String imgName = rd_ban.substring(rd_ban.lastIndexOf("/") + 1, rd_ban.length());
            Toast.makeText(this, "" + imgName, Toast.LENGTH_SHORT).show();


            if (fileExistance(imgName)) {
                banner.setImageBitmap(getImageBitmap(getApplicationContext(), imgName));

            } else {
                // Cache miss: the task shows the image when it arrives and caches it for later
                // visits.
                new ImgaeDownloader().execute(rd_ban);

            }

        } else {
            Toast.makeText(this, "No Offers yet", Toast.LENGTH_SHORT).show();
            info.setText("0 of 0");
        }


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        pd.dismiss();
        notificationsData.close();
        mAppDatabase.close();
    }

    public void doReverseAction(View v) {

        // On the first row, moveToPrevious returns false and leaves the cursor before the first
        // row. The else branch steps back onto row 0, so a later press still works.
        if (notificationsData.moveToPrevious()) {
            // The int addition happens before string concatenation, so position 2 of 5 rows shows
            // "3 of 5".
            info.setText(notificationsData.getPosition() + 1 + " of " + notificationsData.getCount());
            String offer_msg = notificationsData.getString(notificationsData.getColumnIndexOrThrow("offer_message"));
            String rd_ban = notificationsData.getString(notificationsData.getColumnIndexOrThrow("offer_image"));


            String imgName = rd_ban.substring(rd_ban.lastIndexOf("/") + 1, rd_ban.length());


            if (fileExistance(imgName)) {
                banner.setImageBitmap(getImageBitmap(getApplicationContext(), imgName));

            } else {
                new ImgaeDownloader().execute(rd_ban);

            }


        } else {
            notificationsData.moveToNext();
        }
    }


    public void doNextAction(View v) {

        // On the last row, moveToNext returns false and parks the cursor after the end.
        // moveToPrevious in the else branch restores the last row.
        if (notificationsData.moveToNext()) {
            info.setText(notificationsData.getPosition() + 1 + " of " + notificationsData.getCount());
            String offer_msg = notificationsData.getString(notificationsData.getColumnIndexOrThrow("offer_message"));
            String rd_ban = notificationsData.getString(notificationsData.getColumnIndexOrThrow("offer_image"));


            String imgName = rd_ban.substring(rd_ban.lastIndexOf("/") + 1, rd_ban.length());


            if (fileExistance(imgName)) {
                banner.setImageBitmap(getImageBitmap(getApplicationContext(), imgName));

            } else {
                new ImgaeDownloader().execute(rd_ban);

            }

        } else {
            notificationsData.moveToPrevious();
        }
    }

    /**
     * Checks only that the file exists, not that it holds a valid image.
     */
    public boolean fileExistance(String fname) {
        File f=new File(getApplicationContext().getFilesDir(), "notifications");
        File ff = new File(f,fname);
        Log.d("ALLAH", "file extence: " + ff.exists());
        return ff.exists();
    }


    /**
     * Returns null on any failure, including a missing or undecodable file, and the caller then
     * sets a null bitmap on the banner.
     */
    public Bitmap getImageBitmap(Context context, String name) {
        Bitmap bitmap = null;
        FileInputStream fis = null;
        try {

            File f=new File(getApplicationContext().getFilesDir(), "notifications");
            File ff = new File(f,name);
            fis = new FileInputStream(ff);
            bitmap = BitmapFactory.decodeStream(fis);
            fis.close();
        } catch (Exception e) {
            bitmap = null;
        }
        return bitmap;
    }


    /**
     * Downloads one banner URL, shows it, and caches it. Every run reuses the activity's dialog.
     */
    public class ImgaeDownloader extends AsyncTask<String, Void, Bitmap> {


        protected void onPreExecute() {
            super.onPreExecute();
            pd.setMessage("Loading...");
            pd.show();
        }

        @Override
        protected Bitmap doInBackground(String... strings) {

            Bitmap bb = null;
            try {
                InputStream in = (InputStream) new URL(strings[0]).getContent();
                bb = BitmapFactory.decodeStream(in);
                in.close();


                // The name is derived the same way the callers derive it, so later cache lookups
                // find this file.
                String imgName = strings[0].substring(strings[0].lastIndexOf("/") + 1, strings[0].length());
                // Content that is no picture is not cached, so it is fetched again next time.
                if (bb != null)
                    saveImage(getApplicationContext(), imgName, bb);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return bb;
        }


        /**
         * On failure the bitmap is null, which clears the banner instead of keeping the previous
         * image.
         */
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            pd.dismiss();
            banner.setImageBitmap(bitmap);

        }

        /**
         * Writes the file on its own thread, so doInBackground returns without waiting for the
         * disk. Creates the "notifications" folder on first use.
         */
        public void saveImage(Context context, String name, Bitmap bb) {

            Log.d("ALLAH", "saving");
            Thread t = new Thread(new Runnable() {
                @Override
                public void run() {
                    FileOutputStream out = null;
                    try {
                        File f=new File(context.getFilesDir(), "notifications");
                        if (!f.exists()) {
                            f.mkdir();
                        }

                        File ff = new File(f,name);

                        out = new FileOutputStream(ff);
                        // Always stored as JPEG at quality 50, whatever the format of the
                        // download, so the cached copy is a lossy re-encoding.
                        bb.compress(Bitmap.CompressFormat.JPEG, 50, out);
                        out.close();

                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                }
            });

            t.start();

        }

    }

}

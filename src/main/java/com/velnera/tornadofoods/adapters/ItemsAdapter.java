/*
 * Binds menu items from a cursor into main_category_list_row views, showing each item's name, its
 * description or empty text, and a picture. If a file named after the text following the last "/"
 * of item_pic_link exists in app-private storage, the picture is read from it. Otherwise Picasso
 * shows the URL, and saveImage fetches the image again on a new thread, storing a full-size copy
 * and a 200px-high thumbnail. Later binds load that finished thumbnail file directly.
 */
package com.velnera.tornadofoods.adapters;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.widget.CursorAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnera.tornadofoods.R;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class ItemsAdapter extends CursorAdapter {
    /**
     * This stored context serves only fileExistance; bindView and getImageBitmap use the Context
     * passed to them.
     */
    Context context;
    public ItemsAdapter(Context context, Cursor c) {
        super(context, c, 0);
        this.context = context;
    }

    @Override
    public void bindView(View convertView, Context context, Cursor cursor) {

        String picUrl = cursor.getString(cursor.getColumnIndexOrThrow("item_pic_link"));
        String item_name = cursor.getString(cursor.getColumnIndexOrThrow("item_name"));
        String item_desc = cursor.getString(cursor.getColumnIndexOrThrow("item_desc"));

        ImageView icon = (ImageView) convertView.findViewById(R.id.imageButton);
        TextView name = (TextView) convertView.findViewById(R.id.textView);
        TextView description = (TextView) convertView.findViewById(R.id.textView2);
        name.setText(item_name);
        // A missing description clears the text that a recycled row had before.
        if (item_desc != null) {
            description.setText(item_desc);
        } else {
            description.setText("");
        }

        // For example, "img/burger.jpg" gives "burger.jpg"; a link with no "/" is used whole,
        // because lastIndexOf returns -1.
        String imgName = picUrl.substring(picUrl.lastIndexOf("/") + 1, picUrl.length());

        if (fileExistance(imgName)) {
            // A network load still pending for this recycled row would overwrite the cached picture.
            Picasso.with(context).cancelRequest(icon);
            icon.setImageBitmap(getImageBitmap(context, imgName));
        } else {
            // While no thumbnail exists, every bind of this row shows the network image and starts
            // another background download.
            Picasso.with(context).load(picUrl).fit().networkPolicy(NetworkPolicy.NO_CACHE).into(icon);
            saveImage(context, imgName, picUrl);


        }
    }

    // The newView method is used to inflate a new view and return it,
    // you don't bind any data to the view at this point.
    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // This reuses the category row layout, and bindView expects it to contain imageButton,
        // textView and textView2.
        return LayoutInflater.from(context).inflate(R.layout.main_category_list_row, parent, false);

    }

    /**
     * Checks the app's private files directory for the thumbnail name that saveImage renames into
     * place.
     */
    public boolean fileExistance(String fname) {
        File file = context.getFileStreamPath(fname);
        return file.exists();
    }

    /**
     * Any failure to open or decode yields null, which leaves the row's image empty.
     */
    public Bitmap getImageBitmap(Context context, String name) {
        Bitmap bitmap;
        try {
            FileInputStream fis = context.openFileInput(name);
            bitmap = BitmapFactory.decodeStream(fis);
            fis.close();
        } catch (Exception e) {
            bitmap = null;
        }
        return bitmap;
    }

    public void saveImage(final Context context, final String name, final String picUrl) {
        Log.d("ALLAH", "saving");
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    URL url = new URL(picUrl);
                    InputStream in = (InputStream) url.getContent();
                    Bitmap bb = BitmapFactory.decodeStream(in);
                    in.close();
                    if (bb != null) {

                        // Full-size copy, prefixed with "1"
                        FileOutputStream out = context.openFileOutput("1" + name, Context.MODE_MULTI_PROCESS);

                        bb.compress(Bitmap.CompressFormat.JPEG, 100, out);
                        out.close();
                        Float width = new Float(bb.getWidth());
                        Float height = new Float(bb.getHeight());
                        // A 300x600 image gives a ratio of 0.5 and a 100x200 thumbnail.
                        Float ratio = width / height;
                        // Thumbnail 200px high, keeping the aspect ratio
                        out = context.openFileOutput(name + ".part", Context.MODE_MULTI_PROCESS);
                        Bitmap thumbNail = Bitmap.createScaledBitmap(bb, (int) (200 * ratio), 200, false);
                        thumbNail.compress(Bitmap.CompressFormat.JPEG, 100, out);

                        out.close();
                        // Renamed once complete, so fileExistance never finds a half-written file.
                        context.getFileStreamPath(name + ".part").renameTo(context.getFileStreamPath(name));

                    }

                } catch (IOException exception) {
                    // The error is only printed; nothing is renamed, so the row keeps loading from
                    // the network on later binds.
                    exception.printStackTrace();
                }


            }

        }).start();
    }
}

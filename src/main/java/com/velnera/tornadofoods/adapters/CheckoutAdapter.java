/*
 * Binds cart rows from a cursor into checkout_row_item views: the item name, a unit price worked
 * back from subtotal and quantity, a remove button that reports its row position to the CheckOut
 * activity, and a picture. If a file named after the last segment of item_pic_link exists in
 * app-private storage, the picture is read from it. Otherwise Picasso loads the URL, and saveImage
 * downloads the image again on a background thread. That download writes a full-size copy and a
 * 200px-high thumbnail, which later binds read from disk.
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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnera.tornadofoods.R;
import com.velnera.tornadofoods.activities.CheckOut;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class CheckoutAdapter extends CursorAdapter  {
    /**
     * The owning activity is the click listener for every remove button and the Context that
     * fileExistance uses for file lookups.
     */
    CheckOut mCheckOut;

    public CheckoutAdapter(CheckOut context, Cursor c) {
        super(context, c, 0);
        mCheckOut = context;
    }

    @Override
    public void bindView(View convertView, Context context, Cursor cursor) {

        String picUrl = cursor.getString(cursor.getColumnIndexOrThrow("item_pic_link"));
        String item_name = cursor.getString(cursor.getColumnIndexOrThrow("item_name"));
        String item_subtotal = cursor.getString(cursor.getColumnIndexOrThrow("product_subtotal"));
        String item_quantity = cursor.getString(cursor.getColumnIndexOrThrow("product_quantity"));
        // This is integer division of the stored strings: subtotal "450" with quantity "3" gives
        // 150. Any remainder is dropped, and a quantity of "0" throws ArithmeticException.
        int unitPrice = Integer.parseInt(item_subtotal) / Integer.parseInt(item_quantity);

        ImageView icon = (ImageView) convertView.findViewById(R.id.imageButton);
        TextView name = (TextView) convertView.findViewById(R.id.textView);
        TextView description = (TextView) convertView.findViewById(R.id.textView2);
        ImageButton deletebtn = (ImageButton) convertView.findViewById(R.id.removeitem);
        deletebtn.setOnClickListener(null);
        // Rows are recycled, so the tag is reset on every bind; it carries the cursor position to
        // CheckOut's click handler through the clicked view.
        deletebtn.setTag(cursor.getPosition());
        deletebtn.setOnClickListener(mCheckOut);
        name.setText(item_name);
        description.setText(unitPrice + " * " + item_quantity + " =" + item_subtotal);

        // Keeps the text after the last "/", so "img/pizza.jpg" gives "pizza.jpg"; with no "/",
        // lastIndexOf returns -1 and the whole string is kept.
        String imgName = picUrl.substring(picUrl.lastIndexOf("/") + 1, picUrl.length());

        if (fileExistance(imgName)) {
            // A network load still pending for this recycled row would overwrite the cached picture.
            Picasso.with(context).cancelRequest(icon);
            icon.setImageBitmap(getImageBitmap(context, imgName));
        } else {
            // Until saveImage renames the thumbnail into place, each bind of this row takes this
            // branch and starts another download.
            Picasso.with(context).load(picUrl).fit().networkPolicy(NetworkPolicy.NO_CACHE).into(icon);
            saveImage(context, imgName, picUrl);
        }
    }

    // The newView method is used to inflate a new view and return it,
    // you don't bind any data to the view at this point.
    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.checkout_row_item, parent, false);

    }

    public boolean fileExistance(String fname) {
        // Looks in the app's private files directory, where saveImage places the finished
        // thumbnail under this name.
        File file = mCheckOut.getFileStreamPath(fname);
        return file.exists();
    }

    /**
     * Returns null when the file cannot be opened or decoded, and setImageBitmap(null) then leaves
     * the row with no picture.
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
    public void saveImage(final Context context, final String name,final String picUrl){
        Log.d("ALLAH", "saving");
        new Thread(new Runnable(){
            @Override
            public void run() {
                try {

                    URL url = new URL(picUrl);
                    InputStream in = (InputStream) url.getContent();
                    Bitmap bb = BitmapFactory.decodeStream(in);
                    in.close();
                    if(bb!=null){

                        // Full-size copy, prefixed with "1"
                        FileOutputStream out = context.openFileOutput("1" + name, Context.MODE_MULTI_PROCESS);

                        bb.compress(Bitmap.CompressFormat.JPEG, 100, out);
                        out.close();
                        Float width  = new Float(bb.getWidth());
                        Float height = new Float(bb.getHeight());
                        // Float division keeps the ratio exact; for example, an 800x400 image
                        // gives 2.0 and a 400x200 thumbnail.
                        Float ratio = width/height;
                        // Thumbnail 200px high, keeping the aspect ratio
                        out = context.openFileOutput(name + ".part", Context.MODE_MULTI_PROCESS);
                        Bitmap thumbNail = Bitmap.createScaledBitmap(bb, (int)(200 * ratio), 200, false);
                        thumbNail.compress(Bitmap.CompressFormat.JPEG, 100, out);

                        out.close();
                        // Renamed once complete, so fileExistance never finds a half-written file.
                        context.getFileStreamPath(name + ".part").renameTo(context.getFileStreamPath(name));

                    }

                } catch (IOException exception) {
                    // An IOException only prints a stack trace; no thumbnail is renamed into
                    // place, so a later bind tries the download again.
                    exception.printStackTrace();
                }

            }

        }).start();

    }
}

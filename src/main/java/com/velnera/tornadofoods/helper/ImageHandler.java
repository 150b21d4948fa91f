/*
 * Stores and reads images in app-private files by name. saveImage downloads a picture on a new
 * thread and writes a full-size JPEG and a thumbnail JPEG, fileExistance checks whether a name has
 * been written, and getImageBitmap decodes a stored file back into a Bitmap.
 */
package com.velnera.tornadofoods.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class ImageHandler {
	Context context;
	public ImageHandler(Context c){

		this.context = c;
	}

	/**
	 * Checks the app's private files directory; saveImage writes asynchronously, so this can still
	 * be false right after calling it.
	 */
	public boolean fileExistance(String fname){
		File file = context.getFileStreamPath(fname);
		return file.exists();
	}
	/**
	 * Any failure, such as a missing file, is swallowed and null is returned; content
	 * BitmapFactory cannot decode also gives null.
	 */
	public Bitmap getImageBitmap(Context context,String name) {
		Bitmap bitmap = null;
		try {
			FileInputStream fis = context.openFileInput(name);
			bitmap = BitmapFactory.decodeStream(fis);
			fis.close();
		}
		catch (Exception e) {
             
		}
		return bitmap;
	}
	// Saves the full image as "1" + name and a 200px high thumbnail as name.
	public void saveImage(final Context context,final String name, final String picUrl) {
 Log.d("ALLAH","saving");
		// The work runs off the calling thread and the method returns at once; no callback reports
		// completion or an IOException.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					
			
				Bitmap bb = BitmapFactory.decodeStream((InputStream)new URL(picUrl).getContent());
				// Content that is no picture decodes to null, and nothing is saved.
				if (bb == null) return;
				FileOutputStream out = context.openFileOutput("1"+name, Context.MODE_MULTI_PROCESS ); 
				bb.compress(Bitmap.CompressFormat.JPEG, 100, out);
				out.close();
				Float width = new Float(bb.getWidth());
		        Float height = new Float(bb.getHeight());
		        // Example: an 800 by 400 picture gives a ratio of 2.0 and a 400 by 200 thumbnail.
		        Float ratio = width/height;
				 out = context.openFileOutput(name, Context.MODE_MULTI_PROCESS );
		        Bitmap thumbNail = Bitmap.createScaledBitmap(bb, (int)(200 * ratio), 200, false);
				thumbNail.compress(Bitmap.CompressFormat.JPEG, 100, out);
				out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
}

/*
 * Fetches item data over HTTP and turns it into stored items. loadJSON sends a GET request with a
 * fixed query parameter and returns the body as one string. parseItemsJSON turns a JSON array of
 * item objects into ItemsModel instances, and saveListItemsIntoDb writes such a list to
 * AppDatabase. The three are independent static methods that a caller chains in that order.
 */
package com.velnera.tornadofoods.helper;

import android.util.Log;

import com.velnera.tornadofoods.database.AppDatabase;
import com.velnera.tornadofoods.models.ItemsModel;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONHandler {

    /**
     * Adds parameters to Server URL.
     */
    protected static String addparamsToUrl(String url) {
        // Example: ".../items" becomes ".../items?email=value"; a URL already ending in ? only
        // gets the pair added.
        if (!url.endsWith("?"))
            url += "?";

        List<NameValuePair> params = new LinkedList<NameValuePair>();
        String paramString = "";
        params.add(new BasicNameValuePair("email", String.valueOf("value")));
        // URLEncodedUtils.format joins the pairs as key=value separated by & and encodes them in
        // UTF-8.
        paramString = URLEncodedUtils.format(params, "utf-8");
        url += paramString;
        return url;
    }

    // METHOD FOR SENDING HTTP REQUEST (GET) AND FETCH THE REPLY.
    public static String loadJSON(String urll) {

        BufferedReader inputReader = null;
        InputStream in = null;
        String line = null;
        HttpURLConnection connection = null;

        StringBuilder builder = new StringBuilder();

        urll = addparamsToUrl(urll);
        URL url;
        try {
            url = new URL(urll);
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("GET");
            in = connection.getInputStream();

            inputReader = new BufferedReader(new InputStreamReader(in));
            String inputStr = null;

            // readLine drops line breaks, so the lines are joined with no separator, which JSON
            // parsing does not need.
            while ((inputStr = inputReader.readLine()) != null)
                builder.append(inputStr);

            // line is set only once the whole body has been read; on any caught exception the
            // method returns null.
            line = builder.toString();

        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                // A non-null reader means in and connection were set too, so all three are closed;
                // otherwise only a connection that was opened is disconnected.
                if (inputReader != null) {
                    inputReader.close();
                    in.close();
                    connection.disconnect();
                    inputReader = null;
                    in = null;
                    connection = null;
                } else if (connection != null) {
                    connection.disconnect();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }

        return line;
    }
    public static List<ItemsModel> parseItemsJSON(String jsonData){
        List<ItemsModel> newItems = new LinkedList<>();
          try {
              JSONArray jArray = new JSONArray(jsonData);
              for(int i=0;i<jArray.length();i++){
                  JSONObject jObj = jArray.getJSONObject(i);
                  // optString and optInt return "" or 0 for absent fields instead of throwing, so
                  // incomplete objects still produce an item; the numeric id is turned into a
                  // string.
                  newItems.add(new ItemsModel(jObj.optString("item_category"),
                          jObj.optString("item_desc"),jObj.optString("extras")
                          ,jObj.optString("item_pic"),""+jObj.optInt("id"),
                          jObj.optString("item_name"),jObj.optInt("item_price")));
                  Log.d("JSONDATA",""+jObj.optInt("item_price"));
                  Log.d("JSONDATA",""+jObj.optString("item_price"));
                  Log.d("JSONDATA",""+jObj.optInt("item_id"));
                  Log.d("JSONDATA",""+jObj.optString("item_id"));
              }
          } catch (JSONException e) {
              e.printStackTrace();
          }
      return newItems;
    }
    public static void saveListItemsIntoDb(List<ItemsModel> itemsList,AppDatabase mAppDatabase){
        // clearAllDatabase runs first, then each item is inserted in list order; with an empty
        // list only the clear happens.
        mAppDatabase.clearAllDatabase();
        for(int j=0;j<itemsList.size();j++) {
            ItemsModel currItem = itemsList.get(j);
            mAppDatabase.insertItem(currItem.getItem_id(),currItem.getItemName(),
                    currItem.getPrice(),currItem.getCategory(),
                    currItem.getImageLink(),currItem.getExtra(),
                    currItem.getDescription());
        }



    }
}

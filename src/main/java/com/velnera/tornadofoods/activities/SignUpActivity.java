/*
 * Collects a name, email, address, phone number and town from a registration form, checks their
 * lengths, and sends them to a registration endpoint in a background task. login validates the
 * fields and starts Register. Register tries to get a GCM registration id and the app version
 * code, builds the GET query with addLocationToUrl, and fetches the reply text. changeStatus then
 * either shows an error toast or saves the profile in the default shared preferences and opens the
 * main screen. The field values copied in login are shared state that Register and changeStatus
 * read later, so login must run first.
 */
package com.velnera.tornadofoods.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.velnera.tornadofoods.R;
import com.velnera.tornadofoods.helper.Constants;
import com.velnera.tornadofoods.networking.CheckInternet;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class SignUpActivity extends AppCompatActivity {


    EditText name, email, addressField, celPhone;
    EditText townField;
    /**
     * Copies of the form text taken in login. addLocationToUrl and changeStatus read these copies,
     * not the EditTexts.
     */
    String nameValue, emailValue, addressValue, celPhoneValue;
    String town;


    /**
     * Keeps its initial value when Play Services are unavailable or GCM registration throws, and
     * is then sent and stored as it is.
     */
    String gcmRegId = "";
    /**
     * Set in the same try block as gcmRegId, after the register call, so it stays 0 if that call
     * throws.
     */
    int appVersion = 0;

    /**
     * Keys under which changeStatus stores the GCM id and the version code next to the profile.
     */
    private final String PREF_GCM_REG_ID = "PREF_GCM_REG_ID";
    private final String PREF_APP_VERSION = "PREF_APP_VERSION";


    ProgressDialog pd;
    SharedPreferences mSharedPreferences;
    /**
     * One editor is shared by the whole screen. Its puts reach storage only through the commit in
     * changeStatus.
     */
    SharedPreferences.Editor edit;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register);

        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        edit = mSharedPreferences.edit();

        // The same dialog is reused by every Register run and dismissed again in onDestroy.
        pd = new ProgressDialog(this);

        name = (EditText) findViewById(R.id.editText1);
        email = (EditText) findViewById(R.id.editText2);
        addressField = (EditText) findViewById(R.id.editText3);
        celPhone = (EditText) findViewById(R.id.editText4);
        townField = (EditText) findViewById(R.id.editText8);
    }

    public void login(View v) {
        if (new CheckInternet(this).checkInternet()) {

            String url = getString(R.string.register_api);


            nameValue = name.getText().toString();
            emailValue = email.getText().toString();
            addressValue = addressField.getText().toString();
            celPhoneValue = celPhone.getText().toString();
            town = townField.getText().toString();



            if (nameValue.length() < 3) {
                Toast.makeText(getApplicationContext(), "Name Length Too Short", Toast.LENGTH_LONG).show();
            } else if (!emailValue.contains("@") || emailValue.length() < 7) {
                Toast.makeText(getApplicationContext(), "Email Invalid", Toast.LENGTH_LONG).show();

            } else if (town.length() < 3) {
                Toast.makeText(getApplicationContext(), "Town name Invalid", Toast.LENGTH_LONG).show();

            } else if (addressValue.length() < 8) {
                Toast.makeText(getApplicationContext(), "Give Proper Address", Toast.LENGTH_LONG).show();
            } else if (celPhoneValue.length() < 7) {
                Toast.makeText(getApplicationContext(), "Give Proper Phone Number", Toast.LENGTH_LONG).show();
            } else if (nameValue.length() >= 3 &&
                    emailValue.contains("@") &&
                    emailValue.length() >= 7 &&
                    addressValue.length() >= 7 && celPhoneValue.length() >= 7

                    ) {

                // The request runs off the UI thread, and its reply comes back through
                // onPostExecute into changeStatus.
                new Register().execute(url);

            } else {
                Toast.makeText(getApplicationContext(), "Please Give Valid Information ...  ", Toast.LENGTH_SHORT).show();
            }
        } else {
            // Nothing is read or sent when the connectivity check fails.
            Toast.makeText(getApplicationContext(), "Sorry..! No internet ", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Adds a "?" if the base URL lacks one, then appends the URL-encoded fields in a fixed order.
     * For example, the name "Ann Lee" becomes name=Ann+Lee, joined to the other pairs with "&".
     */
    protected String addLocationToUrl(String url) {
        if (!url.endsWith("?"))

            url += "?";

        List<NameValuePair> params = new LinkedList<NameValuePair>();

        // If login has not set the fields, no pairs are added and the result is just the base URL
        // ending in "?".
        if (emailValue != null) {

            params.add(new BasicNameValuePair("device_type", String.valueOf("android")));
            params.add(new BasicNameValuePair("name", String.valueOf(nameValue)));
            // Only the email is trimmed, here and again when it is saved in changeStatus. The
            // other fields go out as typed.
            params.add(new BasicNameValuePair("email", String.valueOf(emailValue.trim())));
            params.add(new BasicNameValuePair("address", String.valueOf(addressValue)));
            params.add(new BasicNameValuePair("celPhone", String.valueOf(celPhoneValue)));
            params.add(new BasicNameValuePair("town", String.valueOf(town)));
            params.add(new BasicNameValuePair("googleId", String.valueOf(gcmRegId)));
        }
        String paramString = URLEncodedUtils.format(params, "utf-8");

        url += paramString;


        return url;
    }

    /**
     * Reads the server reply: "-1" (or null, or the text "null" of a failed request), "4" and "3"
     * are failures. Any other text is taken as the new user id and marks the user as signed up
     * and logged in.
     */
    public void changeStatus(String res) {

        if (res == null || res.equals("null"))
            res = "-1";


        if (res.equals("-1")) {
            Toast.makeText(getApplicationContext(), "Sorry..Registration fail Due To Null Result", Toast.LENGTH_SHORT).show();
        } else if (res.equals("4")) {
            Toast.makeText(getApplicationContext(), "Sorry..Email is already found in the database", Toast.LENGTH_SHORT).show();

        } else if (res.equals("3")) {
            Toast.makeText(getApplicationContext(), "Sorry..Registration fail", Toast.LENGTH_SHORT).show();

        } else {
            // Any reply other than the three failure codes lands here, so any other text, not only
            // a number, is saved as user_id.
            edit.putString("signupStatus", "ok");
            edit.putString("email", emailValue.trim());
            edit.putString("address", addressValue);
            edit.putString("username", nameValue);
            edit.putString("contactNo", celPhoneValue);
            edit.putString("login", "ok");
            edit.putString("user_id", res);

            edit.putString(PREF_GCM_REG_ID, gcmRegId);
            edit.putInt(PREF_APP_VERSION, appVersion);

            // commit writes synchronously, so the values are stored before the main screen starts.
            edit.commit();

            Toast.makeText(getApplicationContext(), "Registration Successful", Toast.LENGTH_SHORT).show();

            Intent i = new Intent(getApplicationContext(), TornadoMainActivity.class);
            startActivity(i);
            // Finishing removes the form from the back stack, so Back from the main screen does
            // not return to it.
            finish();
        }

    }

    /**
     * Runs the registration request. onPreExecute and onPostExecute run on the UI thread around
     * doInBackground.
     */
    public class Register extends AsyncTask<String, Void, String> {

        protected void onPreExecute() {
            super.onPreExecute();
            pd.setTitle("Registering");
            pd.setMessage(" Please wait...");
            // Not cancelable, so the user cannot dismiss the dialog while the request is in
            // flight.
            pd.setCancelable(false);
            pd.show();

        }

        protected String doInBackground(String... params) {

            HttpResponse response;

            // This default is returned on any exception or non-200 status, and changeStatus maps
            // it to "-1".
            String responseStr = "null";

            // GCM registration is tried only when checkPlayServices returns true. An IOException
            // only prints a trace, and the request still goes ahead.
            if (checkPlayServices()) {
                GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(getApplicationContext());
                try
                {
                    gcmRegId = gcm.register(Constants.GCM_SENDER_ID);
                    appVersion = getAppVersion(getApplicationContext());
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }

            // The URL is built after the GCM step, so googleId carries the id obtained just above.
            String url = addLocationToUrl(params[0]);


            HttpClient httpClient = new DefaultHttpClient();

            HttpGet httpGet = new HttpGet(url);
            try {

                Log.d("pakistan", responseStr);
                response = httpClient.execute(httpGet);

                StatusLine statusLine = response.getStatusLine();

                int statusCode = statusLine.getStatusCode();

                // Only a 200 reply is read. Its whole body is buffered in memory and turned into
                // text with the platform default charset.
                if (statusCode == 200) {

                    HttpEntity entity = response.getEntity();
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    entity.writeTo(out);
                    out.close();
                    responseStr = out.toString();


                }

            } catch (ClientProtocolException e) {

            } catch (IOException e) {

            }


            Log.d("pakistan", responseStr);
            return responseStr;


        }


        /**
         * Dismisses the dialog before handing the reply to changeStatus, which may finish the
         * activity.
         */
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            pd.dismiss();
            Log.d("INSHALLAH", result);
            changeStatus(result);

        }
    }

    /**
     * Returns this package's own versionCode. A missing package is rethrown as an unchecked
     * exception.
     */
    private static int getAppVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException("Could not get package name: " + e);
        }
    }


    /**
     * Returns true only on SUCCESS. For a recoverable error it also shows the Play Services dialog
     * with request code 100, and it returns false either way.
     */
    private boolean checkPlayServices() {
        int resultCode = GooglePlayServicesUtil
                .isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, this,
                        100).show();
            }
            return false;
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the dialog so it is not left attached to a destroyed window.
        pd.dismiss();
    }
}

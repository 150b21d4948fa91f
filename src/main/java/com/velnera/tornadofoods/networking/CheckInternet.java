/*
 * Reports whether the device has a usable connection over Wi-Fi by asking ConnectivityManager.
 */
package com.velnera.tornadofoods.networking;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class CheckInternet {
    Context mContext;

    public CheckInternet(Context context) {
        this.mContext = context;
    }

    // detecting internet connectivity; true only when Wi-Fi is connected
    public boolean checkInternet() {
        boolean isInternetPresent;
        final ConnectivityManager check = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);

        // Mobile data alone fails this first check, so the method returns false whenever Wi-Fi is
        // not connected.
        if (check.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED) {
            NetworkInfo netInfo = check.getActiveNetworkInfo();
            // The active network must also exist and be connected or connecting; a null active
            // network gives false.
            if (netInfo != null && netInfo.isConnectedOrConnecting()) {
                isInternetPresent = true;
            } else {
                isInternetPresent = false;
            }
        } else
            isInternetPresent = false;
        return isInternetPresent;
    }

}

package com.google.android.gms.common;

/**
 * Stand-in for Google Play services (a device service, not served here): only the result code
 * that the app reads.
 */
public class ConnectionResult {
    public static final int SUCCESS = 0;
}

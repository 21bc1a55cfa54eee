package com.google.android.gms.common;

/** Stand-in for Google Play services' ConnectionResult (a sign-in service, not to be had here). */
public class ConnectionResult {
}

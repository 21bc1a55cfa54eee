package com.google.android.gms.common.api;

/** Stand-in for Google Play services' ResultCallback (a sign-in service, not to be had here). */
public interface ResultCallback<R> {
    void onResult(R result);
}

package com.google.android.gms.common.api;

/** Stand-in for Google Play services' Status (a sign-in service, not to be had here). */
public class Status {
    private final boolean success;

    public Status(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }
}

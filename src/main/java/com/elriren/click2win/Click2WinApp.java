package com.elriren.click2win;

import android.app.Application;

import com.facebook.FacebookSdk;

public class Click2WinApp extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // the withdraw fragments show their toasts through the Facebook SDK's context
        FacebookSdk.sdkInitialize(this);
    }
}

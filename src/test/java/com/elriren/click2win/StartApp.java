package com.elriren.click2win;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;

/**
 * The README's start: the server stand-in runs on a loopback port with Utils pointed at it, and
 * Robolectric, the app's host here, launches the launcher and prints what its screen shows.
 * Not part of the test run (it asserts nothing).
 */
public class StartApp extends AppTest {

    @Test
    public void start() {
        System.out.println("Server stand-in at " + server.url());
        print(start(LoginActivity.class).getWindow().getDecorView());
    }

    static void print(View view) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            TextView text = (TextView) view;
            System.out.println(text.getText().length() > 0 ? text.getText() : "[" + text.getHint() + "]");
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            print(((ViewGroup) view).getChildAt(i));
        }
    }
}

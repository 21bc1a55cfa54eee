package com.elriren.click2win;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import apiserver.ApiServer;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Runs each test against a fresh server stand-in, with the app pointed at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /** A server address where nothing answers, so every call fails. */
    static final String NO_SERVER = "http://127.0.0.1:1/api/v1/";
    ApiServer server;
    static final List<Intent> started = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        started.clear();
        // a new process starts with no quiz timer
        CardsAdapter.countDownTimer = null;
        server = ApiServer.start();
        Utils.base_url = server.url() + "api/v1/";
        Utils.image_url = server.url() + "admin/uploads/";
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds, as the app's callbacks arrive. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        boolean held = condition.getAsBoolean();
        for (int i = 0; i < 500 && !held; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
            held = condition.getAsBoolean();
        }
        assertTrue("timed out", held);
    }

    /** Whether a progress dialog still shows, blocking its screen. */
    static boolean blocked() {
        return ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ProgressDialog && d.isShowing());
    }

    /** Waits until a failed call is told by the something-went-wrong dialog, with no progress dialog left. */
    static void toldWentWrong() throws InterruptedException {
        waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_internetsetting) != null && !blocked());
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static <T extends Activity> T start(Class<T> screen) {
        return Robolectric.buildActivity(screen).setup().get();
    }

    /** The next screen of this kind that the app started, opened. */
    static <T extends Activity> T next(Class<T> screen) throws InterruptedException {
        Intent[] found = new Intent[1];
        waitFor(() -> {
            Intent intent;
            while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                started.add(intent);
            }
            for (Intent each : started) {
                if (each.getComponent() != null && each.getComponent().getClassName().equals(screen.getName())) {
                    found[0] = each;
                    break;
                }
            }
            return started.remove(found[0]);
        });
        ActivityController<T> controller = Robolectric.buildActivity(screen, found[0]);
        return controller.setup().get();
    }

    /** Signs in through the launcher and returns the welcome screen it opens. */
    static HomeWelcomeScreen signIn(String email, String password) throws InterruptedException {
        LoginActivity login = start(LoginActivity.class);
        ((EditText) login.findViewById(R.id.et_email)).setText(email);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        return next(HomeWelcomeScreen.class);
    }
}

/*
 * Covers sign-in, the welcome screen and main menu, and log-out against the server. Results are
 * read from screen text, toasts, the activities started and the user_details preferences that
 * prefs() opens.
 */
package com.elriren.click2win;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class SignInTest extends AppTest {

    @Test
    public void signInOpensTheWelcomeWithTheWalletAndSkipGoesToTheMenu() throws Exception {
        HomeWelcomeScreen welcome = signIn("asha@example.com", "secret1");
        waitFor(() -> !text(welcome, R.id.txt_money).isEmpty());
        assertEquals("Asha", text(welcome, R.id.txt_username));
        // The user with id 1 holds 1000 points, shown as ₹100.0 at ten points a rupee, and 500 −
        // 100 leaves ₹400.0 to the threshold.
        assertEquals("₹ : 100.0", text(welcome, R.id.txt_money));
        assertEquals("You need : ₹400.0 more to reach threshold of ₹500....", text(welcome, R.id.txt_more));
        welcome.findViewById(R.id.skip).performClick();
        next(StartApplications.class);
    }

    @Test
    public void anEmptyFieldOrAWrongPasswordIsRefused() throws Exception {
        LoginActivity login = start(LoginActivity.class);
        ((EditText) login.findViewById(R.id.et_email)).setText("asha@example.com");
        login.findViewById(R.id.btn_login).performClick();
        assertEquals("Fill All the Columns", ShadowToast.getTextOfLatestToast());
        // The app refuses a missing password itself, so nothing reached the server.
        assertTrue(server.requests.isEmpty());

        ((EditText) login.findViewById(R.id.et_password)).setText("wrong");
        login.findViewById(R.id.btn_login).performClick();
        // The server's login refusal carries this message, and afterwards no user id is stored and
        // no screen opens.
        waitFor(() -> "Wrong e-mail or password".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(prefs().getString("user_id", null));
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void theMainMenuOpensPlayAndTheProfile() throws Exception {
        signIn("asha@example.com", "secret1");
        start(StartApplications.class).findViewById(R.id.btn_play).performClick();
        next(PlayActivity.class);
        start(StartApplications.class).findViewById(R.id.btn_profile).performClick();
        ProfileActivity profile = next(ProfileActivity.class);
        assertEquals("Asha", text(profile, R.id.txt_username));
        // The profile shows the points the login returned, which are the user's wallet_amount.
        assertEquals("Points : 1000", text(profile, R.id.txt_points));
    }

    @Test
    public void logOutClearsTheUserAndShowsSignIn() throws Exception {
        signIn("asha@example.com", "secret1");
        PlayActivity play = start(PlayActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        ((Toolbar) play.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_logout, 0);
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Log-out clears every stored preference, not only the user id.
        assertTrue(prefs().getAll().isEmpty());
        next(LoginActivity.class);
        // sign-in opens once, after Google has signed out
        assertTrue(started.stream().noneMatch(i -> i.getComponent().getClassName().equals(LoginActivity.class.getName())));
    }

    /**
     * Opens the private preferences file where the asserted keys live, such as user_id,
     * categories, lives and the button_value entries.
     */
    static android.content.SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("user_details", Context.MODE_PRIVATE);
    }
}

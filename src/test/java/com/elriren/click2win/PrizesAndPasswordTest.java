/*
 * Drives the prize claim from the profile and the OTP password reset through the app's screens
 * against the in-memory server, then checks both the toasts shown and what the server recorded.
 * Claims are checked on the server's claims list and request log. Resets read the issued code from
 * the server's otps map, so no e-mail is needed. The static helpers askForOtp and submit are
 * shared by the two reset tests and take a LoginActivity or an OTP_ChangePassword screen that is
 * already started.
 */
package com.elriren.click2win;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class PrizesAndPasswordTest extends AppTest {

    @Test
    public void aPrizeIsClaimedAtItsPointsAndRefusedBelowThem() throws Exception {
        signIn("asha@example.com", "secret1");
        start(StartApplications.class).findViewById(R.id.btn_profile).performClick();
        next(ProfileActivity.class).findViewById(R.id.btn_prizes).performClick();
        PrizesActivity prizes = next(PrizesActivity.class);

        // The first claim button's prize is above the signed-in user's points, so the app refuses
        // it itself and no /addclaim call is logged.
        prizes.findViewById(R.id.btn_claim1).performClick();
        assertEquals("You have not earned enough points yet, Please play more games to earn points and claim prize.", ShadowToast.getTextOfLatestToast());
        assertTrue(server.requests.stream().noneMatch(r -> r.contains("/addclaim")));

        assertTrue(prizes.findViewById(R.id.btn_claim).isEnabled());
        prizes.findViewById(R.id.btn_claim).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "Claim Prize!".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
        // The user with id 1 holds 1000 points, and the server refuses a claim only when the
        // wallet is below the amount, so a 1000-point claim passes because 1000 < 1000 is false.
        assertEquals(1000, server.claims.getJSONObject(0).getInt("claim_amount"));

        // Paths now begin with /x/ instead of /api/v1/, and the server gives such paths a 404 with
        // an empty body.
        Utils.base_url = server.url() + "x/"; // the server answers 404
        prizes.findViewById(R.id.btn_claim).performClick();
        toldWentWrong();

        shadowOf(prizes).clickMenuItem(android.R.id.home);
        next(ProfileActivity.class);
    }

    /**
     * Fills the e-mail first, since Forgot with an empty field only shows a toast, and returns the
     * OTP screen that opens.
     */
    static OTP_ChangePassword askForOtp(LoginActivity login) throws Exception {
        ((EditText) login.findViewById(R.id.et_email)).setText("asha@example.com");
        login.findViewById(R.id.txt_forgot).performClick();
        return next(OTP_ChangePassword.class);
    }

    static void submit(OTP_ChangePassword reset, String otp, String password, String confirm) {
        ((EditText) reset.findViewById(R.id.et_otp)).setText(otp);
        ((EditText) reset.findViewById(R.id.et_newpass)).setText(password);
        ((EditText) reset.findViewById(R.id.et_confirmpass)).setText(confirm);
        reset.findViewById(R.id.btn_submit).performClick();
    }

    @Test
    public void theIssuedOtpSetsANewPassword() throws Exception {
        LoginActivity login = start(LoginActivity.class);
        login.findViewById(R.id.txt_forgot).performClick();
        assertEquals("Please enter your Email ID", ShadowToast.getTextOfLatestToast());

        OTP_ChangePassword reset = askForOtp(login);
        assertEquals("asha@example.com", reset.getIntent().getStringExtra("emailid"));
        // The server keeps the last code it issued for each e-mail in otps, so the test submits
        // exactly the code that was issued.
        submit(reset, server.otps.get("asha@example.com"), "newpass1", "newpass1");
        next(LoginActivity.class);

        server.requests.clear();
        LoginActivity again = start(LoginActivity.class);
        ((EditText) again.findViewById(R.id.et_email)).setText("asha@example.com");
        ((EditText) again.findViewById(R.id.et_password)).setText("secret1");
        again.findViewById(R.id.btn_login).performClick();
        // The old password must now fail, which shows that the server replaced it.
        waitFor(() -> "Wrong e-mail or password".equals(ShadowToast.getTextOfLatestToast()));
        signIn("asha@example.com", "newpass1");
    }

    @Test
    public void wrongInputsAreRefused() throws Exception {
        OTP_ChangePassword reset = askForOtp(start(LoginActivity.class));
        String otp = server.otps.get("asha@example.com");
        // The app refuses each of these three itself, before any request: a 3-digit code, a
        // 3-letter password and a confirmation that differs.
        submit(reset, "123", "newpass1", "newpass1");
        assertEquals("Please enter a valid OTP ....!", ShadowToast.getTextOfLatestToast());
        submit(reset, otp, "abc", "abc");
        assertEquals("Your New Password is to weak ....!", ShadowToast.getTextOfLatestToast());
        submit(reset, otp, "newpass1", "newpass2");
        assertEquals("Your confirm mobile number is Not Match", ShadowToast.getTextOfLatestToast());
        assertTrue(server.requests.stream().noneMatch(r -> r.contains("/changepassword")));

        // Picks a six-digit code that cannot equal the issued one, so the server's changepassword
        // check fails and answers Invalid OTP.
        submit(reset, otp.equals("999999") ? "999998" : "999999", "newpass1", "newpass1");
        waitFor(() -> "Invalid OTP".equals(ShadowToast.getTextOfLatestToast()));
        // A fresh OTP screen opens after the refusal, and the issued code still works because the
        // server removes it only after a successful change.
        OTP_ChangePassword retry = next(OTP_ChangePassword.class);
        Utils.base_url = NO_SERVER;
        submit(retry, otp, "newpass1", "newpass1");
        toldWentWrong();
        Utils.base_url = server.url() + "api/v1/";
        submit(retry, otp, "newpass1", "newpass1");
        next(LoginActivity.class);
        // The stored password of user 1 shows that the request carried the new password field.
        assertEquals("newpass1", server.users.get("1").getString("password"));
    }
}

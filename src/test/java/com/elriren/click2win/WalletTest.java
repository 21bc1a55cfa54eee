/*
 * Covers the wallet. Below the 500 threshold the withdraw button leads to BadLuck, and above it to
 * WithdrawMoney, where each of three ways shows its own form fragment in main_container. The
 * helpers build on each other: choose() waits until the chosen form holds the fetched wallet,
 * filled() fills a valid ₹150 request, and submitted() checks the server's withdrawals list and
 * that the next visit shows the saved detail with an Update button. WAYS lets the failure and
 * late-answer tests run the same steps for all three ways by index. The user with id 2, who holds
 * 6000 points, is used wherever the wallet must be over the threshold.
 */
package com.elriren.click2win;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.Spinner;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class WalletTest extends AppTest {

    /**
     * Signs in the user who is over the threshold, so the withdraw button opens the wallet screen
     * rather than BadLuck.
     */
    WithdrawMoney wallet() throws Exception {
        signIn("ravi@example.com", "secret2");
        start(StartApplications.class).findViewById(R.id.btn_withdraw).performClick();
        return next(WithdrawMoney.class);
    }

    /** Chooses a way to withdraw and waits until its form knows the wallet. */
    static Fragment choose(WithdrawMoney wallet, int way) throws Exception {
        wallet.findViewById(way).performClick();
        // Idles so that the fragment transaction started by the radio button commits before the
        // container is read.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment form = wallet.getSupportFragmentManager().findFragmentById(R.id.main_container);
        // Each form keeps its own wallet_amount field, and a fragment that is neither of the first
        // two kinds is cast to the third. 6000 is the fetched points of the user with id 2.
        waitFor(() -> (form instanceof BankFrag ? ((BankFrag) form).wallet_amount
                : form instanceof BhimFrag ? ((BhimFrag) form).wallet_amount : ((PaytmFrag) form).wallet_amount) == 6000);
        return form;
    }

    static void fill(WithdrawMoney wallet, int id, String value) {
        ((EditText) wallet.findViewById(id)).setText(value);
    }

    /** Each way: its choice, amount spinner, button and the fields that take its number or id. */
    static final int[][] WAYS = {
            {R.id.rb_bank, R.id.spin_bank, R.id.btn_bank, R.id.et_bankname, R.id.et_bankno, R.id.et_bankifsc},
            {R.id.rb_bhim, R.id.spin_bhim, R.id.btn_bhim, R.id.et_bhimid, R.id.et_confirmbhimid},
            {R.id.rb_paytm, R.id.spin_paytm, R.id.btn_paytm, R.id.et_number, R.id.et_confirmnumber}};

    /** Chooses a way and fills its form well, for ₹150. */
    static void filled(WithdrawMoney wallet, int[] way) throws Exception {
        choose(wallet, way[0]);
        fill(wallet, R.id.et_holdername, "Ravi Kumar");
        // Entries from index 3 on are the fields that take a number or id. Giving them all the
        // same ten digits passes the number check and makes each confirm field match.
        for (int i = 3; i < way.length; i++) fill(wallet, way[i], "9876543210");
        ((Spinner) wallet.findViewById(way[1])).setSelection(4);
    }

    /** Submits a good form for the chosen ₹150 and checks what reached the server, the way back, and the next visit. */
    void submitted(WithdrawMoney wallet, int way, int button, String type, int savedField, String saved) throws Exception {
        wallet.findViewById(button).performClick();
        next(StartApplications.class);
        JSONObject request = server.withdrawals.getJSONObject(0);
        // The server records each save with its call name as type, so the type shows which way's
        // endpoint was used.
        assertEquals(type, request.getString("type"));
        // 150 arrives as a string because the server stores the form fields as they were sent; the
        // amount comes from spinner position 4.
        assertEquals("150", request.getString("amount"));

        // A new visit must find the stored detail: the field is prefilled and the button reads
        // Update.
        WithdrawMoney again = start(WithdrawMoney.class);
        choose(again, way);
        assertEquals(saved, text(again, savedField));
        assertEquals("Update", text(again, button));
    }

    @Test
    public void belowTheThresholdBadLuckTellsWhatIsNeeded() throws Exception {
        signIn("asha@example.com", "secret1");
        start(StartApplications.class).findViewById(R.id.btn_withdraw).performClick();
        BadLuck badLuck = next(BadLuck.class);
        waitFor(() -> !text(badLuck, R.id.txt_money).isEmpty());
        assertEquals("₹ : 100.0", text(badLuck, R.id.txt_money));
        // 1000 points make ₹100.0, and 500 − 100 leaves ₹400.0.
        assertEquals("You need : ₹400.0 more to reach threshold of ₹500....", text(badLuck, R.id.txt_more));
        badLuck.findViewById(R.id.btn_badluck).performClick();
        next(StartApplications.class);
    }

    @Test
    public void overTheThresholdTheWalletShowsPointsAndRupees() throws Exception {
        WithdrawMoney wallet = wallet();
        waitFor(() -> !text(wallet, R.id.txt_balance).isEmpty());
        // 6000 points are shown as ₹600.0, at ten points a rupee.
        assertEquals("Points : 6000", text(wallet, R.id.txt_balance));
        assertEquals("Rs : 600.0", text(wallet, R.id.txt_money));
    }

    @Test
    public void withdrawToABank() throws Exception {
        WithdrawMoney wallet = wallet();
        choose(wallet, R.id.rb_bank);
        fill(wallet, R.id.et_holdername, "Rav");
        fill(wallet, R.id.et_bankname, "State Bank");
        fill(wallet, R.id.et_bankno, "123456789");
        fill(wallet, R.id.et_bankifsc, "SBIN0001");
        wallet.findViewById(R.id.btn_bank).performClick();
        // No amount has been picked on the spinner yet, so the form counts as incomplete.
        assertEquals("Fill All the Columns", ShadowToast.getTextOfLatestToast());
        ((Spinner) wallet.findViewById(R.id.spin_bank)).setSelection(4);
        wallet.findViewById(R.id.btn_bank).performClick();
        // The three-letter holder name is one short of the four characters required.
        assertEquals("Atleast 4 Character Requared in user name", ShadowToast.getTextOfLatestToast());
        fill(wallet, R.id.et_holdername, "Ravi Kumar");
        submitted(wallet, R.id.rb_bank, R.id.btn_bank, "savebankdetails", R.id.et_bankno, "123456789");
    }

    @Test
    public void withdrawByBhim() throws Exception {
        WithdrawMoney wallet = wallet();
        choose(wallet, R.id.rb_bhim);
        fill(wallet, R.id.et_holdername, "Rav");
        fill(wallet, R.id.et_bhimid, "ravi@upi");
        fill(wallet, R.id.et_confirmbhimid, "ravi@upl");
        ((Spinner) wallet.findViewById(R.id.spin_bhim)).setSelection(4);
        wallet.findViewById(R.id.btn_bhim).performClick();
        assertEquals("Atleast 4 Character Requared in user name", ShadowToast.getTextOfLatestToast());
        fill(wallet, R.id.et_holdername, "Ravi Kumar");
        wallet.findViewById(R.id.btn_bhim).performClick();
        // The confirm id differs by one letter, so the form stops before any request.
        assertEquals("Your BHIM id Not Match", ShadowToast.getTextOfLatestToast());
        fill(wallet, R.id.et_confirmbhimid, "ravi@upi");
        submitted(wallet, R.id.rb_bhim, R.id.btn_bhim, "saveupidetails", R.id.et_bhimid, "ravi@upi");
    }

    @Test
    public void withdrawByPaytm() throws Exception {
        WithdrawMoney wallet = wallet();
        choose(wallet, R.id.rb_paytm);
        fill(wallet, R.id.et_holdername, "Ravi Kumar");
        fill(wallet, R.id.et_number, "987654321");
        fill(wallet, R.id.et_confirmnumber, "987654321");
        ((Spinner) wallet.findViewById(R.id.spin_paytm)).setSelection(4);
        wallet.findViewById(R.id.btn_paytm).performClick();
        // Nine digits are refused as a number. The next try corrects the number but leaves the
        // confirmation different.
        assertEquals("Enter valid number", ShadowToast.getTextOfLatestToast());
        fill(wallet, R.id.et_number, "9876543210");
        wallet.findViewById(R.id.btn_paytm).performClick();
        assertEquals("Your paytm mobile number is Not Match", ShadowToast.getTextOfLatestToast());
        fill(wallet, R.id.et_confirmnumber, "9876543210");
        // None of the refused tries reached the withdrawals list.
        assertTrue(server.withdrawals.length() == 0);
        submitted(wallet, R.id.rb_paytm, R.id.btn_paytm, "savepaytmdetails", R.id.et_number, "9876543210");
    }

    @Test
    public void aWalletThatCannotBeFetchedIsToldAndFreesTheScreen() throws Exception {
        start(BadLuck.class); // no user signed in: no id for the request's path
        toldWentWrong();
        // User 9 is not in the server's users, so getwallet answers Unknown user.
        SignInTest.prefs().edit().putString("user_id", "9").commit();
        start(BadLuck.class);
        waitFor(() -> "Unknown user".equals(ShadowToast.getTextOfLatestToast()) && !blocked());

        Utils.base_url = server.url() + "x/"; // the server answers 404
        start(WithdrawMoney.class);
        // The getwallet request carries the user id as the last path segment, and the 404 answer
        // has an empty body.
        waitFor(() -> server.requests.stream().anyMatch(r -> r.contains("/x/getwallet/9")) && !blocked());
        Utils.base_url = NO_SERVER;
        start(WithdrawMoney.class);
        toldWentWrong();
    }

    @Test
    public void aSaveThatFailsOrIsRefusedIsToldAndKeepsTheForm() throws Exception {
        signIn("ravi@example.com", "secret2");
        JSONObject ravi = server.users.get("2");
        for (int[] way : WAYS) {
            // Each way goes through the same three failures: no server, an empty 404 body, and a
            // user the server no longer knows.
            WithdrawMoney wallet = start(WithdrawMoney.class);
            filled(wallet, way);
            Utils.base_url = NO_SERVER;
            wallet.findViewById(way[2]).performClick();
            waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Oops! Something went Wrong") && !blocked());
            Utils.base_url = server.url() + "x/";
            wallet.findViewById(way[2]).performClick();
            waitFor(() -> "Aw Snap! No Data Available".equals(ShadowToast.getTextOfLatestToast()) && !blocked());
            Utils.base_url = server.url() + "api/v1/";
            // With user 2 removed, the save call for this user gets the server's Unknown user
            // refusal.
            server.users.remove("2");
            wallet.findViewById(way[2]).performClick();
            waitFor(() -> "Unknown user".equals(ShadowToast.getTextOfLatestToast()) && !blocked());
            // Puts the user back so that the next way can fetch the wallet.
            server.users.put("2", ravi);
            // A failed save keeps the form open.
            assertFalse(wallet.isFinishing());
        }
        // No way stored a button_value key, so a saved detail is recorded only after a successful
        // answer.
        assertTrue(SignInTest.prefs().getAll().keySet().stream().noneMatch(k -> k.startsWith("button_value")));
    }

    @Test
    public void aSaveThatAnswersAfterTheUserLeftIsKept() throws Exception {
        signIn("ravi@example.com", "secret2");
        for (int i = 0; i < WAYS.length; i++) {
            // The activity is built and torn down directly through its controller, so the save
            // request is still running when the activity is destroyed.
            ActivityController<WithdrawMoney> left = Robolectric.buildActivity(WithdrawMoney.class).setup();
            filled(left.get(), WAYS[i]);
            left.get().findViewById(WAYS[i][2]).performClick();
            ShadowDialog.getLatestDialog().cancel(); // Back on the progress dialog, then Back leaves the wallet
            left.pause().stop().destroy();
            // The count is copied because the lambda can use only effectively final locals, and
            // each way adds its own button_value key.
            int saved = i + 1;
            waitFor(() -> SignInTest.prefs().getAll().keySet().stream().filter(k -> k.startsWith("button_value")).count() == saved);
        }
        // All three requests reached the server.
        assertEquals(3, server.withdrawals.length());
    }
}

package com.elriren.click2win;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.EditText;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class WalletTest extends AppTest {

    WithdrawMoney wallet() throws Exception {
        signIn("ravi@example.com", "secret2");
        start(StartApplications.class).findViewById(R.id.btn_withdraw).performClick();
        return next(WithdrawMoney.class);
    }

    /** Chooses a way to withdraw and waits until its form knows the wallet. */
    static Fragment choose(WithdrawMoney wallet, int way) throws Exception {
        wallet.findViewById(way).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment form = wallet.getSupportFragmentManager().findFragmentById(R.id.main_container);
        waitFor(() -> (form instanceof BankFrag ? ((BankFrag) form).wallet_amount
                : form instanceof BhimFrag ? ((BhimFrag) form).wallet_amount : ((PaytmFrag) form).wallet_amount) == 6000);
        return form;
    }

    static void fill(WithdrawMoney wallet, int id, String value) {
        ((EditText) wallet.findViewById(id)).setText(value);
    }

    /** Submits a good form and checks what reached the server, the way back, and the next visit. */
    void submitted(WithdrawMoney wallet, int way, int button, String type, int savedField, String saved) throws Exception {
        wallet.findViewById(button).performClick();
        next(StartApplications.class);
        JSONObject request = server.withdrawals.getJSONObject(0);
        assertEquals(type, request.getString("type"));
        assertEquals("6000", request.getString("amount"));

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
        assertEquals("You need : ₹400.0 more to reach threshold of ₹500....", text(badLuck, R.id.txt_more));
        badLuck.findViewById(R.id.btn_badluck).performClick();
        next(StartApplications.class);
    }

    @Test
    public void overTheThresholdTheWalletShowsPointsAndRupees() throws Exception {
        WithdrawMoney wallet = wallet();
        waitFor(() -> !text(wallet, R.id.txt_balance).isEmpty());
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
        fill(wallet, R.id.et_confirmbhimid, "ravi@upi");
        wallet.findViewById(R.id.btn_bhim).performClick();
        assertEquals("Atleast 4 Character Requared in user name", ShadowToast.getTextOfLatestToast());
        fill(wallet, R.id.et_holdername, "Ravi Kumar");
        submitted(wallet, R.id.rb_bhim, R.id.btn_bhim, "saveupidetails", R.id.et_bhimid, "ravi@upi");
    }

    @Test
    public void withdrawByPaytm() throws Exception {
        WithdrawMoney wallet = wallet();
        choose(wallet, R.id.rb_paytm);
        fill(wallet, R.id.et_holdername, "Ravi Kumar");
        fill(wallet, R.id.et_number, "987654321");
        fill(wallet, R.id.et_confirmnumber, "987654321");
        wallet.findViewById(R.id.btn_paytm).performClick();
        assertEquals("Enter valid number", ShadowToast.getTextOfLatestToast());
        fill(wallet, R.id.et_number, "9876543210");
        wallet.findViewById(R.id.btn_paytm).performClick();
        assertEquals("Your paytm mobile number is Not Match", ShadowToast.getTextOfLatestToast());
        fill(wallet, R.id.et_confirmnumber, "9876543210");
        assertTrue(server.withdrawals.length() == 0);
        submitted(wallet, R.id.rb_paytm, R.id.btn_paytm, "savepaytmdetails", R.id.et_number, "9876543210");
    }
}

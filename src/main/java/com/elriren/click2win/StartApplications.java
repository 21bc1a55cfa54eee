/*
 * Runs the main menu: one click handler serves the play, profile and withdraw buttons, opening the
 * first two screens directly and sending withdraw through a network check and a wallet request.
 * walletAmount asks the server for the user's wallet amount and, from its answer, opens either the
 * withdraw screen or the bad-luck screen. A progress dialog covers the menu for the length of that
 * request, and the menu finishes itself whenever it opens another screen.
 */
package com.elriren.click2win;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * The main menu that every screen returns to: play, profile and withdraw.
 */
public class StartApplications extends AppCompatActivity implements View.OnClickListener {
    TextView txt_title;
    Button btn_play, btn_profile, btn_withdraw;
    SharedPreferences sharedPref;
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_applications);

        sharedPref = getSharedPreferences("user_details", MODE_PRIVATE);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Processing...");
        // Touching outside does not close the dialog while the wallet request runs.
        progressDialog.setCanceledOnTouchOutside(false);

        txt_title = (TextView) findViewById(R.id.txt_title);
        btn_play = (Button) findViewById(R.id.btn_play);
        btn_profile = (Button) findViewById(R.id.btn_profile);
        btn_withdraw = (Button) findViewById(R.id.btn_withdraw);

        Typeface custom_font = Typeface.createFromAsset(getAssets(), "fonts/trench.ttf");
        txt_title.setTypeface(custom_font, Typeface.BOLD);
        btn_play.setTypeface(custom_font, Typeface.BOLD);
        btn_profile.setTypeface(custom_font, Typeface.BOLD);
        btn_withdraw.setTypeface(custom_font, Typeface.BOLD);

        btn_play.setOnClickListener(this);
        btn_profile.setOnClickListener(this);
        btn_withdraw.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Buttons are told apart by view id; since only these three are registered, the last
        // branch is always the withdraw button.
        if (v.getId() == btn_play.getId()) {
            startActivity(new Intent(this, PlayActivity.class));
            finish();
        } else if (v.getId() == btn_profile.getId()) {
            startActivity(new Intent(this, ProfileActivity.class));
            finish();
        } else if (!Utils.isNetworkConnected(this)) {
            Utils.dialogue_nointernet(this);
        } else {
            progressDialog.show();
            walletAmount();
        }
    }

    /**
     * Opens WithdrawMoney from the ₹500 threshold (5000 points) on, else BadLuck.
     */
    public void walletAmount() {
        Retrofit retrofit = new Retrofit.Builder().baseUrl(Utils.base_url).build();
        WithdrawMoney.Service service = retrofit.create(WithdrawMoney.Service.class);
        // Reuses WithdrawMoney's Retrofit interface, building a fresh client against the current
        // Utils.base_url.
        service.wallamnt(sharedPref.getString("user_id", null)).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                progressDialog.dismiss();
                try {
                    JSONObject obj = new JSONObject(response.body().string());
                    if (obj.optBoolean("success")) {
                        // getInt throws when "data" or "wallet_amount" is missing or not a number,
                        // which the catch turns into the error dialog.
                        int wallet_amount = obj.getJSONObject("data").getInt("wallet_amount");
                        // The comparison includes the threshold: 4999 opens BadLuck, 5000 opens
                        // WithdrawMoney.
                        startActivity(new Intent(StartApplications.this, wallet_amount >= 5000 ? WithdrawMoney.class : BadLuck.class));
                        finish();
                    } else {
                        // A server refusal shows its message and keeps the menu open, unlike the
                        // success path.
                        Toast.makeText(getApplicationContext(), obj.optString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Utils.dialogue_something_wrong(StartApplications.this);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                progressDialog.dismiss();
                Utils.dialogue_something_wrong(StartApplications.this);
            }
        });
    }
}

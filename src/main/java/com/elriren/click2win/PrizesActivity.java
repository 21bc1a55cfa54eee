/*
 * Shows the prize tiers and sends a claim to a server when the stored points match a tier.
 * onCreate runs setToolbar, then init, then enables each claim button whose tier ("1000", "5000",
 * "10000") exactly equals the "points" string in "user_details". Each button's handler repeats
 * that check, then checks the network, then shows the progress dialog and calls claimPrize.
 * claimPrize posts user_id and the points string through Retrofit. Its asynchronous callback
 * dismisses the dialog and shows a confirmation, the server's message or a generic error.
 */
package com.elriren.click2win;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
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
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public class PrizesActivity extends AppCompatActivity {

    /**
     * Claim buttons for the 1000, 5000 and 10000 tiers, in that order.
     */
    Button btn_claim, btn_claim1, btn_claim2;
    private TextView mTitle;
    private Toolbar toolbar;
    private SharedPreferences sharedPref;
    private ProgressDialog progressDialog;
    /**
     * Label views that are only looked up to receive the custom font in init.
     */
    TextView txt1,txt11,txt111,txt2,txt22,txt222,txt3,txt33,txt333,txt4,txt44,txt444,txt5,txt55,txt555,
            txt6,txt66,txt666,txt7,txt77,txt777;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prizes);

        setToolbar();
        // init must follow setToolbar because it styles mTitle, and must precede the checks below
        // because it assigns sharedPref.
        init();

        // The match is on the exact string. Points "5000" enable only btn_claim1, and "1500"
        // enables none. A missing key yields "", which enables nothing.
        if (sharedPref.getString("points", "").equals("1000")) {
            btn_claim.setEnabled(true);
            btn_claim.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
        }
        if (sharedPref.getString("points", "").equals("5000")) {
            btn_claim1.setEnabled(true);
            btn_claim1.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
        }

        if (sharedPref.getString("points", "").equals("10000")) {
            btn_claim2.setEnabled(true);
            btn_claim2.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
        }

        // Listeners are attached to all three buttons, so each handler checks the points again
        // itself.
        onclicks();

    }

    private void onclicks() {

        btn_claim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Checks run in order: a points mismatch shows a toast, no network shows the
                // no-internet dialog, and only then does the request start. The amount sent is the
                // stored points string, here "1000".
                if (!sharedPref.getString("points", null).equals("1000")) {
                    Toast.makeText(PrizesActivity.this, "You have not earned enough points yet, Please play more games to earn points and claim prize.", Toast.LENGTH_SHORT).show();
                } else if (!Utils.isNetworkConnected(PrizesActivity.this)) {
                    Utils.dialogue_nointernet(PrizesActivity.this);
                } else {
                    // The dialog stays up until a callback in claimPrize dismisses it.
                    progressDialog.show();
                    claimPrize(sharedPref.getString("points", null));
                }
            }
        });

        // Same sequence as the first button, for the 5000 tier.
        btn_claim1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (!sharedPref.getString("points", null).equals("5000")) {
                    Toast.makeText(PrizesActivity.this, "You have not earned enough points yet, Please play more games to earn points and claim prize.", Toast.LENGTH_SHORT).show();
                } else if (!Utils.isNetworkConnected(PrizesActivity.this)) {
                    Utils.dialogue_nointernet(PrizesActivity.this);
                } else {
                    progressDialog.show();
                    claimPrize(sharedPref.getString("points", null));
                }
            }
        });

        // Same sequence again, for the 10000 tier.
        btn_claim2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (!sharedPref.getString("points", null).equals("10000")) {
                    Toast.makeText(PrizesActivity.this, "You have not earned enough points yet, Please play more games to earn points and claim prize.", Toast.LENGTH_SHORT).show();
                } else if (!Utils.isNetworkConnected(PrizesActivity.this)) {
                    Utils.dialogue_nointernet(PrizesActivity.this);
                } else {
                    progressDialog.show();
                    claimPrize(sharedPref.getString("points", null));
                }
            }
        });
    }

    private void setToolbar() {

        // The empty title leaves only toolbar_title, set to "Click2Win", visible; the up arrow
        // arrives as android.R.id.home.
        setTitle("");
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.backpress);

        mTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        mTitle.setText("Click2Win");
    }


    private void init() {

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Processing...");
        // Cancelling the progress dialog, for example with back, closes the whole activity while a
        // claim may still be in flight.
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                finish();
            }
        });

        sharedPref = getSharedPreferences("user_details", MODE_PRIVATE);

        // The font is loaded once here and shared by all the labels, the buttons and the title.
        Typeface custom_font = Typeface.createFromAsset(getAssets(), "fonts/trench.ttf");
        txt1 = (TextView)findViewById(R.id.txt1);
        txt11 = (TextView)findViewById(R.id.txt11);
        txt111 = (TextView)findViewById(R.id.txt111);
        txt2 = (TextView)findViewById(R.id.txt2);
        txt22 = (TextView)findViewById(R.id.txt22);
        txt222 = (TextView)findViewById(R.id.txt222);
        txt3 = (TextView)findViewById(R.id.txt3);
        txt33 = (TextView)findViewById(R.id.txt33);
        txt333 = (TextView)findViewById(R.id.txt333);
        txt4 = (TextView)findViewById(R.id.txt4);
        txt44 = (TextView)findViewById(R.id.txt44);
        txt444 = (TextView)findViewById(R.id.txt444);
        txt5 = (TextView)findViewById(R.id.txt5);
        txt55 = (TextView)findViewById(R.id.txt55);
        txt555 = (TextView)findViewById(R.id.txt555);
        txt6 = (TextView)findViewById(R.id.txt6);
        txt66 = (TextView)findViewById(R.id.txt66);
        txt666 = (TextView)findViewById(R.id.txt666);
        txt7 = (TextView)findViewById(R.id.txt7);
        txt77 = (TextView)findViewById(R.id.txt77);
        txt777 = (TextView)findViewById(R.id.txt777);

        btn_claim = (Button) findViewById(R.id.btn_claim);
        btn_claim1 = (Button) findViewById(R.id.btn_claim1);
        btn_claim2 = (Button) findViewById(R.id.btn_claim2);

        txt1.setTypeface(custom_font, Typeface.BOLD);
        txt11.setTypeface(custom_font, Typeface.BOLD);
        txt111.setTypeface(custom_font, Typeface.BOLD);
        txt2.setTypeface(custom_font, Typeface.BOLD);
        txt22.setTypeface(custom_font, Typeface.BOLD);
        txt222.setTypeface(custom_font, Typeface.BOLD);
        txt3.setTypeface(custom_font, Typeface.BOLD);
        txt33.setTypeface(custom_font, Typeface.BOLD);
        txt333.setTypeface(custom_font, Typeface.BOLD);
        txt4.setTypeface(custom_font, Typeface.BOLD);
        txt44.setTypeface(custom_font, Typeface.BOLD);
        txt444.setTypeface(custom_font, Typeface.BOLD);
        txt5.setTypeface(custom_font, Typeface.BOLD);
        txt55.setTypeface(custom_font, Typeface.BOLD);
        txt555.setTypeface(custom_font, Typeface.BOLD);
        txt6.setTypeface(custom_font, Typeface.BOLD);
        txt66.setTypeface(custom_font, Typeface.BOLD);
        txt666.setTypeface(custom_font, Typeface.BOLD);
        txt7.setTypeface(custom_font, Typeface.BOLD);
        txt77.setTypeface(custom_font, Typeface.BOLD);
        txt777.setTypeface(custom_font, Typeface.BOLD);

        btn_claim.setTypeface(custom_font, Typeface.BOLD);
        btn_claim1.setTypeface(custom_font, Typeface.BOLD);
        btn_claim2.setTypeface(custom_font, Typeface.BOLD);
        mTitle.setTypeface(custom_font, Typeface.BOLD);

    }

    /**
     * Builds a Retrofit instance per claim with no converter, so the reply comes back as a raw
     * ResponseBody and is parsed by hand. The form fields are user_id from preferences, null if
     * absent, and claim_amount as passed in.
     */
    public void claimPrize(String claim_amount) {

        Retrofit retrofit = new Retrofit.Builder().baseUrl(Utils.base_url).build();
        Service service = retrofit.create(Service.class);

        Call<ResponseBody> call = service.claim_prize(sharedPref.getString("user_id", null), claim_amount);
        // Retrofit runs the request off the main thread and delivers these callbacks on the
        // Android main thread, so the dialog and toast calls below are allowed.
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                // Dismissed before any branching so every outcome removes the spinner.
                progressDialog.dismiss();
                if (response.isSuccessful()) {
                    try {
                        JSONObject obj;
                        // string() reads the entire body in one go; the text is logged before
                        // parsing.
                        String result = response.body().string();
                        Log.i("Claim Response", "" + result);

                        obj = new JSONObject(result);

                        // optBoolean gives false when "success" is missing or not a boolean, so
                        // such replies take the message branch.
                        boolean success = obj.optBoolean("success");
                        if (success) {
                            // getJSONObject throws if "data" is missing or not an object, sending
                            // even a successful reply to the catch block's error dialog.
                            obj.getJSONObject("data");

                            new AlertDialog.Builder(PrizesActivity.this)
                                    .setIcon(R.mipmap.logo_clickwin)
                                    .setTitle("Claim Prize!")
                                    .setMessage("You have successfully claimed your prize.\n You'll get NOTIFIED if you WIN.")
                                    .setPositiveButton("Ok", null)
                                    .show();
                        } else {
                            // optString yields an empty string when "message" is missing, so the
                            // toast can be blank.
                            Toast.makeText(PrizesActivity.this.getApplicationContext(), obj.optString("message"), Toast.LENGTH_SHORT).show();
                        }

                    } catch (Exception e) {
                        // Any read or JSON failure is logged and then shown as the generic error
                        // dialog.
                        e.printStackTrace();
                        Utils.dialogue_something_wrong(PrizesActivity.this);
                    }

                } else {
                    // Reached for a non-2xx HTTP status; the body is not examined.
                    Utils.dialogue_something_wrong(PrizesActivity.this);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Network errors and requests that could not complete end here, also with the
                // generic dialog.
                progressDialog.dismiss();
                Utils.dialogue_something_wrong(PrizesActivity.this);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // No menu is inflated, so the bar shows only the up arrow.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home: {
                // Up returns to ProfileActivity and closes this screen; back keeps the default
                // behaviour.
                startActivity(new Intent(this, ProfileActivity.class));
                finish();
                break;
            }

            default:
                break;
        }
        return true;
    }

    /**
     * Retrofit sends a form-encoded POST to "addclaim" relative to Utils.base_url, with a fixed
     * Authkey header and the fields user_id and claim_amount.
     */
    public interface Service {

        @Headers("Authkey: YOUR_AUTH_KEY")
        @FormUrlEncoded
        @POST("addclaim")
        Call<ResponseBody> claim_prize(@Field("user_id") String userId,@Field("claim_amount") String claim_amount);
    }
}

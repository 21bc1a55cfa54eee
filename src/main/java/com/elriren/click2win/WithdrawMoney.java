/*
 * Shows the user's wallet points with their rupee value and lets the user pick a payout method.
 * onCreate reads the stored user id and wires the three radio buttons to this activity's click
 * handler. If a network is present, it fetches the wallet over Retrofit, and whichever callback
 * completes the request closes the progress dialog. Picking bank, BHIM or Paytm hides the chooser
 * row and swaps the matching fragment into main_container. Both the toolbar up arrow and the back
 * button start StartApplications and finish this screen.
 */
package com.elriren.click2win;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Path;

public class WithdrawMoney extends AppCompatActivity implements View.OnClickListener {
    TextView txt_data,txt_balance,txt_money,mTitle;
    RadioButton rb_bank,rb_bhim,rb_paytm;
    String user_id;
    private Toolbar toolbar;
    LinearLayout ll_choose;


    ProgressDialog progressDialog;
    //SharedPreferences holding user details
    SharedPreferences sharedPref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw_money);


        //SharedPreferences sharedPreferences
        sharedPref = getSharedPreferences("user_details", MODE_PRIVATE);
        // Defaults to null when no id was saved; the value goes unchanged into the path of the
        // wallet request.
        user_id=sharedPref.getString("user_id", null);
        //Getting Progres dailog
        progressDialog= new ProgressDialog(this);
        progressDialog.setMessage("Processing...");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
            }
        });

        //getting id
        txt_data=findViewById(R.id.txt_data);
        txt_balance=findViewById(R.id.txt_balance);
        txt_money=findViewById(R.id.txt_money);
        rb_bank=findViewById(R.id.rb_bank);
        rb_bhim=findViewById(R.id.rb_bhim);
        rb_paytm=findViewById(R.id.rb_paytm);
        ll_choose=findViewById(R.id.ll_choose);

        //show progressDialog
        progressDialog.show();

        //Click event
        rb_bank.setOnClickListener(this);
        rb_bhim.setOnClickListener(this);
        rb_paytm.setOnClickListener(this);

        //setting toolbar
        setToolbar();

        //setting font
        setFont();

        //checking internet connection
        if (!Utils.isNetworkConnected(WithdrawMoney.this))
        {
            // Offline, the dialog shown just above is closed at once, and no request is made.
            progressDialog.dismiss();
            Utils.dialogue_nointernet(WithdrawMoney.this);
        }
        else
        {
            //calling progress dailogue
            progressDialog.show();
            //calling method walletAmount
            walletAmount();

        }
    }

    private void setToolbar() {

        setTitle("");
        toolbar = findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        mTitle =  toolbar.findViewById(R.id.toolbar_title);
        mTitle.setText("Wallet");

        // getSupportActionBar returns the toolbar only because setSupportActionBar ran just
        // before.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.backpress);



    }

    /**
     * Uses mTitle, which setToolbar assigns, so onCreate must call setToolbar before this method.
     */
    private void setFont() {
        Typeface custom_font = Typeface.createFromAsset(getAssets(),  "fonts/trench.ttf");
        //for toolbat title
        mTitle.setTypeface(custom_font, Typeface.BOLD);
        //for data txt_data
        txt_data.setTypeface(custom_font, Typeface.BOLD);
    }

    @Override
    public void onClick(View v) {
        // All three buttons share this listener, so the view id picks the branch; each branch
        // hides ll_choose so the chosen form fills the screen.
        if (v.getId()==rb_bank.getId())
        {
            ll_choose.setVisibility(View.GONE);
            // replace removes any earlier payout fragment from main_container, so switching
            // methods leaves only the latest choice shown.
            getSupportFragmentManager ().beginTransaction ().replace (R.id.main_container,new BankFrag ()).commit ();
        }
        else if (v.getId()==rb_bhim.getId())
        {
            ll_choose.setVisibility(View.GONE);
            getSupportFragmentManager ().beginTransaction ().replace (R.id.main_container,new BhimFrag()).commit ();
        }
        else if (v.getId()==rb_paytm.getId())
        {
            ll_choose.setVisibility(View.GONE);
            getSupportFragmentManager ().beginTransaction ().replace (R.id.main_container,new PaytmFrag ()).commit ();
        }
    }

    //WEB API use for getting wallet data
    public interface Service {
        /**
         * Every wallet call carries this fixed header, and the path is joined to Utils.base_url.
         */
        @Headers("Authkey: YOUR_AUTH_KEY")
        @GET("getwallet/{user_id}")
        Call<ResponseBody> wallamnt(@Path("user_id") String user_id);

    }
    //Method to getting wallet amount
    public void walletAmount(){
        // Creating Rest Adapter object
        Retrofit retrofit = new Retrofit.Builder().baseUrl(Utils.base_url).build();

        // Creating Service object
        Service service = retrofit.create(Service.class);

        //Creating Call object
        Call<ResponseBody> call = service.wallamnt(user_id);

        //Enqueueing the call
        call.enqueue(new Callback<ResponseBody>() {
            // Retrofit delivers this on the main thread on Android, so the views can be set
            // directly; a non-2xx reply only closes the dialog.
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                //dismissing the progress dialog
                progressDialog.dismiss();
                //Checking if success
                if (response.isSuccessful()) {
                    try {
                        //converting the response to json object
                        String result = response.body().string();



                        // The body is expected to hold success, message and data.wallet_amount;
                        // malformed JSON throws into the catch below.
                        final JSONObject obj = new JSONObject (result);
                        //  Checking if data is not false
                        if (obj.optBoolean ("success"))
                        {

                            JSONObject dataobj = obj.getJSONObject("data");
                            // getInt throws if wallet_amount is missing or not numeric, which ends
                            // in the error toast.
                            int wallet_amount=dataobj.getInt("wallet_amount");
                            float val= wallet_amount;

                            txt_balance.setText("Points : "+wallet_amount);
                            // Ten points equal one rupee, and float division keeps the fraction:
                            // 250 points show "Rs : 25.0" and 7 points show "Rs : 0.7".
                            txt_money.setText("Rs : "+(val/10));


                        }
                        //Error message from server
                        else
                        {
                            // optString gives an empty string when message is absent, so the toast
                            // may show no text.
                            Toast.makeText (getApplicationContext(),obj.optString ("message"),Toast.LENGTH_SHORT).show();

                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(WithdrawMoney.this, "Oops! Something went Wrong, Error :" + e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            }


            // Reached on network or conversion failures rather than HTTP error codes; the progress
            // dialog is closed before the generic error dialog opens.
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                progressDialog.dismiss();
                Utils.dialogue_something_wrong(WithdrawMoney.this);
            }
        });

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating any menu, so the toolbar shows only the up arrow.
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId())
        {
            case android.R.id.home:

                // The up arrow starts a new StartApplications instead of returning through the
                // back stack, then closes this screen.
                Intent in= new Intent(this, StartApplications.class);
                startActivity(in);
                finish();
                break;

        }

        return true;
    }

    @Override
    public void onBackPressed() {
        // Back does the same as the up arrow, and super.onBackPressed is never called.
        Intent in= new Intent(this, StartApplications.class);
        startActivity(in);
        finish();
    }

}

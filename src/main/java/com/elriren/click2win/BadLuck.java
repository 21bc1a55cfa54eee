/*
 * Shows the user's wallet balance and how far it is from a ₹500 threshold, then leads back to
 * StartApplications. onCreate reads user_id from the "user_details" preferences and, when a
 * connection is reported, shows the progress dialog and calls walletAmount. That method sends a
 * GET to getwallet/{user_id} and fills txt_money and txt_more from the JSON reply. Both Retrofit
 * callbacks dismiss the dialog. The button and the back key both open StartApplications and finish
 * this activity.
 */
package com.elriren.click2win;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Path;

public class BadLuck extends AppCompatActivity {

    Button btn_badluck;
    String user_id;
    TextView txt_money,txt_more;
    int wallet_amount;
    SharedPreferences sharedPref;
    ProgressDialog progressDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bad_luck);

        sharedPref = getSharedPreferences("user_details", MODE_PRIVATE);
        // Null when no id was ever stored; it is used as the path segment of the wallet request.
        user_id = sharedPref.getString("user_id", null);



        progressDialog = new ProgressDialog(BadLuck.this);
        progressDialog.setMessage("Processing...");
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {


            }
        });

        btn_badluck = findViewById(R.id.btn_badluck);
        txt_money = findViewById(R.id.txt_money);
        txt_more = findViewById(R.id.txt_more);



        btn_badluck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent in=new Intent(getApplicationContext(),StartApplications.class);
                startActivity(in);
                finish();
            }
        });

        if (!Utils.isNetworkConnected(BadLuck.this)){
            Utils.dialogue_nointernet(BadLuck.this);
        } else {
            // Shown only when the request is actually sent, since each callback of walletAmount
            // dismisses it.
            progressDialog.show();
            walletAmount();
        }


    }


    /*WALLET AMOUNT*/
    public void walletAmount() {

        // No converter is added, so the body arrives as a raw ResponseBody and is parsed by hand
        // with JSONObject.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Utils.base_url)
                .build();
        Service service = retrofit.create(Service.class);
        Call<ResponseBody> call = service.wallamnt(user_id);

        call.enqueue(new retrofit2.Callback<ResponseBody>() {

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                progressDialog.dismiss();
                if (response.isSuccessful()) {

                    try {
                        String result = response.body().string();
                        final JSONObject obj = new JSONObject(result);
                        final boolean success = obj.optBoolean("success");
                        if (success) {
                            JSONObject data_obj = obj.getJSONObject("data");


                            wallet_amount = data_obj.getInt("wallet_amount");
                            // Widening to float first keeps the fraction: 1234 / 10 as ints would
                            // give 123, while 1234f / 10 gives 123.4, shown as "₹ : 123.4".
                            float val = wallet_amount;
                            txt_money.setText("₹ : "+val/10);

                            // The stored amount is ten times the rupee figure, so 5000 units match
                            // the ₹500 in the text. With 1234: (5000 - 1234) / 10 = 376.6, shown
                            // as "You need : ₹376.6 more ...". A balance above 5000 gives a
                            // negative figure.
                            txt_more.setText("You need : ₹"+(5000-val)/10+" more to reach threshold of ₹500....");



                        } else {

                            Toast.makeText(getApplicationContext(), obj.optString("message"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception w) {

                        w.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                progressDialog.dismiss();
                // Network or conversion failures of the call end here, after the dialog is gone.
                Utils.dialogue_something_wrong(BadLuck.this);
            }
        });
    }


    /**
     * Retrofit 2 endpoint: user_id fills the {user_id} segment and every request carries the fixed
     * Authkey header.
     */
    public interface Service {
        @Headers("Authkey: YOUR_AUTH_KEY")
        @GET("getwallet/{user_id}")
        Call<ResponseBody> wallamnt(@Path("user_id") String user_id);
    }

    @Override
    public void onBackPressed() {

        // Back behaves like the button, so returning always goes through a fresh
        // StartApplications.
        Intent in=new Intent(getApplicationContext(),StartApplications.class);
        startActivity(in);
        finish();
    }
}

/*
 * Shows the signed-in user's name and wallet balance, then moves on to StartApplications. onCreate
 * reads the username and user id from the "user_details" preferences and posts myRunnable on
 * handler to open the next screen after 15 seconds. When online, it also shows progressDialog and
 * calls walletAmount, whose callbacks dismiss the dialog and fill txt_money and txt_more. The skip
 * link and the back key both cancel the pending myRunnable, so the next screen is not opened again
 * after the user has already left.
 */
package com.elriren.click2win;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Retrofit;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Path;

public class HomeWelcomeScreen extends AppCompatActivity {
    /**
     * txt_money shows the balance and txt_more the distance to the ₹500 withdrawal threshold; only
     * walletAmount's response writes to either of them.
     */
    TextView txt_welcome, txt_username, skip,txt_money,txt_more;
    SharedPreferences sharedPref;
    String username,user_id ;
    ProgressDialog progressDialog;
    /**
     * Raw balance as the server sends it; every displayed amount is this value divided by 10.
     */
    int wallet_amount;

    Handler handler ;
    float val;
    boolean clicked = false,stop = false,check = false;
    Runnable runnable,myRunnable;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_welcome_screen);
        sharedPref = getSharedPreferences("user_details", Context.MODE_PRIVATE);
        username = sharedPref.getString("username", " ");
        // With no stored id this is null, and walletAmount still puts it into the request path.
        user_id = sharedPref.getString("user_id", null);
        progressDialog = new ProgressDialog(HomeWelcomeScreen.this);
        progressDialog.setMessage("Processing...");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
            }
        });
        txt_welcome = (TextView) findViewById(R.id.txt_welcome);
        txt_username = (TextView) findViewById(R.id.txt_username);
        skip = (TextView) findViewById(R.id.skip);
        txt_money = (TextView) findViewById(R.id.txt_money);
        txt_more = (TextView) findViewById(R.id.txt_more);
        skip.setPaintFlags(skip.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HomeWelcomeScreen.this, StartApplications.class);
                startActivity(intent);
                finish();
                // Removing the callback keeps myRunnable from starting StartApplications a second
                // time when the 15 seconds pass.
                handler.removeCallbacks(myRunnable);
            }
        });

      handler = new Handler();
        // opens the next screen automatically after 15 seconds
        myRunnable = new Runnable()
        {
            public void run()
            {
                Intent in = new Intent(HomeWelcomeScreen.this, StartApplications.class);
                startActivity(in);
                finish();

            }
        };
     handler.postDelayed(myRunnable, 15000);

        txt_username.setText(username);

        // Offline, only the no-internet dialog appears and no balance is fetched; the delayed
        // runnable still opens the next screen.
        if (!Utils.isNetworkConnected(HomeWelcomeScreen.this)) {
            Utils.dialogue_nointernet(HomeWelcomeScreen.this);
        }
        else
        {
            progressDialog.show();
            walletAmount();
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Cancelling here stops the delayed runnable from opening StartApplications after the user
        // has backed out.
        handler.removeCallbacks(myRunnable);
        finish();

    }

    /**
     * Calls GET getwallet/{user_id} asynchronously; Retrofit delivers the callbacks on the Android
     * main thread, which lets them write to the views directly.
     */
    public  void walletAmount() {

        Retrofit retrofit = new Retrofit.Builder().baseUrl(Utils.base_url).build();
        Service service = retrofit.create(Service.class);
        retrofit2.Call<ResponseBody> call = service.wallamnt(user_id);
        call.enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(retrofit2.Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
                boolean success = response.isSuccessful();
                // Dismissed before any parsing, so the dialog closes even when the parsing below
                // throws.
                progressDialog.dismiss();
                try {

                    // A non-2xx response only closes the dialog; the money texts keep their layout
                    // values.
                    if (success)
                    {


                        String result  = response.body().string();
                        JSONObject obj = new JSONObject(result);
                        // A missing or false "success" field falls through to the toast, which
                        // shows the server's "message" or an empty string if it is absent.
                        boolean success1 = obj.optBoolean("success");
                        if (success1)
                        {
                            JSONObject data_obj = obj.getJSONObject("data");
                             wallet_amount = data_obj.getInt("wallet_amount");


                           val = wallet_amount;

                            // Example: wallet_amount 3200 gives val 3200.0 and the text "₹ :
                            // 320.0".
                            txt_money.setText("₹ : "+val /10.0f);

                            // 5000 raw units is ₹500 after the divide by 10; with 3200 the else
                            // branch shows "You need : ₹180.0 more...", from (5000 - 3200) / 10.
                            if ((wallet_amount>=5000))
                            {
                                txt_more.setText("Congratulation..!! You have enough funds to withdraw from Click2Win.");


                            }
                           else{
                                txt_more.setText("You need : " + "₹"+((5000-val)/10.0f) + " more to reach threshold of ₹500....");

                            }
                        }
                        else {
                            String msg = obj.optString("message");
                            Toast.makeText(getApplicationContext(),msg,Toast.LENGTH_SHORT).show();

                        }
                    }
                } catch (Exception e) {
                    // JSON and I/O errors are only logged, so the user sees no message.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(retrofit2.Call<ResponseBody> call, Throwable t) {
                progressDialog.dismiss();
                // a toast, as this screen may have moved on by itself before the failure is known
                Toast.makeText(getApplicationContext(), "Oops! Something went Wrong, Error :" + t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    //api call
    public  interface Service {

        /**
         * The {user_id} placeholder is filled from the argument, and the Authkey header goes with
         * every call.
         */
        @GET("getwallet/{user_id}")
        @Headers({"Authkey: YOUR_AUTH_KEY"})
        retrofit2.Call<ResponseBody> wallamnt(@Path("user_id")String user_id);


    }


}

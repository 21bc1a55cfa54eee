/*
 * Runs a pick-a-number game. onCreate fills nine boxes with random numbers, picks one of them as
 * the target and registers it through saveluckynumber, whose reply supplies a number and a
 * unique_stamp. Tapping a box copies its number onto btn_fillno through onClick. Submit sends that
 * pick with the stamp to checkluckynumber, whose reply opens Congratulations or Opps. A submit
 * counter stored under "Count_value" in the "user_details" preferences survives restarts and
 * decides when showAds runs an interstitial. The fields number and stamp link the two server
 * calls: the save reply sets them and the check path reads them.
 */
package com.elriren.click2win;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.squareup.okhttp.ResponseBody;

import java.io.IOException;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.Headers;
import retrofit.http.POST;

public class LuckyNumber extends AppCompatActivity  implements View.OnClickListener{
    Button btn_timer, btn_fillno, btn_rules, btn_submit;
    SharedPreferences sharedPref;
    private Toolbar toolbar;
    /**
     * number comes from the save reply and is passed on to Opps; random is the chosen target; idx
     * is its position among the nine boxes.
     */
    int number,random, idx;
    TextView mTitle;
    TextView box1, box2, box3, box4, box5, box6, box7, box8, box9;
    ProgressDialog pd;
    InterstitialAd mInterstitialAd;
    CountDownTimer aCounter;
    ProgressDialog progressDialog;
    /**
     * val holds the last tapped box's text; stamp holds the server's unique_stamp and is null
     * until saveluckynumber's reply has set it.
     */
    String val,stamp;
    /**
     * Submits since the last interstitial; it is loaded from preferences and written back on every
     * submit.
     */
    private int count=0;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lucky_number);

        sharedPref = getSharedPreferences("user_details", Context.MODE_PRIVATE);
        // Final so that the submit listener can capture it.
        final String user_id = sharedPref.getString("user_id", null);



        init();




        setToolbar();
        // init and setToolbar must both run before this, because it styles the buttons and mTitle
        // that they look up.
        setFont();
        // generate random number
        Random r = new Random( );

        int min = 51;
        // Each box draws from its own decade: nextInt(10) + 51 gives 51 to 60, and the other boxes
        // use 81, 11, 41, 61, 21, 71 and 31 the same way.
        int randomNumber1 = r.nextInt(10) + min;
        box1.setText(String.valueOf(randomNumber1));

        int min2 = 81;
        int  randomNumber2 = r.nextInt(10) + min2;
        box2.setText(String.valueOf(randomNumber2));

        int min3 = 11;
        int randomNumber3 = r.nextInt(10) + min3;
        box3.setText(String.valueOf(randomNumber3));

        int min4 = 41;
        int randomNumber4 = r.nextInt(10) + min4;
        box4.setText(String.valueOf(randomNumber4));

        int min5 = 91;
        // box5 uses nextInt(9), so its range is 91 to 99, nine values instead of ten.
        int  randomNumber5 = r.nextInt(9) + min5;
        box5.setText(String.valueOf(randomNumber5));

        int min6 = 61;
        int randomNumber6 = r.nextInt(10) + min6;
        box6.setText(String.valueOf(randomNumber6));

        int min7 = 21;
        int  randomNumber7 = r.nextInt(10) + min7;
        box7.setText(String.valueOf(randomNumber7));

        int min8 = 71;
        int  randomNumber8 = r.nextInt(10) + min8;
        box8.setText(String.valueOf(randomNumber8));

        int min9 = 31;
        int  randomNumber9 = r.nextInt(10) + min9;
        box9.setText(String.valueOf(randomNumber9));


        // The nine ranges do not overlap, so the nine numbers are always distinct and the target
        // matches exactly one box.
        int[] intArray = {randomNumber1, randomNumber2, randomNumber3, randomNumber4, randomNumber5, randomNumber6,randomNumber7,randomNumber8,randomNumber9};

        // Example: idx 4 picks randomNumber5, say 95, as the target sent to saveluckynumber.
        idx = new Random().nextInt(intArray.length);
        random = intArray[idx];
        box1.setOnClickListener(this);
        box2.setOnClickListener(this);
        box3.setOnClickListener(this);
        box4.setOnClickListener(this);
        box5.setOnClickListener(this);
        box6.setOnClickListener(this);
        box7.setOnClickListener(this);
        box8.setOnClickListener(this);
        box9.setOnClickListener(this);



            // A missing key gives 0 on the first run.
            count = sharedPref.getInt("Count_value", 0);


        // Sent as soon as the screen opens, before the user has picked anything.
        saveluckynumber(user_id, random);
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // btn_fillno stays empty until a box is tapped in onClick.
                if (btn_fillno.getText().toString().isEmpty())
                {
                    Toast.makeText(LuckyNumber.this,"Please Select any number",Toast.LENGTH_LONG).show();
                    pd.dismiss();
                }
                else if (count<=9)
                {
                    if (!Utils.isNetworkConnected(LuckyNumber.this)) {
                        Utils.dialogue_nointernet(LuckyNumber.this);
                    } else {

                        progressDialog.show();
                        checkluckynumber(user_id, btn_fillno.getText().toString(),stamp);

                        // Counts 0 to 9 only increment, so the first ten submits pass without an
                        // ad. Example: with count 9 this submit stores 10, and the next submit
                        // takes the else branch. The counter is raised right after the request is
                        // queued, not when it succeeds.
                        count = count + 1;
                        SharedPreferences.Editor editorlog = sharedPref.edit();
                        editorlog.putInt("Count_value",count);
                        // commit writes synchronously, so the new count is stored before the check
                        // reply can finish the activity.
                        editorlog.commit();

                    }

                }


                else {
                    if (!Utils.isNetworkConnected(LuckyNumber.this)) {
                        Utils.dialogue_nointernet(LuckyNumber.this);
                    } else {

                        // every further submit shows an interstitial and resets the counter
                        progressDialog.show();
                        // showAds only starts loading; the ad appears later from its listener,
                        // separately from the check request queued next.
                        showAds();
                        checkluckynumber(user_id, btn_fillno.getText().toString(),stamp);

                        count = 0;
                        SharedPreferences.Editor editorlog = sharedPref.edit();
                        editorlog.putInt("Count_value",count);
                        editorlog.commit();

                    }


                }


            }


        });
    }

    /**
     * Builds two dialogs: progressDialog, which the submit path shows and the check callbacks
     * dismiss, and pd, whose cancel finishes the activity. saveluckynumber and checkluckynumber
     * later replace pd.
     */
    private void init() {


        progressDialog = new ProgressDialog(LuckyNumber.this);
        progressDialog.setMessage("Processing...");
        // Touches outside do not cancel it, so it stays up until a check callback dismisses it.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
            }
        });

        btn_timer=(Button) findViewById(R.id.btn_timer);
        btn_fillno=(Button) findViewById(R.id.btn_fillno);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        pd = new ProgressDialog(LuckyNumber.this);
        pd.setMessage("Processing...");
        pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {

                finish();
            }
        });


        box1 =(TextView) findViewById(R.id.box1);
        box2 =(TextView) findViewById(R.id.box2);
        box3 =(TextView) findViewById(R.id.box3);
        box4 =(TextView) findViewById(R.id.box4);
        box5 =(TextView) findViewById(R.id.box5);
        box6 =(TextView) findViewById(R.id.box6);
        box7 =(TextView) findViewById(R.id.box7);
        box8 =(TextView) findViewById(R.id.box8);
        box9 =(TextView) findViewById(R.id.box9);

    }

    private void setToolbar() {
        setTitle("");
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        mTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        mTitle.setText("Lucky Number");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.backpress);
    }

    private void setFont() {
        // The font is loaded from assets on every call.
        Typeface custom_font = Typeface.createFromAsset(getAssets(), "fonts/trench.ttf");
        mTitle.setTypeface(custom_font, Typeface.BOLD);
        btn_timer.setTypeface(custom_font,Typeface.BOLD);
        btn_fillno.setTypeface(custom_font,Typeface.BOLD);
        btn_submit.setTypeface(custom_font,Typeface.BOLD);

    }

    @Override
    public void onClick(View v) {

       // Compares the clicked view's id with each box in turn; the matching box's text becomes
       // both val and the label of btn_fillno, which submit later sends.
       if (v.getId()==box1.getId()) {
            val=box1.getText().toString();
            btn_fillno.setText(val);

        } else if (v.getId()==box2.getId()) {
           val = box2.getText().toString();
           btn_fillno.setText(val);

        } else if (v.getId()==box3.getId()) {
           val = box3.getText().toString();
           btn_fillno.setText(val);

        }else if (v.getId()==box4.getId()) {
           val = box4.getText().toString();
           btn_fillno.setText(val);

        }else if (v.getId()==box5.getId())
        {
            val = box5.getText().toString();
            btn_fillno.setText(val);

        }else if (v.getId()==box6.getId())
        {
            val = box6.getText().toString();
            btn_fillno.setText(val);

        }
        else if (v.getId()==box7.getId())
        {
            val = box7.getText().toString();
            btn_fillno.setText(val);

        }
        else if (v.getId()==box8.getId())
        {
            val = box8.getText().toString();
            btn_fillno.setText(val);

        }else if (v.getId()==box9.getId())
        {
            val = box9.getText().toString();
            btn_fillno.setText(val);

        }


    }

    /**
     * Registers the target number for this user. The reply's data object supplies number and
     * unique_stamp, kept in fields for checkluckynumber and Opps. A missing "data" key throws
     * JSONException, shows the error toast and leaves stamp unset.
     */
    public void saveluckynumber(String user_id, int random){
        pd = new ProgressDialog(getApplicationContext());
        pd.setMessage("Please Wait..");
        pd.setCancelable(false);
        Retrofit retrofit1 = new Retrofit.Builder().baseUrl(Utils.base_url).build();
        Service service = retrofit1.create(Service.class);
        Call<ResponseBody> call = service.luckyno(user_id,random);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Response<ResponseBody> response, Retrofit retrofit1) {

                if (response.isSuccess())
                {
                    pd.dismiss();
                    try {
                        String result  = response.body().string();
                        JSONObject obj = new JSONObject(result);

                        String status = obj.optString("success");
                        JSONObject data_obj = obj.getJSONObject("data");
                          number = data_obj.getInt("number");
                           stamp = data_obj.getString("unique_stamp");
                        String date_time = data_obj.getString("date_time");




                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(LuckyNumber.this, "Oops! Something went Wrong, Error :" + e.getMessage(), Toast.LENGTH_SHORT).show();

                    } catch (IOException e) {
                        e.printStackTrace();
                        Toast.makeText(LuckyNumber.this, "Oops! Something went Wrong, Error :" + e.getMessage(), Toast.LENGTH_SHORT).show();

                    }
                }
                else {
                    // A non-2xx reply only shows a toast, and stamp stays null.
                    Toast.makeText(getApplicationContext(), "Aw Snap! No Data Available",
                            Toast.LENGTH_LONG).show();

                }


            }

            @Override
            public void onFailure(Throwable t) {
                // Network failures go to the shared something-went-wrong dialog.
                Utils.dialogue_something_wrong(LuckyNumber.this);
            }
        });



    }

    //api call
    public interface Service {
        /**
         * Both endpoints post form-encoded fields and send the Authkey header.
         */
        @FormUrlEncoded
        @Headers({"Authkey:YOUR_AUTH_KEY"})
        @POST("saveluckynumber")
        Call<ResponseBody> luckyno(@Field("user_id") String user_id,
                                 @Field("number") int number);

        @FormUrlEncoded
        @Headers({"Authkey:YOUR_AUTH_KEY"})
        @POST("checkluckynumber")
        Call<ResponseBody> checknumber(@Field("user_id") String user_id,
                                 @Field("number") String number,@Field("stamp") String stamp);

    }

    /**
     * Posts the pick and the stamp, and the server decides the outcome. A "success" value of true
     * opens Congratulations. Any other value, including a missing field that optString turns into
     * an empty string, opens Opps with the saved number as "randomNumber". Both paths finish this
     * activity.
     */
    public void checkluckynumber(String user_id, String picked_number,String stamp){


        pd = new ProgressDialog(getApplicationContext());
        pd.setMessage("Please Wait..");
        pd.setCancelable(false);
        Retrofit retrofit1 = new Retrofit.Builder().baseUrl(Utils.base_url).build();
        Service service = retrofit1.create(Service.class);
        Call<ResponseBody> call = service.checknumber(user_id,picked_number,stamp);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Response<ResponseBody> response, Retrofit retrofit1) {

                // Dismissed first, so the dialog closes on every reply, successful or not.
                progressDialog.dismiss();
                if (response.isSuccess())
                {
                    try {
                        String result  = response.body().string();
                        JSONObject obj = new JSONObject(result);
                        String status = obj.optString("success");
                        String msg = obj.optString("message");

                        if (status.equals("true"))
                        {

                            Intent in = new Intent(getApplicationContext(), Congratulations.class);
                            startActivity(in);
                            finish();
                            progressDialog.dismiss();
                        }
                        else {

                            Intent in = new Intent(getApplicationContext(), Opps.class);
                            // number comes from the save reply; it is 0, the int default, if that
                            // reply never set it.
                            in.putExtra("randomNumber",number);
                            startActivity(in);
                            finish();
                            progressDialog.dismiss();
                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(LuckyNumber.this, "Oops! Something went Wrong, Error :" + e.getMessage(), Toast.LENGTH_SHORT).show();
                    } catch (IOException e) {
                        e.printStackTrace();
                        Toast.makeText(LuckyNumber.this, "Oops! Something went Wrong, Error :" + e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
                else {
                    Toast.makeText(getApplicationContext(), "Aw Snap! No Data Available",
                            Toast.LENGTH_LONG).show();
                }


            }

            @Override
            public void onFailure(Throwable t) {
                // Failures also close the dialog before showing the shared error dialog.
                progressDialog.dismiss();
                Utils.dialogue_something_wrong(LuckyNumber.this);
            }
        });

    }

    @Override
    public void onBackPressed() {
        // Back starts PlayActivity afresh instead of returning to whatever was below, just as the
        // toolbar arrow does.
        Intent in = new Intent(LuckyNumber.this, PlayActivity.class);
        startActivity(in);
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true lets the menu be shown, though no items are inflated into it.
        return true;
    }
    //toolbar back arrow

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home arrow is handled; every item returns true, marking it consumed.
        switch (item.getItemId()) {
            case android.R.id.home:
                startActivity(new Intent(LuckyNumber.this , PlayActivity.class));
                finish();
                break;


        }
        return true;
    }

    // ad will be displayed
  public void showAds()
  {
      // Each call creates a new InterstitialAd, which replaces the previous one in
      // mInterstitialAd.
      mInterstitialAd = new InterstitialAd(this);
      mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
      AdRequest adRequest = new AdRequest.Builder().build();
      mInterstitialAd.loadAd(adRequest);
      mInterstitialAd.setAdListener(new AdListener() {
          public void onAdLoaded() {
              showInterstitial();
          }
      });

  }

    private void showInterstitial() {

        // Shows the ad only when loading has finished; otherwise a toast asks the user to try
        // later.
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        } else {
             Toast.makeText(getApplicationContext(),"Something went wrong , please try after some time",Toast.LENGTH_LONG).show();
        }
    }

}

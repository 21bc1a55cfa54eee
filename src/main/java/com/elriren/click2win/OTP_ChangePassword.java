/*
 * Lets a user who holds an OTP set a new password. The form is checked locally, and then
 * changepassword posts the email, OTP and new password to the server. The email is never typed on
 * this screen: it arrives as the "emailid" intent extra and is passed on when the screen restarts
 * after a server error. setInit must run before setFont and the click listener, because both use
 * the views and the dialog it creates. A successful change leads to LoginActivity.
 */
package com.elriren.click2win;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.okhttp.ResponseBody;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Call;
import retrofit.Response;
import retrofit.Retrofit;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.Headers;
import retrofit.http.POST;

public class OTP_ChangePassword extends AppCompatActivity {
     Button btn_submit;
     EditText et_otp,et_newpass,et_confirmpass;
     TextView text;
     ProgressDialog pd;
     SharedPreferences sharedPref;

     @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp__change_password);

            setInit();
            setFont();

            btn_submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The check that all three fields are non-empty comes first. The length and
                    // match checks below only run once every field has text.
                    if (!et_otp.getText().toString().isEmpty() && !et_newpass.getText().toString().isEmpty() && !et_confirmpass.getText().toString().isEmpty()) {
                        // An OTP needs at least 6 characters. For example, "12345" (length 5) is
                        // rejected and "123456" passes.
                        if (et_otp.length() <= 5) {
                            Toast.makeText(getApplicationContext(), "Please enter a valid OTP ....!", Toast.LENGTH_SHORT).show();
                        } else if (et_newpass.length() <= 4) {
                            Toast.makeText(getApplicationContext(), "Your New Password is to weak ....!", Toast.LENGTH_SHORT).show();
                        } else if (!et_newpass.getText().toString().equals(et_confirmpass.getText().toString())) {
                            Toast.makeText(getApplicationContext(), "Your confirm mobile number is Not Match", Toast.LENGTH_SHORT).show();
                        }else if (!Utils.isNetworkConnected(OTP_ChangePassword.this)){
                            Utils.dialogue_nointernet(OTP_ChangePassword.this);
                        }
                        else {
                            // The dialog is shown here and dismissed by either callback in
                            // changepassword.
                            pd.show();
                        String email = getIntent().getStringExtra("emailid");

                            changepassword(email,et_otp.getText().toString(),et_newpass.getText().toString());
                        }
                    }else {
                        Toast.makeText(getApplicationContext(), "Fill All the Columns", Toast.LENGTH_LONG).show();
                    }
                }

                });
    }
public void setInit() {
    pd = new ProgressDialog(this);
    pd.setMessage("Processing...");
    // Tapping outside can't dismiss the dialog. Back still cancels it, which finishes the
    // activity, until changepassword makes it wait for the server's answer.
    pd.setCanceledOnTouchOutside(false);
    pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialogInterface) {
            finish();
        }
    });

    text = findViewById(R.id.text);
    et_otp = (EditText) findViewById(R.id.et_otp);
    et_newpass = (EditText) findViewById(R.id.et_newpass);
    et_confirmpass = (EditText) findViewById(R.id.et_confirmpass);
    btn_submit = (Button) findViewById(R.id.btn_submit);
}

    private void setFont() {
        Typeface custom_font = Typeface.createFromAsset(getAssets(),  "fonts/trench.ttf");
        text.setTypeface(custom_font,Typeface.BOLD);
        et_otp.setTypeface(custom_font,Typeface.BOLD);
        et_newpass.setTypeface(custom_font,Typeface.BOLD);
        et_confirmpass.setTypeface(custom_font,Typeface.BOLD);
        btn_submit.setTypeface(custom_font,Typeface.BOLD);


    }
    /**
     * An interface of the older retrofit package. The fields are sent form-url-encoded as email, otp and password.
     */
    public interface Service {
        @Headers("Authkey:YOUR_AUTH_KEY")
        @FormUrlEncoded
        @POST("changepassword")
        Call<ResponseBody> changepass(@Field("email") String email,
                                                     @Field("otp") String otp,
                                                     @Field("password") String password

        );
    }

public void changepassword( String email,String otp, String password) {
    // This reuses the dialog the click handler has already shown. It changes the message and makes
    // the dialog non-cancelable while the request runs.
    pd.setMessage("Please Wait..");
    pd.setCancelable(false);
    final Retrofit retrofit1 = new Retrofit.Builder().baseUrl(Utils.base_url).build();
    Service service = retrofit1.create(Service.class);

    // Sent as form fields email, otp and password. Email is the intent extra, and otp and password
    // are the raw field texts.
    Call<ResponseBody> call = service.changepass(email,otp,password);
    call.enqueue(new retrofit.Callback<ResponseBody>() {
        @Override
        public void onResponse(Response<ResponseBody> response, Retrofit retrofit) {
            // Dismissed first, so the dialog closes whatever the response holds.
            pd.dismiss();
            if (response.isSuccess()) {

                try {
                    String result = response.body().string();

                    JSONObject obj = new JSONObject(result);
                    // optString gives "true" for a JSON true or the string "true", and "" when
                    // "error" is absent.
                    String error = obj.optString("error");
                    String msg = obj.optString("message");


                    // Only an "error" value that reads "true" takes the retry branch.
                    if (error.equals("true")) {
                        Toast.makeText(OTP_ChangePassword.this, ""+msg, Toast.LENGTH_LONG).show();
                        // Restarting this screen and finishing the current one presents the OTP
                        // form again with empty fields, for the same email.
                        Intent in = new Intent(getApplicationContext(), OTP_ChangePassword.class);
                        in.putExtra("emailid", getIntent().getStringExtra("emailid"));
                        startActivity(in);
                        finish();
                    } else {

                        // Any other "error" value, including a missing one, counts as success and
                        // leads to the login screen.
                        startActivity(new Intent(OTP_ChangePassword.this,LoginActivity.class));
                        finish();
                        Toast.makeText(OTP_ChangePassword.this,"Your Password is Successfully chnage " , Toast.LENGTH_SHORT).show();

                    }

                } catch (JSONException e) {
                    // Read and parse failures are only logged. The dialog is already closed and
                    // the form stays as it was.
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                // A non-2xx response keeps the user on the form with a toast.
                Toast.makeText(getApplicationContext(), "Aw Snap! No Data Available", Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onFailure(Throwable t) {
            pd.dismiss();
            Utils.dialogue_something_wrong(OTP_ChangePassword.this);
        }
    });
    }
    @Override
    public void onBackPressed() {
        // super is not called, so the back key never leaves this screen. It only shows the
        // reminder.
        Toast.makeText(getApplicationContext(),"Please fill the OTP and new Password!",Toast.LENGTH_LONG).show();

    }
}

/*
 * Handles sign-in and password reset: the two click listeners check their fields and the network,
 * show a progress dialog, then call login or forgotPassword, which post to the server through
 * Retrofit. Both callbacks dismiss the dialog and pass the body to answer, which returns the
 * parsed JSON only when the server reports success and otherwise shows the message or the error
 * dialog. A successful login copies five user fields into preferences and replaces this screen
 * with the welcome screen; a successful reset request opens the code-and-new-password screen for
 * that e-mail.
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
import android.widget.EditText;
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

/**
 * The launcher: signs the user in with e-mail and password and stores the user's details in the
 * "user_details" preferences that the other screens read.
 */
public class LoginActivity extends AppCompatActivity {
    EditText et_email, et_password;
    Button btn_login;
    TextView txt_title, txt_forgot;
    ProgressDialog progressDialog;
    SharedPreferences sharedPref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        init();
        setFont();

        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order, empty fields first and then the network, so no request is
                // made until both hold.
                if (et_email.getText().toString().isEmpty() || et_password.getText().toString().isEmpty()) {
                    Toast.makeText(getApplicationContext(), "Fill All the Columns", Toast.LENGTH_LONG).show();
                } else if (!Utils.isNetworkConnected(LoginActivity.this)) {
                    Utils.dialogue_nointernet(LoginActivity.this);
                } else {
                    progressDialog.show();
                    login(et_email.getText().toString(), et_password.getText().toString());
                }
            }
        });

        txt_forgot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the e-mail is needed to ask for a reset; the password field is ignored.
                if (et_email.getText().toString().isEmpty()) {
                    Toast.makeText(getApplicationContext(), "Please enter your Email ID", Toast.LENGTH_LONG).show();
                } else if (!Utils.isNetworkConnected(LoginActivity.this)) {
                    Utils.dialogue_nointernet(LoginActivity.this);
                } else {
                    progressDialog.show();
                    forgotPassword(et_email.getText().toString());
                }
            }
        });
    }

    private void init() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Processing...");
        // Touching outside does not close the dialog; a callback's dismiss or the Back key does.
        progressDialog.setCanceledOnTouchOutside(false);

        sharedPref = getSharedPreferences("user_details", MODE_PRIVATE);
        txt_title = (TextView) findViewById(R.id.txt_title);
        et_email = (EditText) findViewById(R.id.et_email);
        et_password = (EditText) findViewById(R.id.et_password);
        btn_login = (Button) findViewById(R.id.btn_login);
        txt_forgot = (TextView) findViewById(R.id.txt_forgot);
    }

    private void setFont() {
        Typeface custom_font = Typeface.createFromAsset(getAssets(), "fonts/trench.ttf");
        txt_title.setTypeface(custom_font, Typeface.BOLD);
        et_email.setTypeface(custom_font, Typeface.BOLD);
        et_password.setTypeface(custom_font, Typeface.BOLD);
        btn_login.setTypeface(custom_font, Typeface.BOLD);
        txt_forgot.setTypeface(custom_font, Typeface.BOLD);
    }

    public interface Service {
        @Headers("Authkey: YOUR_AUTH_KEY")
        @FormUrlEncoded
        @POST("login")
        Call<ResponseBody> login(@Field("email") String email, @Field("password") String password);

        @Headers("Authkey: YOUR_AUTH_KEY")
        @FormUrlEncoded
        @POST("forgotpassword")
        Call<ResponseBody> forgot_password(@Field("email") String email);
    }

    /**
     * Builds a fresh Retrofit with the current Utils.base_url for each attempt.
     */
    public void login(String email, String password) {
        Retrofit retrofit = new Retrofit.Builder().baseUrl(Utils.base_url).build();
        Service service = retrofit.create(Service.class);
        service.login(email, password).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                progressDialog.dismiss();
                // answer has already told the user of any failure, so a null only ends the
                // callback.
                JSONObject obj = answer(response);
                if (obj == null) return;
                JSONObject data = obj.optJSONObject("data");
                SharedPreferences.Editor editor = sharedPref.edit();
                for (String key : new String[]{"user_id", "username", "points", "lives", "total_lives"}) {
                    // Each value is stored as a string; optString puts "" in for any key the data
                    // object lacks, so a missing "lives" is saved as "".
                    editor.putString(key, data.optString(key));
                }
                // apply writes to disk in the background but updates the in-memory preferences at
                // once, so the next screen already reads the new values.
                editor.apply();
                startActivity(new Intent(LoginActivity.this, HomeWelcomeScreen.class));
                // Finishing removes the login screen from the back stack.
                finish();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                progressDialog.dismiss();
                Utils.dialogue_something_wrong(LoginActivity.this);
            }
        });
    }

    /**
     * email is final so the callback can pass it on.
     */
    public void forgotPassword(final String email) {
        Retrofit retrofit = new Retrofit.Builder().baseUrl(Utils.base_url).build();
        Service service = retrofit.create(Service.class);
        service.forgot_password(email).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                progressDialog.dismiss();
                if (answer(response) == null) return;
                // The login screen stays open underneath, so Back from the reset screen returns
                // here.
                Intent in = new Intent(LoginActivity.this, OTP_ChangePassword.class);
                in.putExtra("emailid", email);
                startActivity(in);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                progressDialog.dismiss();
                Utils.dialogue_something_wrong(LoginActivity.this);
            }
        });
    }

    /**
     * The server's answer when it says "success", else null after its message is shown.
     */
    private JSONObject answer(Response<ResponseBody> response) {
        // The body is read once here; any read or JSON error is caught and shown as the
        // something-went-wrong dialog.
        try {
            JSONObject obj = new JSONObject(response.body().string());
            // A missing or non-boolean "success" counts as failure, since optBoolean then returns
            // false.
            if (obj.optBoolean("success")) return obj;
            Toast.makeText(getApplicationContext(), obj.optString("message"), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
            Utils.dialogue_something_wrong(LoginActivity.this);
        }
        return null;
    }
}

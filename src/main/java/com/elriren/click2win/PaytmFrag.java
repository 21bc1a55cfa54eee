/*
 * Runs a form for Paytm payout details and posts them, with the spinner's amount, for the user_id
 * kept in the "user_details" preferences. All setup happens in onStart rather than in
 * onCreateView: views are looked up through the host activity, the fields are filled from saved
 * preferences, and the wallet amount is requested. A successful save writes the details back to
 * the same preferences, so the next onStart fills the form with them under an Update label, and
 * then opens StartApplications.
 */
package com.elriren.click2win;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.facebook.FacebookSdk;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.Headers;
import retrofit.http.POST;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.GET;
import retrofit2.http.Path;

/**
 * Collects the Paytm holder name and number and posts them with the amount chosen.
 */
public class PaytmFrag extends Fragment {
    /**
     * Index 0 is a prompt. The click handler requires a position above 0, so only the numeric
     * entries reach Integer.parseInt.
     */
    String items[] = {"Select your amount","100","110","120","150","200","250","300","350","400","500"};
    EditText et_number,et_confirmnumber,et_holdername;
    Button btn_paytm;
    ProgressDialog progressDialog;
    String MobilePattern = "[0-9]{10}";
    Spinner spin_paytm;
    SharedPreferences sharedPref;
    String user_id;
    /**
     * Set only by walletAmount when the server reports success.
     */
    int wallet_amount;
    boolean value;
    boolean button = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is only inflated here. The views are looked up in onStart through the
        // activity.
        View rootview = inflater.inflate(R.layout.fragment_paytm, container, false);
        return rootview;
    }
    @Override
    public void onStart() {
        // user_id is null when it was never stored, and it is passed on as is to both requests.
        sharedPref = getActivity().getSharedPreferences("user_details", Context.MODE_PRIVATE);
        user_id = sharedPref.getString("user_id",null);
        // init must run before the label and text updates below, which use the views it assigns.
        init();
        value = sharedPref.getBoolean("button_value",false);
        value = button;

       if (!value){
            btn_paytm.setText("Proceed");
        }else if (value)
            btn_paytm.setText("Update");
        super.onStart();

        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Processing...");
        // The cancel listener does nothing, so cancelling only closes the dialog and the screen
        // stays.
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
            }
        });
        // The lookup goes through the activity, which works because the fragment's view is
        // attached by the time onStart runs.
        spin_paytm = (Spinner) getActivity().findViewById(R.id.spin_paytm);

        // The form is filled with the name saved by the last successful savePaytmdetail.
        String name = sharedPref.getString("name_paytmuser",null);
        et_holdername.setText(name);

        String paytm_id = sharedPref.getString("paytm_id",null);
            et_number.setText(paytm_id);


        // This local value hides the field. It is read from "button_value_paytm", which
        // savePaytmdetail sets to true, and it decides the label shown.
        boolean value = sharedPref.getBoolean("button_value_paytm",false);
        if (!value) {
            btn_paytm.setText("Proceed");
        }else if (value)
            btn_paytm.setText("Update");


        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, items);
        spin_paytm.setAdapter(adapter);
        // The fetch is asynchronous. wallet_amount stays at its previous value, 0 at first, until
        // the response arrives.
        walletAmount();

        // The listener is set again on every onStart and replaces the earlier one.
        btn_paytm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!et_holdername.getText().toString().isEmpty() && !et_number.getText().toString().isEmpty() && !et_confirmnumber.getText().toString().isEmpty() && spin_paytm.getSelectedItemPosition() > 0) {
                    // The holder name needs at least 4 characters. For example, "abc" is rejected
                    // and "abcd" passes.
                    if (et_holdername.length() <= 3) {
                        et_holdername.setError("Your BHIM id Not Match");
                        Toast.makeText(FacebookSdk.getApplicationContext(), "Atleast 4 Character Requared in user name", Toast.LENGTH_SHORT).show();
                    } else if (et_number.length() <= 9) {
                        Toast.makeText(FacebookSdk.getApplicationContext(), "Enter valid number", Toast.LENGTH_SHORT).show();
                    } else if (!et_number.getText().toString().equals(et_confirmnumber.getText().toString())) {
                        Toast.makeText(FacebookSdk.getApplicationContext(), "Your paytm mobile number is Not Match", Toast.LENGTH_SHORT).show();
                    } else {

                        // The selected item is one of the numeric entries. For example, "200" is
                        // sent as the int 200.
                        savePaytmdetail(user_id, et_holdername.getText().toString(), et_number.getText().toString(), Integer.parseInt(spin_paytm.getSelectedItem().toString()));
                    }
                }else {
                    Toast.makeText(FacebookSdk.getApplicationContext(), "Fill All the Columns", Toast.LENGTH_LONG).show();
                }
            }
        });
    }
    private void init(){
        btn_paytm = (Button)getActivity().findViewById(R.id.btn_paytm);
        et_number =(EditText)getActivity().findViewById(R.id.et_number);
        et_confirmnumber = (EditText)getActivity().findViewById(R.id.et_confirmnumber);
        et_holdername = (EditText)getActivity().findViewById(R.id.et_holdername);

    }

    // Mixes the old (retrofit) and new (retrofit2) APIs, so each method carries its own library's annotations
    public interface Service {
        @Headers("Authkey:YOUR_AUTH_KEY")
        @FormUrlEncoded
        @POST("savepaytmdetails")

        retrofit.Call<com.squareup.okhttp.ResponseBody> storepaytmDetail(@Field("user_id")String user_id,
                                                                         @Field("name")String name,
                                                                         @Field("paytm_id")String paytm_id,
                                                                         @Field("amount")int amount);

        /**
         * user_id fills the path. For example, "42" requests getwallet/42.
         */
        @retrofit2.http.Headers("Authkey: YOUR_AUTH_KEY")
        @GET("getwallet/{user_id}")
        Call<ResponseBody> wallamnt(
                @Path("user_id") String user_id
        );
    }
    public void walletAmount(){

        Retrofit retrofit = new Retrofit.Builder().baseUrl(Utils.base_url).build();
        Service service = retrofit.create(Service.class);
        Call<ResponseBody> call = service.wallamnt(user_id);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // A non-2xx reply is ignored and leaves wallet_amount unchanged.
                if (response.isSuccessful()) {

                    try {
                        String result = response.body().string();
                        JSONObject obj = new JSONObject(result);
                        boolean success = obj.optBoolean("success");
                        if (success) {
                            JSONObject data_obj = obj.getJSONObject("data");
                            // getInt throws if the key is missing or not numeric. The catch block
                            // then only logs it.
                            wallet_amount = data_obj.getInt("wallet_amount");
                        } else {
                            Toast.makeText(FacebookSdk.getApplicationContext(), obj.optString("message"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            // A network failure is dropped silently, and wallet_amount keeps its previous value.
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });

    }

    public void savePaytmdetail(final String user_id, final String name, final String paytm_id, final int amount) {
        // The dialog is shown before the request, and both callbacks dismiss it.
        progressDialog.show();
        // This uses the older retrofit package, because storepaytmDetail returns retrofit.Call with
        // the old okhttp ResponseBody.
        final retrofit.Retrofit retrofit1 = new retrofit.Retrofit.Builder().baseUrl(Utils.base_url).build();
        Service service = retrofit1.create(Service.class);
        // The amount is sent as a form field together with user_id, name and paytm_id.
        retrofit.Call<com.squareup.okhttp.ResponseBody> call = service.storepaytmDetail(user_id, name,paytm_id,amount);
        call.enqueue(new retrofit.Callback<com.squareup.okhttp.ResponseBody>() {
            @Override
            public void onResponse(retrofit.Response<com.squareup.okhttp.ResponseBody> response, retrofit.Retrofit retrofit3) {
                // Dismissed first, so every response closes the dialog.
                progressDialog.dismiss();
                if (response.isSuccess()) {

                    try {

                        String result = response.body().string();

                        JSONObject obj = new JSONObject(result);
                        // optString turns a JSON true into "true". A missing key gives "", which
                        // counts as a refusal below.
                        String success = obj.optString("success");


                        String msg = obj.optString("message");
                        // A refused save only shows the server's message, and the form stays.
                        if (!success.equals("true")) {
                            Toast.makeText(FacebookSdk.getApplicationContext(), msg, Toast.LENGTH_LONG).show();
                            return;
                        }
                        // The details are stored once the server has taken them.
                        SharedPreferences.Editor editorlog  = sharedPref.edit();
                        editorlog.putString("user_id", user_id);
                        editorlog.putString("name_paytmuser", name);
                        editorlog.putString("paytm_id", paytm_id);
                        editorlog.putBoolean("button_value_paytm", true);
                        editorlog.apply();
                        Toast.makeText(FacebookSdk.getApplicationContext(), ""+msg+"!! You will be notified for the payment soon.", Toast.LENGTH_LONG).show();

                        // The label changes right away. The next onStart reads
                        // "button_value_paytm" and shows "Update" again.
                        btn_paytm.setText("UPDATE");
                        // After saving, the user is sent to StartApplications and the host
                        // activity is finished, unless the user has already left the screen.
                        if (getActivity() != null) {
                            Intent in = new Intent(getActivity().getApplication(),StartApplications.class);
                            startActivity(in);
                            getActivity().finish();
                        }

                    } catch (JSONException e) {
                        // Parse or read errors show their message in a toast and leave the form
                        // filled in.
                        e.printStackTrace();
                        Toast.makeText(FacebookSdk.getApplicationContext(), "Oops! Something went Wrong, Error :" + e.getMessage(), Toast.LENGTH_SHORT).show();
                    } catch (IOException e) {
                        e.printStackTrace();
                        Toast.makeText(FacebookSdk.getApplicationContext(), "Oops! Something went Wrong, Error :" + e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // A non-2xx response shows a toast and leaves the form unchanged.
                    Toast.makeText(FacebookSdk.getApplicationContext(), "Aw Snap! No Data Available", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Throwable t) {
                // On failure the dialog closes and the error message shows. Nothing is stored in
                // preferences.
                progressDialog.dismiss();
                Toast.makeText(FacebookSdk.getApplicationContext(), "Oops! Something went Wrong, Error :" + t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }
}

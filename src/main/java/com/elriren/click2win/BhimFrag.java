/*
 * Collects a UPI (BHIM) id with a confirmation copy and a payout amount, then posts them to
 * saveupidetails. onStart fills the name and id from the "user_details" preferences, labels the
 * button Proceed or Update from "button_value_bhim", loads the amount spinner and requests the
 * wallet balance through retrofit2. The click handler checks the fields and their match before
 * calling saveBhimDetail, which posts through the older retrofit package. A reply whose "success"
 * is "true" writes the details to preferences, then opens StartApplications and finishes the host
 * activity.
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
import android.widget.TextView;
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
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.GET;
import retrofit2.http.Path;

public class BhimFrag extends Fragment {

    ProgressDialog progressDialog;
    SharedPreferences sharedPref;
    Spinner spin_bhim;
    Button btn_bhim;
    EditText et_bhimid,et_confirmbhimid,et_holdername;
    TextView txt_days,txt_line;
    String user_id;
    int wallet_amount;
    /**
     * Entry 0 is the prompt and is never sent; the later entries are parsed with Integer.parseInt
     * when a save is made.
     */
    String items[] =  {"Select your amount","100", "110", "120", "150", "200","250","300","350","400","500"};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_bhim, container, false);
    }

    @Override
    public void onStart() {
        // Runs each time the fragment is started, so the fields are refilled from preferences on
        // every return to this screen.
        super.onStart();


        sharedPref =getActivity().getSharedPreferences("user_details", Context.MODE_PRIVATE);
        user_id = sharedPref.getString("user_id", null);

        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Processing...");
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {


            }
        });

        // Found through the host activity's view tree, which contains the layout inflated in
        // onCreateView by now.
        spin_bhim = (Spinner)getActivity().findViewById(R.id.spin_bhim);
        btn_bhim = (Button)getActivity().findViewById(R.id.btn_bhim);
        et_holdername = (EditText)getActivity().findViewById(R.id.et_holdername);
        et_bhimid = (EditText)getActivity().findViewById(R.id.et_bhimid);
        et_confirmbhimid = (EditText)getActivity().findViewById(R.id.et_confirmbhimid);
        txt_line = (TextView)getActivity().findViewById(R.id.txt_line);
        txt_days = (TextView)getActivity().findViewById(R.id.txt_days);

        // The confirmation field is never filled from preferences, so an update after a saved id
        // still needs the id typed again.
        String name = sharedPref.getString("name_bhimuser",null);
        et_holdername.setText(name);
        String upi = sharedPref.getString("upi",null);
        et_bhimid.setText(upi);
        // Set true only after a successful saveBhimDetail.
        boolean value = sharedPref.getBoolean("button_value_bhim",false);

        if (!value){

            btn_bhim.setText("Proceed");


        } else if (value){

            btn_bhim.setText("Update");
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, items);
        //setting adapter to spinner


        spin_bhim.setAdapter(adapter);

        // This call is asynchronous. Until it answers, wallet_amount keeps its previous value (0
        // on a new fragment).
        walletAmount();

        btn_bhim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // Every field must be filled and an amount chosen; the confirm field must then
                // match et_bhimid, whose value is sent.
                if (!et_holdername.getText().toString().isEmpty() && !et_bhimid.getText().toString().isEmpty() && !et_confirmbhimid.getText().toString().isEmpty() && spin_bhim.getSelectedItemPosition() > 0){

                    // Counts raw characters, so a three-letter name such as "Raj" is refused and
                    // "Ravi" passes.
                    if (et_holdername.length() <= 3){

                        Toast.makeText(FacebookSdk.getApplicationContext(),"Atleast 4 Character Requared in user name", Toast.LENGTH_SHORT).show();
                    } else if (!et_bhimid.getText().toString().equals(et_confirmbhimid.getText().toString())) {
                        // The comparison is exact and case-sensitive: "a@upi" against "A@upi"
                        // counts as a mismatch.
                        Toast.makeText(FacebookSdk.getApplicationContext(), "Your BHIM id Not Match", Toast.LENGTH_SHORT).show();
                    } else {

                        // The chosen spinner text becomes the amount, for example "200" to 200.
                        saveBhimDetail(user_id,et_holdername.getText().toString(),et_bhimid.getText().toString(),Integer.parseInt(spin_bhim.getSelectedItem().toString()));

                    }
                } else {
                    Toast.makeText(FacebookSdk.getApplicationContext(),"Fill All the Columns", Toast.LENGTH_LONG).show();
                }

            }
        });

    }

    public void walletAmount() {

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Utils.base_url)
                .build();
        Service service = retrofit.create(Service.class);
        Call<ResponseBody> call = service.wallamnt(user_id);

        call.enqueue(new retrofit2.Callback<ResponseBody>() {

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Non-2xx replies and failures leave wallet_amount as it was, with no message to
                // the user.
                if (response.isSuccessful()) {

                    try {
                        String result = response.body().string();
                        final JSONObject obj = new JSONObject(result);
                        final boolean success = obj.optBoolean("success");
                        if (success) {
                            JSONObject data_obj = obj.getJSONObject("data");

                            wallet_amount = data_obj.getInt("wallet_amount");



                        } else {

                            Toast.makeText(FacebookSdk.getApplicationContext(), obj.optString("message"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception w) {

                        w.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });
    }

    /**
     * saveupidetails receives only the id from et_bhimid; the confirmation copy is checked locally
     * and never sent.
     */
    public interface Service {
        @FormUrlEncoded
        @Headers("Authkey:YOUR_AUTH_KEY")
        @POST("saveupidetails")
        retrofit.Call<com.squareup.okhttp.ResponseBody> storeBhimDetail(@Field("user_id") String user_id, @Field("name") String name,
                                                                        @Field("upi") String upi, @Field("amount") int amount);

        @GET("getwallet/{user_id}")
        @retrofit2.http.Headers("Authkey: YOUR_AUTH_KEY")
        Call<ResponseBody> wallamnt(@Path("user_id") String user_id);
    }

    public void saveBhimDetail(final String user_id, final String name, final String upi, final int amount) {

        // Displayed for the whole request and dismissed first in both callbacks.
        progressDialog.show();
        // The older retrofit package's builder, needed because storeBhimDetail returns that
        // package's Call; wallamnt is only used through retrofit2.
        retrofit.Retrofit retrofit = new retrofit.Retrofit.Builder()
                .baseUrl(Utils.base_url)
                .build();

        Service service = retrofit.create(Service.class);
        retrofit.Call<com.squareup.okhttp.ResponseBody> call = service.storeBhimDetail(user_id,name, upi, amount);


        call.enqueue(new retrofit.Callback<com.squareup.okhttp.ResponseBody>() {
            @Override
            public void onResponse(final retrofit.Response<com.squareup.okhttp.ResponseBody> response, retrofit.Retrofit retrofit) {
                progressDialog.dismiss();
                if (response.isSuccess()) {

                    org.json.JSONObject obj = null;
                    try {


                        String result = response.body().string();
                        obj = new JSONObject(result);
                        // A missing "success" key yields "" and is treated as a refusal below.
                        final String success = obj.optString("success");
                        final String msg = obj.optString("message");

                        // A refused save only shows the server's message, and the form stays.
                        if (!success.equals("true")) {
                            Toast.makeText(FacebookSdk.getApplicationContext(), msg, Toast.LENGTH_LONG).show();
                            return;
                        }
                        // The details are saved before leaving, under the keys onStart reads.
                        SharedPreferences.Editor editorlog = sharedPref.edit();
                        editorlog.putString("user_id", user_id);
                        editorlog.putString("name_bhimuser",name);
                        editorlog.putString("upi",upi);
                        editorlog.putBoolean("button_value_bhim",true);
                        editorlog.apply();


                        Toast.makeText(FacebookSdk.getApplicationContext(), msg+"!! You will be notified for the payment soon.", Toast.LENGTH_LONG).show();
                        // The label set here is upper case, unlike the "Update" set in onStart.
                        btn_bhim.setText("UPDATE");


                        // This opens StartApplications and finishes the host activity, which also
                        // removes this fragment, unless the user has already left the screen.
                        if (getActivity() != null) {
                            Intent in = new Intent(getActivity().getApplication(), StartApplications.class);
                            startActivity(in);
                            getActivity().finish();
                        }

                    } catch (JSONException e) {
                        // A parse or read error is logged and shown as a toast; because the save
                        // check comes later, preferences stay untouched and the user stays on the
                        // form.
                        e.printStackTrace();
                        Toast.makeText(FacebookSdk.getApplicationContext(), "Oops! Something went Wrong, Error :" + e.getMessage(), Toast.LENGTH_SHORT).show();
                    } catch (IOException e) {
                        e.printStackTrace();
                        Toast.makeText(FacebookSdk.getApplicationContext(), "Oops! Something went Wrong, Error :" + e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Any non-2xx status gets this fixed toast, whatever the body says.
                    Toast.makeText(FacebookSdk.getApplicationContext(), "Aw Snap! No Data Available", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Throwable t) {
                // Network failures land here; the form stays so the user can try again.
                progressDialog.dismiss();
                Toast.makeText(FacebookSdk.getApplicationContext(), "Oops! Something went Wrong, Error :" + t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

}

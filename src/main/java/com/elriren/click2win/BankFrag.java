/*
 * Collects bank account details and a payout amount, then posts them to savebankdetails. onStart
 * builds the whole screen: it reads the saved details from the "user_details" preferences, fills
 * the form, labels the button Proceed or Update from the "button_value_bank" flag, loads the
 * amount spinner and asks for the wallet balance. The click handler validates the form before
 * calling bankdet. bankdet posts through the older retrofit package, while walletAmount uses
 * retrofit2, and the shared Service interface declares one method of each kind. A save whose
 * "success" is "true" leads to StartApplications and marks the details as saved in preferences.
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

public class BankFrag extends Fragment {

    ProgressDialog progressDialog;

    Spinner spin_bank;
    Button btn_bank;
    TextView txt_line,txt_days;
    EditText et_bankno,et_bankifsc,et_bankname,et_holdername;
    SharedPreferences sharedPref;
    String user_id;
    int wallet_amount;
    /**
     * Entry 0 is a prompt; the click check needs position > 0 and then parses the choice with
     * Integer.parseInt, so every later entry must be a plain integer.
     */
    String items[] =  {"Select your amount","100", "110", "120", "150", "200","250","300","350","400","500"};


    @Override
    public View onCreateView( LayoutInflater inflater,  ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_bank, container, false);
    }

    @Override
    public void onStart() {
        // onStart runs each time the fragment becomes started, so all of the setup below repeats.
        // That includes refilling the fields from preferences, which replaces text the user typed
        // but did not save.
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

        // Looked up through the host activity's view tree, which holds this fragment's inflated
        // layout by the time onStart runs.
        spin_bank = (Spinner)getActivity().findViewById(R.id.spin_bank);
        btn_bank = (Button)getActivity().findViewById(R.id.btn_bank);
        et_holdername = (EditText)getActivity().findViewById(R.id.et_holdername);
        et_bankname = (EditText)getActivity().findViewById(R.id.et_bankname);
        et_bankno = (EditText)getActivity().findViewById(R.id.et_bankno);
        et_bankifsc = (EditText)getActivity().findViewById(R.id.et_bankifsc);
        txt_line = (TextView)getActivity().findViewById(R.id.txt_line);
        txt_days = (TextView)getActivity().findViewById(R.id.txt_days);


        // Each read yields null on a first visit, before bankdet has saved anything under these
        // keys.
        String name = sharedPref.getString("name_bankuser",null);
        et_holdername.setText(name);
        String bank = sharedPref.getString("bank",null);
        et_bankname.setText(bank);
        String account = sharedPref.getString("account",null);
        et_bankno.setText(account);
        String ifsc = sharedPref.getString("ifsc",null);
        et_bankifsc.setText(ifsc);

        // Only a successful bankdet sets this flag, so the label reads "Proceed" until the first
        // accepted save and "Update" after it.
        boolean value = sharedPref.getBoolean("button_value_bank",false);

        if (!value){

            btn_bank.setText("Proceed");


        } else if (value){

            btn_bank.setText("Update");
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, items);
        //setting adapter to spinner


        spin_bank.setAdapter(adapter);

        // This call is asynchronous. Until it answers, wallet_amount keeps its previous value (0
        // on a new fragment).
        walletAmount();

        btn_bank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // All four fields must be non-empty, and an amount chosen, before the length check
                // is reached.
                if (!et_holdername.getText().toString().isEmpty() && !et_bankname.getText().toString().isEmpty() && !et_bankno.getText().toString().isEmpty() && !et_bankifsc.getText().toString().isEmpty() && spin_bank.getSelectedItemPosition() > 0){

                    // EditText.length() counts the raw characters, spaces included: "Ram" (3) is
                    // refused and "Ravi" (4) passes.
                    if (et_holdername.length() <= 3){
                        et_holdername.setError("Atleast 4 Character Requared in user name!");

                        Toast.makeText(FacebookSdk.getApplicationContext(),"Atleast 4 Character Requared in user name", Toast.LENGTH_SHORT).show();
                    } else {

                        // The chosen spinner text becomes the int amount, for example "150" to
                        // 150.
                        bankdet(user_id,et_holdername.getText().toString(),et_bankname.getText().toString(),et_bankno.getText().toString(),et_bankifsc.getText().toString(),Integer.parseInt(spin_bank.getSelectedItem().toString()));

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
                // A non-2xx reply and a failed call (onFailure is empty) leave wallet_amount
                // unchanged.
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


    /*BANK DETAIL UPDATE OR PROCEED*/

    public void bankdet(final String user_id, final String name, final String bank, final String account, final String ifsc, final int amount) {

        // Shown before the request, and each callback dismisses it first.
        progressDialog.show();
        // Built from the older retrofit package, whose Call and Callback types take okhttp's
        // com.squareup ResponseBody. storebankdetail is only ever called through this instance,
        // and wallamnt only through the retrofit2 one.
        retrofit.Retrofit retrofit = new retrofit.Retrofit.Builder()
                .baseUrl(Utils.base_url)
                .build();

        Service service = retrofit.create(Service.class);
        retrofit.Call<com.squareup.okhttp.ResponseBody> call = service.storebankdetail(user_id, name, bank, account, ifsc, amount);


        call.enqueue(new retrofit.Callback<com.squareup.okhttp.ResponseBody>() {
            @Override
            public void onResponse(final retrofit.Response<com.squareup.okhttp.ResponseBody> response, retrofit.Retrofit retrofit) {
                progressDialog.dismiss();
                // isSuccess is this package's check for an HTTP 2xx status.
                if (response.isSuccess()) {

                    org.json.JSONObject obj = null;
                    try {


                        String result = response.body().string();
                        obj = new JSONObject(result);
                        // Read as a string so that a JSON true and a string "true" both compare
                        // equal to "true"; a missing key gives "" and counts as a refusal.
                        final String success = obj.optString("success");
                        final String msg = obj.optString("message");




                        // A refused save only shows the server's message, and the form stays.
                        if (!success.equals("true")) {
                            Toast.makeText(FacebookSdk.getApplicationContext(), msg, Toast.LENGTH_LONG).show();
                            return;
                        }
                        // Any server "message" is shown with the notice appended, for example
                        // "Saved!! You will be notified for the payment soon."
                        Toast.makeText(FacebookSdk.getApplicationContext(), msg+"!! You will be notified for the payment soon.", Toast.LENGTH_LONG).show();
                        btn_bank.setText("UPDATE");
                        // Finishing the host activity also removes this fragment. The preferences
                        // below are still written because sharedPref is kept in a field, also
                        // when the user has already left the screen.
                        if (getActivity() != null) {
                            Intent in = new Intent(getActivity().getApplication(), StartApplications.class);
                            startActivity(in);
                            getActivity().finish();
                        }

                        // The keys match those onStart reads, so the next visit refills these
                        // values and shows the "Update" label.
                        SharedPreferences.Editor editorlog = sharedPref.edit();
                        editorlog.putString("user_id", user_id);
                        editorlog.putString("name_bankuser",name);
                        editorlog.putString("bank",bank);
                        editorlog.putString("account",account);
                        editorlog.putBoolean("button_value_bank",true);
                        editorlog.putString("ifsc",ifsc);
                        editorlog.apply();



                    } catch (JSONException e) {
                        // A malformed body or an unreadable stream ends up in one of these two
                        // handlers, which log it and toast its message; nothing is saved to
                        // preferences.
                        e.printStackTrace();
                        Toast.makeText(FacebookSdk.getApplicationContext(), "Oops! Something went Wrong, Error :" + e.getMessage(), Toast.LENGTH_SHORT).show();
                    } catch (IOException e) {
                        e.printStackTrace();
                        Toast.makeText(FacebookSdk.getApplicationContext(), "Oops! Something went Wrong, Error :" + e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Any non-2xx status gets this fixed toast rather than the server's text.
                    Toast.makeText(FacebookSdk.getApplicationContext(), "Aw Snap! No Data Available", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Throwable t) {
                progressDialog.dismiss();
                Toast.makeText(FacebookSdk.getApplicationContext(), "Oops! Something went Wrong, Error :" + t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    public interface Service {
        @FormUrlEncoded
        @Headers("Authkey:YOUR_AUTH_KEY")
        @POST("savebankdetails")
        retrofit.Call<com.squareup.okhttp.ResponseBody> storebankdetail(@Field("user_id") String user_id, @Field("name") String name,
                                                                        @Field("bank") String bank, @Field("account") String account,
                                                                        @Field("ifsc") String ifsc, @Field("amount") int amount);


        @GET("getwallet/{user_id}")
        @retrofit2.http.Headers("Authkey: YOUR_AUTH_KEY")
        Call<ResponseBody> wallamnt(@Path("user_id") String user_id);

    }

}

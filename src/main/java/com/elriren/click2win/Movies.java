/*
 * Fetches the event categories from the server, lists them in one column and, when the movie row
 * is tapped, saves the loaded category ids and opens HomeActivity. onCreate sets up the views
 * through init, setToolbar and setFont in that order. If a network is reported, it then shows the
 * progress dialog and calls getCategories. The asynchronous response fills movieModelArrayList and
 * attaches a CategoryAdapter to it, and the click handler later reads that same list. Cancelling
 * the progress dialog finishes the activity.
 */
package com.elriren.click2win;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.GET;
import retrofit2.http.Headers;

public class Movies extends AppCompatActivity {
    RecyclerView recycler_grid;
    TextView mTitle,txt_choose,txt_category;
    LinearLayout ll_movie;
    Button btn_proceed;
    /**
     * Filled only by getCategories and read by the ll_movie click handler. It is never cleared
     * here, so each call to getCategories appends to it.
     */
    ArrayList<CategoryModel> movieModelArrayList = new ArrayList<>();
    /**
     * Rebuilt from movieModelArrayList on every tap of ll_movie.
     */
    ArrayList<String> checked_list = new ArrayList<>();
    ProgressDialog progressDialog;
    Typeface custom_font;
    InterstitialAd mInterstitialAd;
    private Toolbar toolbar;
    private Menu newmenu;
    SharedPreferences sharedPref;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_movies);

        // Order matters: setFont uses mTitle, which setToolbar assigns, and the other views, which
        // init assigns.
        init();
        setToolbar();
        setFont();


        // With no network the categories are never requested, so the list stays empty and a tap on
        // ll_movie only shows the toast.
        if (!Utils.isNetworkConnected(Movies.this)){
            Utils.dialogue_nointernet(Movies.this);
        }else {
            // The dialog is shown before the request starts, and both callbacks in getCategories
            // dismiss it.
            progressDialog.show();
            getCategories();
        }

        ll_movie.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                    // Clearing first keeps repeated taps from adding the same ids again.
                    checked_list.clear();
                // The id of every loaded category is added. For example, loaded ids 3, 7 and 12
                // give the list [3, 7, 12].
                for (int i = 0; i < movieModelArrayList.size(); i++) {
                   checked_list.add(movieModelArrayList.get(i).event_category_id);
                }
                // The list is empty only when no category was loaded, for example after a failed
                // fetch or an empty "data" array.
                if (checked_list.size() == 0){
                    Toast.makeText(Movies.this, "Please choose at least one category!", Toast.LENGTH_SHORT).show();
                }else {
                    startActivity(new Intent(Movies.this,HomeActivity.class));
                    SharedPreferences.Editor editorlog  = sharedPref.edit();
                    // The ids are stored as one comma-joined string, such as "3,7,12", under
                    // "categories".
                    editorlog.putString("categories", TextUtils.join(",", checked_list));
                    editorlog.apply();
                }
            }
        });

    }

    private void init(){

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Processing...");
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                finish();
            }
        });

        // The same "user_details" file is read and written by PaytmFrag.
        sharedPref = getSharedPreferences("user_details", MODE_PRIVATE);
        recycler_grid = (RecyclerView)findViewById(R.id.recycler_grid);
        // A span count of 1 makes the grid a single column.
        recycler_grid.setLayoutManager(new GridLayoutManager(Movies.this,1));
        ll_movie = (LinearLayout)findViewById(R.id.ll_movie);
        txt_choose = (TextView)findViewById(R.id.txt_choose);
        txt_category = (TextView)findViewById(R.id.txt_category);
        btn_proceed = (Button)findViewById(R.id.btn_proceed);
    }

    private void setToolbar() {
        // The activity title is blanked so that only the custom toolbar_title text shows.
        setTitle("");
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        mTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        mTitle.setText("Lucky Number");

    }

    private void setFont() {

        // The font is loaded from the app's assets each time setFont runs. Bold is applied on top
        // of it.
        Typeface custom_font = Typeface.createFromAsset(getAssets(),  "fonts/trench.ttf");
        mTitle.setTypeface(custom_font,Typeface.BOLD);
        txt_choose.setTypeface(custom_font,Typeface.BOLD);
        txt_category.setTypeface(custom_font,Typeface.BOLD);
        btn_proceed.setTypeface(custom_font,Typeface.BOLD);

    }

    /**
     * Sends GET getallcategories, relative to Utils.base_url, with an Authkey header. The raw body
     * is parsed by hand in getCategories.
     */
    public interface Service {
        @Headers("Authkey: YOUR_AUTH_KEY")
        @GET("getallcategories")
        Call<ResponseBody> get_categories();
    }
    public void getCategories(){
        // A new Retrofit instance is built on every call. No converter is added, so the call
        // yields a ResponseBody.
        Retrofit retrofit = new Retrofit.Builder().baseUrl(Utils.base_url).build();
        Service service = retrofit.create(Service.class);
        Call<ResponseBody> call  = service.get_categories();
        call.enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Dismissing first closes the dialog on every outcome of a response.
                progressDialog.dismiss();
                if(response.isSuccessful()){
                    try{
                        String result = response.body().string();
                        Log.i("Categories Response", ""+result);
                        JSONObject obj = new JSONObject(result);
                        // optBoolean returns false when "success" is missing, so such a reply
                        // takes the message branch.
                        boolean success = obj.optBoolean("success");

                        if (success){

                            // getJSONArray throws if "data" is missing or is not an array, which
                            // leads to the catch block.
                            JSONArray data = obj.getJSONArray("data");
                            // An empty array leaves the list without an adapter, so nothing is
                            // shown and no message appears.
                            if (data.length() > 0){
                                for (int i = 0 ; i < data.length() ; i++){
                                    JSONObject jsonObject = data.getJSONObject(i);
                                    CategoryModel categoryModel = new CategoryModel();
                                    categoryModel.event_category_id = jsonObject.optString("event_category_id");
                                    categoryModel.event_category_name = jsonObject.optString("event_category_name");
                                    categoryModel.event_category_image = jsonObject.optString("event_category_image");
                                    categoryModel.event_category_status = jsonObject.optString("event_category_status");
                                    // Every category starts unchecked.
                                    categoryModel.isChecked = false;
                                    movieModelArrayList.add(categoryModel);
                                }
                                // The adapter receives the same list instance that the click
                                // handler later reads.
                                recycler_grid.setAdapter(new CategoryAdapter(Movies.this, movieModelArrayList));
                            }

                        }else {

                            // optString gives an empty string when "message" is absent, so the
                            // toast can be blank.
                            Toast.makeText(getApplicationContext(), obj.optString("message"), Toast.LENGTH_SHORT).show();
                        }

                    }catch (Exception e){
                        // Parse and read errors are logged and told, and no categories are shown.
                        e.printStackTrace();
                        Utils.dialogue_something_wrong(Movies.this);
                    }
                } else {
                    Utils.dialogue_something_wrong(Movies.this);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                progressDialog.dismiss();
                Utils.dialogue_something_wrong(Movies.this);
            }
        });
    }
}

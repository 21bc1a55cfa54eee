/*
 * Runs the quiz screen: on creation it shows the stored points and lives, checks the network, then
 * fetches the events of the categories saved in preferences and hands them, with the timer and
 * done views, to a horizontal CardsAdapter. The static helpers events and cards build the
 * getevents request and turn its data array into CardsModel objects, and SubCategories reuses
 * both. A progress dialog covers the screen from the request until either callback dismisses it,
 * and cancelling it closes the screen.
 */
package com.elriren.click2win;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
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
 * The quiz: the events of the stored "categories", one card at a time, with points and lives.
 */
public class HomeActivity extends AppCompatActivity {

    // CardsAdapter writes these while the quiz runs
    public static TextView txt_points, txt_bids;
    public static boolean show = true, exit = true;

    TextView txt_timer, txt_done;
    RecyclerView recycler_grid;
    SharedPreferences sharedPref;
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        // init must run before setFont, since setFont styles the views that init looks up.
        init();
        setFont();

        // getString falls back to null here, so a missing value shows as "PTS - null" through
        // string concatenation.
        txt_points.setText("PTS - " + sharedPref.getString("points", null));
        txt_bids.setText("Lives - " + sharedPref.getString("lives", null));

        // Without a network the request is never made and the list stays empty.
        if (!Utils.isNetworkConnected(HomeActivity.this)) {
            Utils.dialogue_nointernet(HomeActivity.this);
        } else {
            progressDialog.show();
            getEvents();
        }
    }

    private void init() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Processing...");
        // Cancelling the dialog, for example with Back while loading, finishes the screen rather
        // than leaving an empty list.
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                finish();
            }
        });

        sharedPref = getSharedPreferences("user_details", MODE_PRIVATE);
        txt_points = (TextView) findViewById(R.id.txt_points);
        txt_bids = (TextView) findViewById(R.id.txt_bids);
        txt_timer = (TextView) findViewById(R.id.txt_timer);
        txt_done = (TextView) findViewById(R.id.txt_done);
        recycler_grid = (RecyclerView) findViewById(R.id.recycler_grid);
        recycler_grid.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
    }

    private void setFont() {
        Typeface custom_font = Typeface.createFromAsset(getAssets(), "fonts/trench.ttf");
        txt_points.setTypeface(custom_font, Typeface.BOLD);
        txt_bids.setTypeface(custom_font, Typeface.BOLD);
        txt_timer.setTypeface(custom_font, Typeface.BOLD);
        txt_done.setTypeface(custom_font, Typeface.BOLD);
    }

    /**
     * Static so the adapter can call it; it borrows the context of txt_points, so this screen's
     * onCreate must have set that view first.
     */
    public static void Correct_Answr() {
        Toast.makeText(txt_points.getContext(), "Correct Answer!", Toast.LENGTH_SHORT).show();
    }

    public static void InCorrect_Answr() {
        Toast.makeText(txt_points.getContext(), "Wrong Answer!", Toast.LENGTH_SHORT).show();
    }

    public interface Service {
        @Headers("Authkey: YOUR_AUTH_KEY")
        @FormUrlEncoded
        @POST("getevents")
        Call<ResponseBody> get_events(@Field("user_id") String user_id, @Field("categories") String categories);
    }

    /**
     * Asks the server for this user's events of the given comma-joined category ids.
     */
    static Call<ResponseBody> events(SharedPreferences sharedPref, String categories) {
        // A new Retrofit is built on each call and reads Utils.base_url at that moment, so a
        // changed base address takes effect on the next request; with no converter added, the body
        // comes back as a raw ResponseBody.
        Retrofit retrofit = new Retrofit.Builder().baseUrl(Utils.base_url).build();
        // The user id is read from the preferences the caller passes, which both callers open as
        // "user_details".
        return retrofit.create(Service.class).get_events(sharedPref.getString("user_id", null), categories);
    }

    /**
     * The events of a getevents answer as cards, each answer kept as "answer:;id".
     */
    static ArrayList<CardsModel> cards(JSONArray data) throws JSONException {
        ArrayList<CardsModel> list = new ArrayList<>();
        for (int i = 0; i < data.length(); i++) {
            JSONObject event = data.getJSONObject(i);
            CardsModel cardsModel = new CardsModel();
            // optString yields "" for any missing field, so only a missing "answers" array makes
            // getJSONArray throw, which the caller's catch turns into the error dialog.
            cardsModel.id = event.optString("id");
            cardsModel.title = event.optString("title");
            cardsModel.description = event.optString("description");
            cardsModel.valid_date = event.optString("valid_date");
            cardsModel.mybid = event.optString("mybid");
            cardsModel.event_category_id = event.optString("event_category_id");
            cardsModel.category_title = event.optString("category_title");
            cardsModel.event_countdown = event.optString("event_countdown");
            cardsModel.event_answer = event.optString("event_answer");
            cardsModel.points = event.optString("points");
            JSONArray answers = event.getJSONArray("answers");
            for (int j = 0; j < answers.length(); j++) {
                JSONObject answer = answers.getJSONObject(j);
                // An answer "Paris" with id "3" is stored as "Paris:;3", in the order the server
                // lists them.
                cardsModel.answers_list.add(answer.optString("answer") + ":;" + answer.optString("id"));
            }
            list.add(cardsModel);
        }
        return list;
    }

    public void getEvents() {
        // With no "categories" saved, an empty string is sent.
        events(sharedPref, sharedPref.getString("categories", "")).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Dismissed before parsing so the screen is freed whatever the outcome.
                progressDialog.dismiss();
                try {
                    JSONObject obj = new JSONObject(response.body().string());
                    if (obj.optBoolean("success")) {
                        // A success answer sets an adapter over the parsed cards, which also gets
                        // the list, timer and done views to drive the quiz.
                        recycler_grid.setAdapter(new CardsAdapter(HomeActivity.this, cards(obj.getJSONArray("data")), recycler_grid, txt_done, txt_timer));
                    } else {
                        Toast.makeText(getApplicationContext(), obj.optString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    // Any failure while reading or parsing, such as a missing "data" array, ends
                    // in the something-went-wrong dialog.
                    e.printStackTrace();
                    Utils.dialogue_something_wrong(HomeActivity.this);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                progressDialog.dismiss();
                Utils.dialogue_something_wrong(HomeActivity.this);
            }
        });
    }
}

/*
 * Lists the events of one category, taken from the "category_id" extra, grouped into sections by
 * their category title. It reuses HomeActivity's events request and cards parser, folds the cards
 * into one CardsModel per title holding them in itemsList, and hands the sections to a
 * ListAdapter. A progress dialog covers the screen while the request runs, and Back always leads
 * to the Movies screen.
 */
package com.elriren.click2win;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * One category's events (the "category_id" extra), in a section per category title.
 */
public class SubCategories extends AppCompatActivity {
    RecyclerView recycler_list;
    SharedPreferences sharedPref;
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sub_categories);

        sharedPref = getSharedPreferences("user_details", MODE_PRIVATE);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Processing...");
        recycler_list = (RecyclerView) findViewById(R.id.recycler_list);
        recycler_list.setLayoutManager(new LinearLayoutManager(this));

        if (!Utils.isNetworkConnected(SubCategories.this)) {
            Utils.dialogue_nointernet(SubCategories.this);
        } else {
            progressDialog.show();
            // The category id is sent as the "categories" field of the same getevents request the
            // quiz uses.
            getEvents(getIntent().getStringExtra("category_id"));
        }
    }

    public void getEvents(String category_id) {
        HomeActivity.events(sharedPref, category_id).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                progressDialog.dismiss();
                try {
                    JSONObject obj = new JSONObject(response.body().string());
                    if (!obj.optBoolean("success")) {
                        Toast.makeText(getApplicationContext(), obj.optString("message"), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Keeps the titles in the order the server first lists them.
                    LinkedHashMap<String, CardsModel> sections = new LinkedHashMap<>();
                    for (CardsModel card : HomeActivity.cards(obj.getJSONArray("data"))) {
                        // Cards with the same title share one section, so titles A, B, A give
                        // section A with two cards and section B with one.
                        CardsModel section = sections.get(card.category_title);
                        if (section == null) {
                            // A section is a CardsModel used only for its title and its itemsList.
                            section = new CardsModel();
                            section.category_title = card.category_title;
                            sections.put(card.category_title, section);
                        }
                        section.itemsList.add(card);
                    }
                    // with no events, one empty section tells the user so
                    if (sections.isEmpty()) sections.put("", new CardsModel());
                    // Copies the sections into a list so the adapter can index them by position.
                    recycler_list.setAdapter(new ListAdapter(SubCategories.this, new ArrayList<>(sections.values())));
                } catch (Exception e) {
                    // A missing "data" array or a malformed answer ends in the
                    // something-went-wrong dialog.
                    e.printStackTrace();
                    Utils.dialogue_something_wrong(SubCategories.this);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                progressDialog.dismiss();
                Utils.dialogue_something_wrong(SubCategories.this);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back opens Movies and finishes, whichever screen started this one.
        startActivity(new Intent(this, Movies.class));
        finish();
    }
}

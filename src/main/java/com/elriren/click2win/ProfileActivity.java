/*
 * Shows the signed-in user's name and points from the "user_details" preferences under a toolbar
 * titled "Profile", and links to the prizes screen. Both the toolbar's up arrow and the Back key
 * lead to the main menu, StartApplications, and every exit finishes this screen.
 */
package com.elriren.click2win;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class ProfileActivity extends AppCompatActivity {

    SharedPreferences sharedPref;
    private TextView mTitle;
    private Toolbar toolbar;
    TextView txt_username, txt_points;
    Button btn_prizes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);

        sharedPref = getSharedPreferences("user_details", MODE_PRIVATE);
        // setToolbar must run before setFont, which styles the toolbar title that setToolbar looks
        // up.
        setToolbar();
        init();
        setFont();

        // The defaults " " and "0" keep the views filled when the keys are missing.
        txt_username.setText(sharedPref.getString("username", " "));
        txt_points.setText("Points : " + sharedPref.getString("points", "0"));

        btn_prizes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), PrizesActivity.class));
                finish();
            }
        });
    }

    private void setToolbar() {
        // Blanking the built-in title leaves the toolbar_title view as the only title shown.
        setTitle("");
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        mTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        mTitle.setText("Profile");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.backpress);
    }

    private void init() {
        txt_username = (TextView) findViewById(R.id.txt_username);
        txt_points = (TextView) findViewById(R.id.txt_points);
        btn_prizes = (Button) findViewById(R.id.btn_prizes);
    }

    private void setFont() {
        Typeface custom_font = Typeface.createFromAsset(getAssets(), "fonts/trench.ttf");
        mTitle.setTypeface(custom_font, Typeface.BOLD);
        txt_username.setTypeface(custom_font, Typeface.BOLD);
        txt_points.setTypeface(custom_font, Typeface.BOLD);
        btn_prizes.setTypeface(custom_font, Typeface.BOLD);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow arrives as android.R.id.home and takes the same path as Back.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        // Returns true for every item, marking each as handled.
        return true;
    }

    @Override
    public void onBackPressed() {
        // Opens the menu afresh rather than returning to whatever screen was below.
        startActivity(new Intent(this, StartApplications.class));
        finish();
    }
}

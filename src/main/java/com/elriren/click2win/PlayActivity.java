/*
 * Shows the categories screen, sends taps on its two game entries to their activities, and handles
 * back, up and logout. onCreate reads the "user_details" preferences and builds a Google API
 * client managed by this activity. It then calls setToolbar, init and setFont in that order. Every
 * navigation action starts the next activity and finishes this one, so this screen is not kept
 * underneath. Logout clears the preferences after confirmation, then connects the client and opens
 * LoginActivity only after a successful Google sign-out.
 */
package com.elriren.click2win;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;

public class PlayActivity extends AppCompatActivity {

    /**
     * Holds the "user_details" preferences; this screen only uses them so logout can clear them.
     */
    SharedPreferences sharedPref;
    private TextView mTitle;
    private Toolbar toolbar;
    ImageView img_quiz,img_luckyno;
    Typeface custom_font;
    private TextView txt_movies, txt_quiz, txt_luckyno, txt_betting, txt_earn;
    private Menu newmenu;
    /**
     * Built in onCreate and managed by this activity; the logout handler connects it again to run
     * the Google sign-out.
     */
    GoogleApiClient mGoogleApiClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play);

        // The same private file that PrizesActivity reads for points and user_id.
        sharedPref = getSharedPreferences("user_details", MODE_PRIVATE);

        // Asks for an ID token for the web client id plus the email; these options are attached to
        // the client's sign-in API below.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.default_web_client_id))
                .requestEmail().build();

        // enableAutoManage ties the client's connection to this activity's lifecycle; a failed
        // connection only shows a short toast and is not retried.
        mGoogleApiClient = new GoogleApiClient.Builder(this).enableAutoManage(this, new GoogleApiClient.OnConnectionFailedListener() {
            @Override
            public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
                Toast.makeText(PlayActivity.this,"Something wrong",Toast.LENGTH_SHORT).show();
            }
        }).addApi(Auth.GOOGLE_SIGN_IN_API, gso).build();

        // setFont uses mTitle from setToolbar and the labels from init, so calling it earlier
        // would dereference null fields.
        setToolbar();
        init();
        setFont();
        // Each category's text and image share one target: both quiz views open Movies, both
        // lucky-number views open LuckyNumber, and finish() removes this screen.
        txt_quiz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(getApplicationContext(),Movies.class);
                startActivity(in);
                finish();
            }
        });
        img_quiz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(getApplicationContext(),Movies.class);
                startActivity(in);
                finish();
            }
        });

        txt_luckyno.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(getApplicationContext(),LuckyNumber.class);
                startActivity(in);
                finish();
            }
        });
        img_luckyno.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(getApplicationContext(),LuckyNumber.class);
                startActivity(in);
                finish();
            }
        });

    }

    /**
     * Back does not pop the stack; it starts StartApplications and closes this screen, the same as
     * the toolbar up action.
     */
    @Override
    public void onBackPressed() {
        Intent in = new Intent(this, StartApplications.class);
        startActivity(in);
        finish();
    }

    /**
     * The empty title hides the default action bar text, so only toolbar_title shows "Categories";
     * the backpress drawable arrives as android.R.id.home.
     */
    private void setToolbar() {
        setTitle("");
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        mTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);

        mTitle.setText("Categories");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.backpress);
    }


    private void init() {

        txt_quiz = (TextView) findViewById(R.id.txt_quiz);
        txt_luckyno = (TextView) findViewById(R.id.txt_luckyno);
        txt_earn = (TextView) findViewById(R.id.txt_earn);
        img_quiz = (ImageView) findViewById(R.id.img_quiz);
        img_luckyno = (ImageView) findViewById(R.id.img_luckyno);

    }

    /**
     * Loads the trench font from assets each time the activity is created and applies it bold to
     * the title and three labels.
     */
    private void setFont() {

        custom_font = Typeface.createFromAsset(getAssets(), "fonts/trench.ttf");
        mTitle.setTypeface(custom_font, Typeface.BOLD);
        txt_earn.setTypeface(custom_font, Typeface.BOLD);
        txt_quiz.setTypeface(custom_font, Typeface.BOLD);
        txt_luckyno.setTypeface(custom_font, Typeface.BOLD);

    }

    /**
     * Keeps the menu in newmenu and inflates menu_home, which supplies action_logout.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.newmenu = menu;
        getMenuInflater().inflate(R.menu.menu_home, newmenu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home: {
                startActivity(new Intent(this, StartApplications.class));
                finish();
                break;
            }
            // Nothing is cleared until the user taps "Yes"; "No" only dismisses. This case then
            // falls through to default, which just breaks.
            case R.id.action_logout: {

                new AlertDialog.Builder(this)
                        .setIcon(R.mipmap.logo_clickwin)
                        .setTitle("Logout Confirmation")
                        .setMessage("Are you sure you want to Logout?")
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                SharedPreferences.Editor editor = sharedPref.edit();
                                editor.clear(); // clear all stored data
                                editor.apply();

                                // sign-in opens, and this screen closes, once Google has signed out
                                mGoogleApiClient.connect();
                                mGoogleApiClient.registerConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
                                    @Override
                                    public void onConnected(@Nullable Bundle bundle) {
                                        // Sign-out runs only while the client reports connected;
                                        // on a failed status the user stays here with preferences
                                        // already cleared.
                                        if(mGoogleApiClient.isConnected()){
                                            Auth.GoogleSignInApi.signOut(mGoogleApiClient).setResultCallback(new ResultCallback<Status>() {
                                                @Override
                                                public void onResult(@NonNull Status status) {
                                                    if(status.isSuccess()){
                                                        startActivity(new Intent(getApplicationContext(),LoginActivity.class));
                                                        finish();
                                                    }
                                                }
                                            });
                                        }
                                    }

                                    @Override
                                    public void onConnectionSuspended(int i) {

                                    }
                                });
                            }
                        })
                        .setNegativeButton("No", null).show();


            }
            default:
                break;
        }
        // Returns true for every item, including unknown ids, so none is handed to the superclass.
        return true;
    }
}

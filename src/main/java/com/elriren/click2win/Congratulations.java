/*
 * Shows the win screen of the lucky-number game and routes away from it, finishing itself on each
 * exit so it never stays on the back stack: the play-again button opens a new LuckyNumber round,
 * while Back goes to the game chooser, PlayActivity.
 */
package com.elriren.click2win;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

/**
 * Screen shown after a won round of the lucky-number game.
 */
public class Congratulations extends AppCompatActivity {
    Button btn_playagain;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_congratulations);

        btn_playagain = (Button) findViewById(R.id.btn_playagain);
        btn_playagain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(getApplicationContext(), LuckyNumber.class);
                startActivity(in);
                finish();
            }
        });
    }

    /**
     * Back skips whatever screen lay beneath and opens the chooser instead.
     */
    @Override
    public void onBackPressed() {
        Intent in = new Intent(Congratulations.this, PlayActivity.class);
        startActivity(in);
        finish();
    }
}

/*
 * A result screen: the number passed in the "randomNumber" extra is shown only when the
 * luckynumber text is tapped. Play again opens LuckyNumber and back opens PlayActivity, and both
 * finish this activity.
 */
package com.elriren.click2win;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class Opps extends AppCompatActivity {
    TextView luckynumber;
    Button btn_playagain;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_opps);

        luckynumber=(TextView) findViewById(R.id.luckynumber);
        btn_playagain = (Button)findViewById(R.id.btn_playagain);

        // The number defaults to 0 when the extra is absent. It is final so that the click
        // listener can capture it.
        final int ran =getIntent().getIntExtra("randomNumber",0);

        btn_playagain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(getApplicationContext(),LuckyNumber.class);
                startActivity(in);
                finish();
            }
        });

        luckynumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                    // For example, ran = 7 shows "Number is :7".
                    luckynumber.setText("Number is :"+ran);
            }
        });
        }


    @Override
    public void onBackPressed() {
        Intent in = new Intent(Opps.this,PlayActivity.class);
        startActivity(in);
        finish();
    }
}

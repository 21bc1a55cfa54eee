/*
 * Checks that the game chooser, titled Categories, opens the quiz categories screen from its quiz
 * image and the lucky-number game from its text, each from a fresh start.
 */
package com.elriren.click2win;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import org.junit.Test;

public class PlayActivityTest extends AppTest {

    @Test
    public void choosesAGame() throws Exception {
        PlayActivity play = start(PlayActivity.class);
        assertEquals("Categories", ((TextView) play.findViewById(R.id.toolbar_title)).getText().toString());
        play.findViewById(R.id.img_quiz).performClick();
        next(Movies.class);

        play = start(PlayActivity.class);
        play.findViewById(R.id.txt_luckyno).performClick();
        next(LuckyNumber.class);
    }
}

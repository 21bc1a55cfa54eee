/*
 * Drives the lucky-number game through its screens against the test server, signed in before each
 * test. play opens the game from the chooser, reads the number the game saved with the server out
 * of the recorded requests, taps a box that matches or avoids it and submits; the tests then
 * follow the win, loss, empty-pick, failure and interstitial paths.
 */
package com.elriren.click2win;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class LuckyNumberTest extends AppTest {
    static final int[] BOXES = {R.id.box1, R.id.box2, R.id.box3, R.id.box4, R.id.box5, R.id.box6, R.id.box7, R.id.box8, R.id.box9};

    @Before
    public void signInAsAsha() throws Exception {
        signIn("asha@example.com", "secret1");
    }

    /** Opens the game from the chooser and picks the drawn number, or another one. */
    LuckyNumber play(boolean lucky) throws Exception {
        start(PlayActivity.class).findViewById(R.id.txt_luckyno).performClick();
        LuckyNumber game = next(LuckyNumber.class);
        // Waits until the game sets stamp before looking up the saved number.
        waitFor(() -> game.stamp != null);
        String saved = drawn();
        for (int box : BOXES) {
            // With lucky true this taps the first box showing the saved number, otherwise the
            // first box showing any other.
            if (text(game, box).equals(saved) == lucky) {
                game.findViewById(box).performClick();
                break;
            }
        }
        game.findViewById(R.id.btn_submit).performClick();
        return game;
    }

    /** The number the screen saved with the server. */
    String drawn() {
        for (String request : server.requests) {
            // The pattern keeps only the digits after "number=", so a request ending "number=7"
            // yields "7".
            if (request.contains("/saveluckynumber ")) return request.replaceAll(".*number=(\\d+).*", "$1");
        }
        return null;
    }

    @Test
    public void pickingTheDrawnNumberWins() throws Exception {
        play(true);
        next(Congratulations.class).findViewById(R.id.btn_playagain).performClick();
        next(LuckyNumber.class);
    }

    @Test
    public void anotherNumberLosesAndTheTapShowsTheDrawnOne() throws Exception {
        play(false);
        Opps opps = next(Opps.class);
        opps.findViewById(R.id.luckynumber).performClick();
        // Tapping the number view reveals the saved number in place.
        assertEquals("Number is :" + drawn(), text(opps, R.id.luckynumber));
        opps.findViewById(R.id.btn_playagain).performClick();
        next(LuckyNumber.class);
    }

    @Test
    public void anEmptyPickIsRefusedAndSendsNothing() throws Exception {
        start(PlayActivity.class).findViewById(R.id.txt_luckyno).performClick();
        LuckyNumber game = next(LuckyNumber.class);
        game.findViewById(R.id.btn_submit).performClick();
        assertEquals("Please Select any number", ShadowToast.getTextOfLatestToast());
        // Checks that no check request reached the server, not just that a toast appeared.
        assertTrue(server.requests.stream().noneMatch(r -> r.contains("/checkluckynumber ")));
    }

    @Test
    public void aFailingServerIsToldAndTheSubmitFreesTheScreen() throws Exception {
        // Nothing listens at this address, so both the startup request and the submit fail.
        Utils.base_url = NO_SERVER;
        LuckyNumber game = start(LuckyNumber.class);
        toldWentWrong();
        game.findViewById(R.id.box1).performClick();
        game.findViewById(R.id.btn_submit).performClick();
        // The submit shows the progress dialog before its request fails, and the dialog is gone
        // once the error shows.
        assertTrue(blocked());
        toldWentWrong();
    }

    @Test
    public void theEleventhSubmitShowsAnInterstitialAndResetsTheCount() throws Exception {
        for (int round = 1; round <= 10; round++) {
            play(false);
            next(Opps.class);
            // Clearing the recorded requests makes drawn find only the next round's number.
            server.requests.clear();
        }
        // Ten lost rounds leave the stored count at ten.
        assertEquals(10, SignInTest.prefs().getInt("Count_value", -1));
        play(false);
        next(com.google.android.gms.ads.AdActivity.class);
        next(Opps.class);
        assertEquals(0, SignInTest.prefs().getInt("Count_value", -1));
        assertNotEquals(null, drawn());
    }
}

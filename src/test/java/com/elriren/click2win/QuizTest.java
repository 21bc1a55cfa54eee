/*
 * Covers the quiz from choosing categories to the last card: categories and events are loaded from
 * the server, answers and skips go out as addbid and skipevent calls, and points and lives are
 * read from HomeActivity's static text views. quiz() signs in, taps the ll_movie choice, which
 * stores both category ids, and waits for the first card. card() and answer() then reach into the
 * card list by adapter position. Server effects are checked on its request log, where each entry
 * holds the method, the path, a space and the form body. So a match such as "/skipevent
 * user_id=1&event_id=11" pins down both the call and its fields.
 */
package com.elriren.click2win;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class QuizTest extends AppTest {

    /** The categories screen, opened from the game chooser, once its list has come. */
    Movies categories() throws Exception {
        start(PlayActivity.class).findViewById(R.id.img_quiz).performClick();
        Movies movies = next(Movies.class);
        RecyclerView list = movies.findViewById(R.id.recycler_grid);
        waitFor(() -> list.getChildCount() == 2);
        return movies;
    }

    HomeActivity quiz(String email, String password) throws Exception {
        signIn(email, password);
        categories().findViewById(R.id.ll_movie).performClick();
        // Tapping the combined choice stores both category ids as 3,7.
        assertEquals("3,7", SignInTest.prefs().getString("categories", null));
        HomeActivity quiz = next(HomeActivity.class);
        waitFor(() -> card(quiz, 0) != null);
        return quiz;
    }

    /**
     * Idles the main looper first so that pending layout and binding run. It returns null while
     * the card at that adapter position is not bound, which lets waitFor poll on it.
     */
    static View card(HomeActivity quiz, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView.ViewHolder holder = ((RecyclerView) quiz.findViewById(R.id.recycler_grid)).findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    /**
     * Each card holds its own list of answer options under the same id. Every option whose text
     * equals the answer is clicked, and none is clicked if nothing matches.
     */
    static void answer(HomeActivity quiz, int position, String answer) {
        ViewGroup answers = card(quiz, position).findViewById(R.id.recycler_grid);
        for (int i = 0; i < answers.getChildCount(); i++) {
            if (((TextView) answers.getChildAt(i)).getText().toString().equals(answer)) answers.getChildAt(i).performClick();
        }
    }

    @Test
    public void categoriesComeFromTheServerWithTheirImages() throws Exception {
        Movies movies = categories();
        View first = ((RecyclerView) movies.findViewById(R.id.recycler_grid)).getChildAt(0);
        assertEquals("Movies", ((TextView) first.findViewById(R.id.txt_category)).getText().toString());
        // Request entries start with the method, so this matches only a GET of the category image,
        // which the server reads from its uploads folder by file name.
        waitFor(() -> server.requests.stream().anyMatch(r -> r.startsWith("GET /admin/uploads/movies.png")));

        // With no server the categories never load, so the internet-settings dialog shows and the
        // combined choice has nothing to choose.
        Utils.base_url = NO_SERVER;
        Movies none = start(Movies.class);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_internetsetting) != null);
        none.findViewById(R.id.ll_movie).performClick();
        assertEquals("Please choose at least one category!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aCategoryTapShowsItsEvents() throws Exception {
        signIn("asha@example.com", "secret1");
        ((RecyclerView) categories().findViewById(R.id.recycler_grid)).getChildAt(0).performClick();
        SubCategories events = next(SubCategories.class);
        RecyclerView sections = events.findViewById(R.id.recycler_list);
        waitFor(() -> sections.getChildCount() == 1);
        View section = sections.getChildAt(0);
        assertEquals("Movies", ((TextView) section.findViewById(R.id.itemTitle)).getText().toString());
        assertEquals(View.GONE, section.findViewById(R.id.txt_no_events).getVisibility());
        RecyclerView rows = section.findViewById(R.id.recycler_list);
        assertEquals(2, rows.getChildCount());
        assertEquals("Q.  Will the sequel open above 100 crore?", ((TextView) rows.getChildAt(0).findViewById(R.id.txt_title)).getText().toString());
        assertEquals("Q.  Which film wins best picture?", ((TextView) rows.getChildAt(1).findViewById(R.id.txt_title)).getText().toString());
        assertEquals("PTS - 10", ((TextView) rows.getChildAt(1).findViewById(R.id.txt_pts)).getText().toString());
        assertEquals("Ad", ((TextView) section.findViewById(R.id.adView)).getText().toString());
        // Tapping only the first category sends just its id, 3, together with the signed-in user's
        // id, in the form body.
        assertTrue(server.requests.stream().anyMatch(r -> r.contains("/getevents user_id=1&categories=3")));
    }

    @Test
    public void answersScorePointsAndTakeLivesSkipMovesOnAndTheLastCardEndsTheQuiz() throws Exception {
        HomeActivity quiz = quiz("asha@example.com", "secret1");
        answer(quiz, 0, "Yes");
        assertEquals("Correct Answer!", ShadowToast.getTextOfLatestToast());
        // A right answer adds the event's points: 1000 points at sign-in plus 20 gives 1020, and
        // the server stores the same total as wallet_amount.
        assertEquals("PTS - 1020", HomeActivity.txt_points.getText().toString());
        assertEquals("Lives - 2", HomeActivity.txt_bids.getText().toString());
        waitFor(() -> server.users.get("1").optInt("wallet_amount") == 1020);

        waitFor(() -> card(quiz, 1) != null);
        // a small swipe binds the card after it; Skip still skips its own card
        ((RecyclerView) quiz.findViewById(R.id.recycler_grid)).scrollBy(50, 0);
        card(quiz, 1).findViewById(R.id.btn_skip).performClick();
        waitFor(() -> server.requests.stream().anyMatch(r -> r.contains("/skipevent user_id=1&event_id=11")));
        // Card 2 holds event 13, so the absence of a skip for it shows that the click used card
        // 1's own event.
        assertTrue(server.requests.stream().noneMatch(r -> r.contains("/skipevent user_id=1&event_id=13")));

        waitFor(() -> card(quiz, 2) != null);
        answer(quiz, 2, "Visitors");
        assertEquals("Wrong Answer!", ShadowToast.getTextOfLatestToast());
        // A wrong answer costs a life and adds no points, and because this was the last card the
        // done text shows.
        assertEquals("Lives - 1", HomeActivity.txt_bids.getText().toString());
        assertEquals(View.VISIBLE, quiz.findViewById(R.id.txt_done).getVisibility());
        assertEquals(1020, server.users.get("1").optInt("wallet_amount"));
    }

    @Test
    public void theCountdownRunningOutMovesOn() throws Exception {
        HomeActivity quiz = quiz("asha@example.com", "secret1");
        // the first card bound again keeps one countdown
        ((RecyclerView) quiz.findViewById(R.id.recycler_grid)).getAdapter().notifyItemChanged(0);
        // Advancing the looper 31 seconds lets the first card's countdown run out, which skips its
        // event, 12.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        waitFor(() -> server.requests.stream().anyMatch(r -> r.contains("/skipevent user_id=1&event_id=12")));
        waitFor(() -> card(quiz, 1) != null);
        // Gives any second skip request time to reach the server over HTTP before the count.
        // Exactly one skip shows that binding the card again did not start a second countdown.
        Thread.sleep(500);
        assertEquals(1, server.requests.stream().filter(r -> r.contains("/skipevent")).count());
    }

    @Test
    public void theNextCardsTimerAndBidAreItsOwnAndSkippingTheLastEndsTheQuiz() throws Exception {
        HomeActivity quiz = quiz("asha@example.com", "secret1");
        answer(quiz, 0, "Yes");
        // the second card has no countdown: nothing runs out while it shows
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(40));
        waitFor(() -> card(quiz, 1) != null);
        ((RecyclerView) quiz.findViewById(R.id.recycler_grid)).scrollBy(50, 0);
        answer(quiz, 1, "Monsoon Road");
        assertEquals("Correct Answer!", ShadowToast.getTextOfLatestToast());
        // The app sends the chosen option's id, 112, as the answer rather than its text, and the
        // server compares that id with the event's answer.
        waitFor(() -> server.requests.stream().anyMatch(r -> r.contains("/addbid user_id=1&event_id=11&answer=112")));

        waitFor(() -> card(quiz, 2) != null);
        card(quiz, 2).findViewById(R.id.btn_skip).performClick();
        assertEquals(View.VISIBLE, quiz.findViewById(R.id.txt_done).getVisibility());
        waitFor(() -> server.requests.stream().anyMatch(r -> r.contains("/skipevent user_id=1&event_id=13")));
        // Only the skip of event 13 is logged, so the 40 idle seconds after the first answer
        // skipped nothing.
        assertEquals(1, server.requests.stream().filter(r -> r.contains("/skipevent")).count());
    }

    @Test
    public void withNoLivesLeftTheVideoRefillsThem() throws Exception {
        // This user has no lives left, so an answer opens the refill dialog instead of sending a
        // bid.
        HomeActivity quiz = quiz("ravi@example.com", "secret2");
        answer(quiz, 0, "Yes");
        View watch = ShadowDialog.getLatestDialog().findViewById(R.id.btn_watch);
        watch.performClick();
        // Two seconds of looper time let the ad open; watching it then sets lives to 5 in both the
        // preference and the label.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        next(com.google.android.gms.ads.AdActivity.class);
        assertEquals("5", SignInTest.prefs().getString("lives", null));
        assertEquals("Lives - 5", HomeActivity.txt_bids.getText().toString());
        assertTrue(server.requests.stream().noneMatch(r -> r.contains("/addbid")));
    }
}

/*
 * Runs a timed quiz over a list of question cards. Each card is bound with its answers grid, and
 * the card at item_pos is treated as the one on screen. An answer (through the AnswersAdapter
 * callback), a skip or an expired countdown each posts to the server, moves item_pos on, scrolls
 * the list and starts the next card's timer, and textView shows once no card is left. Lives and
 * points are kept as strings in the "user_details" preferences and copied into HomeActivity's
 * labels. When lives read "0", an answer opens a refill dialog instead; a rewarded video, or an
 * interstitial when none is loaded, resets lives to total_lives and resumes the timer.
 */
package com.elriren.click2win;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import java.util.ArrayList;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public class CardsAdapter extends RecyclerView.Adapter<CardsAdapter.MyViewHolder> implements AnswersAdapter.PlaceBid, RewardedVideoAdListener {

    /**
     * Static, so one timer is shared by every instance. The answer and skip paths cancel it before
     * starting another, and the finish path only starts one after the old timer has ended, so only
     * the latest card's countdown writes to txt_timer.
     */
    public static CountDownTimer countDownTimer;
    RewardedVideoAd mRewardedVideoAd;
    SharedPreferences sharedPref;
    InterstitialAd mInterstitialAd;
    boolean ad_failed = false;
    Context mContext;
    ArrayList<CardsModel> cardsModelArrayList;
    /**
     * Working reference: a bind points it at the card being bound, and onPlaceBid points it at the
     * card at item_pos.
     */
    CardsModel cardsModel;
    Typeface custom_font;
    /**
     * Index of the card the flow treats as on screen. It starts at 0 and is set by skip, answer
     * and timer end; a value equal to the list size means no card is left.
     */
    int item_pos = 0;
    RecyclerView recyclerView;
    TextView textView, txt_timer;
    LinearLayout ll_mainlayout;
    /**
     * Last holder bound; each bind overwrites it.
     */
    MyViewHolder holder;
    /**
     * Refill dialog. openVideoDialog creates it, and it closes when the rewarded video closes or
     * when the flow falls back to an interstitial.
     */
    Dialog dialog;
    int count;

    public CardsAdapter(Context context, ArrayList<CardsModel> cardsModelArrayList, RecyclerView recyclerView, TextView textview, TextView txt_timer) {
        this.mContext = context;
        this.cardsModelArrayList = cardsModelArrayList;
        this.recyclerView = recyclerView;
        this.textView = textview;
        this.txt_timer = txt_timer;
        custom_font = Typeface.createFromAsset(mContext.getAssets(), "fonts/trench.ttf");
        sharedPref = mContext.getSharedPreferences("user_details", Context.MODE_PRIVATE);

        //Video Ads
        MobileAds.initialize(mContext, "ca-app-pub-0000000000000000/0000000000");
        // Preloads a rewarded video so one may be ready by the time lives run out; this adapter
        // receives its callbacks.
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(mContext);
        mRewardedVideoAd.setRewardedVideoAdListener(this);
        if (!mRewardedVideoAd.isLoaded()) {
            mRewardedVideoAd.loadAd("ca-app-pub-0000000000000000/0000000000", new AdRequest.Builder().build());
        }
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_card, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder my_holder, final int position) {

        holder = my_holder;

        cardsModel = cardsModelArrayList.get(position);
        holder.txt_title.setText("Q.  " + cardsModel.title);
        holder.txt_pts.setText("PTS - " + cardsModel.points);

        // A non-empty event_countdown marks a timed card: the skip button hides and the shared
        // timer label shows. The value is whole seconds, e.g. "30" becomes a 30000 ms timer.
        if (!cardsModel.event_countdown.equals("")) {
            holder.btn_skip.setVisibility(View.GONE);
            txt_timer.setVisibility(View.VISIBLE);

            txt_timer.setText("Time remaining: " + cardsModel.event_countdown);
            count = Integer.parseInt(cardsModel.event_countdown);
            // Only the first card, bound before anything has moved on, starts a timer here. Later
            // cards get theirs from the skip, answer and finish paths, so rebinding cards while
            // scrolling does not restart the countdown.
            if (position == 0 && item_pos == 0) {
                if (countDownTimer != null)
                    countDownTimer.cancel();
                // Expects a stored lives value; with lives at "0" the first timer does not start.
                if (!sharedPref.getString("lives", null).equals("0"))
                    startTimer(Integer.parseInt(cardsModel.event_countdown) * 1000, position, cardsModel.id);
            }

        } else {
            txt_timer.setVisibility(View.GONE);
            holder.btn_skip.setVisibility(View.VISIBLE);
        }

        // Each bind gives the grid a new AnswersAdapter that reports picks back to onPlaceBid. An
        // empty list clears the adapter so a recycled holder does not keep the old answers.
        if (cardsModel.answers_list.size() > 0) {
            holder.recycler_grid.setVisibility(View.VISIBLE);
            AnswersAdapter answersAdapter = new AnswersAdapter(mContext, cardsModel.answers_list, this);
            holder.recycler_grid.setAdapter(answersAdapter);
        } else {
            holder.recycler_grid.setAdapter(null);
        }


        // The listener keeps the bound position, so a skip moves on from this card, not from
        // item_pos. It posts the skip, cancels the timer, scrolls to the next card and starts that
        // card's timer if it is timed; after the last card the list and timer hide and textView
        // shows.
        holder.btn_skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                skipQues(cardsModelArrayList.get(position).id);

                item_pos = position + 1;
                if (item_pos < cardsModelArrayList.size()) {
                    if (countDownTimer != null)
                        countDownTimer.cancel();
                    recyclerView.getLayoutManager().scrollToPosition(item_pos);
                    recyclerView.setItemAnimator(new DefaultItemAnimator());
                    CardsModel next = cardsModelArrayList.get(item_pos);
                    if (!next.event_countdown.equals(""))
                        startTimer(Integer.parseInt(next.event_countdown) * 1000, item_pos, next.id);
                } else {
                    recyclerView.setVisibility(View.GONE);
                    txt_timer.setVisibility(View.GONE);
                    textView.setVisibility(View.VISIBLE);
                }
            }
        });

        // A mybid of "1" marks an answered card: the grid becomes INVISIBLE, so it keeps its
        // space, and the card turns grey. The else branch restores the default look, which
        // recycled holders need.
        if (cardsModel.mybid.equals("1")) {
            holder.recycler_grid.setVisibility(View.INVISIBLE);
            holder.ll_card.setBackgroundResource(R.drawable.shadow_grey);
            holder.txt_title.setTextColor(mContext.getResources().getColor(R.color.colorAccent));
            holder.txt_pts.setTextColor(mContext.getResources().getColor(R.color.colorAccent));
        } else {
            holder.recycler_grid.setVisibility(View.VISIBLE);
            holder.ll_card.setBackgroundResource(R.drawable.shadow);
            holder.txt_title.setTextColor(mContext.getResources().getColor(R.color.white));
            holder.txt_pts.setTextColor(mContext.getResources().getColor(R.color.white));
        }

    }

    @Override
    public int getItemCount() {
        return cardsModelArrayList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public void onPlaceBid(String id, String answer) {
        // Starts loading a rewarded video if none is ready, so the refill dialog has one to show.
        if (!mRewardedVideoAd.isLoaded()) {
            mRewardedVideoAd.loadAd("ca-app-pub-0000000000000000/0000000000", new AdRequest.Builder().build());
        }

        // the card shown is the one at item_pos, not the one the list bound last
        cardsModel = cardsModelArrayList.get(item_pos);
        // With no lives left the pick is not sent. The timer stops, the refill dialog opens and
        // item_pos stays on the same card.
        if (sharedPref.getString("lives", null).equals("0")) {
            if (countDownTimer != null)
                countDownTimer.cancel();
            HomeActivity.show = false;
            openVideoDialog();
        } else {
            HomeActivity.exit = false;
            // Marks the card answered so that a rebind shows it greyed.
            cardsModel.mybid = "1";
            placeBid(cardsModel.id, id);
            // item_pos moves on, but cardsModel still holds the answered card, so the answer check
            // and the points below use that card.
            item_pos++;
            if (countDownTimer != null)
                countDownTimer.cancel();
            if (item_pos < cardsModelArrayList.size()) {
                if (recyclerView != null) {
                    recyclerView.getLayoutManager().scrollToPosition(item_pos);
                    recyclerView.setItemAnimator(new DefaultItemAnimator());
                }
                CardsModel next = cardsModelArrayList.get(item_pos);
                // Shows the next card's countdown at once, before the first tick; for an untimed
                // card the label reads only the prefix.
                txt_timer.setText("Time remaining: " + next.event_countdown);
                if (!next.event_countdown.equals(""))
                    startTimer(Integer.parseInt(next.event_countdown) * 1000, item_pos, next.id);
            } else {
                recyclerView.setVisibility(View.GONE);
                txt_timer.setVisibility(View.GONE);
                textView.setVisibility(View.VISIBLE);
            }

            // The picked id is compared with event_answer. A correct pick adds the card's points
            // to the stored total, e.g. points "10" and a stored "40" give "50", which is shown
            // and saved.
            if (id.equals(cardsModel.event_answer)) {
                int points = Integer.parseInt(cardsModel.points) + Integer.parseInt(sharedPref.getString("points", null));
                HomeActivity.txt_points.setText("PTS - " + points);
                SharedPreferences.Editor editor = sharedPref.edit();
                editor.putString("points", String.valueOf(points));
                editor.apply();

                HomeActivity.Correct_Answr();
            } else {
                HomeActivity.InCorrect_Answr();
            }

            // Every pick that is sent costs one life, right or wrong: "3" becomes "2". Once lives
            // reach "0", the next pick opens the refill dialog instead.
            int lives = Integer.parseInt(sharedPref.getString("lives", null)) - 1;
            HomeActivity.txt_bids.setText("Lives - " + lives);
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putString("lives", String.valueOf(lives));
            editor.apply();
        }
    }

    /**
     * Posts the pick with the stored user_id. The Retrofit instance has no converter, so the raw
     * body is read as a string and parsed as JSON; when success is false, the server message shows
     * in a toast. A non-2xx reply does nothing, parse errors are only printed, and a network
     * failure shows the shared error dialog. onPlaceBid updates lives and points before any reply
     * arrives.
     */
    public void placeBid(String event_id, String answer) {
        Retrofit retrofit = new Retrofit.Builder().baseUrl(Utils.base_url).build();
        Service mService = retrofit.create(Service.class);
        Call<ResponseBody> repos = mService.place_bid(sharedPref.getString("user_id", null), event_id, answer);
        repos.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    try {
                        String result = response.body().string();
                        Log.i("Bid Response", result + "");
                        JSONObject obj = new JSONObject(result);
                        boolean success = obj.optBoolean("success");
                        if (success) {
                            JSONObject data = obj.getJSONObject("data");

                        } else {
                            Toast.makeText(mContext, obj.optString("message"), Toast.LENGTH_SHORT).show();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Utils.dialogue_something_wrong(mContext);
            }
        });
    }

    /**
     * Posts a skip for the card. The reply is only logged, and a network failure shows the shared
     * error dialog.
     */
    public void skipQues(String event_id) {
        Retrofit retrofit = new Retrofit.Builder().baseUrl(Utils.base_url).build();
        Service mService = retrofit.create(Service.class);
        Call<ResponseBody> repos = mService.skip_bid(sharedPref.getString("user_id", null), event_id);
        repos.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    try {
                        String result = response.body().string();
                        Log.i("Skip Response", result + "");
                        JSONObject obj = new JSONObject(result);


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Utils.dialogue_something_wrong(mContext);
            }
        });
    }

    /**
     * time is in milliseconds and ticks come every second. The new timer replaces the static one
     * without cancelling it, so callers cancel the old timer first.
     */
    public void startTimer(int time, final int pos, final String event_id) {
        countDownTimer = new CountDownTimer(time, 1000) {

            public void onTick(long millisUntilFinished) {
                // Shows whole seconds left, e.g. 29600 ms gives 29.
                txt_timer.setText("Time remaining: " + millisUntilFinished / 1000);
            }

            // When time runs out the card counts as skipped. The flow moves on from pos, the card
            // this timer was started for, and chains the next card's timer if that card is timed.
            // After the last card only the list hides, and txt_timer keeps showing "TIME'S UP!!".
            public void onFinish() {
                txt_timer.setText("TIME'S UP!!");
                skipQues(event_id);

                item_pos = pos + 1;
                if (item_pos < cardsModelArrayList.size()) {
                    recyclerView.getLayoutManager().scrollToPosition(item_pos);
                    recyclerView.setItemAnimator(new DefaultItemAnimator());
                    CardsModel next = cardsModelArrayList.get(item_pos);
                    if (!next.event_countdown.equals(""))
                        startTimer(Integer.parseInt(next.event_countdown) * 1000, item_pos, next.id);
                } else {
                    recyclerView.setVisibility(View.GONE);
                    textView.setVisibility(View.VISIBLE);
                }
            }
        }.start();
    }

    /**
     * Builds the refill dialog at full width; the window attributes are applied after show(). Both
     * the image and the button show a spinner, wait (3 s and 2 s) and then try the rewarded video.
     */
    public void openVideoDialog() {
        dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_refill);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.show();
        dialog.getWindow().setAttributes(lp);

        TextView txt_win = (TextView) dialog.findViewById(R.id.txt_win);
        TextView txt_note = (TextView) dialog.findViewById(R.id.txt_note);
        txt_win.setTypeface(custom_font, Typeface.BOLD);
        txt_note.setTypeface(custom_font, Typeface.BOLD);
        ImageView img = (ImageView) dialog.findViewById(R.id.img);

        final ProgressBar progress_bar = (ProgressBar) dialog.findViewById(R.id.progress_bar);

        final Button btn_watch = (Button) dialog.findViewById(R.id.btn_watch);
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                progress_bar.setVisibility(View.VISIBLE);
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        progress_bar.setVisibility(View.GONE);
                        boolean loaded = mRewardedVideoAd.isLoaded();
                        mRewardedVideoAd.show();

                        // isLoaded is read before show(). With no video ready, an interstitial is
                        // loaded instead and the dialog closes; with a video, the dialog closes in
                        // onRewardedVideoAdClosed.
                        if (!loaded) {
                            showAds();
                            dialog.dismiss();
                        }
                    }
                }, 3000);
            }
        });

        btn_watch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                progress_bar.setVisibility(View.VISIBLE);
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        progress_bar.setVisibility(View.GONE);
                        boolean loaded = mRewardedVideoAd.isLoaded();
                        mRewardedVideoAd.show();
                        if (!loaded) {
                            showAds();
                            dialog.dismiss();
                        }
                    }
                }, 2000);
            }
        });
    }

    @Override
    public void onRewardedVideoAdLoaded() {
        Log.i("Video", "Ad Loaded");
    }

    @Override
    public void onRewardedVideoAdOpened() {
        Log.i("Video", "Ad Opened");
    }

    @Override
    public void onRewardedVideoStarted() {
        Log.i("Video", "Ad Started");
    }

    @Override
    public void onRewardedVideoAdClosed() {
        // dialog is set only by openVideoDialog, which is the only place this class shows the
        // video.
        dialog.dismiss();
    }

    /**
     * The reward resumes the shown card. CountDownTimer.start() runs the existing timer again from
     * its full length; with no timer, a new one is built from event_countdown. Lives are then
     * reset to the stored total_lives.
     */
    @Override
    public void onRewarded(RewardItem rewardItem) {
        // the timer goes on for the card shown, if it has one
        CardsModel shown = cardsModelArrayList.get(item_pos);
        if (countDownTimer != null && !shown.event_countdown.equals(""))
            countDownTimer.start();
        else {
            if (!shown.event_countdown.equals(""))
                startTimer(Integer.parseInt(shown.event_countdown) * 1000, item_pos, shown.id);
        }
        HomeActivity.txt_bids.setText("Lives - " + sharedPref.getString("total_lives", null));
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("lives", sharedPref.getString("total_lives", null));
        editor.apply();
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
        Log.i("Video", "Ad Left");
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {
        Log.i("Video", "Ad Failed to Load");
        ad_failed = true;
    }

    /**
     * Loads an interstitial and shows it as soon as it has loaded; the listener is set right after
     * loadAd.
     */
    public void showAds() {
        mInterstitialAd = new InterstitialAd(mContext);
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/1111111111");
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
        mInterstitialAd.setAdListener(new AdListener() {
            public void onAdLoaded() {
                showInterstitial();
            }
        });
    }

    /**
     * Runs once the interstitial has loaded. It shows the ad, then resumes the timer and refills
     * lives the same way onRewarded does, without waiting for the ad to be watched.
     */
    private void showInterstitial() {
        if (mInterstitialAd.isLoaded())
            mInterstitialAd.show();
        // the timer goes on for the card shown, if it has one
        CardsModel shown = cardsModelArrayList.get(item_pos);
        if (countDownTimer != null && !shown.event_countdown.equals(""))
            countDownTimer.start();
        else {
            if (!shown.event_countdown.equals(""))
                startTimer(Integer.parseInt(shown.event_countdown) * 1000, item_pos, shown.id);
        }
        HomeActivity.txt_bids.setText("Lives - " + sharedPref.getString("total_lives", null));
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("lives", sharedPref.getString("total_lives", null));
        editor.apply();
    }

    /**
     * Holds one card's views; the answers grid uses two columns and every text uses the bold asset
     * font.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        LinearLayout ll_card;
        TextView txt_title, txt_pts, txt_answer, txt_count, btn_skip;
        RecyclerView recycler_grid;

        public MyViewHolder(View itemView) {
            super(itemView);

            ll_card = (LinearLayout) itemView.findViewById(R.id.ll_card);
            txt_title = (TextView) itemView.findViewById(R.id.txt_title);
            txt_pts = (TextView) itemView.findViewById(R.id.txt_pts);
            txt_answer = (TextView) itemView.findViewById(R.id.txt_answer);
            txt_count = (TextView) itemView.findViewById(R.id.txt_count);
            btn_skip = (TextView) itemView.findViewById(R.id.btn_skip);
            recycler_grid = (RecyclerView) itemView.findViewById(R.id.recycler_grid);
            recycler_grid.setLayoutManager(new GridLayoutManager(mContext, 2));

            txt_title.setTypeface(custom_font, Typeface.BOLD);
            txt_pts.setTypeface(custom_font, Typeface.BOLD);
            txt_answer.setTypeface(custom_font, Typeface.BOLD);
            txt_count.setTypeface(custom_font, Typeface.BOLD);
            btn_skip.setTypeface(custom_font, Typeface.BOLD);
        }
    }

    /**
     * Retrofit endpoints, resolved against Utils.base_url; both are form-encoded POSTs that send
     * an Authkey header.
     */
    public interface Service {
        // For place bid Api
        @Headers("Authkey: YOUR_AUTH_KEY")
        @FormUrlEncoded
        @POST("addbid")
        Call<ResponseBody> place_bid(@Field("user_id") String user_id,
                                     @Field("event_id") String event_id,
                                     @Field("answer") String answer
        );

        // For skip Ques Api
        @Headers("Authkey: YOUR_AUTH_KEY")
        @FormUrlEncoded
        @POST("skipevent")
        Call<ResponseBody> skip_bid(@Field("user_id") String user_id,
                                    @Field("event_id") String event_id
        );

    }
}

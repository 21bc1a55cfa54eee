/*
 * Shows a list of answer strings as tappable bold text items and reports the tapped one to a
 * PlaceBid callback. Each string holds the display text and a numeric id separated by ":;";
 * onBindViewHolder splits it and keeps the id as the TextView's view id, so the click handler can
 * read both back from the view. A tap while Utils reports no connection only shows its no-internet
 * dialog. Otherwise the item turns yellow and the id and text go to the PlaceBid given to the
 * constructor.
 */
package com.elriren.click2win;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

public class AnswersAdapter extends RecyclerView.Adapter<AnswersAdapter.MyViewHolder> {

    ArrayList<String> arrayList;

    Context mContext;

    Typeface custom_font;
    PlaceBid placeBid;
    SharedPreferences sharedPref;


    public AnswersAdapter(Context context,ArrayList<String> arrayList,PlaceBid placeBid) {
        this.mContext = context;
        this.arrayList=arrayList;
        this.placeBid=placeBid;

        // Loaded once per adapter and reused by every MyViewHolder, which applies it in bold.
        custom_font = Typeface.createFromAsset(mContext.getAssets(), "fonts/trench.ttf");
        sharedPref = mContext.getSharedPreferences("user_details",Context.MODE_PRIVATE);
    }

    @NonNull
    @Override
    public AnswersAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // inflate the item layout
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_answer, parent, false);
        MyViewHolder vh = new MyViewHolder(v); // pass the view to View Holder
        return vh;
    }

    @Override
    public void onBindViewHolder(@NonNull AnswersAdapter.MyViewHolder holder, final int position) {

        // each item is "answer:;answerId"
        String str[] = arrayList.get(position).split(":;");

        // Whatever follows ":;" must parse as an int after trimming: "Paris:; 42" gives id 42 and
        // text "Paris". A string without ":;" makes str[1] throw ArrayIndexOutOfBoundsException.
        holder.txt_answer.setId(Integer.parseInt(str[1].trim()));
        holder.txt_answer.setText(str[0]);

        holder.txt_answer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Utils.isNetworkConnected(mContext)){

                    Utils.dialogue_nointernet(mContext);
                } else {

                    holder.txt_answer.setBackgroundResource(R.drawable.btn_yellow);
                    // The id travels as a view id, so it goes out as the decimal string of that
                    // int ("42"), and the answer as the shown text.
                    placeBid.onPlaceBid(String.valueOf(holder.txt_answer.getId()),holder.txt_answer.getText().toString());

                }





            }
        });

    }

    @Override
    public int getItemCount() {
        // get the size of the array
        return arrayList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView txt_answer;

        public MyViewHolder(View view) {
            super(view);
            txt_answer = (TextView)view.findViewById(R.id.txt_answer);
            txt_answer.setTypeface(custom_font,Typeface.BOLD);
        }
    }

    /**
     * Implemented by the owner of the list to receive the chosen answer id and text.
     */
    public interface PlaceBid
    {
        public void onPlaceBid(String ans_id,String answer);
    }
}

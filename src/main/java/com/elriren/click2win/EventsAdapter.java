/*
 * Binds a list of CardsModel events to item_event rows, writing each event's title and points into
 * two text views set in the trench font. The font is loaded from assets once per adapter and
 * applied when a holder is created, so rebinding a recycled row only changes its text.
 */
package com.elriren.click2win;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * The events of one section of a category, each with its title and points.
 */
public class EventsAdapter extends RecyclerView.Adapter<EventsAdapter.MyViewHolder> {

    Context mContext;
    ArrayList<CardsModel> arrayList;
    /**
     * Shared by every holder; the inner holder class reads it through the enclosing adapter.
     */
    Typeface custom_font;

    public EventsAdapter(Context context, ArrayList<CardsModel> arrayList) {
        this.mContext = context;
        this.arrayList = arrayList;
        custom_font = Typeface.createFromAsset(mContext.getAssets(), "fonts/trench.ttf");
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_event, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        CardsModel cardsModel = arrayList.get(position);
        // For a title "Capital of France" and points "10" the row reads "Q.  Capital of France"
        // and "PTS - 10".
        holder.txt_title.setText("Q.  " + cardsModel.title);
        holder.txt_pts.setText("PTS - " + cardsModel.points);
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView txt_title, txt_pts;

        public MyViewHolder(View itemView) {
            super(itemView);
            txt_title = (TextView) itemView.findViewById(R.id.txt_title);
            txt_pts = (TextView) itemView.findViewById(R.id.txt_pts);

            txt_title.setTypeface(custom_font, Typeface.BOLD);
            txt_pts.setTypeface(custom_font);
        }
    }
}

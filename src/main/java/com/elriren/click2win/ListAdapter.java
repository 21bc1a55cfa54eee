/*
 * Binds a list of CardsModel sections into rows. Each row has a title, a banner ad, and a nested
 * vertical RecyclerView of that section's items through EventsAdapter, or a "no events" label when
 * the section is empty. ItemRowHolder looks up the views and sets the layout manager and font once
 * per holder. onBindViewHolder reloads the ad and swaps in a fresh nested adapter on every bind.
 */
package com.elriren.click2win;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

public class ListAdapter extends RecyclerView.Adapter<ListAdapter.ItemRowHolder> {

    private ArrayList<CardsModel> dataList;

    private Context mContext;
    Typeface custom_font;
    /**
     * Overwritten on every bind with the current section's items, so it holds only the most
     * recently bound section.
     */
    ArrayList<CardsModel> singleSectionItems = new ArrayList<>();
    public ListAdapter(Context context, ArrayList<CardsModel> dataList) {
        this.dataList = dataList;
        this.mContext = context;
        custom_font = Typeface.createFromAsset(mContext.getAssets(), "fonts/trench.ttf");
    }

    @Override
    public ItemRowHolder onCreateViewHolder(final ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item, viewGroup, false);
        ItemRowHolder mh = new ItemRowHolder(v);
        return mh;
    }

    @Override
    public void onBindViewHolder(ItemRowHolder itemRowHolder, int position) {

        // A new ad request is made on every bind, including when a recycled row is rebound.
        AdRequest adRequest = new AdRequest.Builder().build();
        itemRowHolder.mAdView.loadAd(adRequest);
        CardsModel cardsModel = dataList.get(position);

        final String sectionName = cardsModel.category_title;
        itemRowHolder.itemTitle.setText(sectionName);
        singleSectionItems = cardsModel.itemsList;

        // Non-empty sections get a new EventsAdapter over their items; empty ones hide the nested
        // list and show txt_no_events instead.
        if (singleSectionItems.size() > 0) {
            itemRowHolder.recycler_list.setVisibility(View.VISIBLE);
            itemRowHolder.txt_no_events.setVisibility(View.GONE);
            itemRowHolder.recycler_list.setAdapter(new EventsAdapter(mContext, singleSectionItems));

        } else {
            itemRowHolder.recycler_list.setVisibility(View.GONE);
            itemRowHolder.txt_no_events.setVisibility(View.VISIBLE);
        }


    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * Non-static, so the constructor can reach mContext and custom_font from the enclosing
     * adapter.
     */
    public class ItemRowHolder extends RecyclerView.ViewHolder {

        protected TextView itemTitle;

        protected TextView txt_no_events;

        protected RecyclerView recycler_list;

        private AdView mAdView;

        public ItemRowHolder(View view) {
            super(view);
            this.itemTitle = (TextView) view.findViewById(R.id.itemTitle);
            this.txt_no_events = (TextView) view.findViewById(R.id.txt_no_events);
            this.recycler_list = (RecyclerView) view.findViewById(R.id.recycler_list);
            // The layout manager and fonts are set here once per holder, not on every bind.
            this.recycler_list.setLayoutManager(new LinearLayoutManager(mContext));
            this.itemTitle.setTypeface(custom_font,Typeface.BOLD);
            this.txt_no_events.setTypeface(custom_font,Typeface.BOLD);
            mAdView = (AdView) view.findViewById(R.id.adView);
        }

    }


}

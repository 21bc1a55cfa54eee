/*
 * Shows event categories as tappable rows, each with an icon and a name. Tapping a row opens
 * SubCategories for that category's id and closes the current screen, so the given context must be
 * an Activity.
 */
package com.elriren.click2win;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.MyViewHolder> {

    Context mContext;
    ArrayList<CategoryModel> arrayList;
    Typeface custom_font;
    SharedPreferences sharedPref;

    /**
     * Loads the asset font once per adapter, and every row uses it.
     */
    public CategoryAdapter(Context context, ArrayList<CategoryModel> arrayList) {
        this.mContext = context;
        this.arrayList = arrayList;
        custom_font = Typeface.createFromAsset(mContext.getAssets(), "fonts/trench.ttf");
        sharedPref = mContext.getSharedPreferences("user_details", Context.MODE_PRIVATE);
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_check, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        final CategoryModel categoryModel = arrayList.get(position);
        // The icon loads only when event_category_image is not the text "null", and the field
        // itself must be non-null because equals is called on it. Picasso fetches Utils.image_url
        // plus that name and scales the image to 50 by 50 pixels.
        if (!categoryModel.event_category_image.equals("null"))
            Picasso.with(mContext).load(Utils.image_url + categoryModel.event_category_image).resize(50, 50).into(holder.imageView);

        holder.txt_category.setText(categoryModel.event_category_name);

        holder.ll_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the id as the category_id extra. finish() then closes this screen, so
                // Back does not return to it; the cast requires mContext to be an Activity.
                Intent in = new Intent(mContext.getApplicationContext(), SubCategories.class);
                in.putExtra("category_id", categoryModel.event_category_id);
                mContext.startActivity(in);
                ((Activity)mContext).finish();
            }
        });
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    /**
     * Row views; the category name uses the bold asset font.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        CheckBox checkbox;
        TextView txt_category;
        LinearLayout ll_layout;

        public MyViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.imageView);
            txt_category = (TextView) itemView.findViewById(R.id.txt_category);
            ll_layout = (LinearLayout) itemView.findViewById(R.id.ll_layout);

            txt_category.setTypeface(custom_font, Typeface.BOLD);
            checkbox = (CheckBox) itemView.findViewById(R.id.checkbox);

        }
    }
}

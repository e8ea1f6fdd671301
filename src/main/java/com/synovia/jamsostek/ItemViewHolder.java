/*
 * Holds the title text, upload image and row layout of one document row. They are found once, when
 * the row is created, so binding a row later needs no view lookups.
 */
package com.synovia.jamsostek;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/** One document row of DocumentListAdapter (R.layout.item_recycle). */
public class ItemViewHolder extends RecyclerView.ViewHolder {
    TextView titleText;
    ImageView image;
    View layout;

    public ItemViewHolder(View itemView) {
        super(itemView);
        titleText = (TextView) itemView.findViewById(R.id.tvDocName);
        image = (ImageView) itemView.findViewById(R.id.ivUpload);
        layout = itemView.findViewById(R.id.layoutItem);
    }
}

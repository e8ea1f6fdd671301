/*
 * Feeds a list with rows that each pair a label with an image taken from two parallel arrays, and
 * gives even and odd rows two alternating blue shades.
 */
package com.synovia.jamsostek;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class BlueImageTextAdapter extends ArrayAdapter<String> {

    private final Activity context;
    private final Integer[] imageId;
    private final String[] labels;

    /**
     * labels and imageId are parallel, so imageId[i] is the drawable for labels[i]. The row count
     * comes from labels through ArrayAdapter, so imageId must be at least that long.
     */
    public BlueImageTextAdapter(Activity context, String[] labels, Integer[] imageId) {
        super(context, R.layout.adapter_list, labels);
        this.context = context;
        this.labels = labels;
        this.imageId = imageId;
    }
    @Override
    public View getView(int position,View convertView, ViewGroup parent) {
        LayoutInflater inflater = context.getLayoutInflater();
        // A new row is inflated on every call, so the text, the image and the background are all
        // set again here for the given position.
        View rowView= inflater.inflate(R.layout.adapter_list, null,true);
        TextView txtTitle = (TextView) rowView.findViewById(R.id.txt);
        ImageView imageView = (ImageView) rowView.findViewById(R.id.img);
        txtTitle.setText(labels[position]);
        imageView.setImageResource(imageId[position]);

        // position % 2 is 1 for odd rows and 0 for even ones. For example, position 3 takes the
        // first color and position 4 takes the second.
        int row = position % 2;

        if (row == 1) {
            rowView.setBackgroundColor(Color.parseColor("#2181bc"));
        } else {
            rowView.setBackgroundColor(Color.parseColor("#2693d6"));
        }

        return rowView;
    }
    }

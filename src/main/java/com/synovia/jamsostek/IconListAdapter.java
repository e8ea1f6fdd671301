/*
 * Adapter that builds list rows pairing each label with its icon image, and alternates two
 * background colours by row position.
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

public class IconListAdapter extends ArrayAdapter<String> {
	private final Activity activity;
	private final String[] labels;
	/**
	 * Parallel to labels: icons[i] is the image for labels[i], so it needs at least as many
	 * entries as labels.
	 */
	private final Integer[] icons;

	public IconListAdapter(Activity activity, String[] labels, Integer[] imageIds) {
		super(activity, R.layout.adapter_list, labels);
		this.activity = activity;
		this.labels = labels;
		this.icons = imageIds;
	}

	@Override
	public View getView(int i, View view, ViewGroup parent) {
		LayoutInflater inflater = activity.getLayoutInflater();
		// Inflates a fresh row on every call and ignores the view passed in, so rows are never
		// reused.
		View viewHierarchy = inflater.inflate(R.layout.adapter_list, null,
				true);
		TextView txtTitle = (TextView) viewHierarchy
				.findViewById(R.id.txt);

		ImageView imageView = (ImageView) viewHierarchy.findViewById(R.id.img);
		txtTitle.setText(labels[i]);

		imageView.setImageResource(icons[i]);
		
		// alternate row colours
		if (i % 2 == 1)
			viewHierarchy.setBackgroundColor(Color.parseColor("#a2a80c"));
		else
			viewHierarchy.setBackgroundColor(Color.parseColor("#c2c91c"));
		
		return viewHierarchy;
	}
}

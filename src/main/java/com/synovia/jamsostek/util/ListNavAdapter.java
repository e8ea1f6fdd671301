/*
 * Builds list rows like ListIconAdapter but adds a second image. getView inflates a fresh layoutId
 * view for each position, shows items[position].toString() in textId, and sets iconId to path_2
 * and navIconId to navigation_1. All of these ids are fixed in the constructor and must exist in
 * that layout, or findViewById returns null and the next call on it throws.
 */
package com.synovia.jamsostek.util;

import android.app.Activity;
import android.content.Context;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.synovia.jamsostek.R;

public class ListNavAdapter extends ArrayAdapter<Object> {
	int layoutId,textId,navIconId,iconId;
	Object[] items;
	View currentView;
	Activity activity;
	
	public ListNavAdapter(Activity activity, int layoutId, int textId, int navIconId, Object[] items, int iconId) {
		super(activity, layoutId, items);
		this.activity = activity;
		this.items = items;
		this.layoutId = layoutId;
		this.textId = textId;
		this.navIconId = navIconId;
		this.iconId = iconId;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent){
		Display display = ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
	    int screenWidth = display.getWidth();
	    
		View view = activity.getLayoutInflater().inflate(layoutId, null);
		currentView = view;
		
		TextView tv = ((TextView)currentView.findViewById(textId));
		tv.setText(items[position].toString());
		// The multiplication happens before the integer division: a 1080-pixel screen gives 2160/3
		// = 720, and a 1000-pixel screen gives 2000/3 = 666.
		tv.setWidth(screenWidth*2/3);
		
		((ImageView)view.findViewById(iconId)).setImageResource(R.drawable.path_2);
		((ImageView)view.findViewById(navIconId)).setImageResource(R.drawable.navigation_1);
		
		return view;
	}
}

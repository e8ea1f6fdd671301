/*
 * Renders one row per items element and inflates a new layoutId view on every getView call. It
 * puts the element's toString into textId at twice the screen width and sets iconId to path_rs.
 * The items array also goes to ArrayAdapter, which reports the row count; a null element makes
 * toString throw.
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

public class RsIconAdapter extends ArrayAdapter<Object> {
	int layoutId,textId,navIconId,iconId;
	Object[] items;
	View currentView;
	/**
	 * Holds only the most recently inflated row and is overwritten on every getView call.
	 */
	Activity activity;
	
	public RsIconAdapter(Activity activity, int layoutId, int textId,
			 Object[] items, int iconId) {
		super(activity, layoutId, items);
		this.activity = activity;
		this.items = items;
		this.layoutId = layoutId;
		this.textId = textId;
		// self-assignment: navIconId stays 0 and is not used by this adapter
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
		tv.setWidth(screenWidth*2);
		
		((ImageView)view.findViewById(iconId)).setImageResource(R.drawable.path_rs);
		
		return view;
	}
}

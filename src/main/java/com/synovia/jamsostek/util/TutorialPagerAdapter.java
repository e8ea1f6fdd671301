/*
 * Pager adapter for a fixed five-page tutorial: positions 0 through 4 show the bundled tutor1 to
 * tutor5 images on item_pager_tutorial pages. The count is 5 only when the banner type is
 * BANNER_LOGIN, and any other type leaves it at 0, so the pager is empty.
 */
package com.synovia.jamsostek.util;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.synovia.jamsostek.R;

public class TutorialPagerAdapter extends PagerAdapter {
	DatabaseHelper database ;
	private String bannerType ;
	private Context context ;
	private int count ;
	public TutorialPagerAdapter(Context context, String bannerType){
		this.context = context ;
		this.bannerType = bannerType ;
		if ( this.bannerType.equals( "BANNER_LOGIN") ) {
			count = 5 ;
		}
		
		database = new DatabaseHelper(context);
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
	    System.out.println("position: "+position);
	    LayoutInflater inflater = LayoutInflater.from(context);
	    View v = inflater.inflate(R.layout.item_pager_tutorial, container, false);
	 
		ImageView imageView = (ImageView)v.findViewById(R.id.img_pager_item);

		// Only positions 0 to 4 get an image; getCount never exceeds 5, so the pager requests no
		// other position.
		if(position==0)imageView.setImageResource(R.drawable.tutor1);
		else if(position==1)imageView.setImageResource(R.drawable.tutor2);
		else if(position==2)imageView.setImageResource(R.drawable.tutor3);
		else if(position==3)imageView.setImageResource(R.drawable.tutor4);
		else if(position==4)imageView.setImageResource(R.drawable.tutor5);
	    
	    container.addView(v);
		return v;
	}
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
	    	// The cast requires item_pager_tutorial's root view to be a RelativeLayout.
	    	container.removeView((RelativeLayout)object);	
	}	
	@Override
	public boolean isViewFromObject(View view, Object object) {
	    return view == ((RelativeLayout)object);
	}
	@Override
	public int getCount() {		
	    return count;
	}
	
}

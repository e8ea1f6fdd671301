/*
 * Pager adapter for the login screen that shows bundled images rather than downloaded ones: page 0
 * uses login_image1 and every later page login_image2. The page count is read from the
 * num_banner_login preference only when the banner type is BANNER_LOGIN, and any other type leaves
 * it at 0, giving an empty pager.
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

public class LoginBannerAdapter extends PagerAdapter {
	DatabaseHelper database ;
	private String bannerType ;
	private Context context ;
	private int count ;
	public LoginBannerAdapter(Context context, String bannerType){
		this.context = context ;
		this.bannerType = bannerType ;
		if ( this.bannerType.equals( "BANNER_LOGIN") ) {
			// The preference must hold a decimal integer string, or Integer.parseInt throws
			// NumberFormatException and the adapter is not built.
			count = Integer.parseInt( Prefs.getPref(this.context, "num_banner_login" ) );
		}
		
		database = new DatabaseHelper(context);
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
	    System.out.println("position: "+position);
	    LayoutInflater inflater = LayoutInflater.from(context);
	    View v = inflater.inflate(R.layout.item_pager_promo, container, false);
	 
		ImageView imageView = (ImageView)v.findViewById(R.id.img_pager_item);

		if(position==0)imageView.setImageResource(R.drawable.login_image1);
		else imageView.setImageResource(R.drawable.login_image2);
	    
	    container.addView(v);
		return v;
	}
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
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

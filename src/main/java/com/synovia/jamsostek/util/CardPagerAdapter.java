/*
 * Pager adapter that renders one membership card per page from four parallel arrays, reading
 * names, kpjs, programs and joinDates at the same index. Each page inflates item_pager_card,
 * applies three Gotham fonts fetched through the cached AppUtils.loadTypeface and sets a fixed
 * card background image.
 */
package com.synovia.jamsostek.util;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.synovia.jamsostek.R;

public class CardPagerAdapter extends PagerAdapter {
	private String[] names ;
	private String[] kpjs ;
	private String[] programs ;
	private String[] joinDates ;
	private Context context ;
	public CardPagerAdapter(Context context, String[] names,String[] kpjs, String[] programs, String[] joinDates){
		this.context = context ;
		this.names = names ;
		this.kpjs = kpjs ;
		this.programs = programs ;
		this.joinDates = joinDates ;
	}
	/**
	 * These fields are shared across pages, so after each instantiateItem call they hold the views
	 * of the most recently built page, not necessarily the one on screen.
	 */
	TextView titleView,nameView,kpjView, kpjLabelView,joinDateView,programView;
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
	    
	    System.out.println("instantiateItem ViewPager3Adapter : "+position);
	    LayoutInflater inflater = LayoutInflater.from(context);
	    View v = inflater.inflate(R.layout.item_pager_card, container, false);
	    
	    // loadTypeface caches by path, so later pages reuse the same Typeface objects; a missing
	    // asset yields null.
	    Typeface font_bold = AppUtils.loadTypeface(this.context, "fonts/GOTHAMBOLD.otf");
	    Typeface font_book = AppUtils.loadTypeface(this.context, "fonts/GOTHAMBOOK.otf");
	    Typeface font_med = AppUtils.loadTypeface(this.context, "fonts/GOTHAMMEDIUM.otf");
	    
	    titleView = (TextView)v.findViewById(R.id.lblCardTitle);
	    titleView.setTypeface(font_bold);
	    nameView = (TextView)v.findViewById(R.id.tvCardName);
	    nameView.setText(names[position]);
	    nameView.setTypeface(font_bold);
	    kpjView = (TextView)v.findViewById(R.id.tvCardKPJ);
	    kpjView.setText(kpjs[position]);
	    kpjView.setTypeface(font_book);
	    joinDateView = (TextView)v.findViewById(R.id.tvCardTanggalKepesertaan);
	    joinDateView.setText(joinDates[position]);
	    joinDateView.setTypeface(font_book);
	    kpjLabelView = (TextView)v.findViewById(R.id.lblCardKPJ2);
	    kpjLabelView.setTypeface(font_bold);
	    programView = (TextView)v.findViewById(R.id.tvCardProgram);
	    programView.setText(programs[position]);
	    programView.setTypeface(font_med);
	    
	    ImageView colorView = (ImageView)v.findViewById(R.id.img_pager_item);
	    
	    colorView.setImageResource(R.drawable.kartuceksaldo2);

	    container.addView(v);
		return v;
	}
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
	    // The cast requires item_pager_card's root view to be a RelativeLayout.
	    container.removeView((RelativeLayout)object);	
	}	
	@Override
	public boolean isViewFromObject(View view, Object object) {
	    return view == ((RelativeLayout)object);
	}
	@Override
	public int getCount() {		
	    // The page count comes from kpjs alone, so names, programs and joinDates must be at least
	    // as long or instantiateItem throws for the extra positions.
	    return kpjs.length;
	}
}

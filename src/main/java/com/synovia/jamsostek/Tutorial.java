/*
 * Runs a full-screen tutorial screen with two pagers. imagePager pages through three fragments,
 * and programPager shows a five-page banner with one dot per page, the selected dot highlighted.
 * initViews wires the views and setupBanner fills the banner at creation. onSuccess rebuilds the
 * banner and also starts a timer that advances it, onError hides the banner, and onDestroy stops
 * the timer. The next arrow opens Disclaim.
 */
package com.synovia.jamsostek;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.synovia.jamsostek.util.ResponseHolder;
import com.synovia.jamsostek.util.WrapViewPager;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class Tutorial extends BaseActivity {
	
	WrapViewPager programPager;
	LinearLayout dotsLayout;
	String pageType;
	
	String title = "";
	String subtitle = "";
	String loginFlag = "FALSE";
	
	/**
	 * Dots shown under the banner, indexed by banner page; onPageSelected expects at least as many
	 * dots as the adapter's count.
	 */
	List<ImageView> indicators;
	ImageView nextButton;
	Double amount = 0.0, total = 0.0, balance = 0.0;
	String code = "";
	String reference = "";
	String note = "";
	String label = "";
	String details = "";
	private boolean skipped = false;
	/**
	 * Banner page the auto-advance asks for next; onPageSelected overwrites it with the page
	 * actually shown.
	 */
	int currentPage = 0;
	
	private ViewPager imagePager;
	RelativeLayout bannerLayout;
	private TutorialPagerAdapter pagerAdapter;
	private com.synovia.jamsostek.util.TutorialPagerAdapter bannerAdapter;
	/** Started by onSuccess, cancelled in onDestroy. */
	private Timer swipeTimer;
	
	private View.OnClickListener nextClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ivNext:
				startActivity(new Intent(Tutorial.this, Disclaim.class));
				
				break;
			default:
				break;
			}
		}
	};


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.tutorial);

		pageType = "2";
		// Stored in the static ResponseHolder.pageType, so any code reading that field sees this
		// screen's value.
		ResponseHolder.pageType = pageType;

		Bitmap icon = BitmapFactory.decodeResource(
                this.getResources(),
                R.drawable.icon_cabang);

	    initViews();

	}

	
	private void initViews() {
		// Below API 16 fullscreen uses the window flag; from API 16 on, the decor view's system UI
		// flag hides the status bar.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			
			View decorView = getWindow().getDecorView();
			decorView
					.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
		}
		
		nextButton = (ImageView) findViewById(R.id.ivNext);
		nextButton.setOnClickListener(nextClickListener);
		
		
		bannerLayout = (RelativeLayout) findViewById(R.id.layoutViewPager);
		// The banner stays hidden until setupBanner has filled it.
		bannerLayout.setVisibility(View.GONE);
		
		programPager = (WrapViewPager) findViewById(R.id.pagerProgram);
		
		dotsLayout = (LinearLayout) findViewById(R.id.viewPagerCountDots);
		
		
		imagePager = (ViewPager) findViewById(R.id.imageviewPager);
		pagerAdapter = new TutorialPagerAdapter(getSupportFragmentManager());
		imagePager.setAdapter(pagerAdapter);
		// imagePager shows the three fragment pages from TutorialPagerAdapter, starting at the
		// first.
		imagePager.setCurrentItem(0);
		
		setupBanner();

	}
	
	private void setupBanner() {
		
		bannerAdapter = new com.synovia.jamsostek.util.TutorialPagerAdapter(this, "BANNER_LOGIN");
		programPager.setAdapter(bannerAdapter);
		
		System.out.println("COUNT LOAD BANNER: 5");
		indicators = new ArrayList<ImageView>();
	    // Five dots to match the banner's five pages; the first dot starts highlighted.
	    addPageIndicators(5, dotsLayout);
		
		programPager.setOnTouchListener(new View.OnTouchListener() {
	        @Override
	        public boolean onTouch(View v, MotionEvent event) {
	                // Stops parent views from intercepting the gesture so horizontal swipes reach
	                // the pager; returning false lets the pager still handle the touch itself.
	                v.getParent().requestDisallowInterceptTouchEvent(true);
	                return false;
	        }
		});
		
		ViewPager.OnPageChangeListener listener = new ViewPager.OnPageChangeListener() {
	        @Override
	        public void onPageScrollStateChanged(int i) {
	        }

	        @Override
	        public void onPageScrolled(int position, float positionOffset,
	                        int positionOffsetPixels) {
	                programPager.getParent().requestDisallowInterceptTouchEvent(true);
	        }

	        @Override
	        public void onPageSelected(int position) {
	        	currentPage = position;
	        	
	        	// Resets every dot the adapter counts, then highlights the selected one; with five
	        	// pages, selecting position 2 highlights only the third dot.
	        	for (int i = 0; i < bannerAdapter.getCount(); i++) {
	        		indicators.get(i).setImageDrawable(getResources()
		                            .getDrawable(R.drawable.indicator_tutorial));
	        	}

	        	indicators.get(position).setImageDrawable(getResources()
                    .getDrawable(R.drawable.indicator_tutorial2));
	        	

	        }
		};
		
		programPager.setOnPageChangeListener(listener);
		
		// Keeps all five banner pages alive, so swiping back does not rebuild them.
		programPager.setOffscreenPageLimit(5);
		bannerLayout.setVisibility(View.VISIBLE);
		
		final Handler handler = new Handler();
		final Runnable Update = new Runnable() {
		    public void run() {
		        if (programPager.getCurrentItem() == 4) {
		        	currentPage = 0;
		        }

		        programPager.setCurrentItem(currentPage++, true);
		    }
		};
	}
	
	/**
	 * Adds count dots with 12 px side margins both to layout and to indicators; count must be at
	 * least 1 because the first dot is highlighted at the end.
	 */
	private void addPageIndicators(int count, LinearLayout layout) {
		System.out.println("COUNT setUiPageViewController: " + count);
        for (int i = 0; i < count; i++) {
            ImageView bullet = new ImageView(this);
            bullet.setImageDrawable(getResources().getDrawable(R.drawable.indicator_tutorial));
            
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
            		ViewGroup.LayoutParams.WRAP_CONTENT,
            		ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(12, 0, 12, 0);
            
            layout.addView(bullet, params);
            indicators.add(bullet);
        }
        
        indicators.get(0).setImageDrawable(getResources()
                .getDrawable(R.drawable.indicator_tutorial2));
    }

	@Override
	public void onSuccess(String response) {
		
		// Drops the first three characters; a response shorter than three characters throws
		// StringIndexOutOfBoundsException.
		response = response.substring(3);
		String[] delimitedRespose = response.split("\\|");
		
		bannerAdapter = new com.synovia.jamsostek.util.TutorialPagerAdapter(this, "BANNER_LOGIN");
		
		programPager.setAdapter(bannerAdapter);
		
		final int count = 5;
		// A fresh list, so indicators tracks only the dots added here.
		indicators = new ArrayList<ImageView>();
	    addPageIndicators(count, dotsLayout);
		
		programPager.setOnTouchListener(new View.OnTouchListener() {
	        @Override
	        public boolean onTouch(View v, MotionEvent event) {
	                v.getParent().requestDisallowInterceptTouchEvent(true);
	                return false;
	        }
		});
		
		ViewPager.OnPageChangeListener listener = new ViewPager.OnPageChangeListener() {
	        @Override
	        public void onPageScrollStateChanged(int i) {
	        }

	        @Override
	        public void onPageScrolled(int position, float positionOffset,
	                        int positionOffsetPixels) {
	                programPager.getParent().requestDisallowInterceptTouchEvent(true);
	        }

	        @Override
	        public void onPageSelected(int position) {
	        	currentPage = position;
	        	
	        	for (int i = 0; i < bannerAdapter.getCount(); i++) {
	        		indicators.get(i).setImageDrawable(getResources()
		                            .getDrawable(R.drawable.indicator_tutorial));
	        	}

	        	indicators.get(position).setImageDrawable(getResources()
                    .getDrawable(R.drawable.indicator_tutorial2));
	        	

	        }
		};
		
		programPager.setOnPageChangeListener(listener);
		
		programPager.setOffscreenPageLimit(5);
		bannerLayout.setVisibility(View.VISIBLE);
		
		final Handler handler = new Handler();
		final Runnable Update = new Runnable() {
		    public void run() {
		        // Wraps to the first page once index 4, the fifth page, is showing; otherwise it
		        // requests page currentPage and then increments it.
		        if (programPager.getCurrentItem() == 4) {
		        	currentPage = 0;
		        }

		        programPager.setCurrentItem(currentPage++, true);
		    }
		};

	    // advance the banner automatically; a timer of an earlier success stops first
	    if (swipeTimer != null) swipeTimer.cancel();
	    swipeTimer = new Timer();
	    // The Timer thread cannot touch views, so every 1500 ms after a 50 ms delay it posts
	    // Update to handler, which runs it on the looper of the thread that called onSuccess.
	    swipeTimer.schedule(new TimerTask() {

	        @Override
	        public void run() {
	            handler.post(Update);
	        }
	    }, 50, 1500);
	
	}


	@Override
	public void onError(String error) {
		// Hides the banner; pages already set stay in the pager.
		bannerLayout.setVisibility(View.GONE);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the banner timer so it does not keep posting after the screen is gone; the null
		// check covers screens where onSuccess never ran.
		if (swipeTimer != null) swipeTimer.cancel();
	}

}

/*
 * Pager adapter that shows remote banner images; each entry in banners holds an image URL and a
 * click-through link separated by "!#!". instantiateItem inflates a page, starts a
 * BannerDownloadTask for the image and wires a click that opens the link in a browser. The task
 * fetches the bitmap on a worker thread. Back on the UI thread it scales the bitmap so its longer
 * side is 960 pixels, shows it and stores it as a Base64 JPEG row in the database. That row is
 * tagged BANNER_LOGIN and uses the page position as its sequence.
 */
package com.synovia.jamsostek.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v4.view.PagerAdapter;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.synovia.jamsostek.R;
import com.synovia.jamsostek.model.BannerItem;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

public class BannerPagerAdapter extends PagerAdapter {
	DatabaseHelper database ;
	private String[] banners ;
	private Context context ;
	public BannerPagerAdapter(Context context, String[] banners){
		this.context = context ;
		this.banners = banners ;
		database = new DatabaseHelper(context);
	}
	/**
	 * Keeps the aspect ratio while forcing the longer side to 960, and enlarges smaller images as
	 * well: 1920x1080 becomes 960x540, 600x1200 becomes 480x960 and any square image becomes
	 * 960x960.
	 */
	private Bitmap scaleBitmap( Bitmap original ) {
		int width = -1, height = -1 ;
		int finalMaxDimen = 960 ;
		int origWidth = original.getWidth() ;
		int origHeight = original.getHeight() ;
		if ( origHeight>origWidth ) {
			height = finalMaxDimen ;
			width = (int)(((float)origWidth/origHeight)*finalMaxDimen);
		}
		else if ( origWidth>origHeight ) {
			width = finalMaxDimen ;
			height = (int)(((float)origHeight/origWidth)*finalMaxDimen);
		}
		else if ( origHeight==origWidth ){
			height = finalMaxDimen ;
			width = finalMaxDimen;
		}
		Bitmap newImage = Bitmap.createScaledBitmap(original, width, height, true);

		return newImage;
	}
	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
	    System.out.println("instantiateItem ViewPager2Adapter : "+position);
	    LayoutInflater inflater = LayoutInflater.from(context);
	    View v = inflater.inflate(R.layout.item_pager_promo, container, false);
		ImageView imageView = (ImageView)v.findViewById(R.id.img_pager_item);
		String itemValue = banners[position];
		// each item is "<image url>!#!<link url>"
		final String[] parts = itemValue.split("!#!");
		// Only the image part is downloaded; the position is passed as a string so the stored row
		// records which page it came from.
		new BannerDownloadTask(context, imageView, String.valueOf(position)).execute(new String[]{parts[0]});
		imageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Indexing parts[1] requires every entry to contain the "!#!" separator.
				String url = parts[1] ;
				if (!url.startsWith("http://") && !url.startsWith("https://"))
					url = String.format("http://%s", url);
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				context.startActivity(browserIntent);
			}
		});
	    
	    container.addView(v);
		return v;
	}
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
	    	// The cast requires the root of item_pager_promo to be a RelativeLayout, and
	    	// isViewFromObject relies on the same layout.
	    	container.removeView((RelativeLayout)object);	
	}	
	@Override
	public boolean isViewFromObject(View view, Object object) {
	    return view == ((RelativeLayout)object);
	}
	@Override
	public int getCount() {		
	    return banners.length;
	}
	private class BannerDownloadTask extends AsyncTask {
        ImageView imageView ;
        DatabaseHelper database ;
        String position ;

        public BannerDownloadTask(Context context, ImageView imageView, String position) {
            super();
            database = new DatabaseHelper(context);
            this.position = position ;
            this.imageView = imageView ;
        }

        // runs on the worker thread from doInBackground
        protected Bitmap loadBitmap(String... args) {
        	String imageUrl = args[0] ;
        	System.out.println("ITEM 0 ----- " + imageUrl);
    		Bitmap bitmap = null;
    		try {
    			InputStream in = new URL(imageUrl).openStream();
    			bitmap = BitmapFactory.decodeStream(in);
    			in.close();
    		} catch (Exception e) {
    			Log.e("Error", e.getMessage());
    			e.printStackTrace();
    		}
    		return bitmap;
        }

        // shows the scaled banner and stores it in the database
        protected void showAndStoreBanner(Bitmap result) {
        	
        	// Runs from onPostExecute on the UI thread, which is why the ImageView can be updated
        	// here; a failed download (null) leaves the page blank and stores nothing.
        	if(result != null){
        	    result = scaleBitmap(result);
				imageView.setImageBitmap(result);
				
				ByteArrayOutputStream baos=new ByteArrayOutputStream();
        	    // Compressed after scaling at quality 100, so the database holds the 960-pixel
        	    // version rather than the original download.
        	    result.compress(Bitmap.CompressFormat.JPEG,100, baos);
				byte [] bitmapData = baos.toByteArray();
				String base64 = Base64.encodeToString(bitmapData, Base64.DEFAULT);

				BannerItem banner = new BannerItem();
				banner.setKeyword("BANNER_LOGIN");
				banner.setName("TEST");
				banner.setSeq(position);
				banner.setImgData(base64);
				banner.setImgUrl("");
				banner.setUrl("");
				long ret = database.insertBanner(banner);
				System.out.println("Create Banner SUCC with ID : "+ret);
			
        	}
        	
        }
        @Override
        protected Object doInBackground(Object... args) {
            // The String[] cast holds because instantiateItem passes a String[] to execute, and
            // varargs hands that same array through as args.
            return this.loadBitmap((String[])args);
        }

        @Override
        protected void onPostExecute(Object result) {
            this.showAndStoreBanner((Bitmap)result);
        }
    }
}

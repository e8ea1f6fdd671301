/*
 * Static helpers shared across the app: Base64 conversion between strings and bitmaps, a
 * process-wide typeface cache, raw byte saving, timestamp formatting and rewriting phone numbers
 * between a leading 0 and the 62 prefix. The methods do not depend on each other, and only
 * loadTypeface keeps state, in the shared typefaceCache map.
 */
package com.synovia.jamsostek.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.util.Base64;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Locale;

public class AppUtils {
    /**
     * Returns null when the string is not valid Base64, since the exception is caught and logged,
     * or when BitmapFactory cannot decode the bytes as an image.
     */
    public static Bitmap decodeBase64Image(String input)
    {
        byte[] decodedByte ;
        Bitmap bmp = null ;
		try {
			// decode the string to bytes
	        decodedByte = Base64.decode(input, Base64.DEFAULT);
	        // convert the decoded string to bitmap
	        bmp = BitmapFactory.decodeByteArray(decodedByte, 0, decodedByte.length);
		} catch (Exception e) {
			e.printStackTrace();
	    	System.out.println("Error in convertBase64ToBitmap : "+e.getMessage());
		}
 
        return bmp;
    }
	
	/**
	 * Keyed by asset path, and every read and write happens inside a block synchronized on the
	 * map, so concurrent callers create each typeface at most once.
	 */
	private static final Hashtable<String, Typeface> typefaceCache = new Hashtable<String, Typeface>();
	public static Typeface loadTypeface(Context context, String fontRef) {
		synchronized (typefaceCache) {
			if (!typefaceCache.containsKey(fontRef))
				try {
					Typeface fontTypeface = Typeface.createFromAsset(context.getAssets(), fontRef);
					typefaceCache.put(fontRef, fontTypeface);
				} catch (Exception e) {
					System.out.println("Could not get typeface '" + fontRef + "' because " + e.getMessage());
					// A failed load is not cached, so the next call with the same path tries the
					// asset again.
					return null;
				}

			return typefaceCache.get(fontRef);
		}
	}
	
	public static String encodeBase64Image(Bitmap bitmap)
    {
		
		String base64Str = "";
        try {
	        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
	        // The output is JPEG at quality 90, so it is lossy and drops any alpha channel; on
	        // failure the caller gets an empty string rather than null.
	        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, byteArrayOutputStream);
	        byte[] byteArray = byteArrayOutputStream .toByteArray();
	        base64Str = Base64.encodeToString(byteArray, Base64.DEFAULT);
        } catch (Exception e) {
        	e.printStackTrace();
        	System.out.println("ERROR IN convertBitmaptoBase64 : "+e.getMessage());
		}
 
        return base64Str;
    }
	
	public static void saveBytesToFile(String file, byte[] bytes) throws IOException  {
	    File xfile = new File(file);
	    // FileOutputStream truncates an existing file, so the bytes replace any previous content.
	    BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(xfile));
	    bos.write(bytes);
	    bos.flush();
	    bos.close();
	}
	
	public static String formatNow(String pattern)
	{
	    Date now = new Date();
	    // Uses the device's default locale, so month and day names in the pattern follow the
	    // user's language setting.
	    SimpleDateFormat dateFormat = new SimpleDateFormat(pattern, Locale.getDefault());
	    String dateText = dateFormat.format(now);
	    return dateText;
	}
	
	public static String toLocalPhone(String phone)
	{
		String result = phone;
		// Example: "6281234" becomes "081234"; numbers not starting with 62 come back unchanged.
		if(phone.startsWith("62")) result= "0"+phone.substring(2); 
		return result;
	}

	public static String toInternationalPhone(String phone)
	{
		String result = phone;
		// Example: "081234" becomes "6281234", the inverse of toLocalPhone.
		if(phone.startsWith("0")) result= "62"+phone.substring(1); 
		return result;
	}
	
	public static String insertDots(String text)
	{
		StringBuffer sb = new StringBuffer();
		// Peels off one character per pass while more than one remains, so "abc" yields "a.b.c"
		// with no trailing dot; a single character or an empty string comes back unchanged.
		while(text.length()>1)
		{
			sb.append(text.substring(0, 1)).append(".");
			text = text.substring(1);
		}
		return sb.append(text).toString();
	}
}

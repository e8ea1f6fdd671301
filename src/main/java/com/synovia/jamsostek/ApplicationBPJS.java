/*
 * Application subclass that initializes the Dexter permission library once at process start,
 * printing a message instead of failing if that throws.
 */
package com.synovia.jamsostek;

import android.app.Application;

import com.karumi.dexter.Dexter;

///////////////////////////
////// APPLICATION ///////
/////////////////////////

public class ApplicationBPJS extends Application{
	
	@Override
	public void onCreate() {
		super.onCreate();
		try{
			Dexter.initialize(this);
		}catch(Exception e){
			System.out.println("ERROR INITIALIZE DEXTER");
		}
		
	}
}

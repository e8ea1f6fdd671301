package com.synovia.jamsostek;

import android.support.v4.app.Fragment;
import android.support.v4.app.t;

/**
 * Supplies the three tutorial image fragments.
 */
public class TutorialPagerAdapter extends t {

	/**
	 * Positions 3 and up get a blank Fragment, so raising this alone shows empty pages.
	 */
	public static int pageCount = 3;
	


	@Override
	public int b() {
		return pageCount;
	}

	@Override
	public Fragment a(int position) {
		Fragment fragment = new Fragment();
		switch(position) {
			case 0:
				fragment = new ImageOneFragment();
				break;
			case 1:
				fragment = new ImageTwoFragment();
				break;
			case 2:
				fragment = new ImageThreeFragment();
				break;
			default:
				break;
		}
		
		return fragment;
	}

}

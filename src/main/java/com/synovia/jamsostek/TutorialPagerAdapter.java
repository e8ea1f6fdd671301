/*
 * Supplies the three tutorial image fragments to a fragment pager.
 */
package com.synovia.jamsostek;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class TutorialPagerAdapter extends FragmentPagerAdapter {

	/**
	 * Page count returned by getCount; because it is public and static, any code can change it for
	 * every instance.
	 */
	public static int pageCount = 3;

	public TutorialPagerAdapter(FragmentManager fm) {
		super(fm);
	}
	


	@Override
	public int getCount() {
		return pageCount;
	}

	@Override
	public Fragment getItem(int position) {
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
			// Positions outside 0 to 2 return the plain empty Fragment created above.
			default:
				break;
		}
		
		return fragment;
	}

}

/*
 * Shows the static fragment_image_one layout, with no state and no listeners; the fragment manager
 * attaches the returned view to its container.
 */
package com.synovia.jamsostek;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class ImageOneFragment extends Fragment {
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_image_one, container, false);
		
		return rootView;

	}
	
}

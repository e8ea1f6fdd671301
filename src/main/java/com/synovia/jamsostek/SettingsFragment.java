/*
 * Shows the user's email, phone number and PIN from saved preferences, and opens a separate edit
 * screen when one of the three rows is tapped. The stored phone number is passed through
 * AppUtils.toLocalPhone before it is displayed. A single listener routes taps by the id of the row
 * that was clicked.
 */
package com.synovia.jamsostek;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.synovia.jamsostek.util.AppUtils;
import com.synovia.jamsostek.util.Prefs;

public class SettingsFragment extends Fragment {

	TextView emailView, phoneView, pinView;
	RelativeLayout emailRow, phoneRow, pinRow;
	String phoneNumber;
	
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		
		View rootView = inflater.inflate(R.layout.fragment_pengaturan, container,
				false);
		
		// The number is converted once, when the view is created, and shown in phoneView without
		// further changes.
		phoneNumber = AppUtils.toLocalPhone(Prefs.getPref(getActivity(), "msisdn_key"));
		
		emailView = (TextView) rootView.findViewById(R.id.txSettEmail);
		phoneView = (TextView) rootView.findViewById(R.id.txSettHp);
		pinView = (TextView) rootView.findViewById(R.id.txSettPIN);
		emailView.setText(Prefs.getPref(getActivity(), "email_key"));
		// TextView.length() is the length of the text. Only addresses longer than 20 chars make
		// the view selected, which is what lets a marquee ellipsis scroll, so an address of
		// exactly 20 stays still.
		if (emailView.length() > 20) {
			emailView.setSelected(true);
		}
		phoneView.setText(phoneNumber);
		pinView.setText(Prefs.getPref(getActivity(), "pin_key"));
		
		// Each row registers the same listener, so the ids rl1, rl2 and rl3 must match the cases
		// in rowClickListener.
		emailRow = (RelativeLayout) rootView.findViewById(R.id.rl1);
		emailRow.setOnClickListener(rowClickListener);
		phoneRow = (RelativeLayout) rootView.findViewById(R.id.rl2);
		phoneRow.setOnClickListener(rowClickListener);
		pinRow = (RelativeLayout) rootView.findViewById(R.id.rl3);
		pinRow.setOnClickListener(rowClickListener);
		
		return rootView;
	}
	
	private View.OnClickListener rowClickListener = new View.OnClickListener() {
		public void onClick(View v) {
	    	// The target activity is chosen from the clicked view's id. Any other id reaches the
	    	// empty default, so nothing starts.
	    	switch (v.getId()) {
	    	
	    		case R.id.rl1 :
	    			startActivity(new Intent(getActivity(), DrawerMenuProfilPengaturanEmail2.class));
	    			break;
	    		case R.id.rl2 :
	    			startActivity(new Intent(getActivity(), DrawerMenuProfilPengaturanHp.class));
	    			break;
	    		case R.id.rl3 :
	        		startActivity(new Intent(getActivity(), DrawerMenuProfilPengaturanPin.class));
	    			break;

	    		default :
	    	}
		}
	};
	
}

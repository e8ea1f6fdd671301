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
	public View a(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		
		View rootView = inflater.inflate(R.layout.fragment_pengaturan, container,
				false);
		
		phoneNumber = AppUtils.formatMsisdn(Prefs.getString(h(), "msisdn_key"));
		
		emailView = (TextView) rootView.findViewById(R.id.txSettEmail);
		if (emailView.length() > 20) {
			emailView.setSelected(true);
		}
		phoneView = (TextView) rootView.findViewById(R.id.txSettHp);
		pinView = (TextView) rootView.findViewById(R.id.txSettPIN);
		emailView.setText(Prefs.getString(h(), "email_key"));
		phoneView.setText(phoneNumber);
		pinView.setText(Prefs.getString(h(), "pin_key"));
		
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
	    	switch (v.getId()) {
	    	
	    		case R.id.rl1 :
	    			a(new Intent(h(), DrawerMenuProfilPengaturanEmail2.class));
	    			break;
	    		case R.id.rl2 :
	    			a(new Intent(h(), DrawerMenuProfilPengaturanHp.class));
	    			break;
	    		case R.id.rl3 :
	        		a(new Intent(h(), DrawerMenuProfilPengaturanPin.class));
	    			break;

	    		default :
	    	}
		}
	};
	
}

/*
 * Fills a read-only profile screen with the user's identity and address details, reading each one
 * from saved preferences under its own key when the view is created. Nothing is written back, and
 * the values only change when the view is created again.
 */
package com.synovia.jamsostek;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.synovia.jamsostek.util.Prefs;

public class ProfileFragment extends Fragment {

	/**
	 * These fields are set only in onCreateView, so they are null before the first view exists.
	 */
	TextView nameView, postalCodeView, idNumberView, birthPlaceView, birthDateView, genderView, addressView, subdistrictView, cityView, provinceView;
	
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		
		View rootView = inflater.inflate(R.layout.fragment_profil, container,
				false);
		
		nameView = (TextView) rootView.findViewById(R.id.txProName);
		idNumberView = (TextView) rootView.findViewById(R.id.txProKTP);
		birthPlaceView = (TextView) rootView.findViewById(R.id.txProPlace);
		birthDateView = (TextView) rootView.findViewById(R.id.txProTTL);
		genderView = (TextView) rootView.findViewById(R.id.txProJenisKelamin);
		addressView = (TextView) rootView.findViewById(R.id.txProAlamat);
		subdistrictView = (TextView) rootView.findViewById(R.id.txProKecamatan);
		cityView = (TextView) rootView.findViewById(R.id.txProKota);
		provinceView = (TextView) rootView.findViewById(R.id.txProProvinsi);
		postalCodeView = (TextView) rootView.findViewById(R.id.txProKodePos);
		
		// Each field is read through getActivity(), which is attached while onCreateView runs.
		// Keys are matched exactly, so a renamed key shows whatever Prefs returns for a missing
		// entry.
		nameView.setText(Prefs.getPref(getActivity(), "name_key"));
		idNumberView.setText(Prefs.getPref(getActivity(), "nik_key"));
		birthPlaceView.setText(Prefs.getPref(getActivity(), "tempat_tgl_lahir_key"));
		// The birth date has its own key, tgl_lahir_key, separate from the tempat_tgl_lahir_key
		// shown in birthPlaceView.
		birthDateView.setText(Prefs.getPref(getActivity(), "tgl_lahir_key"));
		genderView.setText(Prefs.getPref(getActivity(), "list_jenis_kelamin_key"));
		addressView.setText(Prefs.getPref(getActivity(), "list_alamat_key"));
		subdistrictView.setText(Prefs.getPref(getActivity(), "list_kecamatan_key"));
		cityView.setText(Prefs.getPref(getActivity(), "list_kabupaten_key"));
		provinceView.setText(Prefs.getPref(getActivity(), "list_propinsi_key"));
		postalCodeView.setText(Prefs.getPref(getActivity(), "list_kode_post_key"));
		
		return rootView;
	}

}

package com.synovia.jamsostek;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.synovia.jamsostek.util.Prefs;

public class ProfileFragment extends Fragment {

	TextView nameView, postalCodeView, idNumberView, birthPlaceView, birthDateView, genderView, addressView, subdistrictView, cityView, provinceView;
	
	@Override
	public View a(LayoutInflater inflater,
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
		
		nameView.setText(Prefs.getString(h(), "name_key"));
		idNumberView.setText(Prefs.getString(h(), "nik_key"));
		birthPlaceView.setText(Prefs.getString(h(), "tempat_tgl_lahir_key"));
		birthDateView.setText(Prefs.getString(h(), "tgl_lahir_key"));
		genderView.setText(Prefs.getString(h(), "list_jenis_kelamin_key"));
		addressView.setText(Prefs.getString(h(), "list_alamat_key"));
		subdistrictView.setText(Prefs.getString(h(), "list_kecamatan_key"));
		cityView.setText(Prefs.getString(h(), "list_kabupaten_key"));
		provinceView.setText(Prefs.getString(h(), "list_propinsi_key"));
		postalCodeView.setText(Prefs.getString(h(), "list_kode_post_key"));
		
		return rootView;
	}

}

/*
 * Shows the first claim step, with spinners for KPJ, claim action and claim type. The type spinner
 * and its label appear only while the second action is selected. The claim button opens FormKlaim2
 * without reading any selection, so the choices here only affect what is shown.
 */
package com.synovia.jamsostek;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

public class FormKlaimJHT extends android.support.v7.app.AppCompatActivity {

    Toolbar toolbar;
    ImageView backButton;
    Button claimButton;

    private View.OnClickListener clickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId())
            {
                case R.id.ivBack:
                    finish();
                    break;

                default:
                    break;
            }
        }
    };

    private void initViews(){

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("            Klaim Saldo JHT");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();

            // clears the flag with solid color status bar on LOLLIPOP and higher
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.greenStatus));
        }

        backButton = (ImageView)findViewById(R.id.ivBack);
        backButton.setOnClickListener(clickListener);
    }

    @Override
    public void onBackPressed() {
        // Finishes directly, like the toolbar back icon.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.klaim_jht_jkm_second);

        final TextView pilihText = (TextView) findViewById(R.id.pilihText);
        final Spinner kpjSpinner = (Spinner) findViewById(R.id.fieldKpj);
        final Spinner aksiKlaimSpinner = (Spinner) findViewById(R.id.fieldAksiklaim);
        final Spinner jenisKlaimSpinner = (Spinner) findViewById(R.id.fieldJenisKlaim);
        String[] kpj = getResources().getStringArray(R.array.klaim_pilih_kpj);
        String[] aksiklaim = getResources().getStringArray(R.array.klaim_aksi);
        String[] jenisklaim = getResources().getStringArray(R.array.jenis_klaim_2);

        ArrayAdapter<String> kpjAdapter = new ArrayAdapter<String>(this, R.layout.klaim_pilih_kpj_item, R.id.pilih_kpj_spinner_item, kpj);
        ArrayAdapter<String> aksiklaimAdapter =  new ArrayAdapter<String>(this, R.layout.pengajuan_klaim_item, R.id.pengajuan_klaim_spinner_item, aksiklaim);
        // Declared final because the anonymous selection listener below attaches it to the type
        // spinner.
        final ArrayAdapter<String> jenisKlaimAdapter = new ArrayAdapter<String>(this, R.layout.jenis_klaim_item, R.id.jenis_klaim_spinner_item, jenisklaim);

        kpjSpinner.setAdapter(kpjAdapter);
        aksiKlaimSpinner.setAdapter(aksiklaimAdapter);

        // pilihan jenis klaim hanya tampil untuk aksi kedua
        aksiKlaimSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 1 is the second entry of klaim_aksi. Every other position hides the
                // label and type spinner, including 0, which the spinner reports for its initial
                // selection.
                if(position == 1 ){
                    pilihText.setVisibility(View.VISIBLE);
                    // View.animate exists only from API 12, hence the check; translationY sets an
                    // absolute 10-pixel offset, so repeated selections never move the label
                    // further.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
                        pilihText.animate().translationY(10);
                    }
                    jenisKlaimSpinner.setVisibility(View.VISIBLE);
                    // Setting the adapter again on each such selection resets the type spinner to
                    // its first entry.
                    jenisKlaimSpinner.setAdapter(jenisKlaimAdapter);
                } else{
                    pilihText.setVisibility(View.GONE);
                    jenisKlaimSpinner.setVisibility(View.GONE);
                }

            }

            // The layout is left unchanged when the selection is cleared.
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        claimButton = (Button) findViewById(R.id.btnKlaim);
        claimButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens FormKlaim2 on top of this screen, which stays on the back stack.
                Intent i = new Intent(FormKlaimJHT.this, FormKlaim2.class);
                startActivity(i);
            }
        });

        // Must follow setContentView, since initViews finds the toolbar and back icon in this
        // layout.
        initViews();

    }


}

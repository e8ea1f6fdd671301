/*
 * Shows the claim status screen with KPJ and status spinners; the status spinner is filled from
 * the same klaim_aksi array as the claim form. A button opens SubMenuSatuEklaimPilihAksiPengajuan.
 * initViews here sets up only the toolbar and status bar, so the screen is left through system
 * back, which finishes it.
 */
package com.synovia.jamsostek;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

public class FormStatusKlaim extends android.support.v7.app.AppCompatActivity {

    Toolbar toolbar;
    Button claimButton;

    private void initViews(){
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("        Klaim Saldo JHT");

        // setStatusBarColor requires API 21; older devices keep the theme's status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();

            // clears the flag with solid color status bar on LOLLIPOP and higher
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.greenStatus));
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.klaim_saldo_jht);
        Spinner kpjSpinner = (Spinner) findViewById(R.id.pilih_kpj_spinner);
        Spinner statusSpinner = (Spinner) findViewById(R.id.cek_status_klaim_spinner);

        String[] kpj = getResources().getStringArray(R.array.klaim_pilih_kpj);
        String[] status = getResources().getStringArray(R.array.klaim_aksi);

        ArrayAdapter<String> kpjAdapter = new ArrayAdapter<String>(this, R.layout.klaim_pilih_kpj_item, R.id.pilih_kpj_spinner_item, kpj);
        // Status rows are inflated from klaim_aksi_item with text in its pilih_aksi_spinner_item
        // view.
        ArrayAdapter<String> statusAdapter = new ArrayAdapter<String>(this, R.layout.klaim_aksi_item, R.id.pilih_aksi_spinner_item, status);

        kpjSpinner.setAdapter(kpjAdapter);
        statusSpinner.setAdapter(statusAdapter);

        // Opens the next screen without passing either spinner's selection.
        claimButton = (Button) findViewById(R.id.btnKlaim);
        claimButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(FormStatusKlaim.this, SubMenuSatuEklaimPilihAksiPengajuan.class);
                startActivity(i);
            }
        });
        // Runs after the layout is set so the toolbar lookup finds its view.
        initViews();

    }
}

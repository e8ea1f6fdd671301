/*
 * Both exits share onBackPressed, which starts SubMenuSatuCekSaldoJHT2 as a new screen and
 * finishes this one, so the confirmation never stays on the back stack.
 */
package com.synovia.jamsostek;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;

/**
 * Confirms that the complaint was sent; OK or Back opens the balance again.
 */
public class SubMenuSatuCekSaldoJHTPengaduanTerkirim extends android.support.v7.app.AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sub_menu_satu_cek_saldo_jht_pengaduan_terkirim);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Layanan Pengaduan");

        Button okButton = (Button) findViewById(R.id.btnOk);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delegating keeps OK and the system Back identical, so a change to either one
                // belongs in onBackPressed.
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, SubMenuSatuCekSaldoJHT2.class));
        finish();
    }
}

/*
 * Turns the "pesan" extra into readable text, one five-line block per record, and shows it all in
 * a single TextView.
 */
package com.synovia.jamsostek;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

/**
 * Shows the claim status carried by the "pesan" extra: records "nomor#tanggal#status#catatan#keterangan"
 * joined by "|", as GETSTATUSKLAIM returns them.
 */
public class SubMenuSatuEklaimPilihAksiGetStatus extends android.support.v7.app.AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.eklaim_get_status);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setTitle("Status Klaim");

        String status = "";
        // The extra must be present. The "|" is escaped because split takes a regex, and a bare |
        // would split between every character.
        for (String record : getIntent().getStringExtra("pesan").split("\\|")) {
            // Limit -1 keeps trailing empty fields, so "K1#t#Proses##" gives five fields with
            // empty Catatan and Keterangan. A record with fewer than five fields throws.
            String[] field = record.split("#", -1);
            status += "Nomor Klaim : " + field[0] + "\nTanggal Klaim : " + field[1] + "\nStatus Klaim : " + field[2]
                    + "\nCatatan : " + field[3] + "\nKeterangan : " + field[4] + "\n\n";
        }
        ((TextView) findViewById(R.id.txStatusKlaim)).setText(status.trim());
    }
}

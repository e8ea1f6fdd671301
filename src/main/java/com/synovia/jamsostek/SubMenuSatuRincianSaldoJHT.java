/*
 * Sends CEKSIMPLESALDOJHT for the phone in preference msisdn_key, waits for the shared reply on a
 * background thread, then builds the details on the UI thread. A code other than "00" shows the
 * reply text in a dialog whose OK closes the screen. Otherwise, only records whose KPJ is in the
 * stored list are shown.
 */
package com.synovia.jamsostek;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.synovia.jamsostek.util.Prefs;
import com.synovia.jamsostek.util.ResponseHolder;

import java.util.Arrays;
import java.util.List;

/**
 * Balance details of the accounts listed in list_kpj_rsjht_key, from the CEKSIMPLESALDOJHT records
 * ("::" fields: 0 name, 1 last payment, 2 balance, 3 last wage, 7 workplace, 8 status, 10 last
 * contribution, 13 KPJ).
 */
public class SubMenuSatuRincianSaldoJHT extends ServerRequestActivity {

    TextView detailText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sub_menu_satu_rincian_saldo_jht);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Rincian Saldo JHT");
        detailText = (TextView) findViewById(R.id.tvRincianSaldo);

        sendRequest(toHex("CEKSIMPLESALDOJHT!#!" + Prefs.getPref(this, "msisdn_key")));
        // Polls ResponseHolder every 100 ms until the reply text is non-empty. The holder must be
        // empty when the request goes out, or an earlier reply would be taken for this one.
        new Thread() {
            @Override
            public void run() {
                while (ResponseHolder.getResponse().equalsIgnoreCase(""))
                    try {
                        sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                // Views may only be touched on the UI thread, so the result is handed over through
                // runOnUiThread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showDetails();
                    }
                });
            }
        }.start();
    }

    private void showDetails() {
        String response = ResponseHolder.getResponse();
        String code = ResponseHolder.getResponseCode();
        // Both fields are cleared together, so the next request's poll waits for a fresh reply.
        ResponseHolder.setResponse("");
        ResponseHolder.setResponseCode("");

        if (!code.equals("00")) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(response).setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    finish();
                }
            });
            builder.create().show();
            return;
        }

        // The list is split on commas and matched exactly: "111,222" yields 111 and 222, while a
        // KPJ with spaces around it would not match.
        List<String> kpjs = Arrays.asList(Prefs.getPref(this, "list_kpj_rsjht_key").split(","));
        String text = "";
        // Records are separated by "!#!" and fields by "::". Each record needs a non-empty field
        // 13: split without a limit drops trailing empty fields, and a shorter array makes
        // field[13] throw.
        for (String record : response.split("!#!")) {
            String[] field = record.split("::");
            if (kpjs.contains(field[13])) {
                text = text + String.format("No. KPJ: %s\nNama: %s\nTempat kerja: %s\nStatus: %s\nSaldo JHT: Rp. %s\n"
                        + "Upah terakhir: Rp. %s\nIuran terakhir: Rp. %s\nPembayaran iuran terakhir: %s\n\n",
                        field[13], field[0], field[7], field[8], field[2], field[3], field[10], field[1]);
            }
        }
        detailText.setText(text.trim());
    }
}

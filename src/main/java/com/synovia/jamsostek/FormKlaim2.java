/*
 * Shows the claim submission form. It has a branch office spinner filled from kantor_cabang, three
 * bank fields pre-filled with fixed editable text and a frame that opens
 * SubMenuSatuEklaimPilihAksi. Nothing typed or chosen is read or passed on; the frame only starts
 * the next screen.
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
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

public class FormKlaim2 extends android.support.v7.app.AppCompatActivity {

    Toolbar toolbar;
    ImageView backButton;
    FrameLayout loginFrame;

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

    /**
     * Finishes directly, like the toolbar back icon.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.eklaim_pengajuan);
        Spinner spinner = (Spinner) findViewById(R.id.fieldKantorCabang);
        String[] kantorCabang = getResources().getStringArray(R.array.kantor_cabang);
        // Each spinner row is inflated from kantor_cabang_item, with the entry's text placed in
        // its kantor_cabang_spinner_item TextView.
        ArrayAdapter<String> myAdapter = new ArrayAdapter<String>(this, R.layout.kantor_cabang_item, R.id.kantor_cabang_spinner_item, kantorCabang);
        spinner.setAdapter(myAdapter);

        EditText namaBank = (EditText)findViewById(R.id.fieldNamaBank);
        // EDITABLE keeps the text in an editable buffer, so the user can overwrite the pre-filled
        // value.
        namaBank.setText("BANK MANDIRI.", TextView.BufferType.EDITABLE);
        EditText noRek = (EditText)findViewById(R.id.fieldNorek);
        noRek.setText("1234567890123.", TextView.BufferType.EDITABLE);
        EditText namaPemilik= (EditText)findViewById(R.id.fieldNamaPemilik);
        namaPemilik.setText("Budi Santoso", TextView.BufferType.EDITABLE);

        loginFrame = (FrameLayout) findViewById(R.id.framelLogin);
        // Starts the next screen on top of this one without finishing it, so back returns to the
        // form.
        loginFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(FormKlaim2.this, SubMenuSatuEklaimPilihAksi.class);
                startActivity(i);
            }
        });

        // Runs after setContentView because initViews looks its views up in the inflated layout.
        initViews();

    }


}

/*
 * Lists three programme names in a ListView. A tap starts the page class at the same position and
 * finishes this screen, so no copy of the list is left below the page.
 */
package com.synovia.jamsostek;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * Lists the programme pages. A page replaces this screen, and its Back starts this screen again.
 */
public class SubMenuTigaInfoProgram extends android.support.v7.app.AppCompatActivity {

    /**
     * programNames and programPages are parallel arrays: row n opens programPages[n], so both need
     * the same order and length. For example, tapping the second row, "Jaminan Kecelakaan Kerja
     * (JKK)", opens SubMenuTigaInfoProgramJKK.
     */
    String[] programNames = {"Jaminan Kematian (JKM)", "Jaminan Kecelakaan Kerja (JKK)", "Jaminan Pensiun (JP)"};
    Class<?>[] programPages = {SubMenuTigaInfoProgramJK.class, SubMenuTigaInfoProgramJKK.class, SubMenuTigaInfoProgramJP.class};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sub_menu_tiga_info_program);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("        Info Program");

        // The toolbar's back icon only finishes, which is the same thing the system Back does
        // here.
        findViewById(R.id.ivBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ListView list = (ListView) findViewById(R.id.listInfoProgram);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, programNames));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                startActivity(new Intent(SubMenuTigaInfoProgram.this, programPages[position]));
                finish();
            }
        });
    }
}

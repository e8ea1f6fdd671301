/*
 * Lists branch offices from DatabaseHelper in a searchable list and returns the chosen office to
 * SubMenuSatuEklaimPilihAksiPengajuan2. onCreate joins office ids and names into two arrays that
 * match by position and shows the names through an ArrayAdapter, which the action-bar search view
 * filters. A tap stores the office name and id in static ResponseHolder fields before going back,
 * so the receiving screen reads the choice from there rather than from the intent.
 */
package com.synovia.jamsostek;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.SearchView;

import com.synovia.jamsostek.model.OfficeItem;
import com.synovia.jamsostek.util.DatabaseHelper;
import com.synovia.jamsostek.util.ResponseHolder;

import java.util.Arrays;
import java.util.List;

public class SubMenuSatuEklaimSearchListKantorCabang extends android.support.v7.app.AppCompatActivity {

    DatabaseHelper database;
    List<OfficeItem> branchOffices;
    ArrayAdapter<String> branchAdapter;
    String country = "Argentina";
    boolean searchActive = false;
    String[] kodeCabangList = null;
    String []namaCabangList = null;
    String pilihanKode = "";
    String kodeCabangJoined = "";
    String namaCabangJoined = "";
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, SubMenuSatuEklaimPilihAksiPengajuan2.class);
        // CLEAR_TOP with SINGLE_TOP brings back the existing SubMenuSatuEklaimPilihAksiPengajuan2
        // instead of stacking a new one; going back this way leaves the ResponseHolder selection
        // unchanged.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sub_menu_satu_eklaim_search_list_kantor_cabang);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            Window window = getWindow();
            // clear FLAG_TRANSLUCENT_STATUS flag:
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // finally change the color
            window.setStatusBarColor(this.getResources().getColor(R.color.greenStatus));
        }

        if (getSupportActionBar() != null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Get ListView object from xml
        final ListView listView = (ListView) findViewById(R.id.listViewCountry);
        database = new DatabaseHelper(this.getApplicationContext());
        branchOffices = database.getAllOffices();
        for (OfficeItem office : branchOffices){
            kodeCabangJoined += office.getKantorId();
            kodeCabangJoined += "|";
            namaCabangJoined += office.getNamaKantor();
            namaCabangJoined += "|";
        }
        // The pipe is escaped because split takes a regular expression; offices 1 and 2 named A
        // and B give 1|2| and A|B|, which split to [1, 2] and [A, B]. With no offices each split
        // yields one empty element, shown as a single blank row.
        kodeCabangList = kodeCabangJoined.split("\\|");
        namaCabangList = namaCabangJoined.split("\\|");

        branchAdapter = new ArrayAdapter<String>(this, R.layout.item_search_listview, R.id.text1, namaCabangList);

        // Assign adapter to ListView
        listView.setAdapter(branchAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                // positions shift when the list is filtered, so look up the original index
                String namaCabang = (String) parent.getItemAtPosition(position);
                // Positions change when the list is filtered, so the tapped name is looked up in
                // the full array; with duplicate names indexOf returns the first match, and that
                // office's id is used.
                int index = Arrays.asList(namaCabangList).indexOf(namaCabang);
                // Rows whose name begins with KANWIL ignore taps and keep the list open.
                if (!namaCabang.startsWith("KANWIL")){
                    Intent intent = new Intent(SubMenuSatuEklaimSearchListKantorCabang.this, SubMenuSatuEklaimPilihAksiPengajuan2.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    ResponseHolder.selectedKantorName = namaCabang;
                    ResponseHolder.selectedKantorId = kodeCabangList[index];
                    startActivity(intent);
                    finish();
                }
            }

        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_search2, menu);
        MenuItem searchItem = menu.findItem(R.id.menuSearch);
        SearchView searchView = (SearchView)searchItem.getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Filtering happens only on submit, not while typing; returning false leaves the
                // search view's default submit handling in place.
                branchAdapter.getFilter().filter(query);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });
        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                // Closing the search clears the filter so the full office list shows again.
                branchAdapter.getFilter().filter("");
                return false;
            }
        });

        return super.onCreateOptionsMenu(menu);
    }
}

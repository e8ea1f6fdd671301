/*
 * Shows office locations on a map and draws a route from the user to a tapped office. onCreate
 * checks that network location is on and starts loadLocationAndOffices. That method waits on a
 * background thread for a location fix, reads every office from the database, filters them with
 * isWithinRange, and then requests the map. onMapReady adds one marker per nearby office. A marker
 * tap builds a Google Directions URL. DirectionsDownloadTask fetches the JSON,
 * DirectionsParserTask turns it into points, and drawRoute replaces the previous polyline and
 * shows the detail panel.
 */
package com.synovia.jamsostek;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import com.synovia.jamsostek.helper.DistanceUtil;
import com.synovia.jamsostek.helper.LocationTracker;
import com.synovia.jamsostek.helper.RouteParser;
import com.synovia.jamsostek.helper.SimulasiDbHelper;
import com.synovia.jamsostek.helper.model.HealthFacility;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class SubMenuTigaMaps extends android.support.v7.app.AppCompatActivity implements OnMapReadyCallback {

    ImageView backButton;
    Button listMapsButton;
    Toolbar toolbar;
    SupportMapFragment mapFragment;
    LocationManager locationManager;
    SimulasiDbHelper databaseHelper;
    LocationTracker gpsTracker;
    /**
     * officeList holds every row read by loadOfficesFromDb. nearbyOffices is the subset kept by
     * filterNearby, and onMapReady turns it into markers.
     */
    List<HealthFacility> officeList, nearbyOffices;
    /**
     * Keyed by office name, filled in onMapReady and read on marker tap by title. When two offices
     * share a name, the later one's detail overwrites the earlier.
     */
    HashMap<String, String> officeDetails;

    @BindView (R.id.linearLayout_maps_detail)
    LinearLayout layoutDetail;
    @BindView (R.id.textView_maps_nama)
    TextView txtNama;
    @BindView (R.id.textView_maps_jarak)
    TextView txtJarak;
    @BindView (R.id.button_maps_navigation)
    Button btnNav;

    /**
     * Zero means "no fix yet": the wait loop in loadLocationAndOffices keeps polling while both
     * coordinates are 0. destLat and destLng hold the last tapped marker and stay 0 until a marker
     * is tapped.
     */
    double currentLat = 0;
    double currentLng = 0;
    double destLat = 0;
    double destLng = 0;

    private GoogleMap map;
    /**
     * routeLine is the single route currently on the map. drawRoute removes it before adding the
     * next one, so only one route is visible at a time.
     */
    PolylineOptions routePolyline;
    Polyline routeLine = null;

    /**
     * Builds a Directions API query from two points. For example, origin (-6.2, 106.8) and
     * destination (-6.3, 106.9) give the query
     * "origin=-6.2,106.8&destination=-6.3,106.9&sensor=false" after the json endpoint path.
     */
    private String buildDirectionsUrl(LatLng origin, LatLng destination) {

        String str_origin = "origin=" + origin.latitude + "," + origin.longitude;
        String str_dest = "destination=" + destination.latitude + "," + destination.longitude;
        String parameters = str_origin + "&" + str_dest + "&sensor=false";
        String output = "https://maps.googleapis.com/maps/api/directions/json?" + parameters;

        return output;
    }

    /**
     * Returns the whole response body as one string, or "" if anything in the try block throws.
     * The finally block still closes the stream and disconnects.
     */
    private String downloadUrl(String url) throws IOException {

        String data = "";
        InputStream iStream = null;
        HttpURLConnection urlConnection = null;

        try {
            URL urlObject = new URL(url);
            urlConnection = (HttpURLConnection) urlObject.openConnection();
            urlConnection.connect();
            iStream = urlConnection.getInputStream();
            BufferedReader br = new BufferedReader(new InputStreamReader(iStream));
            StringBuffer response = new StringBuffer();
            String line = "";
            // Lines are appended without separators, so the result is the body with its line
            // breaks removed; this does not change how the JSON parses.
            while ((line = br.readLine()) != null)
                response.append(line);

            data = response.toString();
            br.close();

        } catch (Exception e) {

        } finally {
            if (iStream!=null)
                iStream.close();
            if (urlConnection!=null)
                urlConnection.disconnect();
        }
        return data;
    }

    /** method ini akan membobol input data JSON dari API Google Directions untuk kebutuhan rute **/
    private class DirectionsParserTask extends AsyncTask {

        @Override
        protected Object doInBackground(Object[] jsonData) {

            // Stays null when the input is not valid JSON. For instance, "" from a failed download
            // makes the JSONObject constructor throw, and drawRoute then shows the "No Points"
            // toast.
            List<List<HashMap<String, String>>> directionsData = null;
            try {
                JSONObject object = new JSONObject(((String[])jsonData)[0]);
                RouteParser parser = new RouteParser();
                directionsData = parser.parseRoutes(object);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return directionsData;
        }

        @Override
        protected void onPostExecute(Object parsedData) {
            // Runs on the UI thread, so drawRoute may touch the map and views directly.
            drawRoute((List) parsedData);
        }

        protected void drawRoute(List<List<HashMap<String, String>>> directionsData) {

            ArrayList<LatLng> rPoints;
            MarkerOptions markerOnMap = new MarkerOptions();
            String distance = "";
            String duration = "";

            if (directionsData == null || directionsData.size()<1) {
                Toast.makeText(getBaseContext(), "No Points", Toast.LENGTH_SHORT).show();
            } else {
                for (int i = 0; i < directionsData.size(); i++) {                           // Data Rute Akan ada "Cukup Banyak"

                    rPoints = new ArrayList<>();
                    routePolyline = new PolylineOptions();
                    List<HashMap<String, String>> path = directionsData.get(i);

                    for (int j=0;j<path.size();j++) {

                        HashMap<String,String> point = path.get(j);

                        // In each path from RouteParser, entry 0 carries distance, entry 1 carries
                        // duration and the rest carry lat/lng. A path of 5 maps therefore yields 3
                        // LatLng points.
                        if (j==0) {
                            distance = point.get("distance");
                            continue;
                        } else if(j==1){
                            duration = point.get("duration");
                            continue;
                        }

                        double lat = Double.parseDouble(point.get("lat"));
                        double lng = Double.parseDouble(point.get("lng"));

                        rPoints.add(new LatLng(lat,lng));
                    }

                    // routePolyline is replaced on each pass of the outer loop, so after the loop
                    // it holds only the last route's options. That is the one added to the map
                    // below.
                    routePolyline.addAll(rPoints);                     // Settingan Rute Yang Di Perlukan
                    routePolyline.width(10.0F);                       // Lebar Garis dalam Pixel
                    routePolyline.color(Color.RED);                    // Warna Garis
                }
                // distance also comes from the last route processed, matching the polyline that
                // gets drawn.
                txtJarak.setText(distance);                      // Jarak dan Waktu Perkiraan
                if(routeLine!=null){
                    routeLine.remove();
                }
                // map was set in onMapReady. Routes only start from marker taps registered there,
                // so the map exists by the time this line runs.
                routeLine = map.addPolyline(routePolyline);                 // Gambar Rute Yang Di Perlukan di Peta
                layoutDetail.setVisibility(View.VISIBLE);
            }
        }
    }

    private class DirectionsDownloadTask extends AsyncTask {

        @Override
        protected Object doInBackground(Object[] url) {
            // Runs off the UI thread; the network call through downloadUrl must not run on the
            // main thread.
            return fetchUrl((String[]) url);
        }

        @Override
        protected void onPostExecute(Object result) {
            onDownloaded((String)result);
        }

        /**
         * Called from onPostExecute on the UI thread. It chains the next step by starting a parser
         * task with the downloaded string, which is "" on failure.
         */
        protected void onDownloaded(String result) {
            super.onPostExecute(result);
            DirectionsParserTask parserTask = new DirectionsParserTask();
            // Invokes the thread for parsing the JSON data
            parserTask.execute(new String[]{result});
        }

        /**
         * Only the first URL is used. Any exception is logged and "" is returned in its place.
         */
        protected String fetchUrl (String... url) {
            // For storing data from web service
            String data = "";

            try{
                // Fetching the data from web service
                data = downloadUrl(url[0]);
            }catch(Exception e){
                Log.d("Background Task",e.toString());
            }
            return data;
        }
    }

    /**
     * method ini dipanggil saat peta sudah siap digunakan
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Runs on the UI thread after loadLocationAndOffices has filled nearbyOffices and
        // requested the map. That order is what makes the loop below safe to iterate.
        map = googleMap;
        btnNav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The navigation button opens an external maps view with the last tapped marker as
                // destination, or 0,0 if none was tapped yet.
                System.out.println("----------------------------------------onMapReady");
                Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                        Uri.parse("http://maps.google.com/maps?daddr="+destLat+","+destLng));
                startActivity(intent);
            }
        });

        map.clear();

        // Enable MyLocation Button in the Map
        try {
            // Throws SecurityException when location permission is not granted. The exception is
            // caught so the map still loads without the my-location layer.
            map.setMyLocationEnabled(true);
        } catch (SecurityException ex) {
            ex.printStackTrace();
        }

        // Center view at user's current location
        LatLng coordinate = new LatLng(currentLat, currentLng);
        // Centres on the fix found by the wait loop, or on 0,0 if it gave up. The animated zoomTo
        // that follows runs over 2000 ms.
        CameraUpdate yourLocation = CameraUpdateFactory.newLatLngZoom(coordinate, 13.0F);
        map.moveCamera(yourLocation);

        CameraUpdate zoom = CameraUpdateFactory.zoomTo(13.0F);
        map.animateCamera(zoom, 2000, null);

        officeDetails = new HashMap<>();
        // Coordinates are stored as strings, so each is parsed here; the same parsing happens in
        // filterNearby.
        for (HealthFacility office : nearbyOffices) {
            LatLng coor = new LatLng(
                    Double.parseDouble(office.getLatitude()),
                    Double.parseDouble(office.getLongitude()));

            MarkerOptions markerOptions = new MarkerOptions()
                .position(coor).title(office.getName())
                .snippet(office.getDescription());
            markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.path_2));
            map.addMarker(markerOptions);

            officeDetails.put(office.getName(), office.getDetail());
        }

        map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            // menampilkan rute dan detail kantor saat marker di klik
            @Override
            public boolean onMarkerClick(Marker marker) {

                System.out.println("---------------------------------------- setOnMarkerClickListener");
                marker.showInfoWindow();
                CameraUpdate myLoc = CameraUpdateFactory.newLatLngZoom(marker.getPosition(), 17.0F);
                map.animateCamera(myLoc);

                // Saved so the navigation button opens directions to this marker.
                destLat = marker.getPosition().latitude;
                destLng = marker.getPosition().longitude;

                LatLng origin = new LatLng(currentLat, currentLng);
                LatLng dest = marker.getPosition();

                String url = buildDirectionsUrl(origin, dest);

                DirectionsDownloadTask directionsDownloadTask = new DirectionsDownloadTask();
                // Starts the download, then the parse, then drawRoute. A quick second tap can run
                // two chains whose drawRoute calls each replace routeLine.
                directionsDownloadTask.execute(new String[]{url});

                txtNama.setText(marker.getTitle() + "\n" + marker.getSnippet()
                        + "\n" + officeDetails.get(marker.getTitle()));
                return true;
            }
        });
    }

    /**
     * Rebuilds nearbyOffices from scratch on each call, keeping offices that pass isWithinRange
     * against the current coordinates.
     */
    public void filterNearby (List<HealthFacility> offices) {
        nearbyOffices = new ArrayList<>();
        for (HealthFacility office : offices) {
            if (isWithinRange(
                    Double.parseDouble(office.getLatitude()), Double.parseDouble(office.getLongitude())
            )) {
                nearbyOffices.add(office);
            }
        }
        System.out.println("SIZE = " + nearbyOffices.size());
    }

    /**
     * Keeps a point when the distance from DistanceUtil with unit "KM" is at most 100000000.
     */
    public boolean isWithinRange (double lat, double lng) {
        double distance = DistanceUtil.calculateDistance(currentLat, currentLng, lat, lng, "KM");
        if (distance <= 100000000) return true; else return false;
    }

    /**
     * Checks only the network provider. A device with only GPS enabled reports false here.
     */
    protected boolean isLocationEnabled() {
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        return locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /**
     * Called on the background thread from loadLocationAndOffices. It builds a new officeList from
     * the cursor, using one HealthFacility per row with columns passed in constructor order.
     */
    public void loadOfficesFromDb () {
        try {
            databaseHelper = new SimulasiDbHelper(this);
            officeList = new ArrayList<>();
            Cursor cursor = databaseHelper.getCabangCursor();
            // An empty table skips the loop and leaves officeList empty.
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    Log.d("DATABASE.CABANG", "" + databaseHelper.getColumnString(
                        cursor, "name"
                    ));
                    officeList.add(new HealthFacility(
                        databaseHelper.getColumnString(cursor, "name"),
                        databaseHelper.getColumnString(cursor, "type"),
                        databaseHelper.getColumnString(cursor, "alamat"),
                        databaseHelper.getColumnString(cursor, "kecamatan"),
                        databaseHelper.getColumnString(cursor, "kelurahan"),
                        databaseHelper.getColumnString(cursor, "kabupaten"),
                        databaseHelper.getColumnString(cursor, "provinsi"),
                        databaseHelper.getColumnString(cursor, "kode_pos"),
                        databaseHelper.getColumnString(cursor, "lat"),
                        databaseHelper.getColumnString(cursor, "lon"),
                        databaseHelper.getColumnString(cursor, "telpon")));
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Runs on the loading thread: the dialog is built on the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
            AlertDialog.Builder builder = new AlertDialog.Builder(SubMenuTigaMaps.this);
            builder.setMessage(R.string.error_default)
                    .setCancelable(false)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, final int id) {
                        }
                    });
            AlertDialog alert = builder.create();
            alert.show();
                }
            });
        }
    }

    /**
     * Does nothing when the tracker is not tracking, so no map is requested in that case.
     * Otherwise it shows a progress dialog and does the slow work on a new thread.
     */
    public void loadLocationAndOffices () {
        try {
            gpsTracker = new LocationTracker(SubMenuTigaMaps.this);
            if (gpsTracker.isTracking()) {
                final ProgressDialog progressDialog = ProgressDialog.show(SubMenuTigaMaps.this, "", "Mohon Tunggu...");
                new Thread() {
                    public void run() {
                        boolean gaveUp = false;
                        int tries = 0;
                        // menunggu lokasi maksimal 5 kali percobaan
                        while (currentLat == 0 && currentLng == 0) {
                            if (gaveUp) break;
                            if (tries >= 5) {
                                gaveUp = true;
                                continue;
                            }
                            try{
                                Thread.sleep(1000);
                                tries++;
                                currentLat = gpsTracker.getLatitude();
                                currentLng = gpsTracker.getLongitude();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                        // This order is required: officeList must be loaded before filterNearby,
                        // and nearbyOffices must exist before onMapReady reads it.
                        loadOfficesFromDb();
                        filterNearby(officeList);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // getMapAsync and dismiss touch views, so they are posted to the
                                // UI thread. The post runs only after onCreate returns, by which
                                // time mapFragment has been assigned.
                                mapFragment.getMapAsync(SubMenuTigaMaps.this);
                                progressDialog.dismiss();
                            }
                        });
                    }
                }.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * memberikan aksi untuk setiap komponen tampilan yang memiliki listener
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The list button opens the office list on top of this screen. The back icon only
            // finishes this activity.
            switch (v.getId()) {
                case R.id.listMapsBtn: {
                    startActivity(new Intent(SubMenuTigaMaps.this, SubMenuTigaMapsListKantorCabang.class));
                    break;
                }
                case R.id.ivBack: {
                    SubMenuTigaMaps.this.finish();
                    break;
                }
            }
        }
    };

    /**
     * method ini dipanggil pertama kali saat activity ini dibuat/ditampilkan
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.maps_layout);
        ButterKnife.bind(this);
        isLocationEnabled();
        // The dialog only offers to open location settings. loadLocationAndOffices below still
        // runs whatever the answer.
        if (!isLocationEnabled()){
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Mohon aktifkan servis Lokasi Anda untuk memakai fitur ini ")
                    .setPositiveButton("OK", new DialogInterface.OnClickListener(){
                        public void onClick(final DialogInterface dialog, final int id) {
                            startActivity(new Intent (Settings.ACTION_LOCATION_SOURCE_SETTINGS));}
                    })
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, final int id) {
                            dialog.cancel();}
                    });
            AlertDialog alert = builder.create();
            alert.show();
        }
        // Called before mapFragment and the toolbar are set below; the posted getMapAsync relies
        // on running after onCreate completes.
        loadLocationAndOffices();

    /* toolbar / action bar:
        popup toolbar */
        mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("        List Kantor Cabang");

    /*status bar*/
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.yellowDarkStatus));
        }

    /*komponen lain*/
        backButton = (ImageView) findViewById(R.id.ivBack);
        backButton.setOnClickListener(clickListener);

        listMapsButton = (Button) findViewById(R.id.listMapsBtn);
        listMapsButton.setOnClickListener(clickListener);
    }
}

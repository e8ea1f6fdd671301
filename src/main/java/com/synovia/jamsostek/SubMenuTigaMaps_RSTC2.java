/*
 * Shows trauma-center hospitals from a local database as markers on a map, and draws a route to
 * whichever marker the user taps. onCreate checks the network location provider. loadFacilities
 * then waits on a background thread for a first location fix, reads the facility rows through
 * loadDatabase and keeps those that pass isWithinRange. Only after that does it request the map,
 * so onMapReady finds nearbyFacilities already filled. Tapping a marker records it as the
 * destination and starts two chained AsyncTasks: one downloads Directions API JSON, the next
 * parses it and replaces the single red route line. The latitude and longitude fields are written
 * on the loading thread and read on the UI thread.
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
import com.synovia.jamsostek.helper.RstcDbHelper;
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

public class SubMenuTigaMaps_RSTC2 extends android.support.v7.app.AppCompatActivity implements OnMapReadyCallback {
    private GoogleMap map;
    /**
     * User position, which stays 0.0,0.0 until the tracker reports a fix; the loading loop treats
     * that pair as meaning no fix yet.
     */
    double latitude = 0.0, longitude = 0.0;
    /**
     * Position of the last tapped marker, used by the navigation button; it is 0.0,0.0 until a
     * marker is tapped.
     */
    double destLatitude = 0.0, destLongitude = 0.0;
    RstcDbHelper database;
    List<HealthFacility> facilities;
    /**
     * Subset of facilities kept by filterNearbyFacilities; onMapReady draws one marker per entry.
     */
    List<HealthFacility> nearbyFacilities;
    SupportMapFragment mapFragment;
    LocationTracker locationTracker;
    Toolbar toolbar;
    HashMap<String, String> placeDetails;
    PolylineOptions routePolyline;
    /**
     * Route currently on the map, removed before a new one is added so at most one route shows.
     */
    Polyline routeLine = null;
    ImageView backButton;
    Button listButton;
    LocationManager locationManager;

    @BindView(R.id.textView_rstc_nama)
    TextView txtNama;
    @BindView(R.id.linearLayout_rstc_detail)
    LinearLayout layoutDetail;
    @BindView(R.id.textView_rstc_jarak)
    TextView txtJarak;
    @BindView(R.id.button_rstc_navigation)
    Button btnNav;

    /**
     * Shared by the back arrow and the list button; it dispatches on the clicked view's id, and
     * any other id does nothing.
     */
    private View.OnClickListener buttonClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ivBack:
                    finish();

                    break;
                case R.id.listMapsRstcBtn:
                    Toast.makeText(SubMenuTigaMaps_RSTC2.this, "Sedang dalam pengembangan", Toast.LENGTH_SHORT).show();

                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Builds a Directions API request from raw coordinates; for example origin (-6.2, 106.8) and
     * destination (-6.25, 106.85) give
     * ...json?origin=-6.2,106.8&destination=-6.25,106.85&sensor=false.
     */
    private String buildDirectionsUrl(LatLng origin, LatLng destination) {
        String originParams = "origin=" + origin.latitude + "," + origin.longitude;
        String destinationParams = "destination=" + destination.latitude + "," + destination.longitude;

        String finalUrl = "https://maps.googleapis.com/maps/api/directions/json?"
                +originParams+"&"+destinationParams+"&"+"sensor=false";
        return finalUrl;
    }

    /**
     * First half of the route chain: fetches the JSON off the UI thread, and any exception becomes
     * an empty result instead of stopping the chain.
     */
    private class DirectionsDownloadTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            String data = "";
            try{
                data = downloadUrl(params[0]);
            }catch(Exception e){
                Log.d("Background Task",e.toString());
            }
            return data;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            DirectionsParserTask directionsParserTask = new DirectionsParserTask();
            // onPostExecute runs on the UI thread, so the parser task is started from there; an
            // empty string passed on ends as the No Points toast.
            directionsParserTask.execute(result);
        }
    }

    /**
     * Reads the whole response body line by line into one string; line breaks are dropped, which
     * JSON parsing does not need.
     */
    private String downloadUrl(String strUrl) throws IOException {
        String data = "";
        InputStream inputStream = null;
        HttpURLConnection httpURLConnection = null;
        try{
            URL url = new URL(strUrl);
            httpURLConnection = (HttpURLConnection) url.openConnection();
            httpURLConnection.connect();
            inputStream = httpURLConnection.getInputStream();
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));

            StringBuffer stringBuffer = new StringBuffer();

            String line = "";
            while ((line = bufferedReader.readLine()) != null) {
                stringBuffer.append(line);
            }

            data = stringBuffer.toString();
            bufferedReader.close();

        } catch (Exception e) {
            // failures yield whatever was read so far (usually an empty string)
        } finally {
            // Closes the stream and disconnects even when reading failed; a failure while closing
            // is the only IOException that reaches the caller.
            if (inputStream != null) {
                inputStream.close();
            }
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
        }
        return data;
    }

    /**
     * Runs when the map requested in loadFacilities is ready; by then nearbyFacilities and the
     * user position have been set on the loading thread.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;

        // Opens an external maps view toward the current destination; before any marker is tapped,
        // that destination is 0.0,0.0.
        btnNav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                System.out.println("----------------------------------------" + "onMapReady");
                Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                        Uri.parse("http://maps.google.com/maps?daddr=" + destLatitude + "," + destLongitude));
                startActivity(intent);
            }
        });

        map.clear();

        try {
            // Throws SecurityException when location permission is not granted; the map still
            // loads, only without the my-location layer.
            map.setMyLocationEnabled(true);
        } catch (SecurityException e) {
            e.printStackTrace();
        }

        // Jumps to the user's position at zoom 13, then animates zoom 13 over 2000 ms; with no fix
        // this centres on 0.0,0.0.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), 13));
        map.animateCamera(CameraUpdateFactory.zoomTo(13), 2000, null);

        placeDetails = new HashMap<>();
        for (HealthFacility facility : nearbyFacilities) {
            // Facility coordinates are stored as strings and must parse as doubles, otherwise
            // NumberFormatException stops marker creation.
            LatLng latLng = new LatLng(Double.parseDouble(facility.getLatitude()), Double.parseDouble(facility.getLongitude()));

            MarkerOptions markerOptions = new MarkerOptions()
                    .position(latLng)
                    .title(facility.getName())
                    .snippet(facility.getDescription());

            markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.path_rs));

            map.addMarker(markerOptions);
        }

        // Tapping a marker zooms to 17, stores the marker as the destination and requests a route
        // from the user's position to it.
        map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                System.out.println("----------------------------------------" + " setOnMarkerClickListener");
                marker.showInfoWindow();
                CameraUpdate cameraPosition = CameraUpdateFactory.newLatLngZoom(marker.getPosition(),17);
                map.animateCamera(cameraPosition);
                destLatitude = marker.getPosition().latitude;
                destLongitude = marker.getPosition().longitude;

                final LatLng origin = new LatLng(latitude, longitude);
                final LatLng destination = marker.getPosition();

                String url = buildDirectionsUrl(origin, destination);

                DirectionsDownloadTask downloadTask = new DirectionsDownloadTask();

                // Runs the download on a background thread; the parser task it chains to draws the
                // route and shows the detail panel.
                downloadTask.execute(url);

                txtNama.setText(marker.getTitle() + "\n" + marker.getSnippet());

                // Returning true consumes the click, so the map's default marker handling is
                // skipped; that is why the info window is shown explicitly above.
                return true;
            }
        });
    }

    /**
     * Second half of the route chain: parses the JSON in the background, then draws on the UI
     * thread.
     */
    private class DirectionsParserTask extends AsyncTask<String, Integer, List<List<HashMap<String, String>>>>{

        @Override
        protected List<List<HashMap<String, String>>> doInBackground(String... jsonData) {

            JSONObject jObject;
            List<List<HashMap<String, String>>> routes = null;

            try{
                // Empty or malformed input throws here, leaving routes null so onPostExecute shows
                // the No Points toast.
                jObject = new JSONObject(jsonData[0]);
                RouteParser parser = new RouteParser();
                routes = parser.parseRoutes(jObject);
            }catch(Exception e){
                e.printStackTrace();
            }
            return routes;
        }

        @Override
        protected void onPostExecute(List<List<HashMap<String, String>>> routes) {
            MarkerOptions markerOptions = new MarkerOptions();

            String duration = "", distance = "";

            // Null covers both download and parse failures; an empty list means the response held
            // no routes.
            if (routes == null || routes.size() < 1) {
                Toast.makeText(getBaseContext(), "No Points", Toast.LENGTH_SHORT).show();
            } else {
                for (int i = 0; i < routes.size(); i++) {
                    ArrayList<LatLng> points = new ArrayList<>();
                    routePolyline = new PolylineOptions();
                    List<HashMap<String, String>> path = routes.get(i);

                    for (int j = 0; j < path.size(); j++) {
                        HashMap<String, String> point = path.get(j);

                        // Each path list starts with two entries carrying the distance and
                        // duration text, and only entries from index 2 on are lat/lng points; a
                        // path of five entries yields three points.
                        if (j == 0) {
                            distance = point.get("distance");
                            continue;
                        } else if (j == 1) {
                            duration = point.get("duration");
                            continue;
                        }
                        double lat = Double.parseDouble(point.get("lat"));
                        double lng = Double.parseDouble(point.get("lng"));
                        LatLng position = new LatLng(lat, lng);

                        points.add(position);
                    }
                    // routePolyline is replaced on each pass, so after the loop it holds only the
                    // last route's points, and distance also comes from the last route.
                    routePolyline.addAll(points);

                    routePolyline.width(10.0F);
                    routePolyline.color(Color.RED);


                }

                txtJarak.setText(distance);

                // Removing the previous polyline keeps a single route on screen when markers are
                // tapped one after another.
                if (routeLine != null) {
                    routeLine.remove();
                }

                routeLine = map.addPolyline(routePolyline);

                layoutDetail.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Rebuilds nearbyFacilities from scratch, keeping entries whose parsed coordinates pass
     * isWithinRange against the current user position.
     */
    public void filterNearbyFacilities(List<HealthFacility> list) {
        nearbyFacilities = new ArrayList<>();
        for (HealthFacility facility : list) {
            if (isWithinRange(Double.parseDouble(facility.getLatitude()), Double.parseDouble(facility.getLongitude()))) {
                nearbyFacilities.add(facility);
            }
        }
        System.out.println("SIZE = " + nearbyFacilities.size());
    }

    public boolean isWithinRange(double lat, double lng) {

        // Compares the distance from the user to the point, requested with unit "KM", against
        // 100000000; a result of 25 gives 25 <= 100000000, so that facility is kept.
        return DistanceUtil.calculateDistance(latitude, longitude, lat, lng, "KM") <= 100000000;
    }

    /**
     * Reports only whether the network location provider is enabled; GPS being on does not make
     * this true.
     */
    protected boolean isLocationEnabled() {
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        boolean netwok_enabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

        return netwok_enabled;

    }

    /**
     * Called from the loading thread; fills facilities from the cursor, passing named columns to
     * HealthFacility in constructor order, with lat and lon kept as strings.
     */
    public void loadDatabase() {
        try {
            database = new RstcDbHelper(this);
            facilities = new ArrayList<>();

            Cursor cursor = database.getRstcCursor();
            // moveToFirst is false for an empty result, which leaves facilities empty and the map
            // with no markers.
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    Log.d("DATABASE.RSTC", "" + database.getColumnString(cursor, "name"));

                    facilities.add(new HealthFacility(database.getColumnString(cursor, "name"),
                            database.getColumnString(cursor, "type"),
                            database.getColumnString(cursor, "alamat"),
                            database.getColumnString(cursor, "kecamatan"),
                            database.getColumnString(cursor, "kelurahan"),
                            database.getColumnString(cursor, "kabupaten"),
                            database.getColumnString(cursor, "provinsi"),
                            database.getColumnString(cursor, "kode_pos"),
                            database.getColumnString(cursor, "lat"),
                            database.getColumnString(cursor, "lon"),
                            database.getColumnString(cursor, "telpon")));

                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();

            // Runs on the loading thread: the dialog is built on the UI thread.
            runOnUiThread(new Runnable() {
                public void run() {
            // The dialog only reports the failure; its OK button has no action and the screen
            // stays open.
            AlertDialog.Builder builder = new AlertDialog.Builder(SubMenuTigaMaps_RSTC2.this);
            builder.setMessage(R.string.error_default)
                    .setCancelable(false)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });

            AlertDialog alert = builder.create();
            alert.show();
                }
            });
        }
    }

    /**
     * Starts the loading thread only when the tracker is tracking; otherwise no data is loaded and
     * the map is never requested.
     */
    public void loadFacilities() {
        try {

            locationTracker = new LocationTracker(SubMenuTigaMaps_RSTC2.this);
            if (locationTracker.isTracking()) {
                // Blocks the screen while the location wait and the database read run.
                final ProgressDialog progress = ProgressDialog.show(SubMenuTigaMaps_RSTC2.this, "", "Mohon Tunggu...");

                new Thread() {
                    public void run() {
                        // wait up to five seconds for a first location fix
                        boolean error = false;
                        int count = 0;
                        // Polls once a second; after five polls with no fix, error ends the loop,
                        // and loading continues with 0.0,0.0 after about five seconds.
                        while (latitude == 0.0 && longitude == 0.0 && !error) {
                            if (count >= 5) {
                                error = true;
                                continue;
                            }

                            try {
                                Thread.sleep(1000);
                                count++;

                                latitude = locationTracker.getLatitude();
                                longitude = locationTracker.getLongitude();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }

                        // Must run after the wait so that isWithinRange measures from the newest
                        // position.
                        loadDatabase();
                        filterNearbyFacilities(facilities);

                        // The map request and the dialog dismissal touch views, so they go back to
                        // the UI thread.
                        runOnUiThread(new Runnable() {
                            public void run() {
                                // mapFragment is assigned later in onCreate, but this posted
                                // runnable cannot run before onCreate returns on the same UI
                                // thread, so the fragment is set by then.
                                mapFragment.getMapAsync(SubMenuTigaMaps_RSTC2.this);
                                progress.dismiss();
                            }
                        });
                    }
                }.start();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.maps_layout_rstc);
        ButterKnife.bind(this);
        isLocationEnabled();
        // The prompt only offers the settings screen; loading starts below whether or not the user
        // enables location.
        if (!isLocationEnabled()) {
            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setMessage("Mohon aktifkan servis Lokasi Anda untuk memakai fitur ini ").setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    Intent callGPSSettingIntent = new Intent(
                            android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivity(callGPSSettingIntent);
                }
            });
            alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });
            AlertDialog alertDialog = alert.create();
            alertDialog.show();
        }

        // Started before the views below are looked up; only the posted UI runnable depends on
        // mapFragment.
        loadFacilities();

        mapFragment = (SupportMapFragment)getSupportFragmentManager()
                .findFragmentById(R.id.map_rstc);
        toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("        Rumah Sakit Trauma Center");

        // Setting the status bar colour needs API 21; older devices keep the default colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();

            // clear FLAG_TRANSLUCENT_STATUS flag:
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            // finally change the color
            window.setStatusBarColor(getResources().getColor(R.color.yellowDarkStatus));
        }

        backButton = (ImageView)findViewById(R.id.ivBack);
        backButton.setOnClickListener(buttonClickListener);

        listButton = (Button)findViewById(R.id.listMapsRstcBtn);
        listButton.setOnClickListener(buttonClickListener);
    }
}

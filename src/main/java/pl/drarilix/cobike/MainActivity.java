/*
 * Records a ride from GPS fixes into a Realm database and shows it on three pages picked from the
 * bottom navigator: a stats panel, a map with the track line, and a speed and altitude chart.
 * Every fix reaches onLocationChanged, which keeps it as lastLocation, turns it into a stored
 * Point while the track is recording and not paused, and then refreshes the panel, chart and map.
 * The record, pause, continue and stop buttons change the track's recording and paused flags
 * inside Realm transactions and set newSegment, so the next fix starts a fresh stretch. Only the
 * current track's id is kept across recreation, and the track list can hand a track back to be
 * continued. Units, body weight and the keep-screen-on flag are read again from preferences on
 * every resume.
 */
package pl.drarilix.cobike;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.BatteryManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationBarView;
import com.google.android.material.navigation.NavigationView;

import io.realm.Realm;
import io.realm.RealmList;

import java.io.IOException;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import lecho.lib.hellocharts.view.LineChartView;
import lecho.lib.hellocharts.view.PreviewLineChartView;

import pl.drarilix.cobike.data.DataManager;
import pl.drarilix.cobike.data.model.Point;
import pl.drarilix.cobike.data.model.Track;
import pl.drarilix.cobike.preferences.PreferencesManager;

public class MainActivity extends AppCompatActivity implements LocationListener, OnMapReadyCallback {

    /**
     * Request codes that tell the location permission callback and the track list result apart
     * from other requests.
     */
    private static final int ACCESS_FINE_LOCATION_REQUEST_CODE = 7109;
    private static final int TRACK_LIST_REQUEST_CODE = 7110;
    /**
     * Keys read through PreferencesManager in onResume.
     */
    private static final String PREF_KCAL_WEIGHT = "kcal_weight";
    private static final String PREF_KEEP_SCREEN_ON = "keep_screen_on";
    /**
     * A 5 s step covering 2 m gives 2 / 5000 * 3600 = 1.44 km/h, so that time adds to the duration
     * but not to the motion duration.
     */
    private static final float MOTION_SPEED = 2f;     // km/h, slower counts as standing
    /**
     * Used in addPoint as kcal = 8 * weight * motion hours, so 80 kg and 30 minutes in motion give
     * 8 * 80 * 0.5 = 320 kcal.
     */
    private static final float MET_CYCLING = 8f;      // kcal per kg and hour in motion

    @BindView(R.id.sp_time) TextView textSpTime;
    @BindView(R.id.sp_time_title) TextView textSpTimeTitle;
    @BindView(R.id.sp_battery) TextView textSpBattery;
    @BindView(R.id.sp_battery_unit) TextView textSpBatteryUnit;
    @BindView(R.id.sp_battery_title) TextView textSpBatteryTitle;
    @BindView(R.id.drawer_toggle) ImageButton drawerToggle;
    @BindView(R.id.drawer_layout) DrawerLayout drawer;
    @BindView(R.id.nav_view) NavigationView navigationView;
    @BindView(R.id.fabRecordFirstTime) Button fabRecordFirstTime;
    @BindView(R.id.fabRecord) Button fabRecord;
    @BindView(R.id.fabContinueRecord) Button fabContinueRecord;
    @BindView(R.id.fabPause) Button fabPause;
    @BindView(R.id.fabStop) Button fabStop;
    @BindView(R.id.address) TextView textAddress;
    @BindView(R.id.gps_pos) TextView textGPSPos;
    @BindView(R.id.avgspeed_title) TextView textAvgSpeedTitle;
    @BindView(R.id.speed_title) TextView textSpeedTitle;
    @BindView(R.id.motion_avgspeed_title) TextView textMotionAvgSpeedTitle;
    @BindView(R.id.avgspeed) TextView textAvgSpeed;
    @BindView(R.id.speed) TextView textSpeed;
    @BindView(R.id.motion_avgspeed) TextView textMotionAvgSpeed;
    @BindView(R.id.dist_title) TextView textDistTitle;
    @BindView(R.id.dist) TextView textDist;
    @BindView(R.id.dist_unit) TextView textDistUnit;
    @BindView(R.id.kcal) TextView textKCal;
    @BindView(R.id.kcal_unit) TextView textKCalUnit;
    @BindView(R.id.kcal_title) TextView textKCalTitle;
    @BindView(R.id.time) TextView textTime;
    @BindView(R.id.time_title) TextView textTimeTitle;
    @BindView(R.id.altitude) TextView textAltitude;
    @BindView(R.id.altitude_title) TextView textAltitudeTitle;
    @BindView(R.id.motion_time) TextView textMotionTime;
    @BindView(R.id.motion_time_title) TextView textMotionTimeTitle;
    @BindView(R.id.avgspeed_unit) TextView textAvgSpeedUnit;
    @BindView(R.id.speed_unit) TextView textSpeedUnit;
    @BindView(R.id.motion_avgspeed_unit) TextView textMotionAvgSpeedUnit;
    @BindView(R.id.altitude_unit) TextView textAltitudeUnit;
    @BindView(R.id.big_speed) TextView bigSpeed;
    @BindView(R.id.big_speed_unit) TextView bigSpeedUnit;
    @BindView(R.id.map_type_terrain) TextView textMapTypeTerrain;
    @BindView(R.id.map_type_hybrid) TextView textMapTypeHybrid;
    @BindView(R.id.map_type) Switch mapTypeSwitch;
    @BindView(R.id.dark_mode_label) TextView textDarkModeLabel;
    @BindView(R.id.dark_mode) Switch darkModeSwitch;
    @BindView(R.id.gps_status) TextView textGpsStatus;
    @BindView(R.id.start_message) TextView textStartMessage;
    @BindView(R.id.bottom_panel) ConstraintLayout bottomPanelLayout;
    @BindView(R.id.mapPage) ConstraintLayout mapPage;
    @BindView(R.id.speedometerPage) ConstraintLayout speedometerPage;
    @BindView(R.id.chartPage) ConstraintLayout chartPage;
    @BindView(R.id.bottomNavigator) BottomNavigationView bottomNavigator;
    @BindView(R.id.map) MapView mainMap;
    @BindView(R.id.speed_altitude_chart) LineChartView speedAltitudeChart;
    @BindView(R.id.speed_altitude_chart_preview) PreviewLineChartView speedAltitudeChartPreview;

    private DataManager dataManager;
    private PreferencesManager preferencesManager;
    private LocationManager locationManager;
    Geocoder geocoder;
    /**
     * Rebuilt in onResume from the current preferences, so the panel and chart follow unit changes
     * made in other screens.
     */
    private Units units;
    /**
     * Body weight in kg used for calories, 80 when the preference has never been set.
     */
    private float weight;
    private GoogleMap googleMap;
    /**
     * The track shown and recorded; null until one is started, restored from saved state or handed
     * back by the track list.
     */
    private Track track;
    /**
     * Latest fix, null until the first one arrives; drives the GPS status text and the current
     * speed and altitude.
     */
    private Location lastLocation;
    /**
     * Set by setTrackState and cleared by addPoint once the first point of the new stretch is
     * stored.
     */
    private boolean newSegment;     // after a pause, continue or stop the next point is not joined to the last

    /**
     * Registered in onResume and unregistered in onPause, so the battery text only updates while
     * the screen is in front.
     */
    private final BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
            // Multiplying before dividing keeps integer precision: level 45 on scale 50 gives 4500
            // / 50 = 90 percent.
            textSpBattery.setText(String.valueOf(level * 100 / scale));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);

        dataManager = new DataManager(this);
        preferencesManager = new PreferencesManager(this);
        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        geocoder = new Geocoder(this, Locale.getDefault());

        // MapView needs each activity lifecycle call forwarded to it, and onCreate must reach it
        // before getMapAsync.
        mainMap.onCreate(savedInstanceState);
        mainMap.getMapAsync(this);
        mapTypeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setMapType();
            }
        });
        // The switch is set from the current night mode before its listener is attached, so this
        // setChecked does not switch the mode.
        darkModeSwitch.setChecked(AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES);
        darkModeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AppCompatDelegate.setDefaultNightMode(isChecked ? AppCompatDelegate.MODE_NIGHT_YES : AppCompatDelegate.MODE_NIGHT_NO);
            }
        });

        bottomNavigator.setOnItemSelectedListener(new NavigationBarView.OnItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                showPage(item.getItemId());
                return true;
            }
        });
        // The listener only reacts to later selections, so the page for the item selected at start
        // is shown here by hand.
        showPage(bottomNavigator.getSelectedItemId());
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                drawer.closeDrawer(GravityCompat.START);
                openScreen(item.getItemId());
                return true;
            }
        });

        // Reloads the track whose id onSaveInstanceState stored; -1 stands for no saved id.
        if (savedInstanceState != null) {
            track = dataManager.getTrack(savedInstanceState.getLong("trackId", -1));
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            startLocationUpdates();
        }
        updateButtons();
    }

    @Override
    protected void onStart() {
        super.onStart();
        mainMap.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mainMap.onResume();
        // Settings may have changed while another screen was open, so units, weight and the screen
        // flag are refreshed on every resume.
        units = new Units(preferencesManager);
        String kcalWeight = preferencesManager.getStringPreference(PREF_KCAL_WEIGHT);
        weight = Float.parseFloat(kcalWeight == null ? "80" : kcalWeight);
        if (preferencesManager.getBooleanPreference(PREF_KEEP_SCREEN_ON)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver gets the current level as
        // soon as it is registered.
        registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        updateGpsStatus();
        updatePanel();
    }

    @Override
    protected void onPause() {
        // Pairs with the registration in onResume; unregistering a receiver that is not registered
        // throws.
        unregisterReceiver(batteryReceiver);
        mainMap.onPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        mainMap.onStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Location updates are not stopped in onPause or onStop, so GPS keeps feeding the track in
        // the background until the activity is destroyed.
        locationManager.removeUpdates(this);
        mainMap.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mainMap.onLowMemory();
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        // Only the id is saved; the track itself lives in Realm and is fetched again in onCreate.
        super.onSaveInstanceState(outState);
        if (track != null) {
            outState.putLong("trackId", track.getId());
        }
        mainMap.onSaveInstanceState(outState);
    }

    @OnClick(R.id.drawer_toggle)
    void drawerToggleClick() {
        drawer.openDrawer(GravityCompat.START);
    }

    private void openScreen(int itemId) {
        if (itemId == R.id.nav_track_list) {
            Intent intent = new Intent(this, TrackListActivity.class);
            // Passes the current track id, or -1 when there is none, so the list knows which track
            // is open here.
            intent.putExtra("trackId", track == null ? -1L : track.getId());
            startActivityForResult(intent, TRACK_LIST_REQUEST_CODE);
        } else if (itemId == R.id.nav_backup) {
            startActivity(new Intent(this, BackupActivity.class));
        } else if (itemId == R.id.nav_restore) {
            startActivity(new Intent(this, RestoreActivity.class));
        } else if (itemId == R.id.nav_settings) {
            startActivity(new Intent(this, SettingsActivity.class));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful track list result that asks to continue a track counts; any other
        // result leaves the current track as it is.
        if (requestCode == TRACK_LIST_REQUEST_CODE && resultCode == RESULT_OK
                && data != null && data.getBooleanExtra("continueTrack", false)) {
            track = dataManager.getTrack(data.getLongExtra("trackId", -1));
            // Goes through the continue button's path, so the chosen track becomes recording and
            // not paused, starts a new stretch and GPS is started or asked for.
            fabContinueRecordClick();
        }
    }

    private void showPage(int itemId) {
        // For the three known ids exactly one page is visible; the chart is rebuilt in case its
        // page has just been shown.
        show(mapPage, itemId == R.id.nav_map);
        show(speedometerPage, itemId == R.id.nav_speedometer);
        show(chartPage, itemId == R.id.nav_chart);
        showChart();
    }

    private void showChart() {
        // Rebuilding is skipped while the chart page is hidden, so fixes arriving on other pages
        // do not redraw it.
        if (chartPage.getVisibility() == View.VISIBLE && track != null) {
            SpeedAltitudeChart.show(speedAltitudeChart, speedAltitudeChartPreview, track.getPoints(), units);
        }
    }

    @OnClick(R.id.fabRecordFirstTime)
    void setFabRecordFirstTimeClick() {
        // The first-time button is a separate view, shown only while the database has no tracks,
        // that records just like the normal one.
        fabRecordClick();
    }

    @OnClick(R.id.fabRecord)
    void fabRecordClick() {
        // Without permission a request is made and nothing is created; onRequestPermissionsResult
        // calls this method again once it is granted.
        if (!locationPermitted()) {
            return;
        }
        Realm db = dataManager.getDb();
        Date now = new Date();
        db.beginTransaction();
        // The Track object is created with the next free primary key inside the open transaction,
        // so all its starting fields are committed together.
        track = db.createObject(Track.class, dataManager.nextId(Track.class));
        track.setStartTime(now.getTime());
        // The title is the start time as a short date and short time in the device locale, joined
        // by a space.
        track.setTitle(DateFormat.getDateInstance(DateFormat.SHORT, Locale.getDefault()).format(now)
                + " " + DateFormat.getTimeInstance(DateFormat.SHORT, Locale.getDefault()).format(now));
        track.setDuration(0);
        track.setMotionDuration(0);
        track.setRecording(true);
        db.commitTransaction();
        updateButtons();
        // newSegment is left alone here: a new track has no points, so its first fix adds no
        // distance anyway.
        updatePanel();
    }

    @OnClick(R.id.fabPause)
    void fabPauseClick() {
        // Recording stays true so the stop button is still shown, while paused makes
        // onLocationChanged skip storing fixes.
        setTrackState(true, true);
    }

    @OnClick(R.id.fabContinueRecord)
    void fabContinueRecordClick() {
        setTrackState(true, false);
        // Starts GPS or asks for it, which matters when a track is continued from the track list;
        // the result is not needed here.
        locationPermitted();
    }

    @OnClick(R.id.fabStop)
    void fabStopClick() {
        setTrackState(false, false);
        // The end time is stamped in its own transaction after setTrackState has cleared the
        // recording flag.
        dataManager.getDb().beginTransaction();
        track.setEndTime(System.currentTimeMillis());
        dataManager.getDb().commitTransaction();
    }

    private void setTrackState(boolean recording, boolean paused) {
        dataManager.getDb().beginTransaction();
        track.setRecording(recording);
        track.setPaused(paused);
        dataManager.getDb().commitTransaction();
        // Marks the next fix as a new stretch, so the distance and time across the pause or stop
        // are not added to the track.
        newSegment = true;
        updateButtons();
    }

    private void updateButtons() {
        // Any stored track, even one not loaded here, hides the first-time message.
        boolean firstTime = dataManager.getDb().where(Track.class).count() == 0;
        boolean recording = track != null && track.getRecording();
        // Paused counts only while recording, so a stopped track that was paused shows the record
        // button instead of continue.
        boolean paused = recording && track.getPaused();
        show(textStartMessage, firstTime);
        show(fabRecordFirstTime, firstTime);
        show(fabRecord, !firstTime && !recording);
        show(fabPause, recording && !paused);
        show(fabContinueRecord, paused);
        show(fabStop, recording);
    }

    private static void show(View view, boolean visible) {
        // GONE also removes the view from the layout, so the buttons that stay visible take the
        // freed space.
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /** Listens to GPS when fine location is granted, else asks for it. */
    private boolean locationPermitted() {
        // Returns true once updates are requested, so callers can go on to record.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            startLocationUpdates();
            return true;
        }
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                ACCESS_FINE_LOCATION_REQUEST_CODE);
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == ACCESS_FINE_LOCATION_REQUEST_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // With a recording track, as after continuing, only GPS is needed; otherwise the
                // request came from the record button, so the track is created now.
                if (track != null && track.getRecording()) {
                    startLocationUpdates();
                } else {
                    fabRecordClick();
                }
            } else {
                Toast toast = Toast.makeText(this, R.string.message_need_permission_location, Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        }
    }

    private void startLocationUpdates() {
        // Asks the GPS provider for a fix at most once per 1000 ms with no minimum distance, so
        // fixes keep coming while standing still.
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, this);
        updateGpsStatus();
    }

    private void updateGpsStatus() {
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            textGpsStatus.setText(R.string.gps_off);
        } else {
            // lastLocation is never cleared, so after the first fix the status stays on fix for as
            // long as GPS is enabled.
            textGpsStatus.setText(lastLocation == null ? R.string.gps_searching : R.string.gps_fix);
        }
    }

    @Override
    public void onLocationChanged(@NonNull Location location) {
        // Stored first, so the status, panel and map below all use this fix.
        lastLocation = location;
        updateGpsStatus();
        textGPSPos.setText(String.format(Locale.getDefault(), "%.5f, %.5f", location.getLatitude(), location.getLongitude()));
        showAddress(location);
        if (track != null && track.getRecording() && !track.getPaused()) {
            // The point is stored before updatePanel, so the totals on screen already include it.
            addPoint(location);
            showChart();
        }
        updatePanel();
        drawTrack();
    }

    @Override
    public void onProviderEnabled(@NonNull String provider) {
        updateGpsStatus();
    }

    @Override
    public void onProviderDisabled(@NonNull String provider) {
        updateGpsStatus();
    }

    private void showAddress(Location location) {
        try {
            // A failing lookup or coordinates the geocoder rejects are only logged, and the
            // previous address stays on screen.
            List<Address> addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (addresses != null && !addresses.isEmpty()) {
                textAddress.setText(addresses.get(0).getAddressLine(0));
            }
        } catch (IOException | IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /** Adds the fix to the recorded track and updates its distance, times, speeds and calories. */
    private void addPoint(Location location) {
        // The point and the track totals change in one transaction, so they are committed
        // together.
        Realm db = dataManager.getDb();
        db.beginTransaction();
        Point point = db.createObject(Point.class, dataManager.nextId(Point.class));
        point.setTime(location.getTime());
        point.setLatitude((float) location.getLatitude());
        point.setLongitude((float) location.getLongitude());
        point.setAltitude((float) location.getAltitude());
        // Speed arrives in m/s and is stored in km/h: 5 m/s becomes 18 km/h.
        point.setSpeed(location.getSpeed() * 3.6f);
        point.setBearing(location.getBearing());
        point.setAccuracy(location.getAccuracy());

        RealmList<Point> points = track.getPoints();
        // The first point of a track or of a new stretch adds no distance or time; only later
        // points are measured against the previous stored point.
        if (!points.isEmpty() && !newSegment) {
            Point last = points.get(points.size() - 1);
            float[] distance = new float[1];
            // Distance in metres between the previous stored point and this one, returned in
            // distance[0].
            Location.distanceBetween(last.getLatitude(), last.getLongitude(), point.getLatitude(), point.getLongitude(), distance);
            // Time step in ms taken from the fix timestamps, not from the clock when they arrive.
            long time = point.getTime() - last.getTime();
            track.setDistance(track.getDistance() + distance[0]);
            track.setDuration(track.getDuration() + time);
            // For example 50 m in 5000 ms is 36 km/h, above the motion threshold, so those 5000 ms
            // also count as motion time.
            if (kmPerHour(distance[0], time) >= MOTION_SPEED) {
                track.setMotionDuration(track.getMotionDuration() + time);
            }
        }
        points.add(point);
        // Cleared after adding, so later fixes are joined to this point.
        newSegment = false;
        track.setMaxSpeed(Math.max(track.getMaxSpeed(), point.getSpeed()));
        // Averages are recomputed from the totals each time: 6000 m in 1,200,000 ms gives 18 km/h;
        // a zero duration gives 0.
        track.setAvgSpeed(kmPerHour(track.getDistance(), track.getDuration()));
        track.setMotionAvgSpeed(kmPerHour(track.getDistance(), track.getMotionDuration()));
        // Motion time in ms is turned into hours by 3,600,000: 80 kg and 1,800,000 ms give 8 * 80
        // * 0.5 = 320 kcal.
        track.setCalories(MET_CYCLING * weight * track.getMotionDuration() / 3600000f);
        db.commitTransaction();
    }

    /** Speed in km/h of a distance in metres covered in a time in ms. */
    private static float kmPerHour(float distance, long time) {
        // Metres per millisecond times 3600 is km/h, so 100 m in 20,000 ms gives 18 km/h; a time
        // of zero or less gives 0 instead of dividing by zero.
        return time > 0 ? distance / time * 3600f : 0;
    }

    private void updatePanel() {
        // Shows 0 before the first fix; altitude is left as it was until a fix exists.
        float speed = lastLocation == null ? 0 : lastLocation.getSpeed() * 3.6f;
        textSpeed.setText(units.speed(speed));
        bigSpeed.setText(units.speed(speed));
        if (lastLocation != null) {
            textAltitude.setText(units.altitude((float) lastLocation.getAltitude()));
        }
        textSpeedUnit.setText(units.speedUnit);
        bigSpeedUnit.setText(units.speedUnit);
        textAvgSpeedUnit.setText(units.speedUnit);
        textMotionAvgSpeedUnit.setText(units.speedUnit);
        textDistUnit.setText(units.distanceUnit);
        textAltitudeUnit.setText(units.altitudeUnit);
        // Track totals are only shown once a track exists, while the unit labels above are always
        // set.
        if (track != null) {
            textAvgSpeed.setText(units.speed(track.getAvgSpeed()));
            textMotionAvgSpeed.setText(units.speed(track.getMotionAvgSpeed()));
            textDist.setText(units.distance(track.getDistance()));
            // The "#" pattern prints the calories as a whole number, so 319.6 shows as 320.
            textKCal.setText(new DecimalFormat("#").format(track.getCalories()));
            textTime.setText(Units.time(track.getDuration()));
            // The same total duration appears on both the panel and the speedometer page.
            textSpTime.setText(Units.time(track.getDuration()));
            textMotionTime.setText(Units.time(track.getMotionDuration()));
        }
    }

    @Override
    public void onMapReady(GoogleMap map) {
        // googleMap stays null until now, which is why setMapType and drawTrack check it before
        // use.
        googleMap = map;
        setMapType();
        drawTrack();
    }

    private void setMapType() {
        if (googleMap != null) {
            // A checked switch gives the hybrid map, an unchecked one the terrain map.
            googleMap.setMapType(mapTypeSwitch.isChecked() ? GoogleMap.MAP_TYPE_HYBRID : GoogleMap.MAP_TYPE_TERRAIN);
        }
    }

    /** Draws the track as a polyline and follows the last position. */
    private void drawTrack() {
        if (googleMap == null || track == null) {
            return;
        }
        // The whole polyline is rebuilt from every stored point on each call, so the work grows
        // with the track's length.
        PolylineOptions line = new PolylineOptions().color(Color.BLUE).width(8f);
        for (Point point : track.getPoints()) {
            line.add(new LatLng(point.getLatitude(), point.getLongitude()));
        }
        // Clearing first stops old polylines piling up under the new one.
        googleMap.clear();
        googleMap.addPolyline(line);
        // The camera follows the latest fix, not the last stored point, so it follows even when
        // nothing is being recorded.
        if (lastLocation != null) {
            googleMap.animateCamera(CameraUpdateFactory.newLatLng(new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude())));
        }
    }
}

/*
 * Shows one finished track, chosen by the "trackId" extra, with its stored totals, speed and
 * altitude chart and map line, and lets its title and activity type be changed. The title is
 * written back to Realm on pause and only when it differs, while a new activity type is saved as
 * soon as it is picked. The map fragment passes its touches to a listener that stops the
 * surrounding scroll view from taking them. Once the map has loaded and been fitted to the track,
 * a PNG snapshot of it is stored in the track.
 */
package pl.drarilix.cobike;

import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.PolylineOptions;

import java.io.ByteArrayOutputStream;
import java.text.DecimalFormat;

import lecho.lib.hellocharts.view.LineChartView;
import lecho.lib.hellocharts.view.PreviewLineChartView;

import pl.drarilix.cobike.data.DataManager;
import pl.drarilix.cobike.data.model.Point;
import pl.drarilix.cobike.data.model.Track;
import pl.drarilix.cobike.preferences.PreferencesManager;

public class TrackActivity extends AppCompatActivity implements OnMapReadyCallback {

    @BindView(R.id.main_scroll_view) ScrollView mainScrollView;
    @BindView(R.id.avgspeed) TextView textAvgSpeed;
    @BindView(R.id.maxspeed) TextView textMaxSpeed;
    @BindView(R.id.motion_avgspeed) TextView textMotionAvgSpeed;
    @BindView(R.id.dist) TextView textDist;
    @BindView(R.id.kcal) TextView textKCal;
    @BindView(R.id.time) TextView textTime;
    @BindView(R.id.motion_time) TextView textMotionTime;
    @BindView(R.id.avgspeed_unit) TextView textAvgSpeedUnit;
    @BindView(R.id.maxspeed_unit) TextView textMaxSpeedUnit;
    @BindView(R.id.motion_avgspeed_unit) TextView textMotionAvgSpeedUnit;
    @BindView(R.id.dist_unit) TextView textDistUnit;
    @BindView(R.id.title) EditText editTitle;
    @BindView(R.id.activityType) ImageView activityType;
    @BindView(R.id.speed_altitude_chart) LineChartView speedAltitudeChart;
    @BindView(R.id.speed_altitude_chart_preview) PreviewLineChartView speedAltitudeChartPreview;
    @BindView(R.id.statCard) CardView statCard;

    private DataManager dataManager;
    /**
     * Loaded in onCreate and then used by the other methods without a null check.
     */
    private Track track;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_track);
        ButterKnife.bind(this);
        setupActionBar();

        dataManager = new DataManager(this);
        // -1 is passed when the intent carries no track id.
        track = dataManager.getTrack(getIntent().getLongExtra("trackId", -1));
        // Units are built once here and are not refreshed on resume.
        Units units = new Units(new PreferencesManager(this));

        textAvgSpeed.setText(units.speed(track.getAvgSpeed()));
        textMaxSpeed.setText(units.speed(track.getMaxSpeed()));
        textMotionAvgSpeed.setText(units.speed(track.getMotionAvgSpeed()));
        textDist.setText(units.distance(track.getDistance()));
        textKCal.setText(new DecimalFormat("#").format(track.getCalories()));
        textTime.setText(Units.time(track.getDuration()));
        textMotionTime.setText(Units.time(track.getMotionDuration()));
        textAvgSpeedUnit.setText(units.speedUnit);
        textMaxSpeedUnit.setText(units.speedUnit);
        textMotionAvgSpeedUnit.setText(units.speedUnit);
        textDistUnit.setText(units.distanceUnit);
        editTitle.setText(track.getTitle());
        showActivityType();

        SpeedAltitudeChart.show(speedAltitudeChart, speedAltitudeChartPreview, track.getPoints(), units);

        CoBikeMapFragment mapFragment = (CoBikeMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        mapFragment.setListener(new CoBikeMapFragment.OnTouchListener() {
            @Override
            public void onTouch() {
                // the map takes the gestures, not the scroll view around it
                mainScrollView.requestDisallowInterceptTouchEvent(true);
            }
        });
        mapFragment.getMapAsync(this);
    }

    private void setupActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * Saving on pause catches both leaving the screen and the app going to the background; an
     * unchanged title opens no transaction.
     */
    @Override
    protected void onPause() {
        super.onPause();
        String title = editTitle.getText().toString();
        if (!title.equals(track.getTitle())) {
            dataManager.getDb().beginTransaction();
            track.setTitle(title);
            dataManager.getDb().commitTransaction();
        }
    }

    private void showActivityType() {
        // Types are stored from 1 to 9 and map to images 0 to 8, so type 3 shows image 2; any
        // other value leaves the image from the layout.
        if (track.getActivityType() >= 1 && track.getActivityType() <= 9) {
            activityType.setImageDrawable(getResources().obtainTypedArray(R.array.sports_images).getDrawable(track.getActivityType() - 1));
        }
    }

    @OnClick(R.id.activityType)
    void activityTypeClick() {
        final TypedArray images = getResources().obtainTypedArray(R.array.sports_images);
        // 48 dp turned into pixels: with a density of 2.0 the row height is 96 px.
        final int size = Math.round(48 * getResources().getDisplayMetrics().density);
        BaseAdapter adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return images.length();
            }

            @Override
            public Object getItem(int position) {
                return images.getDrawable(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A new ImageView is made for every row; convertView is not reused.
                ImageView image = new ImageView(TrackActivity.this);
                image.setMinimumHeight(size);
                image.setImageDrawable(images.getDrawable(position));
                return image;
            }
        };
        new AlertDialog.Builder(this)
                .setTitle(R.string.choose_activity_type)
                .setAdapter(adapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dataManager.getDb().beginTransaction();
                        // The dialog position starts at 0, so 1 is added to match the 1-based
                        // stored type that showActivityType expects.
                        track.setActivityType(which + 1);
                        dataManager.getDb().commitTransaction();
                        showActivityType();
                    }
                })
                .show();
    }

    /** Draws the track fitted to the map, and keeps a picture of it for the track list. */
    @Override
    public void onMapReady(final GoogleMap map) {
        // With no points nothing is drawn and no snapshot is taken; building bounds with no points
        // included would throw.
        if (track.getPoints().isEmpty()) {
            return;
        }
        PolylineOptions line = new PolylineOptions().color(Color.BLUE).width(8f);
        final LatLngBounds.Builder bounds = LatLngBounds.builder();
        for (Point point : track.getPoints()) {
            LatLng latLng = new LatLng(point.getLatitude(), point.getLongitude());
            line.add(latLng);
            bounds.include(latLng);
        }
        map.addPolyline(line);
        // Fitting bounds with padding needs the map to have its size, and the snapshot should show
        // loaded tiles, so both wait for the load callback.
        map.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                // Fits every point on screen with 48 px of padding on each side.
                map.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds.build(), 48));
                map.snapshot(new GoogleMap.SnapshotReadyCallback() {
                    @Override
                    public void onSnapshotReady(Bitmap bitmap) {
                        ByteArrayOutputStream png = new ByteArrayOutputStream();
                        // PNG is lossless, so the quality value of 100 has no effect on the
                        // result.
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
                        dataManager.getDb().beginTransaction();
                        // Each time the map loads on this screen, the stored picture is replaced
                        // with the new snapshot.
                        track.setBitMap(png.toByteArray());
                        dataManager.getDb().commitTransaction();
                    }
                });
            }
        });
    }
}

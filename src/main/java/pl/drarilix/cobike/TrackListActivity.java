/*
 * Shows the saved tracks as a newest-first list, leaving out the track whose id came in the
 * "trackId" extra and tracks with zero distance. Before building the adapter, onCreate reads the
 * unit preference and the largest duration, distance and average speed across all stored tracks.
 * It does this first because each row's text is scaled by the unit factor and its three progress
 * bars are percentages of those maxima. Tapping a row opens TrackActivity for that track. The
 * continue button hands the track id back to the caller as the activity result and closes the
 * list.
 */
package pl.drarilix.cobike;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import io.realm.OrderedRealmCollection;
import io.realm.RealmRecyclerViewAdapter;
import io.realm.Sort;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.util.Locale;

import pl.drarilix.cobike.data.DataManager;
import pl.drarilix.cobike.data.model.Track;
import pl.drarilix.cobike.preferences.PreferencesManager;

public class TrackListActivity extends AppCompatActivity {
    @BindView(R.id.track_list)
    RecyclerView trackList;

    private final static String PREF_UNITS = "units";
    private final static int WRITE_EXTERNAL_STORAGE_REQUEST_CODE = 7108;

    /**
     * Largest values over every stored track, including the ones the list excludes, used as 100
     * percent for the row progress bars; they stay 0 when the database holds no tracks.
     */
    private float maxAvgSpeed;
    private float maxDistance;
    private long maxDuration;
    /**
     * Id from the launching intent, or -1 when the extra is missing.
     */
    private long currentTrackId;

    private RecyclerView.LayoutManager layoutManager;
    private TrackListAdapter trackListAdapter;

    private DataManager dataManager;
    private PreferencesManager preferencesManager;

    private String units;
    private String speedUnit;
    private String distanceUnit;
    /**
     * Multiplier from kilometres to the display unit: 1 for metric, about 0.62 for miles.
     */
    private float unitsFactor;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_track_list);
        ButterKnife.bind(this);
        setupActionBar();

        dataManager = new DataManager(this);
        preferencesManager = new PreferencesManager(this);

        // Both must run before the adapter is attached, since binding rows reads unitsFactor, the
        // unit labels and the maxima.
        setUnitsFactorAndText();
        calculateMaxValues();

        currentTrackId = getIntent().getLongExtra("trackId",-1);
        // The results are live because autoUpdate is true, so rows are added, removed or reordered
        // as the database changes without reloading the activity.
        trackListAdapter = new TrackListAdapter(dataManager.getDb().where(Track.class)
                .notEqualTo("id", currentTrackId)
                .notEqualTo("distance", 0F)
                .sort("startTime", Sort.DESCENDING)
                .findAll(), true);

        layoutManager = new LinearLayoutManager(this);
        trackList.setLayoutManager(layoutManager);
        // Opens the detail screen for the tapped track; the adapter calls this from each row's
        // content click.
        trackListAdapter.setItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(Track track) {
                Intent intent = new Intent(getApplicationContext(), TrackActivity.class);
                intent.putExtra("trackId", track.getId());
                startActivity(intent);
            }

        });
        trackList.setAdapter(trackListAdapter);
        trackList.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
    }

    private void setupActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating anything, so no menu items of its own appear.
        return true;
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Makes the action bar's up arrow behave like the back button.
        onBackPressed();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * Any stored value other than "metric" selects miles; a missing preference is saved as
     * "metric" so later reads find it.
     */
    private void setUnitsFactorAndText() {
        units = preferencesManager.getStringPreference(PREF_UNITS);
        if (units == null) {
            units = "metric";
            preferencesManager.setStringPreference(PREF_UNITS, units);
        }
        if (units.equals("metric")) {
            unitsFactor = 1;
            distanceUnit = "km";
            speedUnit = "km/h";
        } else {
            unitsFactor = 0.6213712F;
            distanceUnit = "miles";
            speedUnit = "mph";
        }
    }

    /**
     * Formats a duration as hours:minutes:seconds with no day rollover. For example, 3725000 ms
     * gives 3725 s, which is 1 h with 125 s left, then 2 min and 5 s, so "1:02:05". Leftover
     * milliseconds are dropped by the integer division.
     */
    private String timeToString(long millis) {
        long seconds = (int) Math.floor(millis / 1000);
        int hr = (int) Math.floor(seconds / 3600);
        seconds -= hr * 3600;
        int min = (int) Math.floor(seconds / 60);
        seconds -= min * 60;
        return String.format("%d:%02d:%02d", hr, min, seconds);
    }

    private void calculateMaxValues() {
        // Skips the max queries when the table is empty, leaving the maxima at their previous,
        // initially zero, values.
        if (dataManager.getDb().where(Track.class).count() > 0) {
            maxDuration = dataManager.getDb().where(Track.class).max("duration").longValue();
            maxDistance = dataManager.getDb().where(Track.class).max("distance").floatValue();
            maxAvgSpeed = dataManager.getDb().where(Track.class).max("avgSpeed").floatValue();
        }
    }

    public class TrackViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.row_content) ConstraintLayout rowContent;
        @BindView(R.id.imageMap) public ImageView imageMap;
        @BindView(R.id.activityTypeBackground) public ImageView activityTypeBackground;
        @BindView(R.id.activityType) public ImageView activityType;
        @BindView(R.id.textTitle) public TextView textTitle;
        @BindView(R.id.textStartTime) public TextView textStartTime;
        @BindView(R.id.textDuration) public TextView textDuration;
        @BindView(R.id.textDistance) public TextView textDistance;
        @BindView(R.id.textAvgSpeed) public TextView textAvgSpeed;
        @BindView(R.id.progressDist) ProgressBar progressDistance;
        @BindView(R.id.progressDuration) ProgressBar progressDuration;
        @BindView(R.id.progressAvgSpeed) ProgressBar progressAvgSpeed;
        @BindView(R.id.buttonContinue) ImageButton buttonContinue;

        public TrackViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Adapter over the live Realm results; each holder gets its own inflated row, and its fields
     * are filled in onBindViewHolder.
     */
    private class TrackListAdapter extends RealmRecyclerViewAdapter<Track, TrackViewHolder> {

        private OnItemClickListener itemClickListener;

        public OnItemClickListener getItemClickListener() {
            return itemClickListener;
        }

        public void setItemClickListener(OnItemClickListener listener) {
            itemClickListener = listener;
        }

        public TrackListAdapter(OrderedRealmCollection<Track> data, boolean autoUpdate) {
            super(data, autoUpdate);
        }

        @Override
        public TrackViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.track_list_row, parent, false);
            return new TrackViewHolder(view);
        }

        @Override
        public void onBindViewHolder(TrackViewHolder holder, int position) {
            // Title, start time, duration, map image and activity icon are set only when present;
            // distance, speed and the continue button are set for every row.
            final Track track = getItem(position);

            if (track.getTitle() != null) {
                holder.textTitle.setText(track.getTitle());
            }
            if (track.getStartTime() != null) {
                // Date and time both in the device's short style, joined by a space.
                holder.textStartTime.setText(DateFormat.getDateInstance(DateFormat.SHORT, Locale.getDefault()).format(track.getStartTime())
                                + " " + DateFormat.getTimeInstance(DateFormat.SHORT, Locale.getDefault()).format(track.getStartTime()));
            }
            if (track.getDuration() != null) {
                holder.textDuration.setText(timeToString(track.getDuration()));
            }
            // Distance is divided by 1000 and then scaled, so a stored 12345 shows "12.3 km", or
            // with 0.6213712 "7.7 miles"; "#.#" keeps at most one decimal. Average speed is scaled
            // without the division.
            holder.textDistance.setText(
                    new DecimalFormat("#.#").format(track.getDistance() / 1000f * unitsFactor) + " " + distanceUnit);
            holder.textAvgSpeed.setText(
                    new DecimalFormat("#.#").format(track.getAvgSpeed() * unitsFactor) + " " + speedUnit);

            if (track.getBitMap() != null) {
                // Decodes the stored image bytes and shows them clipped to a circle.
                Bitmap bitmap = BitmapFactory.decodeByteArray(track.getBitMap(), 0, track.getBitMap().length);
                RoundedBitmapDrawable roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(getResources(), bitmap);
                roundedBitmapDrawable.setCircular(true);
                holder.imageMap.setImageDrawable(roundedBitmapDrawable);
            }

            // Percent of the largest stored value: a distance of 5000 with a maximum of 20000
            // gives 25.
            holder.progressDistance.setProgress(Math.round(track.getDistance() * 100 / maxDistance));
            if (track.getDuration() != null) {
                holder.progressDuration.setProgress(Math.round(track.getDuration() * 100 / maxDuration));
            }
            holder.progressAvgSpeed.setProgress(Math.round(track.getAvgSpeed() * 100 / maxAvgSpeed));
            // Hidden first because holders are reused; the button then appears only if the track
            // is paused or the check below passes.
            holder.buttonContinue.setVisibility(View.INVISIBLE);
            if(track.getPaused()) {
                holder.buttonContinue.setVisibility(View.VISIBLE);
            }
            // a track still set to recording can be continued if it started within the last 24 hours
            if(track.getRecording() &&
                    track.getStartTime().getTime() >= System.currentTimeMillis() - 86400000L) {
                holder.buttonContinue.setVisibility(View.VISIBLE);
            }
            holder.buttonContinue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reuses the intent that started this activity, adds the values the caller
                    // reads from the result, then closes the list.
                    Intent intent = getIntent();
                    intent.putExtra("continueTrack", true);
                    intent.putExtra("trackId", track.getId().longValue());
                    setResult(RESULT_OK, intent);
                    finish();
                }
            });
            holder.rowContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Delegates to the listener set in onCreate.
                    itemClickListener.onItemClick(track);
                }
            });

            // Activity types 1 to 9 map to entries 0 to 8 of the sports_images array; other values
            // leave the icon views as they are.
            if (track.getActivityType() >=1 && track.getActivityType() <= 9) {
                holder.activityType.setImageDrawable(getResources().obtainTypedArray(R.array.sports_images).getDrawable(track.getActivityType() - 1));
                holder.activityType.setVisibility(View.VISIBLE);
                holder.activityTypeBackground.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Callback through which the adapter reports a tapped row to the activity.
     */
    public interface OnItemClickListener {
        void onItemClick(Track track);
    }
}

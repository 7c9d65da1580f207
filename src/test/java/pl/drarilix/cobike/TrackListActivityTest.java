/*
 * Robolectric tests of TrackListActivity, where each test stores tracks through TestData and opens
 * the list with startList. The first test checks which tracks are listed, their order, figures and
 * continue buttons, and what opening or continuing one returns. The second changes the units in
 * SettingsActivity and checks that the list then shows miles and mph.
 */
package pl.drarilix.cobike;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.PreferenceFragment;
import android.view.View;

import io.realm.Realm;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import pl.drarilix.cobike.data.model.Track;

@RunWith(RobolectricTestRunner.class)
public class TrackListActivityTest {

    /**
     * JUnit makes a new instance for each test, so every start time within a test is an offset
     * from one instant.
     */
    private final long now = System.currentTimeMillis();

    @Before
    public void setUp() {
        TestData.clear();
    }

    /**
     * currentTrackId is the id of the ride being recorded, which the list leaves out. The value -1
     * matches no stored id.
     */
    static TrackListActivity startList(long currentTrackId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TrackListActivity.class);
        intent.putExtra("trackId", currentTrackId);
        TrackListActivity list = Robolectric.buildActivity(TrackListActivity.class, intent).setup().get();
        // a screen tall enough for every row
        list.trackList.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        // findViewHolderForAdapterPosition finds only rows that a layout pass has bound.
        list.trackList.layout(0, 0, 480, 4000);
        return list;
    }

    /**
     * Gives null for a position that has no bound row.
     */
    static TrackListActivity.TrackViewHolder row(TrackListActivity list, int position) {
        return (TrackListActivity.TrackViewHolder) list.trackList.findViewHolderForAdapterPosition(position);
    }

    /**
     * Stored objects change only inside a transaction, and TestData.track has already committed
     * its own.
     */
    private static void setState(Track track, boolean recording, boolean paused) {
        Realm.getDefaultInstance().beginTransaction();
        track.setRecording(recording);
        track.setPaused(paused);
        Realm.getDefaultInstance().commitTransaction();
    }

    @Test
    public void listsTracksOpensOneAndContinuesAPausedOne() {
        setState(TestData.track(1, "Paused ride", now - 3600000, 1500, 600000), true, true);
        setState(TestData.track(2, "Old unfinished ride", now - 2 * 86400000L, 3000, 900000), true, false);
        setState(TestData.track(3, "Today's unfinished ride", now - 7200000, 1000, 300000), true, false);
        TestData.track(4, "No distance", now - 1000, 0, 1000);
        TestData.track(5, "Current ride", now, 500, 60000);

        // Tracks 4 (no distance) and 5 (passed as the current one) should stay out. That leaves
        // three rows, newest first: 1 (an hour ago), 3 (two hours ago) and 2 (two days ago).
        TrackListActivity list = startList(5);
        assertEquals(3, list.trackList.getAdapter().getItemCount());
        TrackListActivity.TrackViewHolder paused = row(list, 0);
        assertEquals("Paused ride", paused.textTitle.getText().toString());
        assertEquals("0:10:00", paused.textDuration.getText().toString());
        // 1500 m over 600000 ms gives 10 minutes, 1.5 km and 1500 / 600000 × 3600 = 9 km/h.
        assertEquals("1.5 km", paused.textDistance.getText().toString());
        assertEquals("9 km/h", paused.textAvgSpeed.getText().toString());
        assertEquals(View.VISIBLE, paused.buttonContinue.getVisibility());
        // Row 1, today's unfinished ride, also offers to continue, while the two-day-old one at
        // row 2 does not.
        assertEquals(View.VISIBLE, row(list, 1).buttonContinue.getVisibility());
        TrackListActivity.TrackViewHolder old = row(list, 2);
        assertEquals("Old unfinished ride", old.textTitle.getText().toString());
        assertEquals(View.INVISIBLE, old.buttonContinue.getVisibility());
        // The 3000 m track fills its bar and the 1500 m one reaches half.
        assertEquals(100, old.progressDistance.getProgress());
        assertEquals(50, paused.progressDistance.getProgress());

        old.rowContent.performClick();
        Intent opened = shadowOf(list).getNextStartedActivity();
        assertEquals(TrackActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(2L, opened.getLongExtra("trackId", -1));

        // Continue should hand track 1 back to the caller as an OK result with continueTrack set,
        // then close the list.
        paused.buttonContinue.performClick();
        ShadowActivity shadow = shadowOf(list);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertTrue(shadow.getResultIntent().getBooleanExtra("continueTrack", false));
        assertEquals(1L, shadow.getResultIntent().getLongExtra("trackId", -1));
        assertTrue(list.isFinishing());
    }

    @Test
    public void unitsChangedInTheSettingsReachTheList() {
        TestData.track(1, "Ride", now, 1500, 600000);
        // SettingsActivity shows a framework PreferenceFragment under android.R.id.content. Its
        // summaries start at metric units and a weight of 80.
        SettingsActivity settings = Robolectric.setupActivity(SettingsActivity.class);
        PreferenceFragment fragment = (PreferenceFragment) settings.getFragmentManager().findFragmentById(android.R.id.content);
        ListPreference units = (ListPreference) fragment.findPreference("units");
        EditTextPreference weight = (EditTextPreference) fragment.findPreference("kcal_weight");
        assertEquals("Metric (km, km/h, m)", units.getSummary().toString());
        assertEquals("80", weight.getSummary().toString());

        // what the units dialog does when "Imperial" is chosen
        if (units.getOnPreferenceChangeListener().onPreferenceChange(units, "imperial")) {
            units.setValue("imperial");
        }
        assertEquals("Imperial (miles, mph, ft)", units.getSummary().toString());

        TrackListActivity.TrackViewHolder row = row(startList(-1), 0);
        // 1500 m is about 0.93 miles and 9 km/h about 5.59 mph, each shown to one decimal.
        assertEquals("0.9 miles", row.textDistance.getText().toString());
        assertEquals("5.6 mph", row.textAvgSpeed.getText().toString());
    }
}

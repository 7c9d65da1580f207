/*
 * Robolectric tests of TrackActivity. setUp stores track 7 with a maximum speed and opens the
 * screen on it through the trackId extra. One test checks the shown figures and the sport picker,
 * and that a title typed on screen is saved on pause and reaches the track list. The other checks
 * that touching the map stops the scroll view from intercepting.
 */
package pl.drarilix.cobike;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;

import io.realm.Realm;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import pl.drarilix.cobike.data.model.Track;

@RunWith(RobolectricTestRunner.class)
public class TrackActivityTest {

    private Track track;
    private ActivityController<TrackActivity> controller;

    @Before
    public void setUp() {
        TestData.clear();
        // 12000 m in 2400000 ms should show as 12 km, an 18 km/h average and 0:40:00.
        track = TestData.track(7, "Morning ride", System.currentTimeMillis(), 12000, 2400000);
        // Stored objects change only inside a transaction, and track() has already committed its
        // own, so the maximum speed gets a second one.
        Realm.getDefaultInstance().beginTransaction();
        track.setMaxSpeed(31f);
        Realm.getDefaultInstance().commitTransaction();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TrackActivity.class);
        intent.putExtra("trackId", 7L);
        controller = Robolectric.buildActivity(TrackActivity.class, intent).setup();
    }

    @Test
    public void showsTheTrackAndKeepsItsTitleAndSport() {
        TrackActivity activity = controller.get();
        assertEquals("12", activity.textDist.getText().toString());
        assertEquals("km", activity.textDistUnit.getText().toString());
        assertEquals("18", activity.textAvgSpeed.getText().toString());
        assertEquals("31", activity.textMaxSpeed.getText().toString());
        assertEquals("0:40:00", activity.textTime.getText().toString());
        assertEquals("Morning ride", activity.editTitle.getText().toString());
        assertEquals(3, activity.speedAltitudeChart.getLineChartData().getLines().get(0).getValues().size());

        activity.activityType.performClick();
        // Runs what the click posted to the main looper, so the sport dialog is showing before it
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(9, dialog.getListView().getAdapter().getCount());
        // Row 2 of the nine stores sport 3, so the stored value is not the row index itself.
        dialog.getListView().performItemClick(null, 2, 2);
        assertEquals(3, track.getActivityType());

        activity.editTitle.setText("Evening ride");
        controller.pause();
        assertEquals("Evening ride", track.getTitle());

        // A trackId of -1 leaves no track out as the current one, so row 0 is track 7, the only
        // one stored.
        TrackListActivity.TrackViewHolder row = TrackListActivityTest.row(TrackListActivityTest.startList(-1), 0);
        assertEquals("Evening ride", row.textTitle.getText().toString());
        assertEquals(View.VISIBLE, row.activityType.getVisibility());
    }

    @Test
    public void touchingTheMapKeepsTheScrollViewFromTakingIt() {
        TrackActivity activity = controller.get();
        CoBikeMapFragment map = (CoBikeMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map);
        ViewGroup layout = (ViewGroup) map.getView();
        View wrapper = layout.getChildAt(layout.getChildCount() - 1);
        assertTrue(wrapper instanceof CoBikeMapFragment.TouchableWrapper);

        // A down event on the wrapper, the last child of the fragment's view, should make the
        // scroll view stop intercepting, so drags pan the map instead of scrolling the page.
        wrapper.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertTrue(shadowOf(activity.mainScrollView).getDisallowInterceptTouchEvent());
    }
}

/*
 * Runs MainActivity under Robolectric with fine location granted. It checks pages, drawer
 * navigation, ride recording, the speedometer, the chart, settings and continuing a listed track.
 * Fixes go through the shadow LocationManager, and the main looper is drained after each fix and
 * tap so the activity's posted work is done before the asserts. Tracks are read back from the
 * default Realm, and the one with its recording flag set counts as the ride in progress.
 */
package pl.drarilix.cobike;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.view.GravityCompat;

import java.time.Duration;
import java.util.Collections;
import java.util.Locale;

import lecho.lib.hellocharts.model.Viewport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import pl.drarilix.cobike.data.model.Point;
import pl.drarilix.cobike.data.model.Track;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    /**
     * Epoch ms of the last fix; fix() adds 30000 before each use, so the first fix is this value
     * plus 30 s.
     */
    private long time = 1700000000000L;

    @Before
    public void setUp() {
        TestData.clear();
        Application application = RuntimeEnvironment.getApplication();
        shadowOf(application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // setup() takes the activity through create, start, resume and visible before each test.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        // The default night mode is static, so a change made by one test would otherwise leak into
        // the next.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
    }

    /** A GPS fix `north` metres north of the start, 30 s after the last one. */
    private Location fix(double north, float speed) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        // 111320 m is about one degree of latitude: 300 m north gives 52.2 + 0.0026949 =
        // 52.2026949.
        location.setLatitude(52.2 + north / 111320);
        location.setLongitude(21.0);
        location.setAltitude(110);
        // Location speeds are in m/s; the app shows km/h, so 10 here appears as 36.
        location.setSpeed(speed);
        location.setTime(time += 30000);
        // Elapsed-realtime nanos follow the same clock as the fix time, ms × 1000000.
        location.setElapsedRealtimeNanos(time * 1000000);
        shadowOf((LocationManager) activity.getSystemService(Activity.LOCATION_SERVICE)).simulateLocation(location);
        shadowOf(Looper.getMainLooper()).idle();
        return location;
    }

    /** A tap, then the main looper runs what it posted (ButterKnife lets the next tap through then). */
    private static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Track currentTrack() {
        // Null when nothing is being recorded.
        return Realm().where(Track.class).equalTo("recording", true).findFirst();
    }

    private static io.realm.Realm Realm() {
        return io.realm.Realm.getDefaultInstance();
    }

    @Test
    public void startsWithTheMapPageAndSwitchesPages() {
        assertEquals(View.VISIBLE, activity.mapPage.getVisibility());
        assertEquals(View.VISIBLE, activity.fabRecordFirstTime.getVisibility());
        assertEquals(View.VISIBLE, activity.textStartMessage.getVisibility());

        activity.bottomNavigator.setSelectedItemId(R.id.nav_speedometer);
        assertEquals(View.VISIBLE, activity.speedometerPage.getVisibility());
        assertEquals(View.GONE, activity.mapPage.getVisibility());
    }

    @Test
    public void drawerOpensTheOtherScreens() {
        click(activity.drawerToggle);
        // the drawer slides in as frames are drawn
        View window = activity.getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888));
        // 20 frames, each followed by 50 ms of looper time, give the drawer about 1 s to slide in.
        for (int frame = 0; frame < 20; frame++) {
            window.draw(canvas);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue(activity.drawer.isDrawerOpen(GravityCompat.START));

        ShadowActivity shadow = shadowOf(activity);
        activity.navigationView.getMenu().performIdentifierAction(R.id.nav_track_list, 0);
        ShadowActivity.IntentForResult list = shadow.getNextStartedActivityForResult();
        assertEquals(TrackListActivity.class.getName(), list.intent.getComponent().getClassName());
        // Opened from the menu, the track list gets -1 as its trackId.
        assertEquals(-1L, list.intent.getLongExtra("trackId", 0));
        activity.navigationView.getMenu().performIdentifierAction(R.id.nav_backup, 0);
        assertEquals(BackupActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        activity.navigationView.getMenu().performIdentifierAction(R.id.nav_restore, 0);
        assertEquals(RestoreActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        activity.navigationView.getMenu().performIdentifierAction(R.id.nav_settings, 0);
        assertEquals(SettingsActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void recordsARideWithPauseContinueAndStop() {
        // A real Geocoder, shadowed to return one fixed address for any location, so the address
        // text can be checked.
        activity.geocoder = new android.location.Geocoder(activity, Locale.US);
        Address address = new Address(Locale.US);
        address.setAddressLine(0, "Nowy Swiat 1, Warszawa");
        shadowOf(activity.geocoder).setFromLocation(Collections.singletonList(address));

        click(activity.fabRecordFirstTime);
        Track track = currentTrack();
        assertNotNull(track);
        assertEquals(View.GONE, activity.fabRecordFirstTime.getVisibility());
        assertEquals(View.VISIBLE, activity.fabPause.getVisibility());

        Location first = fix(0, 5);
        fix(150, 5);
        Location third = fix(300, 6);
        click(activity.fabPause);
        assertTrue(track.getPaused());
        assertEquals(View.VISIBLE, activity.fabContinueRecord.getVisibility());
        // The fix taken while paused stores no point, leaving 3.
        fix(450, 6);
        assertEquals(3, track.getPoints().size());

        click(activity.fabContinueRecord);
        // This fix is stored as the fourth point, but the distance below counts only the gaps
        // between the first three.
        fix(600, 7);
        click(activity.fabStop);

        assertEquals(4, track.getPoints().size());
        assertFalse(track.getRecording());
        assertFalse(track.getPaused());
        assertNotNull(track.getEndTime());
        assertEquals(View.VISIBLE, activity.fabRecord.getVisibility());
        assertEquals(View.GONE, activity.fabStop.getVisibility());

        // distance between the points stored before the pause, time from the first fix to the third
        float expected = 0;
        // Sums the gaps 0 to 150 m and 150 to 300 m with Location's own formula, about 300 m. The
        // jump from 300 to 600 m across the pause adds nothing.
        for (int i = 1; i < 3; i++) {
            Point a = track.getPoints().get(i - 1);
            Point b = track.getPoints().get(i);
            float[] d = new float[1];
            Location.distanceBetween(a.getLatitude(), a.getLongitude(), b.getLatitude(), b.getLongitude(), d);
            expected += d[0];
        }
        assertEquals(expected, track.getDistance(), 0.01f);
        assertEquals(300, track.getDistance(), 5);
        // Duration runs from the first fix to the third, 60000 ms. Neither the paused span nor the
        // fix after continuing adds time.
        assertEquals(third.getTime() - first.getTime(), (long) track.getDuration());
        // Metres per ms times 3600 is km/h: 300 m / 60000 ms × 3600 = 18 km/h.
        assertEquals(track.getDistance() / track.getDuration() * 3600f, track.getAvgSpeed(), 0.001f);
        // Max speed takes the 7 m/s fix after continuing, 7 × 3.6 = 25.2 km/h, although that fix
        // added no distance.
        assertEquals(7 * 3.6f, track.getMaxSpeed(), 0.001f);
        assertEquals(third.getTime(), track.getPoints().get(2).getTime());
        // 8 kcal per kg and hour in motion, 80 kg
        assertEquals(8 * 80 * 60000 / 3600000f, track.getCalories(), 0.01f);

        assertEquals(activity.getString(R.string.gps_fix), activity.textGpsStatus.getText().toString());
        // About 300 m, shown in km with "#.##": 300 / 1000 = 0.3.
        assertEquals("0.3", activity.textDist.getText().toString());
        assertEquals("km", activity.textDistUnit.getText().toString());
        assertEquals("0:01:00", activity.textTime.getText().toString());
        assertEquals("Nowy Swiat 1, Warszawa", activity.textAddress.getText().toString());
        // The last fix, 600 m north: 52.2 + 600 / 111320 = 52.20539 to five places.
        assertEquals("52.20539, 21.00000", activity.textGPSPos.getText().toString());
    }

    @Test
    public void standingStillAddsNoMotionTime() {
        click(activity.fabRecordFirstTime);
        fix(0, 0);
        fix(0, 0);
        fix(200, 6);
        Track track = currentTrack();
        // Two 30 s gaps give 60000 ms overall. Only the gap ending at the 6 m/s fix counts as
        // motion: 30000 ms.
        assertEquals(60000L, (long) track.getDuration());
        assertEquals(30000L, (long) track.getMotionDuration());
        // The motion average uses motion time: 200 m / 30000 ms × 3600 = 24 km/h.
        assertEquals(track.getDistance() / 30000 * 3600f, track.getMotionAvgSpeed(), 0.001f);
    }

    @Test
    public void askingForLocationFirstRecordsOnlyWhenGranted() {
        Application application = RuntimeEnvironment.getApplication();
        shadowOf(application).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        click(activity.fabRecordFirstTime);
        // Tapping without the permission starts no track.
        assertNull(currentTrack());

        shadowOf(application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Grant result 0 is PERMISSION_GRANTED; delivering it starts the recording the tap asked
        // for.
        activity.onRequestPermissionsResult(7109, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{0});
        assertNotNull(currentTrack());
    }

    @Test
    public void speedometerShowsSpeedTimeAndBattery() {
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED);
        battery.putExtra(BatteryManager.EXTRA_LEVEL, 57);
        battery.putExtra(BatteryManager.EXTRA_SCALE, 100);
        // A sticky battery broadcast of 57 out of a scale of 100, expected on screen as "57".
        activity.sendStickyBroadcast(battery);
        shadowOf(Looper.getMainLooper()).idle();

        click(activity.fabRecordFirstTime);
        fix(0, 10);
        fix(250, 10);
        assertEquals("36", activity.bigSpeed.getText().toString());
        assertEquals("km/h", activity.bigSpeedUnit.getText().toString());
        // One 30 s gap lies between the two fixes.
        assertEquals("0:00:30", activity.textSpTime.getText().toString());
        assertEquals("57", activity.textSpBattery.getText().toString());
    }

    @Test
    public void chartShowsSpeedAndAltitudeWithThePreviewChoosingTheViewport() {
        click(activity.fabRecordFirstTime);
        fix(0, 5);
        fix(150, 10);
        activity.bottomNavigator.setSelectedItemId(R.id.nav_chart);
        assertEquals(View.VISIBLE, activity.chartPage.getVisibility());
        assertEquals(2, activity.speedAltitudeChart.getLineChartData().getLines().size());
        assertEquals(36f, activity.speedAltitudeChart.getLineChartData().getLines().get(0).getValues().get(1).getY(), 0.01f);

        fix(300, 5);
        assertEquals(3, activity.speedAltitudeChart.getLineChartData().getLines().get(1).getValues().size());

        // Setting the preview's viewport moves the main chart to the same left edge.
        activity.speedAltitudeChartPreview.setCurrentViewport(new Viewport(0.5f, 40, 1f, 0));
        assertEquals(0.5f, activity.speedAltitudeChart.getCurrentViewport().left, 0.001f);
    }

    @Test
    public void obeysTheSettings() {
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("units", "imperial")
                .putString("kcal_weight", "100").putBoolean("keep_screen_on", true).commit();
        // Pausing and resuming makes the activity pick up the changed settings, including the
        // keep-screen-on window flag.
        controller.pause().resume();
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);

        click(activity.fabRecordFirstTime);
        fix(0, 10);
        // 1609.344 m is one mile: 1.609344 km × 0.6213712 ≈ 1.0, shown as "1".
        fix(1609.344, 10);
        assertEquals("1", activity.textDist.getText().toString());
        assertEquals("miles", activity.textDistUnit.getText().toString());
        assertEquals("mph", activity.textSpeedUnit.getText().toString());
        assertEquals("ft", activity.textAltitudeUnit.getText().toString());
        // 8 kcal per kg and hour in motion, 100 kg, 30 s
        assertEquals("7", activity.textKCal.getText().toString());
    }

    @Test
    public void darkModeSwitchesTheNightMode() {
        click(activity.darkModeSwitch);
        // One click from the default mode turns night mode on.
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
    }

    @Test
    public void continueFromTheTrackListGoesOnRecordingThatTrack() {
        // Track 5 from TestData; the later count of 4 points shows it starts with 3.
        Track old = TestData.track(5, "Old ride", time, 1200, 300000);
        Intent result = new Intent();
        result.putExtra("continueTrack", true);
        result.putExtra("trackId", 5L);
        activity.navigationView.getMenu().performIdentifierAction(R.id.nav_track_list, 0);
        ShadowActivity.IntentForResult list = shadowOf(activity).getNextStartedActivityForResult();
        // Hands the activity the list's OK result asking to continue track 5, as if the list had
        // returned it.
        shadowOf(activity).receiveResult(list.intent, Activity.RESULT_OK, result);

        assertTrue(old.getRecording());
        assertEquals(View.VISIBLE, activity.fabPause.getVisibility());
        fix(0, 5);
        assertEquals(4, old.getPoints().size());
        // The first fix after continuing adds a point but leaves the distance at 1200 m.
        assertEquals(1200f, old.getDistance(), 0);
    }
}

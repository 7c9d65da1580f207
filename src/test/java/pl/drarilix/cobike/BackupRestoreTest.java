/*
 * Drives the backup and restore screens under Robolectric against the default Realm. Backup writes
 * tracks as JSON lines to a file in external storage, and restore reads a chosen file back. Since
 * that work runs on another thread, the helpers pump the main looper until the status text reports
 * the end. The tests cover the file name and content, a full round trip, failures that must leave
 * the database unchanged, and how the file list reacts to the read permission and a missing
 * folder.
 */
package pl.drarilix.cobike;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import io.realm.Realm;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import pl.drarilix.cobike.data.model.Point;
import pl.drarilix.cobike.data.model.Track;

@RunWith(RobolectricTestRunner.class)
public class BackupRestoreTest {

    /**
     * A fixed epoch-ms start, so times in the file compare exactly; later tracks start one day
     * (86400000 ms) apart.
     */
    private static final long START = 1700000000000L;

    @Before
    public void setUp() {
        TestData.clear();
        Application application = RuntimeEnvironment.getApplication();
        // Every test gets storage permissions and mounted external storage; the permission test
        // takes reading away again itself.
        shadowOf(application).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** Runs what the worker thread posts to the main thread until the text shows the end. */
    private static void waitFor(TextView info, String end) throws InterruptedException {
        // Up to 500 rounds of 10 ms, about 5 s, before failing with the text shown.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (info.getText().toString().contains(end)) {
                return;
            }
            Thread.sleep(10);
        }
        fail("no '" + end + "' in: " + info.getText());
    }

    private static File backup() throws InterruptedException {
        TestData.track(1, "Ride one", START, 1500, 600000);
        TestData.track(2, "Ride two", START + 86400000L, 3000, 900000);
        // A track with distance 0, which the backup is expected to leave out.
        TestData.track(3, "Standing still", START + 2 * 86400000L, 0, 60000);
        BackupActivity activity = Robolectric.setupActivity(BackupActivity.class);
        activity.findViewById(R.id.fabBackup).performClick();
        waitFor(activity.textBackupInfo, "Backup finished");
        File[] files = new File(Environment.getExternalStorageDirectory(), "Documents/CoBike/Backup").listFiles();
        assertEquals(1, files.length);
        return files[0];
    }

    @Test
    public void backupWritesEachTrackWithADistanceOnALine() throws Exception {
        File file = backup();
        // The prefix, then an 8-digit group and a 4-digit group joined by an underscore.
        assertTrue(file.getName().matches("cobike_backup_\\d{8}_\\d{4}"));
        List<String> lines = Files.readAllLines(file.toPath());
        // Two lines for three tracks, since the zero-distance track is not written. Each seeded
        // track carries three points.
        assertEquals(2, lines.size());
        JSONObject first = new JSONObject(lines.get(0));
        assertEquals("Ride one", first.getString("title"));
        assertEquals(START, first.getLong("startTime"));
        assertEquals(3, first.getJSONArray("points").length());
    }

    @Test
    public void restoreBringsBackWhatTheBackupSaved() throws Exception {
        File file = backup();
        Realm db = Realm.getDefaultInstance();
        db.where(Track.class).equalTo("id", 1L).findAll().deleteAllFromRealm();
        db.beginTransaction();
        db.where(Track.class).equalTo("id", 2L).findFirst().setTitle("Renamed");
        db.commitTransaction();

        RestoreActivity activity = Robolectric.setupActivity(RestoreActivity.class);
        // The one file made by backup() is listed, and item 0 selects it before the button is
        // pressed.
        assertEquals(1, activity.listFiles.getAdapter().getCount());
        activity.listFiles.performItemClick(null, 0, 0);
        activity.findViewById(R.id.fabRestore).performClick();
        waitFor(activity.textRestoreInfo, "Restore finished");
        assertTrue(activity.textRestoreInfo.getText().toString().contains(file.getName()));

        // Restore replaces the stored data with the file's. Track 1 returns and track 2 gets its
        // saved title back. Track 3, absent from the file, is gone, leaving 2 tracks with 3 points
        // each.
        assertEquals(2, db.where(Track.class).count());
        assertEquals(6, db.where(Point.class).count());
        Track one = db.where(Track.class).equalTo("id", 1L).findFirst();
        assertEquals("Ride one", one.getTitle());
        assertEquals(START, one.getStartTime().getTime());
        assertEquals(1500f, one.getDistance(), 0);
        assertEquals(3, one.getPoints().size());
        // Latitude is a float, hence the tolerance.
        assertEquals(52.201f, one.getPoints().get(1).getLatitude(), 0.00001f);
        Track two = db.where(Track.class).equalTo("id", 2L).findFirst();
        assertEquals("Ride two", two.getTitle());
        assertEquals(3000f, two.getDistance(), 0);
    }

    @Test
    public void restoreWithNoFilePickedFailsAndKeepsTheDatabase() throws Exception {
        TestData.track(1, "Ride one", START, 1500, 600000);
        RestoreActivity activity = Robolectric.setupActivity(RestoreActivity.class);
        // No item is clicked, so restore has no file and must fail without touching the seeded
        // track and its three points.
        activity.findViewById(R.id.fabRestore).performClick();
        waitFor(activity.textRestoreInfo, "Restore data failed");
        assertEquals(1, Realm.getDefaultInstance().where(Track.class).count());
        assertEquals(3, Realm.getDefaultInstance().where(Point.class).count());
    }

    @Test
    public void restoreOfAFileWithABadLineKeepsTheDatabase() throws Exception {
        File file = backup();
        // Appends a valid track line and then a line that is not JSON, so parsing fails after a
        // good record was read.
        Files.write(file.toPath(), "{\"id\":9,\"title\":\"Nine\",\"points\":[]}\nnot json\n".getBytes(), java.nio.file.StandardOpenOption.APPEND);
        RestoreActivity activity = Robolectric.setupActivity(RestoreActivity.class);
        activity.listFiles.performItemClick(null, 0, 0);
        activity.findViewById(R.id.fabRestore).performClick();
        waitFor(activity.textRestoreInfo, "Restore data failed");
        Realm db = Realm.getDefaultInstance();
        // The three tracks and nine points remain and track 9 was not added. The restore is
        // applied all or nothing and leaves no transaction open.
        assertEquals(3, db.where(Track.class).count());
        assertEquals(9, db.where(Point.class).count());
        assertEquals(0, db.where(Track.class).equalTo("id", 9L).count());
        assertFalse(db.isInTransaction());
    }

    @Test
    public void listIsFilledOnceReadingIsGrantedAndStaysEmptyWithNoFolder() throws Exception {
        File file = backup();
        Application application = RuntimeEnvironment.getApplication();
        shadowOf(application).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        RestoreActivity activity = Robolectric.setupActivity(RestoreActivity.class);
        // Without read permission, the list gets no adapter at all.
        assertNull(activity.listFiles.getAdapter());
        shadowOf(application).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Granting and then delivering the result fills the list without recreating the activity.
        activity.onRequestPermissionsResult(7108, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(1, activity.listFiles.getAdapter().getCount());

        File folder = file.getParentFile();
        file.delete();
        folder.delete();
        // A plain file now stands where the folder was, so there is no directory to list. The list
        // then gets an adapter with no rows rather than none.
        Files.write(folder.toPath(), new byte[0]);
        activity = Robolectric.setupActivity(RestoreActivity.class);
        assertEquals(0, activity.listFiles.getAdapter().getCount());
    }
}

/*
 * Exports every stored track whose distance is non-zero, with its points and optional bitmap, to a
 * JSON text file under Documents/CoBike/Backup on external storage, and shows a running log and
 * progress while doing it. A click on the backup button calls writeDatabaseToFile, which first
 * makes sure the storage permission is granted; if it is not, the request goes out and
 * onRequestPermissionsResult calls writeDatabaseToFile again once it is granted. The export itself
 * runs on a new background thread that opens its own Realm, builds the JSON and writes the file,
 * and every change to the three bound views is posted back through runOnUiThread.
 */
package pl.drarilix.cobike;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.text.method.ScrollingMovementMethod;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import io.realm.Realm;
import io.realm.RealmResults;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.drarilix.cobike.data.DataManager;
import pl.drarilix.cobike.data.model.Point;
import pl.drarilix.cobike.data.model.Track;

public class BackupActivity extends AppCompatActivity{

    /**
     * Passed with both permission requests and matched in onRequestPermissionsResult, so results
     * for any other request code are ignored there.
     */
    private static final int WRITE_EXTERNAL_STORAGE_REQUEST_CODE = 7108;

    /**
     * Scrolling log of the export; it is cleared at the start of each run and appended to, one
     * line per track.
     */
    @BindView(R.id.textBackupInfo) TextView textBackupInfo;
    @BindView(R.id.textProgress) TextView textProgress;
    @BindView(R.id.progressBackup) ProgressBar progressBackup;

    DataManager dataManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_backup);
        // Must come after setContentView, because the bindings look the ids up in the inflated
        // layout; before it the three view fields are null.
        ButterKnife.bind(this);

        setupActionBar();

        // Each click starts a separate export thread, and the permission check runs first on every
        // click.
        Button buttonBackup = this.findViewById(R.id.fabBackup);
        buttonBackup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                writeDatabaseToFile();
            }
        });

        dataManager = new DataManager(this);

        // Lets the user scroll the log inside the TextView as the per-track lines grow past its
        // height.
        textBackupInfo.setMovementMethod(new ScrollingMovementMethod());
    }

    /**
     * Enables the up button in the support action bar, if there is one.
     */
    private void setupActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Treats the action bar's up arrow as the back button; returning true marks the navigation
        // as handled.
        onBackPressed();
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == WRITE_EXTERNAL_STORAGE_REQUEST_CODE) {
            // Only the first result is checked, which belongs to WRITE_EXTERNAL_STORAGE because it
            // is listed first in the requested array; an empty array, as when the dialog is
            // dismissed, falls through to the toast.
            if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                // Re-checking before the retry means writeDatabaseToFile passes its own check and
                // goes straight to the export instead of asking again.
                if (ContextCompat.checkSelfPermission(this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    writeDatabaseToFile();
                }
            } else {
                Toast toast = Toast.makeText(this, R.string.message_need_permission_file, Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        }
    }

    /**
     * Builds the same export as writeDatabaseToFile but collects all tracks into one JSONArray and
     * writes it as a single JSON text, storing startTime as the value getStartTime returns rather
     * than its getTime() number.
     */
    private void writeDatabaseToFile1() {

        // check permission to read/write files
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // Asks for read and write access in one dialog and returns at once; the export resumes
            // only from onRequestPermissionsResult.
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE},
                    WRITE_EXTERNAL_STORAGE_REQUEST_CODE);
            return;
        }

        // check if external storage available
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return;
        }

        // File output and JSON building run off the main thread; this thread touches the views
        // only through runOnUiThread.
        final Thread thread = new Thread(new Runnable() {
            @Override
            public void run()
            {
                Boolean ok = true;

                try {
                    // Folder path relative to the external storage root; mkdirs creates any
                    // missing parent folders as well.
                    File backupFolder = new File(Environment.getExternalStorageDirectory(),  Environment.DIRECTORY_DOCUMENTS + "/CoBike/Backup");
                    if (!backupFolder.exists()) {
                        backupFolder.mkdirs();
                    }

                    backupFolder = new File(Environment.getExternalStorageDirectory(),  Environment.DIRECTORY_DOCUMENTS + "/CoBike/Backup");
                    // Name is cobike_backup_ followed by year, month, day, an underscore, 24-hour
                    // hour and minute, so two backups in the same minute share a name.
                    String s = "cobike_backup_" + new SimpleDateFormat("yyyyMMdd_HHmm").format(new Date());
                    final File backupFile = new File(backupFolder, s);
                    // Opening the stream creates the file or truncates an existing one of the same
                    // name before any track is read.
                    FileOutputStream fout = new FileOutputStream(backupFile);


                    // show start backup message
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            textBackupInfo.setText("");
                            textBackupInfo.append(getResources().getString(R.string.backup_info_start_backup) + "\n");
                            textBackupInfo.append("\n");
                        }
                    });

                    // Realm instances are confined to the thread that opened them, so this
                    // instance is opened, queried and closed entirely on the worker thread.
                    Realm realm = Realm.getDefaultInstance();
                    // Tracks with a distance of exactly zero are left out of the backup and out of
                    // the progress count.
                    RealmResults<Track> tracks = realm.where(Track.class)
                            .notEqualTo("distance", 0f)
                            .findAll();

                    final int count = tracks.size();
                    // The maximum equals the track count, so one increment per track brings the
                    // bar exactly to full.
                    progressBackup.setMax(count);
                    progressBackup.setProgress(0);

                    JSONArray jTracks = new JSONArray();
                    for (final Track track : tracks) {

                        // Copied into a final local so the UI runnable uses a plain string instead
                        // of reading the Realm object from another thread.
                        final String title = track.getTitle();

                        // advance progress bar for each track
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Each posted runnable adds one, so the bar counts tracks in the
                                // order their runnables reach the UI thread.
                                progressBackup.setProgress(progressBackup.getProgress() + 1);     // max is number of tracks
                                // Integer percentage: with 4 tracks, after the third runnable
                                // 3*100/4 gives 75%; with 3 tracks, the first gives 33%. The loop
                                // never runs when count is 0, so there is no division by zero.
                                textProgress.setText(String.valueOf(progressBackup.getProgress()*100/count) + "%");
                                textBackupInfo.append(getResources().getString(R.string.backup_info_track) + title + "\n");
                            }
                        });

                        JSONObject jTrack = new JSONObject();
                        jTrack.put("id", track.getId());
                        jTrack.put("startTime", track.getStartTime());
                        jTrack.put("endTime", track.getEndTime());
                        jTrack.put("activityType", track.getActivityType());
                        jTrack.put("title", track.getTitle());
                        jTrack.put("avgSpeed", track.getAvgSpeed());
                        jTrack.put("calories", track.getCalories());
                        jTrack.put("distance", track.getDistance());
                        jTrack.put("duration", track.getDuration());
                        jTrack.put("maxSpeed", track.getMaxSpeed());
                        jTrack.put("motionAvgSpeed", track.getMotionAvgSpeed());
                        jTrack.put("motionDuration", track.getMotionDuration());
                        jTrack.put("recording", track.getRecording());
                        jTrack.put("paused", track.getPaused());

                        JSONArray jPoints = new JSONArray();
                        for (Point point : track.getPoints()) {
                            JSONObject jPoint = new JSONObject();
                            jPoint.put("id", point.getId());
                            jPoint.put("time", point.getTime());
                            jPoint.put("latitude", point.getLatitude());
                            jPoint.put("longitude", point.getLongitude());
                            jPoint.put("altitude", point.getAltitude());
                            jPoint.put("speed", point.getSpeed());
                            jPoint.put("bearing", point.getBearing());
                            jPoint.put("accuracy", point.getAccuracy());
                            jPoints.put(jPoint);
                        }
                        jTrack.put("points", jPoints);

                        // The bitmap key is written only when bytes exist, so readers must treat
                        // it as optional.
                        if (track.getBitMap() != null) {
                            String image = Base64.encodeToString(track.getBitMap(), Base64.DEFAULT);
                            jTrack.put("bitmap", image);
                        }
                        jTracks.put(jTrack);
                    }

                    // Closed only after every value needed has been copied into the JSON objects.
                    realm.close();

                    // The whole array is serialized at once into one string, so the file holds a
                    // single JSON array.
                    String backup = jTracks.toString();
                    fout.write(backup.getBytes());
                    fout.flush();
                    fout.close();

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            textBackupInfo.append("\n");
                            textBackupInfo.append(getResources().getString(R.string.backup_info_file) + "\n");
                            // Fixed text shown to the user that mirrors the folder built above; it
                            // must be changed together with that path.
                            textBackupInfo.append("/Documents/CoBike/Backup/" + backupFile.getName() + "\n");
                            textBackupInfo.append("\n");
                            textBackupInfo.append(getResources().getString(R.string.backup_info_end_backup) + "\n");

                        }
                    });

                }
                catch (IOException | JSONException e) {
                    e.printStackTrace();
                    // Only IO and JSON failures are caught here; the message below is appended
                    // after whatever the log already shows.
                    ok = false;
                }

                if (!ok) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            textBackupInfo.append("\n");
                            textBackupInfo.append("Backup file not created" + "\n");
                        }
                    });
                }
            }
        });

        thread.start();
    }

    /**
     * Current export: the same permission and storage checks, thread and UI updates as
     * writeDatabaseToFile1, but the output is one JSON object per line instead of one array.
     */
    private void writeDatabaseToFile() {

        // check permission to read/write files
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                 Manifest.permission.READ_EXTERNAL_STORAGE},
                    WRITE_EXTERNAL_STORAGE_REQUEST_CODE);
            return;
        }

        // check if external storage available
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return;
        }

        final Thread thread = new Thread(new Runnable() {
            @Override
            public void run()
            {
                Boolean ok = true;

                try {
                    File backupFolder = new File(Environment.getExternalStorageDirectory(),  Environment.DIRECTORY_DOCUMENTS + "/CoBike/Backup");
                    if (!backupFolder.exists()) {
                        backupFolder.mkdirs();
                    }

                    backupFolder = new File(Environment.getExternalStorageDirectory(),  Environment.DIRECTORY_DOCUMENTS + "/CoBike/Backup");
                    String s = "cobike_backup_" + new SimpleDateFormat("yyyyMMdd_HHmm").format(new Date());
                    final File backupFile = new File(backupFolder, s);
                    FileOutputStream fout = new FileOutputStream(backupFile);

                    // show start backup message
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            textBackupInfo.setText("");
                            textBackupInfo.append(getResources().getString(R.string.backup_info_start_backup) + "\n");
                            textBackupInfo.append("\n");
                        }
                    });

                    Realm realm = Realm.getDefaultInstance();
                    RealmResults<Track> tracks = realm.where(Track.class)
                            .notEqualTo("distance", 0f)
                            .findAll();

                    final int count = tracks.size();
                    progressBackup.setMax(count);
                    progressBackup.setProgress(0);

                    // one JSON object per line
                    String backup = "";
                    for (final Track track : tracks) {

                        final String title = track.getTitle();

                        // advance progress bar for each track
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressBackup.setProgress(progressBackup.getProgress() + 1);     // max is number of tracks
                                textProgress.setText(String.valueOf(progressBackup.getProgress()*100/count) + "%");
                                textBackupInfo.append(getResources().getString(R.string.backup_info_track) + title + "\n");
                            }
                        });

                        JSONObject jTrack = new JSONObject();
                        jTrack.put("id", track.getId());
                        // Stores the start time as the number returned by getTime(), unlike
                        // writeDatabaseToFile1 which puts the getStartTime value itself.
                        jTrack.put("startTime", track.getStartTime().getTime());
                        jTrack.put("endTime", track.getEndTime());
                        jTrack.put("activityType", track.getActivityType());
                        jTrack.put("title", track.getTitle());
                        jTrack.put("avgSpeed", track.getAvgSpeed());
                        jTrack.put("calories", track.getCalories());
                        jTrack.put("distance", track.getDistance());
                        jTrack.put("duration", track.getDuration());
                        jTrack.put("maxSpeed", track.getMaxSpeed());
                        jTrack.put("motionAvgSpeed", track.getMotionAvgSpeed());
                        jTrack.put("motionDuration", track.getMotionDuration());
                        jTrack.put("recording", track.getRecording());
                        jTrack.put("paused", track.getPaused());

                        JSONArray jPoints = new JSONArray();
                        for (Point point : track.getPoints()) {
                            JSONObject jPoint = new JSONObject();
                            jPoint.put("id", point.getId());
                            jPoint.put("time", point.getTime());
                            jPoint.put("latitude", point.getLatitude());
                            jPoint.put("longitude", point.getLongitude());
                            jPoint.put("altitude", point.getAltitude());
                            jPoint.put("speed", point.getSpeed());
                            jPoint.put("bearing", point.getBearing());
                            jPoint.put("accuracy", point.getAccuracy());
                            jPoints.put(jPoint);
                        }
                        jTrack.put("points", jPoints);

                        if (track.getBitMap() != null) {
                            // Base64.DEFAULT wraps the output with newline characters, but the
                            // JSON string escaping turns them into \n, so each track object still
                            // stays on one line.
                            String image = Base64.encodeToString(track.getBitMap(), Base64.DEFAULT);
                            jTrack.put("bitmap", image);
                        }

                        // Each track object is followed by a newline, so the file ends with one;
                        // with no matching tracks the file is written empty.
                        backup += jTrack.toString() + "\n";
                    }

                    realm.close();

                    // getBytes uses the platform default charset, which is UTF-8 on Android.
                    fout.write(backup.getBytes());
                    fout.flush();
                    fout.close();

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            textBackupInfo.append("\n");
                            textBackupInfo.append(getResources().getString(R.string.backup_info_file) + "\n");
                            textBackupInfo.append("/Documents/CoBike/Backup/" + backupFile.getName() + "\n");
                            textBackupInfo.append("\n");
                            textBackupInfo.append(getResources().getString(R.string.backup_info_end_backup) + "\n");
                        }
                    });

                }
                catch (IOException | JSONException e) {
                    e.printStackTrace();
                    ok = false;
                }

                // ok is false only when the catch ran, so the failure line appears only after an
                // IO or JSON error.
                if (!ok) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            textBackupInfo.append("\n");
                            textBackupInfo.append("Backup file not created" + "\n");
                        }
                    });
                }
            }
        });

        thread.start();
    }
}

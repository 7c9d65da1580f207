/*
 * Lists the backup files in Documents/CoBike/Backup on external storage and, when the restore
 * button is pressed, replaces every Track and Point in the default Realm with the contents of the
 * selected file. Tapping a row sets fileName, and the button handler passes it to
 * readDatabaseFromFile. If storage permission is missing, fillList or readDatabaseFromFile
 * requests it, and onRequestPermissionsResult reruns the right step, telling them apart by whether
 * fileName is null. The restore runs on a worker thread: it reads the file once to count lines for
 * the progress bar, then again to parse one JSON track per line, and posts progress and log text
 * to the UI thread.
 */
package pl.drarilix.cobike;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import io.realm.Realm;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.drarilix.cobike.data.DataManager;
import pl.drarilix.cobike.data.model.Point;
import pl.drarilix.cobike.data.model.Track;

public class RestoreActivity extends AppCompatActivity {

    DataManager dataManager;
    /**
     * Name of the tapped backup as shown in the list, without the cobike_backup_ prefix that
     * readDatabaseFromFile adds back. It stays null until a row is tapped, and
     * onRequestPermissionsResult uses that null to pick its retry step.
     */
    private String fileName;

    /**
     * ButterKnife.bind in onCreate fills this field and the four view fields below, through
     * RestoreActivity_ViewBinding; they are null before that call.
     */
    @BindView(R.id.textRestoreInfo)
    TextView textRestoreInfo;

    @BindView(R.id.textListInfo)
    TextView textListInfo;

    @BindView(R.id.textProgress)
    TextView textProgress;

    @BindView(R.id.listFiles)
    ListView listFiles;

    @BindView(R.id.progressRestore)
    ProgressBar progressRestore;

    private ArrayAdapter<String> listAdapter;
    /**
     * Display names backing listAdapter, rebuilt from the folder contents on each fillList call.
     */
    private ArrayList<String> fileNamesArray;

    /**
     * Shared by both permission requests, so one branch of onRequestPermissionsResult handles the
     * list and the restore.
     */
    private static final int READ_EXTERNAL_STORAGE_REQUEST_CODE = 7108;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_restore);

        // Must run before any bound view field is touched below, or those fields are still null.
        ButterKnife.bind(this);

        setupActionBar();

        Button btn = findViewById(R.id.fabRestore);
        btn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view) {
                textRestoreInfo.setVisibility(View.VISIBLE);
                listFiles.setVisibility(View.INVISIBLE);
                textListInfo.setVisibility(View.INVISIBLE);

                // Hides the list so the scrolling log takes its place, then restores the last
                // tapped file.
                readDatabaseFromFile(fileName);
            }
        });

        listFiles.setClickable(true);
        listFiles.setSelector(R.drawable.list_selection_blue_background);
        listFiles.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The shown text lacks the cobike_backup_ prefix; readDatabaseFromFile puts it
                // back when it builds the file path.
                fileName = listFiles.getItemAtPosition(position).toString();
                listFiles.setSelection(position);
            }
        });

        dataManager = new  DataManager(this);

        // Lets the log TextView scroll as readDatabaseFromFile appends lines to it.
        textRestoreInfo.setMovementMethod(new ScrollingMovementMethod());

        // Starts with the file list visible and the restore log hidden; the restore button swaps
        // them.
        textRestoreInfo.setVisibility(View.INVISIBLE);
        listFiles.setVisibility(View.VISIBLE);
        textListInfo.setVisibility(View.VISIBLE);

        // Without read permission this only requests it and returns; onRequestPermissionsResult
        // then fills the list.
        fillList();
    }

    private void setupActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Makes the action bar up arrow behave exactly like the back button.
        onBackPressed();
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case READ_EXTERNAL_STORAGE_REQUEST_CODE:
                // grantResults is empty when the permission dialog is dismissed without a choice,
                // which takes the else branch and shows the toast.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        // A null fileName means no file was picked yet, so the request came from
                        // fillList; otherwise the restore that asked for permission is retried.
                        if (fileName == null) fillList(); else readDatabaseFromFile(fileName);
                    }
                } else {
                    Toast toast = Toast.makeText(this, R.string.message_need_permission_file, Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER,0,0);
                    toast.show();
                }
        }
    }

    /**
     * Fills listFiles with the backup file names, or only requests READ_EXTERNAL_STORAGE when it
     * is not yet granted.
     */
    private void fillList() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, READ_EXTERNAL_STORAGE_REQUEST_CODE);
            return;
        }

        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {

            File dir = new File(Environment.getExternalStorageDirectory(),
                    Environment.DIRECTORY_DOCUMENTS + "/CoBike/Backup");

            if (!dir.exists()) {
                // Creates the backup folder with any missing parents, so a first run shows an
                // empty list instead of failing.
                dir.mkdirs();
            }

            File folder = new File(Environment.getExternalStorageDirectory(),
                    Environment.DIRECTORY_DOCUMENTS + "/CoBike/Backup");
            File[] listOfFiles = folder.listFiles();

            fileNamesArray = new ArrayList<String>();

            // listFiles returns null when the path is not a readable directory; that case yields
            // an empty list.
            for (File file : listOfFiles == null ? new File[0] : listOfFiles) {
                // Strips the prefix for display, e.g. cobike_backup_a.json shows as a.json;
                // replace removes every occurrence, not only a leading one.
                fileNamesArray.add(file.getName().replace("cobike_backup_", ""));
            }

            listAdapter = new ArrayAdapter<String>(this, R.layout.restore_files_list_row, fileNamesArray);
            listFiles.setAdapter(listAdapter);
        }
    }

    /**
     * Restores the database from the named backup. It needs write permission, and requests write
     * and read together under the same code when write is missing, so the restore is retried from
     * onRequestPermissionsResult.
     */
    private void readDatabaseFromFile(final String fileToRestoreName) {
        // request storage permissions if not granted
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, READ_EXTERNAL_STORAGE_REQUEST_CODE);
            return;
        }

        // read exists file
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            // The file and Realm work runs off the main thread; log and progress text updates are
            // posted back with runOnUiThread.
            new Thread(new Runnable() {
                public void run() {
                    // Set by the catch block so the failure line is appended only after cleanup is
                    // done.
                    boolean isError = false;
                    Realm realm = null;
                    FileInputStream fstream = null;
                    try {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                textRestoreInfo.setText("");
                                textRestoreInfo.append(getResources().getString(R.string.restore_info_start_restore) + "\n");
                                textRestoreInfo.append("\n");
                            }
                        });

                        File file = new File(Environment.getExternalStorageDirectory(),
                                Environment.DIRECTORY_DOCUMENTS + "/CoBike/Backup");

                        // Rebuilds the real file name from the displayed one by putting the prefix
                        // back.
                        final File file_new = new File(file, "cobike_backup_" + fileToRestoreName);

                        fstream = new FileInputStream(file_new);

                        InputStreamReader isr = new InputStreamReader(fstream);
                        BufferedReader reader = new BufferedReader(isr);

                        String strLine;

                        /** Count lines to set up the progress **/
                        int progressLenght = 0;
                        // The first pass only counts lines; a file with 3 lines gives 3, so each
                        // parsed line later moves the bar one step.
                        while ((strLine = reader.readLine()) != null) {
                            progressLenght++;
                        }

                        /** Rewind the stream **/
                        fstream.getChannel().position(0);
                        // The previous BufferedReader already buffered data up to end of file, so
                        // after moving the channel back to 0 a new reader is needed, or the second
                        // loop would see end of file at once.
                        isr = new InputStreamReader(fstream);
                        reader = new BufferedReader(isr);
                        final int finalProgressLenght = progressLenght;

                        // Sets the progress maximum to the line count from the first pass.
                        progressRestore.setMax(finalProgressLenght);
                        progressRestore.setProgress(0);

                        // Opened on this worker thread, so it is closed here too, on both the
                        // success and the error path.
                        realm = Realm.getDefaultInstance();

                        //clearing DB, in the one transaction that restores the file
                        realm.beginTransaction();
                        // Because the deletes share the transaction with the inserts, cancelling
                        // it on error leaves the old tracks in place.
                        realm.where(Track.class).findAll().deleteAllFromRealm();
                        realm.where(Point.class).findAll().deleteAllFromRealm();

                        while ((strLine = reader.readLine()) != null) {
                            // Each line must hold one whole JSON object; a malformed line throws
                            // JSONException and aborts the whole restore.
                            final JSONObject trackJSON = new JSONObject(strLine);

                            runOnUiThread(new Runnable() {
                                public void run() {
                                    // Each posted update adds one step. With 8 lines, after the
                                    // third the text is 3*100/8 = 37 by integer division. An empty
                                    // file never enters this loop, so the count of 0 is never a
                                    // divisor.
                                    progressRestore.setProgress(progressRestore.getProgress() + 1);
                                    String progress = String.valueOf(progressRestore.getProgress() * 100 / finalProgressLenght);
                                    textProgress.setText(progress + "%");
                                    try {
                                        if (trackJSON.has("title")) {
                                            textRestoreInfo.append(getResources().getString(R.string.backup_info_track) + trackJSON.getString("title") + "\n");
                                        } else {
                                            // Without a title the log shows the track id instead.
                                            textRestoreInfo.append(getResources().getString(R.string.backup_info_track) + String.valueOf(trackJSON.getInt("id")) + "\n");
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });

                            /** Update database **/
                            Track track = realm.createObject(Track.class, trackJSON.getLong("id"));
                            // Fields missing from the JSON keep the defaults of the newly created
                            // object; createObject has already set the id as the key.
                            if (trackJSON.has("startTime")) track.setStartTime(trackJSON.getLong("startTime"));
                            if (trackJSON.has("endTime")) track.setEndTime(trackJSON.getLong("endTime"));
                            if (trackJSON.has("activityType")) track.setActivityType(trackJSON.getInt("activityType"));
                            if (trackJSON.has("title")) {
                                track.setTitle(trackJSON.getString("title"));
                            } else {
                                // Without a title, one is built from startTime as a short date, a
                                // space, and a short time in the default locale; this runs after
                                // startTime is set above.
                                DateFormat mFormatter = DateFormat.getDateInstance(DateFormat.SHORT, Locale.getDefault());
                                String data = mFormatter.format(track.getStartTime());
                                DateFormat forTime = DateFormat.getTimeInstance(DateFormat.SHORT, Locale.getDefault());
                                data += " " + forTime.format(track.getStartTime());
                                track.setTitle(data);
                            }
                            // JSON numbers are read as double and narrowed to float for the model.
                            if (trackJSON.has("avgSpeed")) track.setAvgSpeed((float)trackJSON.getDouble("avgSpeed"));
                            if (trackJSON.has("calories")) track.setCalories((float)trackJSON.getDouble("calories"));
                            if (trackJSON.has("distance")) track.setDistance((float)trackJSON.getDouble("distance"));
                            if (trackJSON.has("duration")) track.setDuration(trackJSON.getLong("duration"));
                            if (trackJSON.has("maxSpeed")) track.setMaxSpeed((float)trackJSON.getDouble("maxSpeed"));
                            if (trackJSON.has("motionAvgSpeed")) track.setMotionAvgSpeed((float)trackJSON.getDouble("motionAvgSpeed"));
                            if (trackJSON.has("motionDuration")) track.setMotionDuration(trackJSON.getLong("motionDuration"));
                            if (trackJSON.has("recording")) track.setRecording(trackJSON.getBoolean("recording"));
                            if (trackJSON.has("paused")) track.setPaused(trackJSON.getBoolean("paused"));
                            /** Update points of track **/
                            JSONArray points = trackJSON.getJSONArray("points");
                            // The points array is required: getJSONArray throws JSONException when
                            // it is absent, which cancels the whole restore.
                            if (points.length() > 0) {
                                for (int i = 0; i < points.length(); ++i) {
                                    JSONObject pointJSON = points.getJSONObject(i);
                                    // Each point is created under its own id and appended to this
                                    // track's point list.
                                    Point point = realm.createObject(Point.class, pointJSON.getLong("id"));
                                    if (pointJSON.has("time")) point.setTime(pointJSON.getLong("time"));
                                    if (pointJSON.has("latitude")) point.setLatitude((float)pointJSON.getDouble("latitude"));
                                    if (pointJSON.has("longitude")) point.setLongitude((float)pointJSON.getDouble("longitude"));
                                    if (pointJSON.has("altitude")) point.setAltitude((float)pointJSON.getDouble("altitude"));
                                    if (pointJSON.has("speed")) point.setSpeed((float)pointJSON.getDouble("speed"));
                                    if (pointJSON.has("bearing")) point.setBearing((float)pointJSON.getDouble("bearing"));
                                    if (pointJSON.has("accuracy")) point.setAccuracy((float)pointJSON.getDouble("accuracy"));
                                    track.getPoints().add(point);
                                    try {
                                        // Pauses 1 ms after each point, so a track with 500 points
                                        // takes at least half a second; an interrupt just skips
                                        // that pause.
                                        Thread.sleep(1);
                                    } catch (InterruptedException e) { }
                                }
                            }
                            /** Update tracks bitmap **/
                            if (trackJSON.has("bitmap")) track.setBitMap(android.util.Base64.decode(trackJSON.getString("bitmap"), android.util.Base64.DEFAULT));
                        }
                        // The single commit makes the deletions and every restored track visible
                        // at once.
                        realm.commitTransaction();
                        /** Close input file **/
                        fstream.close();

                        realm.close();

                        runOnUiThread(new Runnable() {
                            public void run() {
                                textRestoreInfo.append("\n");
                                textRestoreInfo.append(getResources().getString(R.string.backup_info_file) + "\n");
                                // Shows the path relative to external storage, using the full
                                // prefixed file name.
                                textRestoreInfo.append("/Documents/CoBike/Backup/" + file_new.getName() + "\n");
                                textRestoreInfo.append("\n");
                                textRestoreInfo.append(getResources().getString(R.string.restore_info_end_restore) + "\n");
                            }
                        });
                    } catch (IOException | JSONException e) {
                        // IOException covers a missing or unreadable file; JSONException covers a
                        // bad line or a missing id or points field.
                        isError = true;
                        e.printStackTrace();
                        if (realm != null) {
                            // Cancelling rolls back the deletions as well, so the database keeps
                            // its state from before the restore.
                            if (realm.isInTransaction()) realm.cancelTransaction();
                            realm.close();
                        }
                        try {
                            if (fstream != null) fstream.close();
                        } catch (IOException closeError) { }
                    }
                    if (isError) {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                textRestoreInfo.append("\n");
                                // This failure message is a literal string, not a string resource
                                // like the other log lines.
                                textRestoreInfo.append("Restore data failed\n");
                            }
                        });
                    }
                }
            }).start();
        }
    }
}

/*
 * Test helpers that empty the default Realm of tracks and points, and store one finished track in
 * its own transaction. The track's averages are derived from its distance and duration, and three
 * points a minute apart are added to its point list.
 */
package pl.drarilix.cobike;

import io.realm.Realm;

import pl.drarilix.cobike.data.model.Point;
import pl.drarilix.cobike.data.model.Track;

/** Tracks and points put straight into the database, as recorded rides leave them. */
class TestData {

    static void clear() {
        Realm db = Realm.getDefaultInstance();
        db.where(Track.class).findAll().deleteAllFromRealm();
        db.where(Point.class).findAll().deleteAllFromRealm();
    }

    static Track track(long id, String title, long startTime, float distance, long duration) {
        Realm db = Realm.getDefaultInstance();
        db.beginTransaction();
        Track track = db.createObject(Track.class, id);
        track.setTitle(title);
        track.setStartTime(startTime);
        track.setDistance(distance);
        track.setDuration(duration);
        track.setMotionDuration(duration);
        // Metres per millisecond times 3600 gives km/h: 12000 m over 2400000 ms is 0.005 × 3600 =
        // 18. A duration of 0 gives Infinity, or NaN when the distance is also 0.
        track.setAvgSpeed(distance / duration * 3600f);
        track.setMotionAvgSpeed(distance / duration * 3600f);
        for (int i = 0; i < 3; i++) {
            // Point keys are id × 10 + i, so track 7 owns points 70 to 72.
            Point point = db.createObject(Point.class, id * 10 + i);
            point.setTime(startTime + i * 60000L);
            point.setLatitude(52.2f + i * 0.001f);
            point.setLongitude(21.0f);
            point.setSpeed(10f + i);
            point.setAltitude(100f + i);
            track.getPoints().add(point);
        }
        db.commitTransaction();
        return track;
    }
}

package pl.drarilix.cobike.data;

import android.content.Context;

import io.realm.Realm;
import io.realm.RealmObject;

import pl.drarilix.cobike.data.model.Track;

/**
 * The app's access to its Realm database of tracks and points.
 */
public class DataManager {
    private final Realm db;

    public DataManager(Context context) {
        // Realm.init has to run before getDefaultInstance, or there is no default configuration to
        // open.
        Realm.init(context);
        db = Realm.getDefaultInstance();
    }

    public Realm getDb() {
        return db;
    }

    public Track getTrack(long trackId) {
        return db.where(Track.class).equalTo("id", trackId).findFirst();
    }

    /** A primary key not used yet by the objects of the class. */
    public long nextId(Class<? extends RealmObject> clazz) {
        Number max = db.where(clazz).max("id");
        // max is null when the class has no objects yet, so ids start at 1. A max of 7 gives 8.
        return max == null ? 1 : max.longValue() + 1;
    }
}

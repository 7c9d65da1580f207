/*
 * Realm model for one stored location sample, kept as plain fields with a getter and setter each,
 * except the primary key id, which has only a getter in this class.
 */
package pl.drarilix.cobike.data.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * One GPS fix of a track: speed in km/h, altitude in metres.
 */
public class Point extends RealmObject {
    @PrimaryKey
    private Long id;
    /**
     * Epoch ms; MainActivityTest expects it to equal the time of the GPS fix the point came from.
     */
    private long time;
    /**
     * Stored as float: near 52 degrees one float step is about 0.0000038 degrees, roughly 0.4 m,
     * so tests compare latitudes with a tolerance.
     */
    private float latitude;
    private float longitude;
    private float altitude;
    private float speed;
    private float bearing;
    private float accuracy;

    public Long getId() {
        return id;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public float getLatitude() {
        return latitude;
    }

    public void setLatitude(float latitude) {
        this.latitude = latitude;
    }

    public float getLongitude() {
        return longitude;
    }

    public void setLongitude(float longitude) {
        this.longitude = longitude;
    }

    public float getAltitude() {
        return altitude;
    }

    public void setAltitude(float altitude) {
        this.altitude = altitude;
    }

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public float getBearing() {
        return bearing;
    }

    public void setBearing(float bearing) {
        this.bearing = bearing;
    }

    public float getAccuracy() {
        return accuracy;
    }

    public void setAccuracy(float accuracy) {
        this.accuracy = accuracy;
    }
}

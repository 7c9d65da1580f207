/*
 * Realm model for one ride. It holds start and end times, running totals, the recording and paused
 * flags that mark the track in progress, a byte-array image field and the ordered list of its
 * points. Each stat has a plain getter and setter; the primary key id has only a getter here.
 */
package pl.drarilix.cobike.data.model;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.Date;

/**
 * A recorded ride: distance in metres, speeds in km/h, durations and end time in ms.
 */
public class Track extends RealmObject {
    @PrimaryKey
    private Long id;
    /**
     * Kept as a Date but set from epoch ms, so getStartTime().getTime() returns the same ms, as
     * the backup tests check.
     */
    private Date startTime;
    /**
     * Boxed and null on a track where setEndTime never ran; tests expect it set once a ride is
     * stopped.
     */
    private Long endTime;
    private int activityType;
    private String title;
    /**
     * Speeds come from metres and ms: 300 m over 60000 ms gives 300 / 60000 × 3600 = 18 km/h.
     */
    private float avgSpeed;
    private float calories;
    private float distance;
    /**
     * Boxed like motionDuration, so the getters return null before the setters run, and unboxing
     * that null throws a NullPointerException.
     */
    private Long duration;
    private float maxSpeed;
    private float motionAvgSpeed;
    private Long motionDuration;
    /**
     * The track with this flag set is the one being filled; tests find it by querying this field.
     */
    private boolean recording;
    private boolean paused;
    private byte[] bitMap;
    /**
     * Initialised so a track built in code has an empty list rather than null before it is stored.
     */
    private RealmList<Point> points = new RealmList<>();

    public Long getId() {
        return id;
    }

    public Date getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = new Date(startTime);
    }

    public Long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public int getActivityType() {
        return activityType;
    }

    public void setActivityType(int activityType) {
        this.activityType = activityType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public float getAvgSpeed() {
        return avgSpeed;
    }

    public void setAvgSpeed(float avgSpeed) {
        this.avgSpeed = avgSpeed;
    }

    public float getCalories() {
        return calories;
    }

    public void setCalories(float calories) {
        this.calories = calories;
    }

    public float getDistance() {
        return distance;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    public Long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public float getMaxSpeed() {
        return maxSpeed;
    }

    public void setMaxSpeed(float maxSpeed) {
        this.maxSpeed = maxSpeed;
    }

    public float getMotionAvgSpeed() {
        return motionAvgSpeed;
    }

    public void setMotionAvgSpeed(float motionAvgSpeed) {
        this.motionAvgSpeed = motionAvgSpeed;
    }

    public Long getMotionDuration() {
        return motionDuration;
    }

    public void setMotionDuration(long motionDuration) {
        this.motionDuration = motionDuration;
    }

    public boolean getRecording() {
        return recording;
    }

    public void setRecording(boolean recording) {
        this.recording = recording;
    }

    public boolean getPaused() {
        return paused;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public byte[] getBitMap() {
        return bitMap;
    }

    public void setBitMap(byte[] bitMap) {
        this.bitMap = bitMap;
    }

    public RealmList<Point> getPoints() {
        return points;
    }
}

/*
 * Turns metric values into display numbers and strings for the unit system in the "units"
 * preference. The constructor picks a distance-and-speed multiplier, an altitude multiplier and
 * three unit labels once.
 */
package pl.drarilix.cobike;

import java.text.DecimalFormat;

import pl.drarilix.cobike.preferences.PreferencesManager;

/**
 * The units of the settings: km, km/h and m when "units" is metric, else miles, mph and ft.
 */
class Units {
    private final static String PREF_UNITS = "units";

    final String distanceUnit;
    final String speedUnit;
    final String altitudeUnit;
    private final float unitsFactor;
    private final float altitudeFactor;

    Units(PreferencesManager preferencesManager) {
        String units = preferencesManager.getStringPreference(PREF_UNITS);
        // A missing setting (null) and "metric" both give factors of 1. Every other string, not
        // only "imperial", selects miles, mph and ft.
        if (units == null || units.equals("metric")) {
            unitsFactor = 1;
            altitudeFactor = 1;
            distanceUnit = "km";
            speedUnit = "km/h";
            altitudeUnit = "m";
        } else {
            unitsFactor = 0.6213712F;
            altitudeFactor = 3.28084F;
            distanceUnit = "miles";
            speedUnit = "mph";
            altitudeUnit = "ft";
        }
    }

    /** Speed given in km/h. */
    float speedValue(float speed) {
        return speed * unitsFactor;
    }

    float altitudeValue(float altitude) {
        return altitude * altitudeFactor;
    }

    String speed(float speed) {
        return new DecimalFormat("#.#").format(speedValue(speed));
    }

    /** Distance given in metres. */
    String distance(float distance) {
        // Metres become km, then miles when imperial: 1609.344 m gives 1.609344 km, times
        // 0.6213712 is 1.0, shown as "1".
        return new DecimalFormat("#.##").format(distance / 1000f * unitsFactor);
    }

    String altitude(float altitude) {
        return new DecimalFormat("#").format(altitudeValue(altitude));
    }

    static String time(long millis) {
        long seconds = millis / 1000;
        // Hours do not wrap at 24: 3725000 ms is 3725 s, shown as "1:02:05".
        return String.format("%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }
}

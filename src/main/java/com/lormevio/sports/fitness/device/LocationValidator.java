package com.lormevio.sports.fitness.device;

import com.amap.api.location.AMapLocation;

/**
 * Rejects GPS fixes that cannot belong to a run: failed or inaccurate fixes, and jumps faster than
 * a runner can move from the last valid fix.
 */
public class LocationValidator {
    private static final float MAX_ACCURACY = 30;
    private static final float MAX_SPEED = 12;

    /**
     * @param last the last valid fix, or null when there is none yet
     */
    public static boolean isValid(AMapLocation location, AMapLocation last) {
        if (location == null || location.getErrorCode() != AMapLocation.LOCATION_SUCCESS
                || location.getAccuracy() > MAX_ACCURACY) {
            return false;
        }
        if (last == null) {
            return true;
        }
        float seconds = (location.getTime() - last.getTime()) / 1000f;
        return seconds > 0 && location.distanceTo(last) / seconds <= MAX_SPEED;
    }
}

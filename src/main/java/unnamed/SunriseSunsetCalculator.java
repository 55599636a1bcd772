/*
 * From latitude, longitude and a time, estimates two crossing times around the nearest solar
 * transit and sets retryCount to 0 or 1 by where the time falls. Both switch branches run the same
 * steps and differ only in the angle given to Math.sin for sinAltitude. computeSunState writes all
 * three fields; nextRetryAction then resets the times and reuses retryCount as a counter, so its
 * result depends on what ran before it.
 */
package unnamed;

public final class SunriseSunsetCalculator {
    // After computeSunState: 0 for day, 1 for night; nextRetryAction counts retries in it
    public int retryCount;
    public long sunriseMillis;
    public long sunsetMillis;
    /**
     * 1 picks the positive sinAltitude argument; any other value, including 0 from the no-arg
     * constructor, runs the default branch.
     */
    public final int mode;

    public SunriseSunsetCalculator() {
        this.mode = 0;
        this.sunriseMillis = -1;
    }

    // 946728000000L is 2000-01-01 12:00 UTC in milliseconds
    public void computeSunState(double lat, double lng, long timeMs) {
        switch (mode) {
            case 1:
                {
                    // Float division steps by about 0.001 near 9000, roughly 84,000 ms of timeMs.
                    float daysSinceEpoch = (timeMs - 946728000000L) / 8.64E07F;
                    float meanAnomaly = 0.01720197F * daysSinceEpoch + 6.24006F;
                    double anomaly = meanAnomaly;
                    double center = Math.sin(anomaly) * 0.03341960161924362;
                    double trueAnomaly = Math.sin(2.0F * meanAnomaly) * 0.00034906598739326 + (center + anomaly);
                    double solarLng = Math.sin(meanAnomaly * 3.0F) * 5.236000106378924e-06 + trueAnomaly + 1.796593063 + 3.141592653589793;
                    double arcLng = -lng / 360.0;
                    double cycleDays = daysSinceEpoch - 0.0009F;
                    // Rounds to the whole cycle nearest the longitude-adjusted time; for lng 90,
                    // arcLng is -0.25, so 0.25 is added before rounding.
                    double cycle = Math.round(cycleDays - arcLng) + 0.0009F;
                    double approxTransit = Math.sin(anomaly) * 0.0053 + (cycle + arcLng);
                    double solarTransit = Math.sin(2.0 * solarLng) * -0.0069 + approxTransit;
                    double sinSolarLng = Math.sin(solarLng);
                    double declination = Math.asin(Math.sin(0.4092797040939331) * sinSolarLng);
                    double latRad = lat * 0.01745329238474369;
                    double sinAltitude = Math.sin(0.01745329238474369);
                    double sinLat = Math.sin(latRad);
                    double numerator = sinAltitude - Math.sin(declination) * sinLat;
                    double cosLat = Math.cos(latRad);
                    double cosHourAngle = numerator / (Math.cos(declination) * cosLat);
                    // A ratio outside (-1, 1) has no arccosine: at or above 1 both times become -1
                    // with retryCount 1, at or below -1 with retryCount 0.
                    if (cosHourAngle >= 1.0) {
                        this.retryCount = 1;
                        sunriseMillis = -1L;
                        sunsetMillis = -1L;
                    } else if (cosHourAngle <= -1.0) {
                        this.retryCount = 0;
                        sunriseMillis = -1L;
                        sunsetMillis = -1L;
                    } else {
                        // acos lies in 0..π, so dividing by 2π gives 0..0.5; a ratio of 0 gives
                        // 0.25, placing the two times 21,600,000 ms either side of the transit.
                        double hourAngle = (float) (Math.acos(cosHourAngle) / 6.283185307179586);
                        sunriseMillis = Math.round((solarTransit + hourAngle) * 8.64E07) + 946728000000L;
                        sunsetMillis = Math.round((solarTransit - hourAngle) * 8.64E07) + 946728000000L;
                        // 0 only when timeMs is strictly between sunsetMillis and sunriseMillis;
                        // equality with either gives 1.
                        if (sunsetMillis < timeMs && sunriseMillis > timeMs) {
                            this.retryCount = 0;
                        } else {
                            this.retryCount = 1;
                        }
                    }
                    return;
                }
            // Same steps as case 1 except the sinAltitude argument, so formula changes belong in
            // both branches.
            default:
                {
                    float daysSinceEpoch = (timeMs - 946728000000L) / 8.64E07F;
                    float meanAnomaly = 0.01720197F * daysSinceEpoch + 6.24006F;
                    double anomaly = meanAnomaly;
                    double center = Math.sin(anomaly) * 0.03341960161924362;
                    double trueAnomaly = Math.sin(2.0F * meanAnomaly) * 0.00034906598739326 + (center + anomaly);
                    double solarLng = Math.sin(meanAnomaly * 3.0F) * 5.236000106378924e-06 + trueAnomaly + 1.796593063 + 3.141592653589793;
                    double arcLng = -lng / 360.0;
                    double cycleDays = daysSinceEpoch - 0.0009F;
                    double cycle = Math.round(cycleDays - arcLng) + 0.0009F;
                    double approxTransit = Math.sin(anomaly) * 0.0053 + (cycle + arcLng);
                    double solarTransit = Math.sin(2.0 * solarLng) * -0.0069 + approxTransit;
                    double sinSolarLng = Math.sin(solarLng);
                    double declination = Math.asin(Math.sin(0.4092797040939331) * sinSolarLng);
                    double latRad = 0.01745329238474369 * lat;
                    double sinAltitude = Math.sin(-0.10471975803375244);
                    double sinLat = Math.sin(latRad);
                    double numerator = sinAltitude - Math.sin(declination) * sinLat;
                    double cosLat = Math.cos(latRad);
                    double cosHourAngle = numerator / (Math.cos(declination) * cosLat);
                    if (cosHourAngle >= 1.0) {
                        this.retryCount = 1;
                        sunriseMillis = -1L;
                        sunsetMillis = -1L;
                    } else if (cosHourAngle <= -1.0) {
                        this.retryCount = 0;
                        sunriseMillis = -1L;
                        sunsetMillis = -1L;
                    } else {
                        double hourAngle = (float) (Math.acos(cosHourAngle) / 6.283185307179586);
                        sunriseMillis = Math.round((solarTransit + hourAngle) * 8.64E07) + 946728000000L;
                        sunsetMillis = Math.round((solarTransit - hourAngle) * 8.64E07) + 946728000000L;
                        if (sunsetMillis < timeMs && sunriseMillis > timeMs) {
                            this.retryCount = 0;
                        } else {
                            this.retryCount = 1;
                        }
                    }
                    return;
                }
        }
    }

    public WriteErrorAction nextRetryAction() {
        sunsetMillis = 0;
        sunriseMillis = -1;

        // Compares the old value: from 0 it returns REOPEN, REOPEN, then STOP on every later call;
        // from 1, as computeSunState may leave it, only one REOPEN comes first.
        if (retryCount++ < 2) {
            return WriteErrorAction.REOPEN;
        }

        return WriteErrorAction.STOP;
    }

    /**
     * Unlike the no-arg constructor, leaves sunriseMillis at 0.
     */
    public SunriseSunsetCalculator(int mode) {
        this.mode = mode;
    }

    public static SunriseSunsetCalculator instance;
}

/*
 * An outgoing sensor-channel message: a sensor batch, either given or built from one GPS fix.
 * sensorType names the sensor it carries for logs (1 location, 10 night mode).
 */
package unnamed;

import android.location.Location;
import com.evtavan.openheadunit.aap.protocol.proto.Sensors;

public final class Message2 extends AapMessage2 {
    /** The sensor channel and its batch message type. */
    public static final int CHANNEL = 1;
    public static final int TYPE_SENSOR_BATCH = 32771;
    public final int sensorType;

    public Message2(int sensorType, Sensors.SensorBatch batch) {
        super(CHANNEL, TYPE_SENSOR_BATCH, batch);
        this.sensorType = sensorType;
    }

    public Message2(Location location) {
        this(1, Sensors.SensorBatch.newBuilder().addLocationData(locationData(location)).build());
    }

    private static Sensors.SensorBatch.LocationData locationData(Location location) {
        Sensors.SensorBatch.LocationData.Builder data = Sensors.SensorBatch.LocationData.newBuilder()
                .setTimestamp(location.getTime())
                .setLatitudeE7((int) Math.round(location.getLatitude() * 1e7))
                .setLongitudeE7((int) Math.round(location.getLongitude() * 1e7));
        if (location.hasAccuracy()) {
            data.setAccuracyE3((int) Math.round(location.getAccuracy() * 1e3));
        }
        if (location.hasAltitude()) {
            data.setAltitudeE2((int) Math.round(location.getAltitude() * 1e2));
        }
        if (location.hasSpeed()) {
            data.setSpeedE3((int) Math.round(location.getSpeed() * 1e3));
        }
        if (location.hasBearing()) {
            data.setBearingE6((int) Math.round(location.getBearing() * 1e6));
        }
        return data.build();
    }
}

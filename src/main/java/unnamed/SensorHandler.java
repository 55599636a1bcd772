/*
 * Handles the phone's messages on the sensor channel (1), which MessageRouter hands on: a sensor
 * start request is answered with success and the sensor's current value follows at once (night
 * mode from the service's NightModeManager, driving status as unrestricted); later values are pushed
 * as they change (night mode through the service's NightModeManager). Other message types are
 * logged and ignored.
 */
package unnamed;

import com.evtavan.openheadunit.App;
import com.evtavan.openheadunit.aap.AapService;
import com.evtavan.openheadunit.aap.protocol.proto.Common;
import com.evtavan.openheadunit.aap.protocol.proto.Sensors;
import java.io.IOException;

public final class SensorHandler {
    public final AapTransport transport;
    public final App app;
    public final AppSettings settings;

    public SensorHandler(AapTransport transport, App app, AppSettings settings) {
        this.transport = transport;
        this.app = app;
        this.settings = settings;
    }

    public final int handleMessage(AapMessage2 message) throws IOException {
        if (message.messageType != AapTransport.TYPE_SENSOR_REQUEST) {
            AppLog.error("Unsupported Sensor message type: " + message.messageType);
            return 0;
        }
        Sensors.SensorRequest.Builder builder = Sensors.SensorRequest.newBuilder();
        message.mergePayloadInto(builder);
        Sensors.SensorRequest request = builder.build();
        AppLog.info("Sensor start request: " + request.getType());
        this.transport.send(new AapMessage2(AapTransport.CHANNEL_SENSOR, AapTransport.TYPE_SENSOR_RESPONSE,
                Sensors.SensorResponse.newBuilder().setStatus(Common.MessageStatus.STATUS_SUCCESS).build()));
        if (request.getType() == Sensors.SensorType.SENSOR_NIGHT_MODE) {
            // The service's night-mode manager knows the current mode; without a service the last one sent stands.
            AapService service = AapService.instance;
            this.transport.sendNightMode(service != null ? service.nightModeManager.isNight() : this.transport.night);
        } else if (request.getType() == Sensors.SensorType.SENSOR_DRIVING_STATUS_DATA) {
            this.transport.send(new AapMessage2(AapTransport.CHANNEL_SENSOR, AapTransport.TYPE_SENSOR_BATCH,
                    Sensors.SensorBatch.newBuilder()
                            .addDrivingStatus(Sensors.SensorBatch.DrivingStatusData.newBuilder().setStatus(0)).build()));
        }
        return 0;
    }
}

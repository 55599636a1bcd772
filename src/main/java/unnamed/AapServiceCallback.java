/*
 * Handles callbacks for an AapService chosen by opcode: recording a failed connection, starting a
 * follow-up coroutine for a USB handshake outcome, attaching a USB device, applying a flag to an
 * active session and pushing a night-mode change. The night-mode path sends a sensor message over
 * the projection transport when connected, and always broadcasts an intent limited to the app's
 * own package. Every branch returns UnitObject.INSTANCE.
 */
package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import android.content.Intent;
import android.hardware.usb.UsbDevice;

import com.evtavan.openheadunit.aap.AapService;
import com.evtavan.openheadunit.aap.protocol.proto.Sensors;

public final class AapServiceCallback implements Function1 {
    public final int opcode;
    public final AapService service;

    public AapServiceCallback(AapService service, int opcode) {
        this.opcode = opcode;
        this.service = service;
    }

    @Override
    public final Object invoke(Object obj) {
        AapService service;
        boolean enabled;
        boolean night;
        switch (this.opcode) {
            case 0:
                service = this.service;
                String err = (String) obj;
                service.updateStatus("failed", err);
                // Clears the connection start time together with setting the failed status.
                service.connectStartTime = 0L;
                return Unit.INSTANCE;
            case 1:
                service = this.service;
                UsbHandshakeOutcome padding = (UsbHandshakeOutcome) obj;
                padding.getClass();
                // The outcome is handed to a SuspendTask2 launched on service.serviceScope with
                // the holder's dispatcher.
                CoroutineUtil.launch(2, kotlinx.coroutines.Dispatchers.getMain(),
                        service.serviceScope, new SuspendTask2(service, padding, null, 0));
                return Unit.INSTANCE;
            case 2:
                AapService svc2 = this.service;
                UsbDevice dev2 = (UsbDevice) obj;
                dev2.getClass();
                SuspendingCaller.checkDevices(svc2.usbConnector, false, dev2, ConnectTrigger.PLUG_IN, 0);
                return Unit.INSTANCE;
            case 3:
                AapService svc3 = this.service;
                enabled = (boolean) obj;
                // Without an active session the flag change is dropped, not queued.
                if (svc3.hasActiveSession()) {
                    svc3.applyFlag(enabled, svc3.flagState);
                }
                return Unit.INSTANCE;
            default:
                AapService svc4 = this.service;
                // Unboxing a null argument here throws NullPointerException.
                night = (boolean) obj;
                Log4.i("NightMode update: " + night);
                ProjectionSession proj = svc4.getSession();

                Sensors.SensorBatch.NightData.Builder nightData = Sensors.SensorBatch.NightData.newBuilder();
                nightData.setIsNightMode(night);
                Sensors.SensorBatch.Builder sensorBatch = Sensors.SensorBatch.newBuilder();
                sensorBatch.addNightMode(nightData);
                Sensors.SensorBatch batch = sensorBatch.build();
                batch.getClass();
                Message2 msg = new Message2(10, batch);
                // The sensor message goes out only while the connection state is Connected and a
                // transport exists; otherwise it is skipped silently, but the broadcast below is
                // still sent.
                if (proj.connectionState.getValue() instanceof Connected) {
                    AapTransport transport = proj.transport;
                    if (transport != null) transport.send(msg);
                }

                Intent nightIntent = new Intent("com.evtavan.openheadunit.ACTION_NIGHT_MODE_CHANGED");
                // setPackage restricts delivery to receivers inside this app.
                nightIntent.setPackage(svc4.getPackageName());
                nightIntent.putExtra("isNight", night);
                svc4.sendBroadcast(nightIntent);
                return Unit.INSTANCE;
        }
    }
}

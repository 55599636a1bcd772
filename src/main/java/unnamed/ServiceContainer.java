/*
 * The app's object graph: one instance per application, reached from any Context, holding the session,
 * the running service and the shared helpers that screens, receivers and the service read. Also
 * builds the intents that open the app and the projection screen.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import com.evtavan.openheadunit.App;
import com.evtavan.openheadunit.aap.AapProjectionActivity;
import com.evtavan.openheadunit.aap.AapService;

public final class ServiceContainer {
    private static volatile ServiceContainer container;
    /** Last connection state cached for the home screen; cleared when a session starts or ends. */
    public static volatile Object cachedState;

    public final Context context;
    public final AppSettings settings;
    public final ProjectionSession session;
    /** The connection and the session are one object; callers name it either way. */
    public final ProjectionSession connection;
    public AapService service;
    /** Hands the car's keys to the phone or to the action that the user's key map names. */
    public final KeyDispatcher keyHandler;
    /** The decoder of the second screen's stream while one shows; null otherwise. */
    public volatile com.evtavan.openheadunit.decoder.video.VideoDecoder secondScreenDecoder;
    /**
     * The video decoder that the projection screens (Android Auto, CarPlay box, wired, wireless) show
     * their stream through. When it needs a keyframe (a renderer switch gave it a new surface) the
     * phone is asked for one over the session's transport.
     */
    public final com.evtavan.openheadunit.decoder.video.VideoDecoder videoDecoder = new com.evtavan.openheadunit.decoder.video.VideoDecoder(null, this::requestKeyframe);
    /** The audio channels that the CarPlay sessions' sound plays through, one decoder session at a time. */
    public final AudioDecoder audioDecoder = new AudioDecoder();
    /** Which projection screen is in the foreground (the CarPlay screen marks itself). */
    public final ForegroundTracker foregroundTracker = new ForegroundTracker();

    private ServiceContainer(Context context) {
        this.context = context;
        this.settings = App.from(context).getSettings();
        this.audioDecoder.settings = this.settings;
        this.session = new ProjectionSession(context, this);
        this.connection = this.session;
        this.keyHandler = new KeyDispatcher(context);
    }

    /** The video decoder wants a keyframe: the phone of the live session is asked for one. */
    private void requestKeyframe() {
        AapTransport transport = this.session.transport;
        if (transport != null) transport.requestKeyframe(0L, "the video decoder needs one");
    }

    public static ServiceContainer from(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        ServiceContainer c = container;
        if (c == null || c.context != app) {
            synchronized (ServiceContainer.class) {
                c = container;
                if (c == null || c.context != app) {
                    c = new ServiceContainer(app);
                    container = c;
                }
            }
        }
        if (context instanceof AapService) {
            c.service = (AapService) context;
        } else if (c.service == null) {
            c.service = AapService.instance;
        }
        return c;
    }

    public static ServiceContainer get(Context context) {
        return from(context);
    }

    public static ServiceContainer of(Context context) {
        return from(context);
    }

    public static ServiceContainer getInstance(Context context) {
        return from(context);
    }

    public static ServiceContainer resolve(Context context) {
        return from(context);
    }

    /** The intent that opens the app's launcher screen. */
    public static Intent createLaunchIntent(Context context) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent == null) {
            intent = new Intent(Intent.ACTION_MAIN).setPackage(context.getPackageName());
        }
        return intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    /** The intent that brings the projection screen forward. */
    public static Intent projectionIntent(Context context) {
        return new Intent(context, AapProjectionActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
    }

    /** The car's Bluetooth address, this unit's adapter's, when it is a real one, else null (no adapter, no permission, or a placeholder). */
    public static String carBluetoothAddress(Context context) {
        try {
            android.bluetooth.BluetoothAdapter adapter = BluetoothDeviceChecks.getAdapter(context);
            String address = adapter != null ? adapter.getAddress() : null;
            return BluetoothPairingValidator.isValidAddress(address) ? address : null;
        } catch (SecurityException e) {
            return null;
        }
    }

    /**
     * Whether a Bluetooth ACL event is the car's Bluetooth coming up after the running session
     * began as another vehicle: a device connected while the car's address is known and the
     * session announced none, or another one, to the phone (ControlHandler keeps what it announced
     * as the pairing runner's expected address, which the pairing check holds against the same
     * adapter address).
     */
    public static boolean isCarBluetoothEvent(AapService service, AppSettings settings, String address, boolean connected) {
        AapTransport transport = service.getSession().transport;
        if (!connected || address == null || transport == null) {
            return false;
        }
        String car = carBluetoothAddress(service);
        return car != null && !car.equalsIgnoreCase(transport.router.taskRunner.lastRequestId);
    }

    /** Writes value as two big-endian bytes at offset; AA frame headers carry lengths this way. */
    /** Two lowercase hex digits for a byte, as USB ids are printed ("VID: 18d1"). */
    public static String toHexByte(byte value) {
        return String.format(java.util.Locale.ROOT, "%02x", value & 0xff);
    }

    public static void writeUInt16(int value, int offset, byte[] buffer) {
        buffer[offset] = (byte) (value >> 8);
        buffer[offset + 1] = (byte) value;
    }
}

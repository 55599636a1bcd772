/*
 * Feeds keys from a Dynavin head unit into the app's key dispatch from two sources: "keycode"
 * broadcasts and the MCU service, which is given listenerStub as its listener. startListening
 * registers the broadcast receiver, stores the context and sends the add-listener call (code 1) to
 * dynavin_mcu. Only if that call succeeds are mcuBinder and listening set. stopListening sends the
 * removal (code 2), clears that state and unregisters. Broadcast keys end in sendKeyEvent, which
 * checks a dynavin_prop flag, maps the code and broadcasts the key press.
 */
package unnamed;

import kotlin.Pair;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;
import android.os.SystemClock;

import androidx.core.content.ContextCompat;

import kotlin.Pair;

/**
 * Receives Dynavin steering keys, both as "dynavin.intent.action.KeyEvent"
 * broadcasts (extra "keycode") and through an IMcuListener registered at the
 * dynavin_mcu service.
 */
public final class DynavinKeyReceiver extends BroadcastReceiver implements DynavinOwner {
    /**
     * Set by startListening and cleared by stopListening; sendKeyEvent does nothing while it is
     * null, and stopListening unregisters from it.
     */
    public Context context;
    /**
     * Holds the MCU binder only after the add-listener call succeeded, so stopListening sends a
     * removal only for a listener the service accepted.
     */
    public IBinder mcuBinder;
    /**
     * True only while the MCU accepted the listener; volatile so that a change made by start or
     * stop is seen by onReceive on another thread.
     */
    public volatile boolean listening;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** Listener binder handed to the MCU service (android.dynavin.mcu.IMcuListener). */
    public final DynavinBinder listenerStub;

    /**
     * One stub per receiver, and sendMcuCommand writes this same binder into both the add and the
     * remove call.
     */
    public DynavinKeyReceiver() {
        DynavinBinder binder = new DynavinBinder(this, 0);
        binder.attachInterface(null, "android.dynavin.mcu.IMcuListener");
        listenerStub = binder;
    }

    /** android.os.ServiceManager is a hidden API, reached via reflection. */
    public static IBinder getService(String name) {
        // Any failure to find or call checkService is swallowed, and a non-binder result also ends
        // as null, so callers treat every problem as "service absent".
        try {
            Object service = Class.forName("android.os.ServiceManager").getMethod("checkService", String.class)
                    .invoke(null, name);
            if (service instanceof IBinder) {
                return (IBinder) service;
            }
        } catch (Exception e) {
        }
        return null;
    }

    /** Calls the MCU service with the listener binder and a package name. */
    public final void sendMcuCommand(int code, IBinder binder, String packageName) throws RemoteException {
        // The service reads the interface token, listener binder and package name in this order,
        // so the write order must not change. readException rethrows an error the service
        // reported, so a refused call reaches the caller as an exception. Both parcels are
        // recycled in finally, even when transact throws.
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("android.dynavin.mcu.IDynavinMcuService");
            data.writeStrongBinder(listenerStub);
            data.writeString(packageName);
            binder.transact(code, data, reply, 0);
            reply.readException();
        } finally {
            data.recycle();
            reply.recycle();
        }
    }

    @Override
    public final void stopListening() {
        // Cleared first, so onReceive stops skipping MCU alias codes even if the removal below
        // fails.
        listening = false;
        Context ctx = this.context;
        IBinder binder = this.mcuBinder;
        if (binder != null) {
            try {
                String packageName;
                // Falls back to an empty package name when the context is already gone, so the
                // removal is still sent.
                if (ctx == null || (packageName = ctx.getPackageName()) == null) {
                    packageName = "";
                }
                sendMcuCommand(2, binder, packageName);
            } catch (Exception e) {
                // A failed removal is only logged; the teardown below still runs.
                KeyLogUtils.logWarningException(e, new StringBuilder("CarDynavinReceiver: MCU listener removal failed: "));
            }
        }
        // Cleared whatever the removal result was. A second stopListening then finds both null and
        // does nothing.
        this.mcuBinder = null;
        this.context = null;
        if (ctx != null) {
            ctx.unregisterReceiver(this);
        }
    }

    @Override
    public final void sendKeyState(Context context, int keyCode, boolean down, int flags, String source, Long eventTime) {
        KeyLogUtils.broadcastKey(context, keyCode, down, flags, source, eventTime);
    }

    @Override
    public final boolean usesKeyMappings() {
        return true;
    }

    @Override
    public final boolean isSupported(Context context) {
        return getService("dynavin_mcu") != null;
    }

    @Override
    public final void startListening(Context context) {
        // The receiver is registered before the MCU call, so broadcast keys still work when the
        // MCU service is missing or refuses. It is exported so that broadcasts from other apps can
        // reach it.
        ContextCompat.registerReceiver(context, this, new IntentFilter("dynavin.intent.action.KeyEvent"), null, null, ContextCompat.RECEIVER_EXPORTED);
        this.context = context;
        IBinder binder = getService("dynavin_mcu");
        if (binder != null) {
            try {
                sendMcuCommand(1, binder, context.getPackageName());
                this.mcuBinder = binder;
                listening = true;
            } catch (Exception e) {
                // On refusal mcuBinder stays null and listening stays false, so onReceive then
                // passes every positive broadcast code.
                KeyLogUtils.logWarningException(e, new StringBuilder("CarDynavinReceiver: MCU key listener refused, knob joystick off: "));
            }
        }
        KeyLogUtils.logInfoBuilderChar(new StringBuilder("CarDynavinReceiver: Listening for Dynavin keys (MCU frames "), listening ? "on" : "off", ')');
    }

    @Override
    public final void dispatchKey(Context context, int keyCode, int mappedKeyCode, String source, Long eventTime) {
        KeyLogUtils.broadcastKeyPress(this, context, keyCode, mappedKeyCode, source, eventTime);
    }

    @Override
    public final boolean isSticky() {
        return false;
    }

    /**
     * Example: code 380 becomes keyCode 5380. If 5380 has no mapping, or is DISABLED, and the
     * table has an entry for 380, that key is sent; otherwise 5380 is sent. Only codes 380 and 381
     * carry the current uptime as event time; others pass null.
     */
    public final void sendKeyEvent(int code, String via) {
        Context ctx = this.context;
        if (ctx != null) {
            IBinder prop = getService("dynavin_prop");
            boolean accepted = false;
            if (prop != null) {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("android.dynavin.prop.IDynavinPropService");
                    data.writeString("dynavin_mark_mcu_heartbeat_lvdsInCar");
                    // Transaction 4 with the property name. Only the exact reply "true" drops the
                    // key. A missing service, a failed call or any other reply lets the key
                    // through.
                    prop.transact(4, data, reply, 0);
                    reply.readException();
                    accepted = java.util.Objects.equals(reply.readString(), "true");
                } catch (Exception e) {
                    accepted = false;
                } finally {
                    data.recycle();
                    reply.recycle();
                }
            }
            if (!accepted) {
                // Dynavin codes are kept 5000 above their raw value
                int keyCode = code + 5000;
                // The mapping is looked up under the offset code, not the raw one.
                GestureAction action = (GestureAction) ServiceContainer.from(ctx).settings.getKeyMappings().get(keyCode);
                int sentKey;
                Integer mapped;
                // Without a custom action the Android key from the table is sent
                if ((action == null || action.equals(SpecialAction.DISABLED))
                        && (mapped = (Integer) SteeringKeyMaps.keyCodes.get(code)) != null) {
                    sentKey = mapped;
                } else {
                    // A custom action other than DISABLED, or a code missing from the table, sends
                    // the offset code itself.
                    sentKey = keyCode;
                }
                AppLog.info("CarDynavinReceiver: Key " + code + " via " + via + " -> keycode " + keyCode + ", sends " + sentKey);
                // The debug broadcast carries the raw code and its source next to the offset code.
                KeyLogUtils.broadcastDebugKey(ctx, "dynavin.intent.action.KeyEvent", keyCode,
                        new Pair("dynavin_code", String.valueOf(code)), new Pair("via", via));
                Long eventTime = SystemClock.uptimeMillis();
                KeyLogUtils.broadcastKeyPress(this, ctx, keyCode, sentKey, "carkey-dynavin",
                        (code == 380 || code == 381) ? eventTime : null);
            }
        }
    }

    /** Skips broadcast keys that also arrive from the MCU frames while listening. */
    @Override
    public final void onReceive(Context context, Intent intent) {
        // A null intent yields a null action and matches nothing.
        if (java.util.Objects.equals(intent != null ? intent.getAction() : null, "dynavin.intent.action.KeyEvent")) {
            // A missing extra reads as 0 and is dropped by the positive check below.
            int code = intent.getIntExtra("keycode", 0);
            // Example: while listening, a code found among the keyAliases values is skipped. When
            // not listening, every positive code is sent.
            if (code > 0 && (!listening || !SteeringKeyMaps.keyAliases.values().contains(code))) {
                sendKeyEvent(code, "broadcast");
            }
        }
    }
}

/*
 * Bound method reference that stands for one of several no-argument calls, chosen by an integer
 * kind. Each constructor passes a receiver, its class, a method name and a JVM descriptor to the
 * superclass, then stores the kind. invoke switches on that kind to perform the call. Kinds 0–4
 * act on the projection activity, 5–7 on a peer connection, 8 probes MCU availability, 9–10
 * refresh a dispatcher's callbacks, and all others return carrierLive. The constructor and the
 * kind must agree, because each case casts the receiver to its own class.
 */
package unnamed;

import com.evtavan.openheadunit.aap.AapProjectionActivity;

public final class ProjectionCallback extends BoundMethodReference implements DisconnectAction {
    // Selects which bound method this reference stands for.
    public final int kind;

    /**
     * Kind 1 names onMarginsDiverged, kind 3 names onProjectionWindowLayout, and every other kind
     * names onVideoGeometryChanged. In the descriptors, Z means a boolean return and V means void.
     */
    public ProjectionCallback(AapProjectionActivity activity, int kind) {
        super(0, activity, AapProjectionActivity.class,
                kind == 1 ? "onMarginsDiverged" : kind == 3 ? "onProjectionWindowLayout" : "onVideoGeometryChanged",
                kind == 1 ? "onMarginsDiverged()Z"
                        : kind == 3 ? "onProjectionWindowLayout()V" : "onVideoGeometryChanged()V",
                0, 0);
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0: {
                AapProjectionActivity activity = (AapProjectionActivity) this.receiver;
                // Kinds 0 and 2 post the same UI task and return at once, without waiting for it
                // to run.
                activity.runOnUiThread(new ProjectionUiTask(activity, 9));
                return kotlin.Unit.INSTANCE;
            }
            case 1: {
                AapProjectionActivity activity = (AapProjectionActivity) this.receiver;
                activity.runOnUiThread(new ProjectionUiTask(activity, 12));
                // Returns TRUE as soon as the task is posted, to match the boolean descriptor.
                return Boolean.TRUE;
            }
            case 2: {
                AapProjectionActivity activity = (AapProjectionActivity) this.receiver;
                activity.runOnUiThread(new ProjectionUiTask(activity, 9));
                return kotlin.Unit.INSTANCE;
            }
            case 3: {
                ((AapProjectionActivity) this.receiver).onProjectionWindowLayout();
                return kotlin.Unit.INSTANCE;
            }
            case 4: {
                ((AapProjectionActivity) this.receiver).onProjectionWindowLayout();
                return kotlin.Unit.INSTANCE;
            }
            case 5:
                ((PeerConnection) this.receiver).notePeerClose();
                return kotlin.Unit.INSTANCE;
            case 6:
                ((PeerConnection) this.receiver).notePeerClose();
                return kotlin.Unit.INSTANCE;
            case 7:
                // The J descriptor makes this a long, returned boxed.
                return PeerConnection.micTimestampUs((PeerConnection) this.receiver);
            case 8: {
                boolean available;
                // Holding LOCK keeps the listener check and the probe atomic with respect to other
                // code that synchronizes on it.
                synchronized (AdayoMcuBridge.LOCK) {
                    // If a listener is already registered, availability is assumed and no probe is
                    // run.
                    if (!AdayoMcuBridge.listeners.isEmpty()) {
                        available = true;
                    } else {
                        // Probe by registering a throwaway callback and removing it again.
                        McuCallback callback = new McuCallback();
                        if (AdayoMcuBridge.isAvailable() && AdayoMcuBridge.register(callback)) {
                            // Availability is the result of unregistering, so a registration that
                            // cannot be undone counts as unavailable and is logged.
                            available = AdayoMcuBridge.unregister(callback);
                            if (!available) {
                                AppLog.log("Adayo MCU: capability probe could not unregister its callback");
                            }
                        } else {
                            available = false;
                        }
                    }
                }
                return available;
            }
            case 9:
                ((androidx.activity.b) this.receiver).d();
                return kotlin.Unit.INSTANCE;
            case 10:
                ((androidx.activity.b) this.receiver).d();
                return kotlin.Unit.INSTANCE;
            default:
                // Covers kind 11 and any kind not listed above.
                return CarrierState.carrierLive();
        }
    }

    public ProjectionCallback(PeerConnection connection, int kind) {
        super(0, connection, PeerConnection.class, kind == 7 ? "micTimestampUs" : "notePeerClose",
                kind == 7 ? "micTimestampUs()J"
                        : "notePeerClose$open_headunit_com_example_openheadunit_4_2_0_beta2_example_1_githubRelease()V",
                0, 0);
        this.kind = kind;
    }

    public ProjectionCallback(androidx.activity.b dispatcher, int kind) {
        super(0, dispatcher, androidx.activity.b.class, "updateEnabledCallbacks", "updateEnabledCallbacks()V", 0, 0);
        this.kind = kind;
    }

    public ProjectionCallback(int kind) {
        // Kind 11 binds CarrierState.carrierLive; every other kind binds canAccessMcu on the
        // holder's instance.
        super(0, kind == 11 ? CarrierState.INSTANCE : McuAccessHolder.instance,
                kind == 11 ? CarrierState.class : McuAccess.class,
                kind == 11 ? "carrierLive" : "canAccessMcu",
                kind == 11 ? "carrierLive()Z" : "canAccessMcu()Z",
                0, 0);
        this.kind = kind;
    }

    public ProjectionCallback(Object receiver) {
        // Always sets kind 4, whatever the receiver, and declares the receiver's class as the
        // projection activity.
        super(0, receiver, AapProjectionActivity.class, "onProjectionWindowLayout", "onProjectionWindowLayout()V", 0, 0);
        this.kind = 4;
    }
}

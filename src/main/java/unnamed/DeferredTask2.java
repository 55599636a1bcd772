/*
 * Runs one deferred job chosen by kind, carrying an owner, a payload and a timestamp. Kind 0 tears
 * down the service's connection and then releases a broadcast's pending result. Kind 1 sends a
 * mode request over USB and reports the outcome to the session manager. Any other kind schedules a
 * check on a Bluetooth device state.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.os.SystemClock;

import com.evtavan.openheadunit.aap.AapService;

import java.io.IOException;

public final class DeferredTask2 implements Runnable {
    public final int kind;
    public final Object owner;
    public final long timestamp;
    public final Object payload;

    /**
     * Always builds kind 0; the timestamp is compared against SystemClock.elapsedRealtime(), so it
     * must use that time base.
     */
    public DeferredTask2(AapService aapService, long startedAt, BroadcastReceiver.PendingResult pendingResult) {
        this.kind = 0;
        this.owner = aapService;
        this.timestamp = startedAt;
        this.payload = pendingResult;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int kind = this.kind;
        Object payload = this.payload;
        long timestamp = this.timestamp;
        Object owner = this.owner;
        switch (kind) {
            case 0:
                AapService aapService = (AapService) owner;
                BroadcastReceiver.PendingResult pendingResult = (BroadcastReceiver.PendingResult) payload;
                try {
                    // finally makes sure pendingResult.finish() runs even when the teardown
                    // throws. An exception from finish() itself is swallowed.
                    ProjectionSession.closeSession(aapService.getConnection(), false, true, null, null, null, 0);
                    AppLog.i("AapService: link-loss teardown finished in " + (SystemClock.elapsedRealtime() - timestamp) + "ms");
                } catch (Exception e) {
                    AppLog.d("AapService: link-loss teardown failed", e);
                } finally {
                    try {
                        pendingResult.finish();
                    } catch (Exception ignored) {
                    }
                }
                return;
            case 1:
                CarPlaySessionManager carPlaySessionManager = (CarPlaySessionManager) owner;
                AttachedDevice modeRequest = (AttachedDevice) payload;
                ModeOutcome failed = ModeOutcome.FAILED;
                CarPlayResult carPlayResult;
                // An IOException ends the request as FAILED, passing the original timestamp.
                try {
                    carPlayResult = carPlaySessionManager.usbHost.requestMode(modeRequest);
                } catch (IOException e2) {
                    AppLog.warn("CarPlayNative: the CarPlay mode request failed (" + e2.getClass().getSimpleName() + ")");
                    carPlaySessionManager.finishModeRequest(failed, timestamp);
                    return;
                }
                // SuccessResult gives SUCCEEDED and ErrorResult2 gives FAILED with its message
                // logged. Any other result goes to ErrorReporter2.noBranchMatched() and
                // finishModeRequest is not called.
                if (carPlayResult.equals(SuccessResult.INSTANCE)) {
                    carPlaySessionManager.finishModeRequest(ModeOutcome.SUCCEEDED, timestamp);
                } else if (carPlayResult instanceof ErrorResult2) {
                    AppLog.warn(((ErrorResult2) carPlayResult).message);
                    carPlaySessionManager.finishModeRequest(failed, timestamp);
                } else {
                    ErrorReporter2.noBranchMatched();
                }
                return;
            default:
                ((BluetoothDeviceState) owner).scheduleCheck((WifiDirectManager) payload, timestamp + 100);
                return;
        }
    }

    /**
     * General constructor for any kind. The owner and payload types must match what run() casts
     * them to for that kind.
     */
    public DeferredTask2(Object owner, Object payload, long timestamp, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.payload = payload;
        this.timestamp = timestamp;
    }
}

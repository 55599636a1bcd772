/*
 * A Runnable posted on the main looper whose kind picks the command it runs. Kind 3 ends the test
 * tone of AudioStreamTester (posted after each tone starts). Kinds 4 to 11 are the ESP32 relay's
 * timers, posted by Esp32RelayManager: 4 link-loss retry, 5 and 11 end the phone session, 6 the
 * delayed Wi-Fi snapshot, 7 the projection-up resend, 8 the projection-up check, 10 the refresh
 * after AA; 9, the link probe, runs once SessionCallbacks (its result handler) is in the build.
 */
package unnamed;

import android.content.Context;

import com.evtavan.openheadunit.aap.AapService;

public final class CommandRunnable implements Runnable {
    public final int kind;

    public CommandRunnable(int kind) {
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 3:
                AudioStreamTester.stopTone();
                break;
            case 4: {
                // The link-loss retry: a link that is back closes the window, else the last
                // snapshot is sent again (its failure re-enters handleLinkLoss).
                Esp32RelayManager.retryScheduled = false;
                if (Esp32RelayManager.sessionStopped || Esp32RelayManager.retryDeadline == 0) break;
                GattClient link = Esp32RelayManager.relayConnection;
                if (link != null && link.ready && Esp32RelayManager.state.phase == ConnectionState4.READY) {
                    Esp32RelayManager.retryDeadline = 0;
                    Esp32RelayManager.aaRfcommOpen = false;
                    break;
                }
                Context context = Esp32RelayManager.appContext;
                if (context == null || android.os.SystemClock.elapsedRealtime() >= Esp32RelayManager.retryDeadline) {
                    Esp32RelayManager.giveUpRelay();
                    break;
                }
                ConnectionConfig last = Esp32RelayManager.lastWifiInfo;
                Esp32RelayManager.INSTANCE.sendWifiSnapshot(context, last != null ? last : GattUuids.emptyConfig(), false);
                break;
            }
            case 5:
            case 11: {
                // The relay gave up (5) or projection-up was never recorded (11): the phone
                // session ends.
                AapService service = AapService.instance;
                if (service != null) service.getSession().stop(false);
                break;
            }
            case 6:
                Esp32RelayManager.snapshotRequested = false;
                if (Esp32RelayManager.appContext != null) {
                    Esp32RelayManager.INSTANCE.refreshWifiSnapshot(Esp32RelayManager.appContext, false);
                }
                break;
            case 7:
                // No answer 2 s after a projection-up report: it is sent again.
                if (Esp32RelayManager.projectionUp) Esp32RelayManager.sendProjectionStatus(true);
                break;
            case 8:
                Esp32RelayManager.checkProjectionUp(false);
                break;
            case 10:
                if (Esp32RelayManager.appContext != null && !Esp32RelayManager.projectionUp) {
                    Esp32RelayManager.INSTANCE.refreshWifiSnapshot(Esp32RelayManager.appContext, true);
                }
                break;
            default:
                break;
        }
    }
}

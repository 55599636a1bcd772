/*
 * Runs one of three deferred jobs, chosen by the constructor that built it and stored in kind,
 * with the job's inputs held in untyped slots that run casts back. Kind 0 answers a Bluetooth
 * pairing request through a serial runner. Kind 1 executes a closable task and then reports it
 * finished to a session manager. Kind 2 builds performance overlay text on the worker thread and
 * posts it to the main handler. Each branch releases its owner's bookkeeping in a finally block,
 * so the owner learns the job ended even when it returns early or throws.
 */
package unnamed;

import com.evtavan.openheadunit.aap.protocol.proto.Bluetooth;
import com.evtavan.openheadunit.aap.protocol.proto.Common;

import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

public final class BluetoothPairingTask implements Runnable {
    public final int kind;
    /**
     * What sits in these slots depends on kind; each constructor fixes the order, and run casts
     * them back in that same order, so a mismatch throws ClassCastException.
     */
    public final Object target, request, argument;
    /**
     * For kind 0 this is the request generation compared against the runner's version; for
     * kinds 1 and 2 it is only passed on to the owner.
     */
    public final long token;

    public BluetoothPairingTask(SerialTaskRunner serialTaskRunner, long token, Bluetooth.BluetoothPairingRequest bluetoothPairingRequest, String argument) {
        kind = 0;
        target = serialTaskRunner;
        this.token = token;
        request = bluetoothPairingRequest;
        this.argument = argument;
    }

    public BluetoothPairingTask(ClosableTask closableTask, CarPlaySessionManager carPlaySessionManager, String argument, long token) {
        kind = 1;
        target = closableTask;
        request = carPlaySessionManager;
        this.argument = argument;
        this.token = token;
    }

    public BluetoothPairingTask(PerformanceMonitor performanceMonitor, Integer sample, long token, LinkRate linkRate) {
        kind = 2;
        target = performanceMonitor;
        request = sample;
        this.token = token;
        argument = linkRate;
    }

    @Override
    public final void run() {
        Common.MessageStatus messageStatus;
        boolean alreadyPaired;
        switch (this.kind) {
            case 0:
                SerialTaskRunner serialTaskRunner = (SerialTaskRunner) this.target;
                long pairingToken = this.token;
                Bluetooth.BluetoothPairingRequest bluetoothPairingRequest = (Bluetooth.BluetoothPairingRequest) this.request;
                String pairingArgument = (String) this.argument;
                try {
                    // Only answer while this request is still the current one and the runner is alive
                    if (serialTaskRunner.version == pairingToken && !serialTaskRunner.executor.isShutdown()) {
                        try {
                            // A handler failure becomes STATUS_BLUETOOTH_UNAVAILABLE with
                            // alreadyPaired false, so a still-current request always gets a reply
                            // instead of silence.
                            PairingResult pairingResult = (PairingResult) serialTaskRunner.callback.invoke(bluetoothPairingRequest, pairingArgument);
                            messageStatus = pairingResult.status;
                            alreadyPaired = pairingResult.alreadyPaired;
                        } catch (Exception e) {
                            messageStatus = Common.MessageStatus.STATUS_BLUETOOTH_UNAVAILABLE;
                            alreadyPaired = false;
                        }
                        // The token and shutdown check is repeated because the handler call can
                        // take time; if a newer request replaced this one meanwhile, the stale
                        // answer is dropped rather than sent.
                        if (serialTaskRunner.version == pairingToken && !serialTaskRunner.executor.isShutdown()) {
                            serialTaskRunner.listener.invoke(new AapMessage2(8, 32770, Objects.requireNonNull(Bluetooth.BluetoothPairingResponse.newBuilder().setStatus(messageStatus).setAlreadyPaired(alreadyPaired).build())), new DeferredAction3(serialTaskRunner, pairingToken, 0));
                            return;
                        }
                        return;
                    }
                    return;
                } finally {
                    // Runs on every path, including both early returns and a throw from
                    // sender.invoke, so the runner always hears that this token's work ended.
                    serialTaskRunner.clearPendingId(pairingToken);
                }
            case 1:
                ClosableTask closableTask = (ClosableTask) this.target;
                CarPlaySessionManager carPlaySessionManager = (CarPlaySessionManager) this.request;
                String taskKey = (String) this.argument;
                long taskToken = this.token;
                try {
                    closableTask.execute();
                    return;
                } finally {
                    // Runs whether execute returns or throws, passing the key, token and task so
                    // the manager can match the finished task.
                    carPlaySessionManager.onLinkLost(taskKey, taskToken, closableTask);
                }
            default:
                PerformanceMonitor performanceMonitor = (PerformanceMonitor) this.target;
                AtomicBoolean updateRunning = performanceMonitor.updateRunning;
                Integer sample = (Integer) this.request;
                long sampleToken = this.token;
                LinkRate linkRate = (LinkRate) this.argument;
                try {
                    String overlayText = performanceMonitor.buildOverlayText(sample, sampleToken, linkRate);
                    // Only the post touches the main handler; building the text stays on this
                    // thread.
                    performanceMonitor.mainHandler.post(new MessageTask(23, performanceMonitor, overlayText));
                    return;
                } catch (Exception e) {
                    Log4.warn("PerformanceOverlay: update failed: " + e.getMessage());
                    return;
                } finally {
                    // Clearing the flag in finally lets the next update start even after a
                    // failure, which is only logged and not rethrown.
                    updateRunning.set(false);
                }
        }
    }
}

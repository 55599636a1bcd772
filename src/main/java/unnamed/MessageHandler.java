/*
 * Handler callback whose type picks both the job and what target must be. Type 0 runs one read on
 * an AapTransport and re-queues itself. Type 1 sends one queued payload and keeps timing
 * statistics. Any other type answers claim requests for EmbeddedProjectionHostService by finishing
 * default-display activities.
 */
package unnamed;

import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.os.SystemClock;
import android.view.Display;

import com.evtavan.openheadunit.aap.EmbeddedProjectionHostService;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public final class MessageHandler implements Handler.Callback {
    public final Object target;
    public final int type;

    public MessageHandler(Object obj, int i) {
        this.type = i;
        this.target = obj;
    }

    @Override
    public final boolean handleMessage(Message message) {
        switch (this.type) {
            case 0:
                AapTransport aapTransport = (AapTransport) this.target;
                message.getClass();
                AapReader aapReader = aapTransport.reader;
                // Without a reader the message is reported as unhandled.
                if (aapReader == null) {
                    return false;
                }
                // ret starts at -1, so a stopped reader or a missing connection counts as a
                // failure and leads to quit below.
                int ret = -1;
                if (!aapReader.stopped) {
                    AaTransport connection = aapReader.inputStream;
                    if (connection == null) {
                        Log4.error("No connection.");
                    } else {
                        ret = aapReader.readFrame(connection);
                    }
                }
                if (ret < 0) {
                    Log4.info("Quitting because ret < 0 (" + ret + ")");
                    // Only ret -2 passes true to quit; -1 and every other negative value pass
                    // false.
                    aapTransport.quit(ret == -2);
                } else {
                    Handler handler = aapTransport.readHandler;
                    // Sending message 1 again after each good read keeps the read loop going, and
                    // the hasMessages check keeps at most one read pending.
                    if (handler != null && !handler.hasMessages(1)) {
                        handler.sendEmptyMessage(1);
                    }
                }
                return true;
            case 1:
                AapTransport sendingTransport = (AapTransport) this.target;
                message.getClass();
                long sendStart = SystemClock.elapsedRealtime();
                // getWhen is in uptime milliseconds, so this is how long the message waited in the
                // queue; it is clamped at 0.
                long queueDelay = SystemClock.uptimeMillis() - message.getWhen();
                if (queueDelay < 0) {
                    queueDelay = 0;
                }
                Object obj = message.obj;
                obj.getClass();
                byte[] payload = (byte[]) obj;
                int arg = message.arg2;
                // Failed sends record nothing: the timing and stats below cover only sends that
                // did not return FAILED.
                if (sendingTransport.send(arg, payload) != SendResult.FAILED) {
                    long sendEnd = SystemClock.elapsedRealtime();
                    Object sentObj = message.obj;
                    sentObj.getClass();
                    // The first payload byte is the channel, masked to the range 0 to 255.
                    int channel = ((byte[]) sentObj)[0] & 255;
                    if (sendingTransport.audioDiagnostics && (channel == 6 || channel == 4 || channel == 5)) {
                        long writeTime = sendEnd - sendStart;
                        // Logged only when the send waited or wrote for 50 ms or more, and at most
                        // once per second per transport: for example, a 60 ms wait and a 10 ms
                        // write at sendEnd 5000 are logged, and the next allowed time moves to
                        // 6000.
                        if (sendEnd >= sendingTransport.nextAudioLogTime && (queueDelay >= 50 || writeTime >= 50)) {
                            String str = "Audio transport send channel=" + channel + " queue=" + queueDelay + "ms encryptWrite=" + writeTime + "ms";
                            EventLog.INSTANCE.record(sendEnd, str);
                            Log4.warn(str);
                            sendingTransport.nextAudioLogTime = sendEnd + 1000;
                        }
                    }
                    WindowState windowState = sendingTransport.uplinkStats;
                    long elapsed = sendEnd - sendStart;
                    // The first successful send opens the stats window at its end time.
                    if (!windowState.hasData) {
                        windowState.hasData = true;
                        windowState.startTime = sendEnd;
                    }
                    // maxSize serves as the window's send counter.
                    int sends = windowState.maxSize + 1;
                    windowState.maxSize = sends;
                    // Sends slower than 250 ms count as slow: totalBytes sums their durations and
                    // lastTime keeps the longest.
                    if (elapsed > 250) {
                        windowState.count++;
                        windowState.totalBytes += elapsed;
                        if (elapsed > windowState.lastTime) {
                            windowState.lastTime = elapsed;
                        }
                    }
                    UplinkBlockStats uplinkBlockStats = null;
                    long windowLength = sendEnd - windowState.startTime;
                    // Once the window is 30 s long it closes and resets, and it is logged only if
                    // it had slow sends; for example, 1000 sends with slow ones of 300, 400 and
                    // 500 ms over 31000 ms give UplinkBlockStats(3, 1000, 31000, 1200, 500).
                    if (windowLength >= 30000) {
                        int slowCount = windowState.count;
                        if (slowCount != 0) {
                            uplinkBlockStats = new UplinkBlockStats(slowCount, sends, windowLength, windowState.totalBytes, windowState.lastTime);
                        }
                        windowState.startTime = sendEnd;
                        windowState.count = 0;
                        windowState.totalBytes = 0L;
                        windowState.lastTime = 0L;
                        windowState.maxSize = 0;
                    }
                    if (uplinkBlockStats != null) {
                        Log4.infoFormat("AapTransport: %s", uplinkBlockStats);
                    }
                }
                return true;
            default:
                EmbeddedProjectionHostService embeddedProjectionHostService = (EmbeddedProjectionHostService) this.target;
                message.getClass();
                // Only what 1 is handled, and only while the service reports a claim intent;
                // without a replyTo messenger nothing happens.
                if (message.what == 1 && embeddedProjectionHostService.hasClaimIntent()) {
                    Messenger messenger = message.replyTo;
                    if (messenger != null) {
                        Iterable<Activity> observers = EmbeddedProjectionHostService.observers;
                        observers.getClass();
                        ArrayList candidates = new ArrayList();
                        for (Activity activity : observers) {
                            // Before API 17 the display is not checked, so every observer is a
                            // candidate; from API 17 only activities whose default display has id
                            // 0 qualify.
                            if (Build.VERSION.SDK_INT >= 17) {
                                Display defaultDisplay = activity.getWindowManager().getDefaultDisplay();
                                if (defaultDisplay == null || defaultDisplay.getDisplayId() != 0) {
                                    continue;
                                }
                            }
                            candidates.add(activity);
                        }
                        Set activities = ListUtils.toSet(candidates);
                        // With no activities to finish, the requester gets an immediate what 1
                        // reply with both args 0, and a RemoteException from sending it is
                        // ignored.
                        if (activities.isEmpty()) {
                            ArrayList<FinishRequest> queued = EmbeddedProjectionHostService.embeddedWindows;
                            try {
                                messenger.send(Message.obtain((Handler) null, 1, 0, 0));
                            } catch (RemoteException unused) {
                            }
                        } else {
                            // Otherwise the messenger and the activity set are queued in
                            // embeddedWindows before each activity not already finishing is
                            // finished.
                            EmbeddedProjectionHostService.embeddedWindows.add(new FinishRequest(messenger, activities));
                            for (Activity finishing : (List<Activity>) ListUtils.toList(activities)) {
                                if (!finishing.isFinishing()) {
                                    finishing.finish();
                                }
                            }
                        }
                    }
                }
                return true;
        }
    }
}

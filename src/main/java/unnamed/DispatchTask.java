/*
 * Runs one of several jobs chosen by kind, where target, index and payload mean different things
 * per kind. Kind 0 pumps frames from a USB NCM link into a bounded queue until stopped. Kind 1
 * repeatedly runs logcat, turns car input lines into key changes and posts them on the manager's
 * handler while its generation stays active. Kind 2 turns a QF key code or KeyEvent into key
 * broadcasts, and the other kinds forward index and payload to a listener. Kinds 0 and 1 block the
 * calling thread for as long as their loops run. The forms that carry a Nearby request (DispatchNode's)
 * hand their event to the NearbyClient instead.
 */
package unnamed;

import androidx.core.content.ContextCompat;
import kotlin.Pair;
import android.content.Context;
import android.os.SystemClock;
import android.view.KeyEvent;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.Pair;

public final class DispatchTask implements Runnable, kotlin.jvm.functions.Function0 {

    /**
     * Selects the branch in run: 0 NCM reader, 1 logcat key reader, 2 QF key, 3 profile writer result,
     * anything else ActionListener.
     */
    public final int kind;

    public final Object target;

    /**
     * Per kind this is the control interface number (0), the manager generation (1), the key code
     * (2), or the event index passed on (3 and default).
     */
    public final int index;

    public final Object payload;

    /** The Nearby connection request that a Nearby event (kinds 3 to 5 below) belongs to; null for the other jobs. */
    public EndpointRequest request;

    @Override
    public final Object invoke() {
        run();
        return kotlin.Unit.INSTANCE;
    }

    @Override
    public final void run() {
        if (request != null) {
            ((NearbyClient) target).onConnectionEvent(request.endpointId, payload, kind);
            return;
        }
        switch (this.kind) {
            case 0: {
                ReaderState state = (ReaderState)this.target;
                UsbNcmLink link = (UsbNcmLink)this.payload;
                int controlInterface = this.index;

                while (true) {
                    // stopped is checked before every read, so a stop takes effect once the
                    // current read returns.
                    AtomicBoolean stopped = state.stopped;
                    LinkedBlockingQueue queue = state.queue;
                    if (stopped.get()) {
                        return;
                    }

                    byte[] data;
                    try {
                        // A read exception ends the reader for good, while a null result just
                        // polls again.
                        data = link.read(200L);
                    } catch (Exception e) {
                        return;
                    }

                    if (data == null) {
                        continue;
                    }

                    // The link is recorded as current only after it has delivered data.
                    state.currentLink.set(link);
                    if (state.trafficLogged.compareAndSet(false, true)) {
                        Log4.info("CarPlayNative: active NCM traffic on control interface " + controlInterface);
                    }

                    // when the queue is full, drop the oldest frame
                    if (!queue.offer(data)) {
                        queue.poll();
                        queue.offer(data);
                    }
                }
            }
            case 1: {
                CarKeyManager manager = (CarKeyManager)this.target;
                Context context0 = (Context)this.payload;
                // Every loop below is guarded by manager.isActive(generation), so the reader exits
                // once that check fails.
                int generation = this.index;

                HashSet pressed = new HashSet<>();
                boolean warned = false;
                int failures = 0;

                while (manager.isActive(generation)) {
                    // Without READ_LOGS it logs once, waits 5000 ms and checks again, so reading
                    // starts by itself after the permission is granted.
                    if (ContextCompat.checkSelfPermission(context0, "android.permission.READ_LOGS") != 0) {
                        if (!warned) {
                            Log4.warn("CarDongfengReceiver: READ_LOGS is not granted. Grant it once with: adb shell pm grant " + context0.getPackageName() + " android.permission.READ_LOGS");
                            warned = true;
                        }

                        try {
                            Thread.sleep(5000L);
                        } catch (InterruptedException e) {
                            Thread.currentThread().interrupt();
                            return;
                        }
                        continue;
                    }

                    long t0 = SystemClock.elapsedRealtime();
                    Process process = null;
                    int lines = 0;
                    String firstLine = null;

                    // key events are read from the logcat output of the car input service
                    try {
                        // "-T 1" starts from the newest line so older entries are not replayed,
                        // "DF_CARINPUT:I" keeps that tag at info level and above, and "*:S"
                        // silences every other tag. Stderr is merged into the same stream.
                        String[] command = new String[]{"logcat", "-v", "brief", "-T", "1", "DF_CARINPUT:I", "*:S"};
                        process = new ProcessBuilder(command).redirectErrorStream(true).start();
                        manager.process = process;
                        BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
                        try {
                            while (manager.isActive(generation)) {
                                String line = reader.readLine();
                                if (line == null) {
                                    break;
                                }

                                // The line count and first line are used only in the short-run
                                // warning below.
                                ++lines;
                                if (firstLine == null) {
                                    firstLine = line;
                                }

                                KeyEventData data = CarKeyManager.parseKeyLine(line);
                                if (data == null) {
                                    continue;
                                }

                                // forward only real state changes of a key
                                if (data.isDown) {
                                    // E.g. down, down, up for key 24 posts one down and one up; an
                                    // up with no earlier down is dropped.
                                    if (!pressed.add(data.keyCode)) {
                                        continue;
                                    }
                                } else if (!pressed.remove(data.keyCode)) {
                                    continue;
                                }

                                manager.handler.post(new CarKeyLaunchTask(generation, manager, context0, data.keyCode, data.isDown));
                            }
                        } catch (Throwable t) {
                            kotlin.io.CloseableKt.closeFinally(reader, t);
                            throw t;
                        }

                        reader.close();
                    } catch (Exception e) {
                        // Errors are logged only while the reader is still active, so a process
                        // ended by deactivation stays quiet.
                        if (manager.isActive(generation)) {
                            Log4.error("CarDongfengReceiver: Key reader failed", e);
                        }
                    } finally {
                        if (process != null) {
                            process.destroy();
                        }

                        // release every key that is still held down
                        Iterator iterator = pressed.iterator();
                        while (iterator.hasNext()) {
                            int keyCode = ((Number)iterator.next()).intValue();
                            // Releases are posted with a null generation, unlike normal events,
                            // which carry the current generation.
                            manager.handler.post(new CarKeyLaunchTask(null, manager, context0, keyCode, false));
                        }

                        pressed.clear();
                    }

                    if (!manager.isActive(generation)) {
                        break;
                    }

                    // A run shorter than 2000 ms counts as a failure. Warnings go out for the
                    // first three in a row and then every 30th (failures 1, 2, 3, 30, 60...), and
                    // a run of 2000 ms or more resets the count.
                    long elapsed = SystemClock.elapsedRealtime() - t0;
                    if (elapsed < 2000L) {
                        ++failures;
                        if (failures <= 3 || failures % 30 == 0) {
                            StringBuilder failure = new StringBuilder("CarDongfengReceiver: Key reader ended after ").append(elapsed).append(" ms (").append(lines).append(" lines, first: ");
                            if (firstLine == null) {
                                firstLine = "none";
                            }

                            Log4.warn(failure.append(firstLine).append(')').toString());
                        }
                    } else {
                        failures = 0;
                    }

                    // After more than three quick failures in a row the wait before retrying grows
                    // from 2000 ms to 10000 ms.
                    long pause = failures > 3 ? 10000L : 2000L;

                    try {
                        Thread.sleep(pause);
                    } catch (InterruptedException e) {
                        // Restoring the interrupt flag keeps the interrupt visible to code that
                        // checks it later.
                        Thread.currentThread().interrupt();
                        return;
                    }
                }

                return;
            }
            case 2: {
                QfKeyReceiver receiver = (QfKeyReceiver)this.target;
                int keyCode = this.index;
                KeyEvent event = (KeyEvent)this.payload;
                Context context = receiver.context;
                // Nothing happens without a context or while keysActive is false.
                if (context != null && receiver.keysActive) {
                    PressType pressType;
                    // A null event means there is no key event: resolveAction gets the last
                    // clicked key and its time, and a CLICK result stores this key and time for
                    // the next call. With an event, its action and repeat count decide and the
                    // last-click inputs are zero.
                    if (event == null) {
                        KeyClickState clickState = receiver.serialExecutor;
                        long now = SystemClock.elapsedRealtime();
                        pressType = KeyCodes.resolveAction(keyCode, null, 0, clickState.lastKey, clickState.lastTime, now);
                        if (pressType == PressType.CLICK) {
                            clickState.lastKey = keyCode;
                            clickState.lastTime = now;
                        }
                    } else {
                        pressType = KeyCodes.resolveAction(keyCode, event.getAction(), event.getRepeatCount(), 0, 0L, 0L);
                    }

                    if (pressType != PressType.NONE) {
                        // The broadcast key code is the QF code plus 7000, e.g. 24 becomes 7024.
                        int eventKeyCode = keyCode + 7000;
                        String label = KeyCodes.keyName(keyCode);
                        if (label == null) {
                            label = "unnamed";
                        }

                        // Every result except UP is logged and also sent as a debug broadcast to
                        // QF.util_service with the code and its label.
                        if (pressType != PressType.UP) {
                            String actionName = pressType.name().toLowerCase(Locale.ROOT);
                            Log4.info("CarQfReceiver: Key " + label + ' ' + keyCode + " (" + actionName + ") -> keycode " + eventKeyCode);
                            String qfCode = keyCode + " (" + label + ')';
                            KeyLogUtils.broadcastDebugKey(context, "QF.util_service", eventKeyCode, new Pair("qf_code", qfCode));
                        }

                        Long downTime = event != null ? Long.valueOf(event.getDownTime()) : null;
                        // branches follow the ordinals of PressType
                        switch (pressType.ordinal()) {
                            // Ordinal 0 broadcasts a key down and 1 a key up, both with the
                            // event's down time (null without an event); 2 sends a full press
                            // stamped with uptimeMillis; 3 sends nothing.
                            case 0:
                                KeyLogUtils.broadcastKey(context, eventKeyCode, true, eventKeyCode, "carkey-qf", downTime);
                                break;
                            case 1:
                                KeyLogUtils.broadcastKey(context, eventKeyCode, false, eventKeyCode, "carkey-qf", downTime);
                                break;
                            case 2:
                                KeyLogUtils.broadcastKeyPress(receiver, context, eventKeyCode, eventKeyCode, "carkey-qf", SystemClock.uptimeMillis());
                                break;
                            case 3:
                                break;
                            default:
                                throw new kotlin.NoWhenBranchMatchedException();
                        }
                    }
                }

                return;
            }
            case 3: {
                // The baseline-profile writer's result: its listener is the target (KeyDispatcher
                // is the car-key handler now, so the writer hands the listener itself).
                ((ActionListener)this.target).onEvent(this.index, this.payload);
                return;
            }
            default:
                ((ActionListener)this.target).onEvent(this.index, this.payload);
                return;
        }
    }

    /**
     * The two constructors differ only in parameter order and fill the same four fields.
     */
    public DispatchTask(Object target, int index, Object payload, int kind) {
        super();
        this.kind = kind;
        this.target = target;
        this.index = index;
        this.payload = payload;
    }

    public DispatchTask(Object target, Object payload, int index, int kind) {
        super();
        this.kind = kind;
        this.target = target;
        this.payload = payload;
        this.index = index;
    }

    /** The transport's close callback that the session's handshake (HandshakeSuspend) gives it (kind 5). */
    public DispatchTask(Object target, int kind) {
        this(target, null, 0, kind);
    }

    public DispatchTask(int kind, Object target, Object payload) {
        this(target, payload, 0, kind);
    }

    /** A Nearby event for the endpoint of request, handed to the client under kind (3 initiated, 5 bandwidth). */
    public DispatchTask(String endpointId, Object event, NearbyClient client, EndpointRequest request, int kind) {
        this(client, event, 0, kind);
        this.request = request;
    }

    /** A Nearby connection result (kind 4), its Status in status. */
    public DispatchTask(ProxyAdapter status, String endpointId, NearbyClient client, EndpointRequest request) {
        this(endpointId, status, client, request, 4);
    }

}

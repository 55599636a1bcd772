/*
 * Packs many small deferred jobs into one Runnable class: the kind number picks a branch of run,
 * and owner, arg1 and arg2 hold that branch's inputs, each cast to the type the branch expects.
 * Branches cover UI work such as the Bluetooth auto-start offer bar and projection resizing,
 * background loops such as wireless pairing probes and USB display reads, and one-shot hand-offs
 * such as posting a binder check result to the main handler. Kind is fixed at construction, so
 * callers must pass objects that match it or the casts in run fail. Kind 8 delegates to
 * removeAndInvoke, kind 9 to SettingsFragment, and any kind above 13 runs the default branch.
 */
package unnamed;

import kotlin.collections.SetsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.os.Parcelable;
import android.os.SystemClock;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtavan.openheadunit.aap.AapProjectionActivity;
import com.evtavan.openheadunit.main.SettingsFragment;
import com.welt.openheadunit.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadPoolExecutor;

public final class DispatchRunnable2 implements Runnable {
    /**
     * Branch selector for run; values 0 through 13 have their own case and every other value falls
     * to the default case.
     */
    public final int kind;
    /**
     * Main object the branch acts on; its type depends on kind, for example the activity in kind 0
     * or the scheduler in kind 8.
     */
    public final Object owner;
    public final Object arg1;
    public final Object arg2;

    /**
     * Always sets kind to 12, so this instance runs the binder check branch; the marker argument
     * is not stored.
     */
    public DispatchRunnable2(kotlin.jvm.internal.DefaultConstructorMarker marker, MultiDisplayController owner, IBinder binder, ClusterPage page) {
        this.kind = 12;
        this.owner = owner;
        this.arg1 = binder;
        this.arg2 = page;
    }

    /**
     * Runs the pending callback for key only if this runnable still owns that entry, removing it
     * from the scheduler's map so it fires at most once.
     */
    private final void removeAndInvoke() {
        DelayedActionScheduler scheduler = (DelayedActionScheduler) this.owner;
        ActionKey key = (ActionKey) this.arg1;
        WidgetCarrier widget = (WidgetCarrier) this.arg2;
        Function0 disconnectAction;
        // The check and the removal happen together under the scheduler lock, so another thread
        // cannot swap or release the entry between the identity test and the remove.
        synchronized (scheduler.lock) {
            boolean released = scheduler.released;
            disconnectAction = null;
            // Compares by identity: if the key was rescheduled with a new WidgetCarrier, this
            // stale runnable leaves the newer entry alone, and nothing is removed once the
            // scheduler is released.
            if (!released && ((LinkedHashMap) scheduler.pending).get(key) == widget) {
                WidgetCarrier removed = (WidgetCarrier) ((LinkedHashMap) scheduler.pending).remove(key);
                if (removed != null) {
                    disconnectAction = removed.callback;
                }
            }
        }
        // The callback runs after the lock is dropped, so its work never executes while holding
        // scheduler.lock; any throwable it raises goes to the scheduler's onError instead of
        // escaping run.
        if (disconnectAction != null) {
            try {
                disconnectAction.invoke();
            } catch (Throwable error) {
                ((ActionDispatcher) scheduler.extra).invoke(error);
            }
        }
    }

    @Override
    public final void run() {
        int kind = this.kind;
        // Shared defaults for several branches: the minimum USB read buffer for kind 10, the nulls
        // used to clear values in kinds 0 and 11, the true result for kind 12 and the listener
        // index for kind 7.
        int bufferSize = 8;
        View overlay = null;
        Boolean nullFlag = null;
        boolean trueFlag = true;
        int index = 0;
        switch (kind) {
            case 0: {
                AapProjectionActivity activity = (AapProjectionActivity) this.owner;
                String deviceName = (String) this.arg1;
                String deviceAddress = (String) this.arg2;
                // Shows at most one offer bar: returns when the offer was suppressed or a bar is
                // already attached, so repeated calls do not stack bars.
                if (activity.autoStartOfferSuppressed || activity.autoStartOfferBar != null) {
                    return;
                }
                ViewGroup group = (FrameLayout) activity.findViewById(R.id.container);
                if (group == null) {
                    return;
                }
                Log4.infoFormat("AapProjectionActivity: the Bluetooth auto-start offer is up for %s (%s).", deviceName, deviceAddress);
                LinearLayout layout = new LinearLayout(activity);
                // Orientation 0 is horizontal and gravity 16 centres the children vertically.
                layout.setOrientation(0);
                layout.setGravity(16);
                layout.setBackgroundColor(-436207616);
                layout.setPadding(AapProjectionActivity.dpToPx(activity, 16), AapProjectionActivity.dpToPx(activity, 10), AapProjectionActivity.dpToPx(activity, 16), AapProjectionActivity.dpToPx(activity, 10));
                TextView view = new TextView(activity);
                view.setText(activity.getString(R.string.auto_start_offer_message, deviceName));
                view.setTextColor(-1);
                // Width 0 with weight 1 lets the message absorb all spare width beside the
                // countdown and the buttons.
                view.setLayoutParams(new LinearLayout.LayoutParams(0, -2, 1.0f));
                TextView countdownView = new TextView(activity);
                countdownView.setTextColor(-3355444);
                countdownView.setPadding(AapProjectionActivity.dpToPx(activity, 8), 0, AapProjectionActivity.dpToPx(activity, 8), 0);
                // The initial label is built with 20 as its value; the same view is handed to the
                // countdown timer below.
                countdownView.setText(activity.getString(R.string.auto_start_offer_countdown, 20));
                Button yesButton = new Button(activity);
                yesButton.setText(activity.getString(R.string.auto_start_offer_yes));
                // Both buttons get a ClickHandler with the same address and name, differing only
                // in the last argument, 0 for yes and 1 for no.
                yesButton.setOnClickListener(new ClickHandler(activity, deviceAddress, deviceName, 0));
                Button noButton = new Button(activity);
                noButton.setText(activity.getString(R.string.auto_start_offer_no));
                noButton.setOnClickListener(new ClickHandler(activity, deviceAddress, deviceName, 1));
                layout.addView(view);
                layout.addView(countdownView);
                layout.addView(yesButton);
                layout.addView(noButton);
                // Full width, wrapped height, gravity 80 so the bar sits at the bottom of the
                // FrameLayout container.
                layout.setLayoutParams(new FrameLayout.LayoutParams(-1, -2, 80));
                group.addView(layout);
                // Storing the bar here makes the early return above skip any later call while it
                // is shown.
                activity.autoStartOfferBar = layout;
                layout.bringToFront();
                // The night overlay is raised again only when visible (visibility 0), keeping it
                // drawn above the new bar; a hidden overlay is replaced by null and left where it
                // is.
                View nightOverlay = activity.nightOverlay;
                if (nightOverlay != null) {
                    if (nightOverlay.getVisibility() != 0) {
                        nightOverlay = overlay;
                    }
                    if (nightOverlay != null) {
                        nightOverlay.bringToFront();
                    }
                }
                // Cancels any previous countdown before starting a new one, so only one timer
                // drives the offer.
                CountDownTimer timer = activity.autoStartOfferTimer;
                if (timer != null) {
                    timer.cancel();
                }
                activity.autoStartOfferTimer = new AutoStartCountdownTimer(countdownView, activity, deviceAddress, deviceName);
                activity.autoStartOfferTimer.start();
                return;
            }
            case 1: {
                AapProjectionActivity activity = (AapProjectionActivity) this.owner;
                VideoRenderer renderer = (VideoRenderer) this.arg1;
                AudioConfig config = (AudioConfig) this.arg2;
                VideoRenderer projectionView = activity.projectionView;
                // projectionView must be set before this runs; otherwise throwUninitialized
                // reports it and the branch ends with an exception.
                if (projectionView == null) {
                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("projectionView");
                    throw null;
                }
                // Acts only if the renderer is still the activity's current view and the decoder
                // state check returns true, so a resize from a replaced renderer changes nothing.
                if (projectionView == renderer) {
                    DecoderStateCheck check = config.stateCheck;
                    int height = config.height;
                    int width = config.width;
                    if (((Boolean) check.invoke()).booleanValue()) {
                        activity.onProjectionResize();
                        renderer.setSize(width, height);
                        ProjectionUtils.updateProjectionLayout((View) renderer, width, height);
                    }
                }
                return;
            }
            case 2: {
                CarPlayWirelessManager manager = (CarPlayWirelessManager) this.owner;
                BluetoothCarPlayServer server = (BluetoothCarPlayServer) this.arg1;
                BluetoothAdapter adapter = (BluetoothAdapter) this.arg2;
                Set empty = SetsKt.emptySet();
                // Probe loop that runs until startingFlag is cleared, pausing 6 seconds between
                // passes; an interrupt during the pause ends the thread.
                while (manager.startingFlag.get()) {
                    scan: {
                        // A pass does nothing while a session is starting, a connection already
                        // exists, shouldSkipProbe returns true or the server is connected.
                        if (!manager.sessionStarting && !((Boolean) manager.isConnectedSupplier.invoke()).booleanValue() && !manager.shouldSkipProbe() && !server.isConnected()) {
                            Object enabled;
                            // Any throwable from the adapter becomes ErrorResult2 and is read as
                            // disabled, so the pass is skipped instead of the loop ending.
                            try {
                                enabled = adapter.isEnabled();
                            } catch (Throwable error) {
                                enabled = new ErrorResult2(error);
                            }
                            if (enabled instanceof ErrorResult2) {
                                enabled = Boolean.FALSE;
                            }
                            if (!((Boolean) enabled).booleanValue()) {
                                break scan;
                            }
                            String sessionTag = manager.lastSessionTag;
                            // The session tag narrows the search only before lastRestartTime: with
                            // clockMillis 1000 and lastRestartTime 5000 the tag is kept and only
                            // bonded devices whose address matches it are tried; at 5000 or later
                            // it is dropped and every bonded device is a candidate.
                            if (sessionTag != null && ((Number) manager.clockMillis.invoke()).longValue() >= manager.lastRestartTime) {
                                sessionTag = null;
                            }
                            String lastPhoneAddress = manager.appContext.getSharedPreferences("carplay_wireless", 0).getString("last_phone_bt", null);
                            Object bondedDevices;
                            try {
                                // A null or failing bonded set becomes the empty set, so the pass
                                // tries no device.
                                bondedDevices = adapter.getBondedDevices();
                                if (bondedDevices == null) {
                                    bondedDevices = empty;
                                }
                            } catch (Throwable error) {
                                bondedDevices = new ErrorResult2(error);
                            }
                            if (bondedDevices instanceof ErrorResult2) {
                                bondedDevices = empty;
                            }
                            Collection collection = (Set) bondedDevices;
                            if (sessionTag != null) {
                                ArrayList list = new ArrayList();
                                Iterator iterator = collection.iterator();
                                while (iterator.hasNext()) {
                                    Object element;
                                    Object elementCopy = element = iterator.next();
                                    if (StringUtils.matches(((BluetoothDevice) element).getAddress(), sessionTag)) {
                                        list.add(elementCopy);
                                    }
                                }
                                collection = list;
                            }
                            // Candidates are ordered by DevicePreferenceComparator, which is given
                            // the last phone address from the carplay_wireless preferences, and
                            // tried one by one until connectTo returns true.
                            Iterator iterator = kotlin.collections.CollectionsKt.sortedWith(collection, new DevicePreferenceComparator(manager, lastPhoneAddress)).iterator();
                            BluetoothDevice device;
                            do {
                                if (!iterator.hasNext()) {
                                    break scan;
                                }
                                device = (BluetoothDevice) iterator.next();
                                // Rechecks the stop conditions before every attempt, since a
                                // session may start or the flag be cleared while earlier attempts
                                // run.
                                if (!manager.startingFlag.get() || manager.sessionStarting || ((Boolean) manager.isConnectedSupplier.invoke()).booleanValue() || manager.shouldSkipProbe() || server.isConnected()) {
                                    break scan;
                                }
                                device.getClass();
                            } while (!server.connectTo(device));
                            Context context = manager.appContext;
                            context.getClass();
                            String address = device.getAddress();
                            address.getClass();
                            // Reached only after a successful connectTo; the connected device's
                            // address is passed on.
                            AppUtils.rememberCarPlayPhone(context, address);
                        }
                    }
                    try {
                        Thread.sleep(6000L);
                    } catch (InterruptedException interrupted) {
                        return;
                    }
                }
                return;
            }
            case 3: {
                ViewGroup fragment = (ViewGroup) this.owner;
                View view = (View) this.arg1;
                Runnable transition = (Runnable) this.arg2;
                fragment.endViewTransition(view);
                transition.run();
                return;
            }
            case 4: {
                LoaderFactoryProvider provider = (LoaderFactoryProvider) this.owner;
                androidx.emoji2.text.EmojiCompat.MetadataRepoLoaderCallback container = (androidx.emoji2.text.EmojiCompat.MetadataRepoLoaderCallback) this.arg1;
                ThreadPoolExecutor executor = (ThreadPoolExecutor) this.arg2;
                // Any failure, including a missing font provider, is reported to
                // container.onFailed and the executor is shut down.
                try {
                    EmojiFontConfig configProvider = CarProtocolUtils.createEmojiCompatConfig(provider.appContext);
                    if (configProvider == null) {
                        throw new RuntimeException("EmojiCompat font provider not available on this device.");
                    }
                    FontMetadataLoader loaderState = (FontMetadataLoader) configProvider.loader;
                    // The executor is assigned under the loader's own lock, so it is in place
                    // before load is called.
                    synchronized (loaderState.lock) {
                        loaderState.executor = executor;
                    }
                    configProvider.loader.load(new ExecutorShutdownCallback(container, executor));
                    return;
                } catch (Throwable error) {
                    container.onFailed(error);
                    executor.shutdown();
                    return;
                }
            }
            case 5: {
                GattClient client = (GattClient) this.owner;
                Function1 callback = (Function1) this.arg1;
                IllegalStateException exception = (IllegalStateException) this.arg2;
                // Closes the client first, then reports the IllegalStateException to the callback
                // as a failed result wrapped in ErrorResult2.
                client.close();
                ErrorResult2 wrapper = new ErrorResult2(exception);
                callback.invoke(new ResultUtil(wrapper));
                return;
            }
            case 6: {
                ValueHolder4 holder = (ValueHolder4) this.owner;
                CountDownLatch latch = (CountDownLatch) this.arg1;
                ConditionSupplier condition = (ConditionSupplier) this.arg2;
                try {
                    // Status stays FAILED unless the condition returns true; an Exception thrown
                    // by the condition is swallowed and also leaves FAILED.
                    SendStatus status = SendStatus.FAILED;
                    try {
                        if (((Boolean) condition.invoke()).booleanValue()) {
                            status = SendStatus.SENT;
                        }
                    } catch (Exception ignored) {
                    }
                    holder.value = status;
                    return;
                } finally {
                    // Counts down in finally, after the status is stored, so a thread waiting on
                    // the latch is always released and then reads the final value.
                    latch.countDown();
                }
            }
            case 7: {
                Surface surface = (Surface) this.owner;
                SurfaceTexture texture = (SurfaceTexture) this.arg1;
                GlProjectionView renderer = (GlProjectionView) this.arg2;
                // Every listener gets onSurfaceDestroyed with the surface, then the surface and the
                // texture are released; a null value skips its step.
                if (surface != null) {
                    ArrayList listeners = renderer.listeners;
                    int size = listeners.size();
                    while (index < size) {
                        Object listener = listeners.get(index);
                        index++;
                        ((SurfaceCallback) listener).onSurfaceDestroyed(surface);
                    }
                }
                if (surface != null) {
                    surface.release();
                }
                if (texture != null) {
                    texture.release();
                    return;
                }
                return;
            }
            case 8:
                removeAndInvoke();
                return;
            case 9:
                SettingsFragment.applyListUpdate((Parcelable) this.owner, (SettingsFragment) this.arg1, (List) this.arg2);
                return;
            case 10: {
                UsbDisplaySession reader = (UsbDisplaySession) this.owner;
                UsbDeviceConnection connection = (UsbDeviceConnection) this.arg1;
                UsbEndpoint endpoint = (UsbEndpoint) this.arg2;
                int maxPacketSize = endpoint.getMaxPacketSize();
                // The buffer is the endpoint's max packet size but never below 8 bytes: 512 gives
                // 512 and 4 gives 8.
                if (maxPacketSize >= 8) {
                    bufferSize = maxPacketSize;
                }
                byte[] buffer = new byte[bufferSize];
                // closed and running are rechecked on each pass, so a stop takes effect after at
                // most one 500 ms transfer timeout plus any back-off sleep.
                while (!reader.closed && reader.running) {
                    long elapsedRealtime = SystemClock.elapsedRealtime();
                    int bulkTransfer = connection.bulkTransfer(endpoint, buffer, bufferSize, 500);
                    // A positive read whose first byte is 1 counts as a keyframe request; the
                    // listener is called only if set, and other payloads are ignored.
                    if (bulkTransfer > 0 && buffer[0] == 1) {
                        Log4.i("SecondScreen: the USB display asked for a keyframe");
                        DeferredAction3 callback2 = reader.keyframeRequestListener;
                        if (callback2 != null) {
                            callback2.invoke();
                        }
                    }
                    // Measures how long the transfer took: a failure within 100 ms gets a 500 ms
                    // pause so the loop does not spin, while a failure that waited out the timeout
                    // retries at once.
                    long elapsedRealtime2 = SystemClock.elapsedRealtime() - elapsedRealtime;
                    // back off only when the transfer failed immediately
                    long delay = (bulkTransfer < 0 && elapsedRealtime2 < 100) ? 500L : 0L;
                    if (delay > 0) {
                        SystemClock.sleep(delay);
                    }
                }
                return;
            }
            case 11: {
                MultiDisplayController controller = (MultiDisplayController) this.owner;
                ClusterPage page = (ClusterPage) this.arg1;
                InfoReply reply = (InfoReply) this.arg2;
                // Applies the reply only while this page is still the active request, the
                // controller is not suspended and the reply's id and type match the page's
                // revision and state, so stale replies are dropped.
                if (controller.activeRequest == page && !controller.suspended) {
                    int revision = page.revision;
                    SettingEvent state = page.state;
                    state.getClass();
                    if (reply.id == revision && reply.type == state) {
                        // Once the clock reaches page.lastActivity, permits is replaced with null
                        // before updateTiming runs.
                        boolean expired = SystemClock.elapsedRealtime() >= page.lastActivity;
                        Boolean permits = reply.permitsMap;
                        if (expired) {
                            permits = nullFlag;
                        }
                        controller.updateTiming(page, permits);
                    }
                }
                return;
            }
            case 12: {
                MultiDisplayController controller = (MultiDisplayController) this.owner;
                IBinder binder = (IBinder) this.arg1;
                ClusterPage page = (ClusterPage) this.arg2;
                Object result;
                try {
                    // True only when the binder reports the expected interface descriptor and
                    // sendTransaction(page, 1) returns true; any throwable is caught and later
                    // counts as false.
                    result = !java.util.Objects.equals(binder.getInterfaceDescriptor(), "com.wm.msdcomsdk.ICSAidlInterface") || !MultiDisplayController.sendTransaction(page, 1) ? false : trueFlag;
                } catch (Throwable error) {
                    result = new ErrorResult2(error);
                }
                Boolean fallback = Boolean.FALSE;
                boolean booleanValue = (Boolean) (result instanceof ErrorResult2 ? fallback : result);
                // The outcome is handed back through mainHandler in an IndexedRunnable of kind 3,
                // so this branch does no controller work itself.
                controller.mainHandler.post(new IndexedRunnable(3, controller, page, booleanValue));
                return;
            }
            case 13: {
                WifiP2pManager p2pManager = (WifiP2pManager) this.owner;
                WifiP2pManager.Channel channel = (WifiP2pManager.Channel) this.arg1;
                WifiDirectManager manager2 = (WifiDirectManager) this.arg2;
                // Both queries use manager2 as the listener for their replies.
                p2pManager.requestConnectionInfo(channel, manager2);
                p2pManager.requestGroupInfo(channel, manager2);
                return;
            }
            default: {
                BooleanHolder result = (BooleanHolder) this.owner;
                WifiDirectManager wifiManager = (WifiDirectManager) this.arg1;
                Function0 cancelAction = (Function0) this.arg2;
                // Acts only while result.value is false and sets it first, so later runs with the same
                // result do nothing; the start time is cleared to 0 before cancelAction runs
                // again.
                if (!result.value) {
                    result.value = true;
                    Log4.warn("WifiDirectManager: cancelling the stuck group creation went unanswered; asking again anyway.");
                    wifiManager.groupCreateStamp = 0L;
                    cancelAction.invoke();
                    return;
                }
                return;
            }
        }
    }

    /**
     * General constructor; the caller picks kind and must supply owner, arg1 and arg2 of the types
     * that kind's branch casts to.
     */
    public DispatchRunnable2(Object obj, Object obj2, Object obj3, int i) {
        this.kind = i;
        this.owner = obj;
        this.arg1 = obj2;
        this.arg2 = obj3;
    }
}

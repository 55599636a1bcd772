/*
 * Bundles many unrelated small tasks behind one Supplier. kind picks the task at construction, and
 * first and second carry its two inputs, whose expected types differ per kind and are cast without
 * checks in invoke. The tasks cover address matching, accepting and reading a screen stream,
 * choosing a hotspot interface, checking video surfaces, forwarding video sizes and frames,
 * clearing a cached decoder, binding a Wi-Fi Direct channel, Wi-Fi scan settings actions, setting
 * up a media lease, and two foreground checks. Results are UnitObject.INSTANCE, a Boolean, or
 * whatever the delegated call returns.
 */
package unnamed;

import kotlinx.coroutines.CompletableDeferred;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.text.Regex;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.Build;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.evtavan.openheadunit.aap.AapProjectionActivity;
import com.evtavan.openheadunit.aap.AapService;
import com.evtavan.openheadunit.connection.wifi.scan.WifiScanSettingsFragment;
import com.evtavan.openheadunit.decoder.video.VideoDecoder;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.welt.openheadunit.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Set;

public final class CompositeAction implements Function0 {
    public final int kind;
    public final Object first;
    public final Object second;

    public CompositeAction(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    /**
     * Kind 11: makes this AapService the owner of BlinkServiceHelper's head-unit session and
     * builds a new MediaPolicy backed by a lease file. It does nothing unless the service is still
     * the current one. The previous session is detached before being handed to restorePolicy. The
     * service is rechecked afterwards, so if the current service changes during restorePolicy, no
     * new lease is set up.
     */
    private Object initMediaLease() {
        AapService service = (AapService) this.first;
        Context appContext = (Context) this.second;

        Unit unit = Unit.INSTANCE;

        if (BlinkServiceHelper.currentState.owner == service) {
            HeadUnitSession previous = BlinkServiceHelper.headUnitSession;
            BlinkServiceHelper.headUnitSession = null;
            BlinkServiceHelper.activeService = service;
            BlinkServiceHelper.mediaPolicyLocked = BlinkServiceHelper.isBlinkServiceEnabled(appContext);

            BlinkServiceHelper.restorePolicy(previous);

            if (BlinkServiceHelper.currentState.owner == service) {
                File noBackupDir;
                if (Build.VERSION.SDK_INT >= 21) {
                    noBackupDir = ContextCompat.getNoBackupFilesDir(appContext);
                } else {
                    // no dedicated no-backup dir before API 21, so one is made under the data dir
                    noBackupDir = new File(appContext.getApplicationInfo().dataDir, "no_backup");
                    Object obj = CoroutineUtil.lock;

                    // The directory is created under CoroutineUtil.lock; a failure is only logged,
                    // and the lease file path inside it is still used.
                    synchronized (obj) {
                        if (!noBackupDir.exists() && !noBackupDir.mkdirs()) {
                            Log.w("ContextCompat", "Unable to create files subdir " + noBackupDir.getPath());
                        }
                    }
                }

                File leaseFile = new File(noBackupDir, "xyauto-media-lease");
                DeviceIdentity owner = new DeviceIdentity(leaseFile);
                MediaPolicy policy = new MediaPolicy(appContext, owner);
                // The new session is stored in headUnit first and then passed to restorePolicy, in
                // that order.
                BlinkServiceHelper.restorePolicy(BlinkServiceHelper.headUnitSession = new HeadUnitSession(policy));
            }
        }

        return unit;
    }

    @Override
    public final Object invoke() {
        // Starts as true; the cases that return a Boolean only ever set it to false.
        boolean result = true;
        switch (this.kind) {
            case 0:
                Regex addressPattern = (Regex) this.first;
                String command = (String) this.second;

                // Kind 0: the command is matched against the stored pattern from index 0; the
                // result is the first match's MatchResult, or null.
                return addressPattern.find(command, 0);
            case 1:
                ScreenSession screenSession = (ScreenSession) this.first;
                LocalServer localServer = (LocalServer) this.second;
                // Reason used when the stream ends normally; each catch block below replaces it
                // with its own text.
                String reason = "screen stream closed";

                try {
                    CloseableGroup group = screenSession.group;
                    InetAddress home = screenSession.hostAddress;
                    Connection connection;
                    // accepts only a connection from the session's own host
                    while (true) {
                        connection = localServer.accept();
                        InetAddress remoteAddress = connection.getRemoteAddress();

                        // A null remote address counts as foreign too. A refused connection is
                        // closed, any error from the close is ignored, and the loop keeps waiting.
                        if (remoteAddress == null || !home.equals(remoteAddress)) {
                            connection.getRemoteAddress();
                            Log4.error("CarPlayNative: screen stream refused a host outside the session");
                            try {
                                connection.close();
                            } catch (Throwable unused) {
                            }
                        } else {
                            group.add(connection);
                            break;
                        }
                    }

                    try {
                        // The listening server is closed after the first matching connection, so
                        // no further connection is accepted; a failure to close is ignored.
                        localServer.close();
                    } catch (Throwable unused) {
                    }

                    InputStream inputStream = connection.getInputStream();

                    // A 16 KB buffer is reused for every read. readFrames gets the count of bytes
                    // read along with the buffer, and each frame it returns goes to handleFrame in
                    // order.
                    for (byte[] buffer = new byte[16384]; ; ) {
                        int read = inputStream.read(buffer);

                        // A negative count means end of stream and leaves the reason as "screen
                        // stream closed".
                        if (read < 0) {
                            break;
                        }

                        ArrayList frames = screenSession.reader.readFrames(read, buffer);

                        int size = frames.size();
                        for (int i = 0; i < size; i++) {
                            screenSession.handleFrame((ScreenFrame) frames.get(i));
                        }
                    }

                } catch (StreamBrokenException e) {
                    // Each failure type yields its own reason text for disconnect, e.g. a
                    // SocketException gives "screen stream closed (SocketException)".
                    reason = "screen stream broken (" + e.getMessage() + ")";
                } catch (IOException e) {
                    reason = "screen stream closed (" + e.getClass().getSimpleName() + ")";
                } catch (RuntimeException e) {
                    reason = "screen stream failed (" + e.getClass().getSimpleName() + ")";
                }
                DeviceIdentity identity = screenSession.identity;
                // Disconnects only if this group is still the session's current screen stream and
                // the session is not already closed, so a replaced stream or a closed session is
                // left alone.
                if (((CarPlaySession) identity.owner).screenStream == ((CloseableGroup) identity.group) && ((CarPlaySession) identity.owner).connected) {
                    ((CarPlaySession) identity.owner).disconnect(reason, false);
                }
                return Unit.INSTANCE;
            case 2:
                HotspotController hotspotController = (HotspotController) this.first;
                Set set = (Set) this.second;
                return hotspotController.pickInterface(set);
            case 3:
                VideoDecoder videoDecoder = (VideoDecoder) this.first;
                SurfaceUpdate surfaceUpdate = (SurfaceUpdate) this.second;
                // Kind 3: true only when the decoder still has the update's surface and
                // generation, the surface is valid and the decoder is ready; any mismatch means
                // the update is stale.
                if (videoDecoder.surfaceGeneration != surfaceUpdate.generation || videoDecoder.surface != surfaceUpdate.surface || !surfaceUpdate.surface.isValid() || !videoDecoder.ready) {
                    result = false;
                }
                return result;
            case 4:
                SurfaceCallback host = (SurfaceCallback) this.first;
                AudioConfig config = (AudioConfig) this.second;
                // Kind 4: the host must be an AapProjectionActivity. If it has no renderer the
                // size is dropped; otherwise applying the size is posted to the UI thread.
                AapProjectionActivity activity = (AapProjectionActivity) host;
                VideoRenderer videoRender = activity.renderer;

                if (videoRender != null) {
                    Log4.info("[AapProjectionActivity] Received video dimensions: " + config.width + "x" + config.height);
                    activity.runOnUiThread(new DispatchRunnable2(activity, videoRender, config, 1));
                }
                return Unit.INSTANCE;
            case 5:
                VideoDecoder decoder = (VideoDecoder) this.first;
                FrameMetadata frame = (FrameMetadata) this.second;

                VideoDecoder.queueFrame(decoder, frame.data, 0, frame.data.length, frame.codec);
                return Unit.INSTANCE;
            case 6:
                VideoDecoder videoDecoder2 = (VideoDecoder) this.first;
                FeedSource feedSource = (FeedSource) this.second;

                // Kind 6: true only while the decoder's surface generation still equals the feed's
                // generation.
                if (videoDecoder2.surfaceGeneration != feedSource.generation) {
                    result = false;
                }
                return result;
            case 7:
                CompletableDeferred success = (CompletableDeferred) this.first;
                Decoder newInstance = (Decoder) this.second;

                // Kind 7: clears the cached decoder under the lock only if it is still this
                // instance, so a newer cached decoder is kept; the completer is completed either
                // way.
                synchronized (VideoPreflightRunner2.lock) {
                    if (VideoPreflightRunner2.cachedInstance == newInstance) {
                        VideoPreflightRunner2.cachedInstance = null;
                    }
                }

                success.complete(Unit.INSTANCE);
                return Unit.INSTANCE;
            case 8:
                WifiDirectManager manager = (WifiDirectManager) this.first;
                WifiP2pManager.Channel channel = (WifiP2pManager.Channel) this.second;

                WifiDirectManager.bindChannel(manager, channel);
                return Unit.INSTANCE;
            case 9:
                WifiScanSettingsFragment fragment = (WifiScanSettingsFragment) this.first;
                Intent intent = (Intent) this.second;

                fragment.startActivity(intent);
                // Kind 9 reports true after starting the activity.
                return Boolean.TRUE;
            case 10:
                Context context = (Context) this.first;
                WifiScanSettingsFragment fragment2 = (WifiScanSettingsFragment) this.second;

                // Kind 10: builds a confirm dialog from the Wi-Fi scan strings, with a cancel
                // button that has no action and a continue button that calls back into the
                // fragment through WifiScanDialogClickListener with code 2.
                MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(context, 0);
                builder.setTitle(R.string.wifi_scan_fyt_start);
                builder.setMessage(R.string.wifi_scan_fyt_confirm);
                builder.setNegativeButton(android.R.string.cancel, null);
                builder.setPositiveButton(R.string.wifi_scan_continue, new WifiScanDialogClickListener(fragment2, 2));

                builder.show();
                return Unit.INSTANCE;
            case 11:
                return initMediaLease();
            case 12:
                Function0 supplier2 = (Function0) this.first;
                Function0 supplier3 = (Function0) this.second;

                // Kind 12: true only when the first supplier gives true, the second gives false
                // and CarrierStatus is inactive. The second supplier is not called when the first
                // gives false.
                boolean foreground1 = (Boolean) supplier2.invoke();
                if (foreground1) {
                    boolean foreground2 = (Boolean) supplier3.invoke();
                    if (!foreground2) {
                        if (CarrierStatus.isActive()) {
                            result = false;
                        }
                    } else {
                        result = false;
                    }
                } else {
                    result = false;
                }

                return result;
            default:
                BooleanHolder holder = (BooleanHolder) this.first;
                Function0 supplier = (Function0) this.second;

                if (CarrierStatus.isActive()) {
                    holder.value = true;
                }

                // Default kind: once CarrierStatus is active, holder.value is set to true and
                // stays set. From then on this returns false without calling the supplier; until
                // then it returns true exactly when the supplier gives true.
                return holder.value || !((Boolean) supplier.invoke()).booleanValue() ? false : result;
        }
    }
}

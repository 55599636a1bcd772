/*
 * Bundles a small integer kind with two untyped arguments and runs one of many unrelated jobs
 * chosen by that kind, so a single Runnable class can be posted to handlers, executors or threads.
 * Most kinds cast first and second back to the types their case expects and pass them to a static
 * or instance method. A kind paired with the wrong argument types fails with ClassCastException
 * when run, not when built. Several kinds are long-running loops meant for their own thread: USB
 * NCM notification polling, the CarPlay box stream reader, the mDNS responder, microphone capture
 * and the second-screen accept loop. Each loop stops when a shared flag or owner field shows its
 * session is no longer current.
 */
package unnamed;

import kotlin.jvm.functions.Function1;
import android.content.Context;
import android.content.ServiceConnection;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.os.IBinder;
import android.os.Parcelable;
import android.os.SystemClock;
import android.util.Log;
import android.view.Gravity;
import android.view.Surface;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtavan.openheadunit.aap.AapProjectionActivity;
import com.evtavan.openheadunit.main.AudioStreamSettingsFragment;
import com.evtavan.openheadunit.main.AutoStartFragment;
import com.evtavan.openheadunit.main.DarkModeFragment;
import com.evtavan.openheadunit.main.HomeFragment;
import com.evtavan.openheadunit.main.MicSettingsFragment;
import com.evtavan.openheadunit.main.NetworkListFragment;
import com.evtavan.openheadunit.main.OnboardingActivity;
import com.evtavan.openheadunit.main.VehicleInfoFragment;
import com.welt.openheadunit.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

public final class MessageTask implements Runnable {
    /**
     * Selects the branch in run(). Values 0 to 27 have their own case, and every other value falls
     * to the VehicleInfoFragment restore.
     */
    public final int kind;
    /**
     * The first argument. Its expected type depends on kind, for example an AudioPlaybackListener
     * for kind 0 or a UsbEndpoint for kind 3.
     */
    public final Object first;
    /**
     * The second argument, cast by the chosen case. For kind 7 it is a boxed Integer key code.
     */
    public final Object second;

    /**
     * Nothing is checked here. Callers must pair kind with arguments of exactly the types its case
     * casts to.
     */
    public MessageTask(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    /**
     * The ViewBoundsHelper argument is not stored. This form always yields kind 11, which passes
     * the view and rect to ViewBoundsHelper.adjustBounds.
     */
    public MessageTask(ViewBoundsHelper viewBoundsHelper, View view, Rect rect) {
        this.kind = 11;
        this.first = view;
        this.second = rect;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: { // AudioPlaybackListenerGrantTask
                AudioPlaybackListener audioPlaybackListener = (AudioPlaybackListener) this.first;
                RequestToken token = (RequestToken) this.second;
                // The token must still be the tracker's current request. A stale task that a newer
                // request has superseded does nothing at all.
                if (audioPlaybackListener.tracker.matches(token)) {
                    ConnectionMode mode = audioPlaybackListener.mode;
                    boolean ducking = audioPlaybackListener.ducking;
                    boolean hasRight = audioPlaybackListener.hasRight;
                    boolean transientLoss = audioPlaybackListener.transientLoss;
                    // blockedCheck is invoked as a callable returning Boolean. When it returns
                    // true, playback runs without asking the system for focus.
                    boolean blockedByCall = audioPlaybackListener.blockedCheck.invoke().booleanValue();

                    boolean shouldActivate = false;
                    // Focus is requested only when playback is not blocked, not ducking and
                    // hasRight is set. Mode ordinal 0 also requires no transient loss, ordinal 1
                    // always asks and ordinal 2 never asks. Any other ordinal dumps diagnostics
                    // and ends the task without touching the tracker.
                    if (!blockedByCall && !ducking && hasRight) {
                        int i = mode.ordinal();
                        if (i == 0) {
                            shouldActivate = !transientLoss;
                        } else if (i == 1) {
                            shouldActivate = true;
                        } else if (i != 2) {
                            Diagnostics.dump();
                            return;
                        }
                    }

                    boolean fPlaybackFocusGranted = false;
                    if (shouldActivate) {
                        // A grant already held is reused instead of requesting again, so repeated
                        // tasks do not stack focus requests.
                        if (audioPlaybackListener.focusGranted) {
                            fPlaybackFocusGranted = true;
                        } else {
                            // The request time is recorded before requestFocus is called, so it is
                            // set even when the call throws. A thrown exception is logged and
                            // leaves the result false.
                            audioPlaybackListener.requestedAtMs = SystemClock.elapsedRealtime();
                            try {
                                fPlaybackFocusGranted = audioPlaybackListener.requestFocus();
                            } catch (Exception e) {
                                Log4.logError("AapAudio: playback focus request failed", e);
                            }
                        }
                    } else {
                        // Without a focus request, the pending state and reason are applied right
                        // away so that playback proceeds anyway.
                        audioPlaybackListener.applyPendingState(audioPlaybackListener.pendingState, audioPlaybackListener.pendingReason);
                        Log4.logInfo("AapAudio: playback without system focus (" + audioPlaybackListener.describeState() + ")");
                    }

                    RequestTracker requestTracker = audioPlaybackListener.tracker;
                    boolean stillCurrent;
                    // The token is checked again under the tracker's lock because a newer request
                    // may have arrived during the focus work above. Only a task that is still
                    // current clears active and sets armed.
                    synchronized (requestTracker) {
                         stillCurrent = requestTracker.matches(token);
                         if (stillCurrent) {
                             requestTracker.active = null;
                             requestTracker.armed = true;
                         }
                    }
                    // If the task was superseded meanwhile, focusGranted is reset to false and the
                    // pending state is applied again. The result of this task's request is then
                    // discarded.
                    if (!stillCurrent) {
                        audioPlaybackListener.focusGranted = false;
                        audioPlaybackListener.applyPendingState(audioPlaybackListener.pendingState, audioPlaybackListener.pendingReason);
                        return;
                    }
                    // Example: mode ordinal 1, no ducking, hasRight true, focus not yet held,
                    // requestFocus returns true and the token is still current. The tracker ends
                    // inactive and armed, and focusGranted ends true.
                    audioPlaybackListener.focusGranted = fPlaybackFocusGranted;
                    return;
                }
                return;
            }
            case 1: { // RendererConfirmUi
                AapProjectionActivity aapProjectionActivity = (AapProjectionActivity) this.first;
                String renderer = (String) this.second;
                // At most one banner is shown. Nothing happens while one is showing or after the
                // user has dismissed it.
                if (aapProjectionActivity.confirmBanner != null || aapProjectionActivity.bannerDismissed) return;
                FrameLayout frameLayout = (FrameLayout) aapProjectionActivity.findViewById(R.id.container);
                // Without the container layout there is nowhere to attach the banner, so the task
                // is dropped.
                if (frameLayout == null) return;
                Log4.logWarnFormat("AapProjectionActivity: the renderer confirmation banner is up (%s) - projection is waiting on the user to answer it, and the screen will not change until they do.", renderer);
                LinearLayout linearLayout = new LinearLayout(aapProjectionActivity);
                linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                linearLayout.setGravity(Gravity.CENTER_VERTICAL);
                linearLayout.setBackgroundColor(-436207616);
                // Padding is 16 dp left and right and 10 dp top and bottom, converted to pixels
                // for the activity's display density.
                linearLayout.setPadding(AapProjectionActivity.dpToPx(aapProjectionActivity, 16), AapProjectionActivity.dpToPx(aapProjectionActivity, 10),
                        AapProjectionActivity.dpToPx(aapProjectionActivity, 16), AapProjectionActivity.dpToPx(aapProjectionActivity, 10));
                TextView textView = new TextView(aapProjectionActivity);
                textView.setText(aapProjectionActivity.getString(R.string.renderer_confirm_question));
                textView.setTextColor(-1);
                // A width of 0 with weight 1 lets the question text take all the space the two
                // buttons leave in the row. A height of -2 is WRAP_CONTENT.
                textView.setLayoutParams(new LinearLayout.LayoutParams(0, -2, 1.0f));
                Button button = new Button(aapProjectionActivity);
                button.setText(aapProjectionActivity.getString(R.string.renderer_confirm_yes));
                // Both buttons use the same listener type with the activity. They are told apart
                // only by the integer passed, 1 here and 2 for the second button.
                button.setOnClickListener(new ProjectionClickListener(aapProjectionActivity, 1));
                Button button2 = new Button(aapProjectionActivity);
                button2.setText(aapProjectionActivity.getString(R.string.renderer_confirm_switch));
                button2.setOnClickListener(new ProjectionClickListener(aapProjectionActivity, 2));
                linearLayout.addView(textView);
                linearLayout.addView(button);
                linearLayout.addView(button2);
                // A width of -1 is MATCH_PARENT, so the banner is a full-width strip pinned to the
                // bottom of the container.
                linearLayout.setLayoutParams(new FrameLayout.LayoutParams(-1, -2, Gravity.BOTTOM));
                frameLayout.addView(linearLayout);
                // Storing the banner here is what makes the guard at the top skip later calls.
                aapProjectionActivity.confirmBanner = linearLayout;
                // Each bringToFront moves the view to the end of its parent's drawing order. The
                // order of these calls therefore decides which of the two views ends up last.
                linearLayout.bringToFront();
                View projectionView = (View) aapProjectionActivity.projectionView;
                // Visibility 0 is View.VISIBLE. A missing or hidden projection view is left where
                // it is.
                View view = (projectionView == null || projectionView.getVisibility() != 0) ? null : projectionView;
                if (view != null) {
                    view.bringToFront();
                }
                aapProjectionActivity.getSettings().setBannerShown(false);
                // The dismiss runnable is posted through the banner view to fire after
                // bannerTimeoutMs milliseconds.
                linearLayout.postDelayed(aapProjectionActivity.dismissBanner, aapProjectionActivity.bannerTimeoutMs);
                return;
            }
            case 2: {
                // Forwards the Disconnected event to the activity's static handler. The second
                // argument passes through a ProjectionEventSource cast, so any other type fails here.
                AapProjectionActivity.handleEvent((AapProjectionActivity) this.first, (Disconnected) ((ProjectionEventSource) this.second));
                return;
            }
            case 3: { // CarPlay NCM notifications
                UsbEndpoint endpoint = (UsbEndpoint) this.first;
                NcmTransferTable ncmTransferTable = (NcmTransferTable) this.second;

                // The buffer is at least 64 bytes, even when the endpoint reports a smaller
                // maximum packet size.
                int maxPacketSize = Math.max(endpoint.getMaxPacketSize(), 64);
                byte[] buffer = new byte[maxPacketSize];
                // Polls until the shared stopped flag is set. Each bulk read waits at most 500 ms,
                // so a stop is noticed within roughly that time.
                while (!((AtomicBoolean) ncmTransferTable.lastSeenUp).get()) {
                    int transferred = ((UsbDeviceConnection) ncmTransferTable.valid).bulkTransfer(endpoint, buffer, maxPacketSize, 500);
                    // Shorter reads, including negative results from timeouts or errors, are
                    // ignored. Eight bytes is the size of a USB CDC notification header.
                    if (transferred >= 8) {
                        // Byte 1 is the notification code, and bytes 2 and 3 form a little-endian
                        // value. For example, the bytes 01 00 give the value 1.
                        int notification = buffer[1] & 255;
                        int value = (buffer[2] & 255) | ((buffer[3] & 255) << 8);
                        // Code 0 reports link state from the value, and code 42 reports link
                        // speed. Every other nonzero code is only logged in hexadecimal.
                        if (notification != 0) {
                            if (notification != 42) {
                                StringBuilder sb = new StringBuilder();
                                sb.append("CarPlayNative: NCM ");
                                sb.append(ncmTransferTable.cursor);
                                sb.append(" notification 0x");
                                kotlin.text.CharsKt.checkRadix(16);
                                String string = Integer.toString(notification, 16);
                                sb.append(string);
                                Log4.logDebug(sb.toString());
                            } else if (transferred >= 16) {
                                long bitsPerSecond = (buffer[8] & 255L) | ((buffer[9] & 255L) << 8) | ((buffer[10] & 255L) << 16) | ((255L & buffer[11]) << 24);
                                StringBuilder sb2 = new StringBuilder("CarPlayNative: NCM ");
                                sb2.append(ncmTransferTable.cursor);
                                sb2.append(" link speed ");
                                // Integer division truncates. For example, the bytes 00 E1 F5 05
                                // give 100000000 bit/s and log 100, while 999999 bit/s logs 0.
                                sb2.append(bitsPerSecond / 1000000L);
                                LogUtils.appendAndLog(sb2, " Mbit/s");
                            }
                        } else {
                            StringBuilder sb3 = new StringBuilder("CarPlayNative: NCM ").append(ncmTransferTable.cursor).append(" link ");
                            LogUtils.appendAndLog(sb3, value != 0 ? "connected" : "disconnected");
                        }
                    }
                }
                return;
            }
            case 4: {
                Context context = (Context) this.first;
                AppSettings appSettings = (AppSettings) this.second;
                AppLog.setLogSource(context, appSettings);
                return;
            }
            case 5: {
                // Restores saved state by passing the parcelable and the fragment to the
                // fragment's static helper. Kinds 6, 10 and 19 and the default case do the same
                // for other fragments.
                AudioStreamSettingsFragment.restoreState((Parcelable) this.first, (AudioStreamSettingsFragment) this.second);
                return;
            }
            case 6: { // AutoStartFragment
                AutoStartFragment.restoreState((Parcelable) this.first, (AutoStartFragment) this.second);
                return;
            }
            case 7: {
                DynavinKeyReceiver dynavinKeyReceiver = (DynavinKeyReceiver) this.first;
                int keyCode = ((Integer) this.second).intValue();
                dynavinKeyReceiver.sendKeyEvent(keyCode, "mcu");
                return;
            }
            case 8: { // CarPlayBox reader
                CarPlayBoxSession carPlayBox = (CarPlayBoxSession) this.first;
                StreamDataSource streamDataSource = (StreamDataSource) this.second;
                // One 16384-byte buffer is reused for every read, so parse must take what it needs
                // before the next read overwrites it.
                byte[] buffer = new byte[16384];
                try {
                    // The loop runs only while the box is running and this source is still the
                    // box's outputStream. Replacing the stream retires this reader without any
                    // separate stop signal.
                    while (carPlayBox.running && carPlayBox.outputStream == streamDataSource) {
                        // A positive count is parsed and zero is skipped. A negative count with
                        // hasMore true backs off 20 ms and retries, and without hasMore it ends
                        // the loop.
                        int read = streamDataSource.read(buffer, 16384, 0, false);
                        if (read >= 0) {
                            if (read != 0) {
                                ArrayList frames = carPlayBox.tracker.appendAndParse(read, buffer);
                                int size = frames.size();
                                int index = 0;
                                while (index < size) {
                                    Object item = frames.get(index);
                                    index++;
                                    MediaFrame mediaFrame = (MediaFrame) item;
                                    // The stream is checked again between frames, so a reader
                                    // replaced mid-batch stops before handing on any older frames.
                                    if (carPlayBox.outputStream != streamDataSource) {
                                        return;
                                    }
                                    if (mediaFrame instanceof DescriptorHolder) {
                                        carPlayBox.handleFrame(((DescriptorHolder) mediaFrame).descriptor);
                                    } else if (mediaFrame instanceof MarkerFrame) {
                                        // videoStarted serves as a once-only flag here, so the
                                        // unsupported-frame warning is logged a single time per
                                        // box.
                                        if (!carPlayBox.videoStarted) {
                                            carPlayBox.videoStarted = true;
                                            Log4.logWarn("CarPlayBox: encrypted frame, unsupported");
                                        }
                                    } else {
                                        // A frame that is neither a DescriptorHolder, a MarkerFrame
                                        // nor a FrameTooLarge throws UnmatchedBranchException.
                                        if (!(mediaFrame instanceof FrameTooLarge)) {
                                            throw new kotlin.NoWhenBranchMatchedException();
                                        }
                                        // A FrameTooLarge carries a bad length. The error is
                                        // reported and the reader returns at once, skipping the
                                        // read-error report below.
                                        carPlayBox.processMessage(new ProtocolException("bad frame length " + ((FrameTooLarge) mediaFrame).length));
                                        return;
                                    }
                                }
                            }
                        } else if (streamDataSource.hasMore()) {
                            try {
                                Thread.sleep(20L);
                            } catch (InterruptedException interrupted) {
                                // Interruption ends the loop. If the box is still running on this
                                // stream, the exit is then reported as a read error.
                                break;
                            }
                        } else {
                            break;
                        }
                    }
                } catch (Exception e) {
                    // Exceptions from a stream that has already been replaced are not logged,
                    // because that reader has been retired.
                    if (carPlayBox.outputStream == streamDataSource) {
                        LogUtils.logException(e, new StringBuilder("CarPlayBox: read failed: "));
                    }
                }
                // Any exit while still current is reported once as a read error, whether it came
                // from end of stream, an interrupt or an exception. A stopped box or a replaced
                // stream exits quietly.
                if (carPlayBox.running && carPlayBox.outputStream == streamDataSource) {
                    carPlayBox.processMessage(new ProtocolException("read error"));
                    return;
                }
                return;
            }
            case 9: { // MdnsResponder
                MdnsResponder mdnsResponder = (MdnsResponder) this.first;
                MulticastSocket ms = (MulticastSocket) this.second;
                try {
                    // The announcement comes from buildResponse(120) and is reused for every send
                    // and for every reply to matching queries.
                    byte[] response = mdnsResponder.buildResponse(120);
                    ByteArrayOutputStream bo = new ByteArrayOutputStream(64);
                    // The query header has six 16-bit fields: ID 0, flags 0, one question, and no
                    // answer, authority or additional records.
                    ConnectionArbiter.writeUInt16(bo, 0);
                    ConnectionArbiter.writeUInt16(bo, 0);
                    ConnectionArbiter.writeUInt16(bo, 1);
                    ConnectionArbiter.writeUInt16(bo, 0);
                    ConnectionArbiter.writeUInt16(bo, 0);
                    ConnectionArbiter.writeUInt16(bo, 0);
                    bo.write(ConnectionArbiter.encodeDnsName("_carplay-ctrl._tcp.local"));
                    // Question type 12 is PTR and class 1 is IN, which asks for instances of
                    // _carplay-ctrl._tcp.local.
                    ConnectionArbiter.writeUInt16(bo, 12);
                    ConnectionArbiter.writeUInt16(bo, 1);
                    byte[] query = bo.toByteArray();
                    // One announcement and one browse query go out before the receive loop starts.
                    mdnsResponder.sendPacket(ms, response);
                    mdnsResponder.sendPacket(ms, query);

                    // Both timers start now. eDecrement spaces the announcements and timeDecrement
                    // spaces the browse queries.
                    long eDecrement = System.currentTimeMillis();
                    long timeDecrement = eDecrement;
                    int announceBurst = 2;
                    byte[] buffer = new byte[4096];
                    DatagramPacket packet = new DatagramPacket(buffer, 4096);

                    packetLoop:
                    while (mdnsResponder.running.get()) {
                        long currentTimeMillis = System.currentTimeMillis();
                        // The gap is 1000 ms while announceBurst is above zero and 10000 ms after
                        // that. Sends therefore fall at about 0, 1, 2, 12 and 22 s, but timers are
                        // checked only when receive returns, so actual spacing also depends on the
                        // socket timeout.
                        if (currentTimeMillis - eDecrement >= (announceBurst > 0 ? 1000L : 10000L)) {
                            mdnsResponder.sendPacket(ms, response);
                            if (announceBurst > 0) {
                                announceBurst--;
                            }
                            eDecrement = currentTimeMillis;
                        }
                        // Browse queries repeat every 3 s only until an endpoint is found and
                        // stored in listener.
                        if (mdnsResponder.listener == null && currentTimeMillis - timeDecrement >= 3000L) {
                            mdnsResponder.sendPacket(ms, query);
                            timeDecrement = currentTimeMillis;
                        }
                        // The length is reset before each receive because receive shrinks it to
                        // the size of the previous datagram.
                        packet.setLength(4096);
                        try {
                            ms.receive(packet);
                        } catch (SocketTimeoutException timeout) {
                            continue;
                        } catch (IOException receiveError) {
                            return;
                        }
                        // Datagrams shorter than the 12-byte DNS header are ignored.
                        if (packet.getLength() < 12) continue;
                        byte[] data = Arrays.copyOf(buffer, packet.getLength());
                        if (data.length < 12) continue;
                        // The top bit of the flags word marks a response. Responses are parsed for
                        // the phone's service, and queries may be answered with the announcement.
                        if ((ConnectionArbiter.readUInt16(2, data) & 0x8000) != 0) {
                            int questionCount = ConnectionArbiter.readUInt16(4, data);
                            int answerCount = ConnectionArbiter.readUInt16(6, data);
                            int authorityCount = ConnectionArbiter.readUInt16(8, data);
                            int additionalCount = ConnectionArbiter.readUInt16(10, data);
                            int offset = 12;
                            // Question entries are skipped: each is a name followed by 4 bytes of
                            // type and class. A bad name or an overrun drops the whole packet.
                            for (int question = 0; question < questionCount; question++) {
                                if (offset >= data.length) continue packetLoop;
                                offset = ((Number) ConnectionArbiter.readDnsName(offset, data).getSecond()).intValue();
                                if (offset < 0) continue packetLoop;
                                offset += 4;
                                if (offset > data.length) continue packetLoop;
                            }
                            // Answer, authority and additional records are walked as one list, in
                            // order.
                            int recordCount = answerCount + authorityCount + additionalCount;
                            // Maps lower-cased host names to IPv4 addresses taken from A records
                            // in this packet only.
                            HashMap map = new HashMap();
                            int record = 0;
                            while (true) {
                                if (record >= recordCount) {
                                    // All records were read: resolve the advertised host and report the endpoint once
                                    String serverName = mdnsResponder.serverName;
                                    // serverName persists across packets. Until an SRV target has
                                    // been seen, there is no host to resolve.
                                    if (serverName == null) break;
                                    String lowerServerName = serverName.toLowerCase(Locale.ROOT);
                                    InetAddress inetAddress = (InetAddress) map.get(lowerServerName);
                                    // An address found in this packet updates interfaceAddress.
                                    // Otherwise one remembered from an earlier packet is used, so
                                    // SRV and A records may arrive in separate packets.
                                    if (inetAddress != null) {
                                        mdnsResponder.interfaceAddress = inetAddress;
                                    }
                                    InetAddress hostAddress = mdnsResponder.interfaceAddress;
                                    // Only one endpoint is ever created. Once listener is set,
                                    // later packets still update the SRV fields but build nothing
                                    // new.
                                    if (hostAddress == null || mdnsResponder.listener != null) break;
                                    int port = mdnsResponder.retryCount;
                                    // retryCount holds the SRV port read below. A port of 0 blocks
                                    // reporting.
                                    if (port > 0) {
                                        String instanceName = mdnsResponder.instanceName;
                                        if (instanceName == null) {
                                            instanceName = "";
                                        }
                                        // Example: an SRV record named
                                        // MyPhone._carplay-ctrl._tcp.local with target phone.local
                                        // and port 7000, plus an A record for phone.local, yields
                                        // one endpoint at that address and port 7000.
                                        PhoneServiceEndpoint phoneServiceEndpoint = new PhoneServiceEndpoint(instanceName, serverName, port, hostAddress);
                                        mdnsResponder.listener = phoneServiceEndpoint;
                                        Log4.logInfo(StringConcat.concatStrings("CarPlayWireless: mDNS discovered ", instanceName, " at ").append(hostAddress.getHostAddress()).append(':').append(port).toString());
                                        mdnsResponder.logger.invoke(phoneServiceEndpoint);
                                    }
                                    break;
                                }
                                // Running past the data ends the walk and skips the resolve step.
                                // SRV fields stored from earlier records stay set, but this
                                // packet's A records are discarded.
                                if (offset >= data.length) break;
                                kotlin.Pair nameAndEnd = ConnectionArbiter.readDnsName(offset, data);
                                String name = (String) nameAndEnd.getFirst();
                                int recordStart = ((Number) nameAndEnd.getSecond()).intValue();
                                if (recordStart < 0) break;
                                // After its name, each record has type, class, TTL and data
                                // length, 10 bytes in all, before its data.
                                int dataStart = recordStart + 10;
                                if (dataStart > data.length) break;
                                int type = ConnectionArbiter.readUInt16(recordStart, data);
                                int dataLength = ConnectionArbiter.readUInt16(recordStart + 8, data);
                                offset = dataStart + dataLength;
                                if (offset > data.length) break;
                                // Type 33 is SRV. Its data holds priority, weight, port and then
                                // the target name, so the port sits at recordStart + 14 and the
                                // target at recordStart + 16.
                                if (type == 33 && dataLength >= 6 && StringUtils.matchesSuffix(name, true, "._carplay-ctrl._tcp.local")) {
                                    int port = ConnectionArbiter.readUInt16(recordStart + 14, data);
                                    String target = ConnectionArbiter.readDnsName(recordStart + 16, data).getFirst();
                                    mdnsResponder.instanceName = name;
                                    mdnsResponder.serverName = target;
                                    mdnsResponder.retryCount = port;
                                } else if (type == 1 && dataLength == 4) {
                                    String lowerCase = name.toLowerCase(Locale.ROOT);
                                    map.put(lowerCase, InetAddress.getByAddress(ByteArrays.copyRange(dataStart, recordStart + 14, data)));
                                }
                                record++;
                            }
                        } else {
                            // Questions are checked in turn. The first one naming
                            // _airplay._tcp.local, this responder's serviceName or hostName, or
                            // the service enumeration name triggers a single announcement, and the
                            // remaining questions are not read.
                            int questionCount = ConnectionArbiter.readUInt16(4, data);
                            int offset = 12;
                            for (int question = 0; question < questionCount && offset < data.length; question++) {
                                kotlin.Pair nameAndEnd = ConnectionArbiter.readDnsName(offset, data);
                                String name = (String) nameAndEnd.getFirst();
                                offset = ((Number) nameAndEnd.getSecond()).intValue();
                                if (offset < 0) break;
                                offset += 4;
                                if (offset > data.length) break;
                                if (StringUtils.matchesName(name, "_airplay._tcp.local") || StringUtils.matchesName(name, mdnsResponder.serviceName) || StringUtils.matchesName(name, mdnsResponder.hostName) || StringUtils.matchesName(name, "_services._dns-sd._udp.local")) {
                                    mdnsResponder.sendPacket(ms, response);
                                    break;
                                }
                            }
                        }
                    }
                    return;
                } catch (IOException e) {
                    // IOExceptions thrown while building or sending escape run() unchecked through
                    // sneakyThrow, because run cannot declare them. A failed receive returns
                    // instead.
                    throw sneakyThrow(e);
                }
            }
            case 10: {
                DarkModeFragment.restoreState((Parcelable) this.first, (DarkModeFragment) this.second);
                return;
            }
            case 11: {
                ViewBoundsHelper.adjustBounds((View) this.first, (Rect) this.second);
                return;
            }
            case 12: { // FragmentTransition
                androidx.core.os.CancellationSignal transitionSignal = (androidx.core.os.CancellationSignal) this.first;
                androidx.fragment.app.SpecialEffectsController.Operation operation = (androidx.fragment.app.SpecialEffectsController.Operation) this.second;
                operation.completeSpecialEffect(transitionSignal);
                if (androidx.fragment.app.FragmentManager.isLoggingEnabled(2)) {
                    StringBuilder sb4 = new StringBuilder("Transition for operation ");
                    sb4.append(operation);
                    sb4.append(" has completed");
                    Log.v("FragmentManager", sb4.toString());
                    return;
                }
                return;
            }
            case 13: {
                Function1 callback = (Function1) this.first;
                ResultUtil resultUtil = (ResultUtil) this.second;
                callback.invoke(resultUtil);
                return;
            }
            case 14: {
                GattClient gattClient = (GattClient) this.first;
                RelayFrame fragmentOperation = (RelayFrame) this.second;
                Function1 callback = gattClient.callback;
                // The callback is read when the task runs, so a callback cleared in the meantime
                // means the result is dropped.
                if (callback != null) {
                    callback.invoke(fragmentOperation);
                    return;
                }
                return;
            }
            case 15: {
                GattClient gattClient = (GattClient) this.first;
                SwitchTask switchTask = (SwitchTask) this.second;
                // The client is closed before the follow-up task runs, and that task runs only if
                // close returns normally.
                gattClient.close();
                switchTask.invoke();
                return;
            }
            case 16: { // GlProjectionView
                GlProjectionView glProjectionView = (GlProjectionView) this.first;
                SurfaceInfo surfaceInfo = (SurfaceInfo) this.second;
                Log4.logInfo("GlProjectionView: Reporting Surface Created");
                // Each registered listener is passed the surface from surfaceInfo. The size is
                // read once before the loop, so listeners added during the loop are not called.
                ArrayList arrayList = glProjectionView.listeners;
                int size = arrayList.size();
                int index = 0;
                while (index < size) {
                    Object item = arrayList.get(index);
                    index++;
                    Surface surface = surfaceInfo.surface;
                    ((SurfaceCallback) item).onSurfaceCreated(surface);
                }
                return;
            }
            case 17: {
                HomeFragment.setupHint((FrameLayout) this.first, (HomePagesHintView) this.second);
                return;
            }
            case 18: { // MicRecorder
                DisplayState displayState = (DisplayState) this.first;
                MicSession micSession = (MicSession) this.second;
                // The value -19 matches Android's urgent-audio thread priority and is set before
                // any capture read.
                AacCodecThread.setAudioThreadPriority(-19);
                try {
                    int readChunk;
                    do {
                        // Each pass checks that this session is still the active one and, if a
                        // relay exists, that it is still connected. If either check fails, capture
                        // ends quietly.
                        if (displayState.activeSession != micSession) {
                            return;
                        }
                        RelayListener relayListener = micSession.relay;
                        if (relayListener != null && !relayListener.isConnected()) {
                            return;
                        }
                        readChunk = displayState.readChunk(micSession);
                    } while (readChunk >= 0);
                    // Errors reach the relay only while this session is still active, so a session
                    // that has been replaced never signals onDisconnected.
                    if (displayState.activeSession == micSession) {
                        Log4.logErrorMessage("MicRecorder: terminal capture read error " + readChunk);
                        RelayListener relayListener2 = micSession.relay;
                        if (relayListener2 != null) {
                            relayListener2.onDisconnected();
                        }
                    }
                } catch (Exception e) {
                    if (displayState.activeSession == micSession) {
                        Log4.logError("MicRecorder: capture read failed", e);
                        RelayListener relayListener3 = micSession.relay;
                        if (relayListener3 != null) {
                            relayListener3.onDisconnected();
                        }
                    }
                }
                return;
            }
            case 19: {
                MicSettingsFragment.restoreState((Parcelable) this.first, (MicSettingsFragment) this.second);
                return;
            }
            case 20: {
                NetworkListFragment.updateList((NetworkListFragment) this.first, (ValueHolder4) this.second);
                return;
            }
            case 21: { // SecondScreenServer
                SecondScreenServer secondScreenServer = (SecondScreenServer) this.first;
                ServerSocket ss = (ServerSocket) this.second;
                // Accepts until the server socket is closed. A failed accept on a socket that is
                // still open is logged and retried, while one caused by closing ends the loop
                // silently.
                while (!ss.isClosed()) {
                    Socket s;
                    try {
                        s = ss.accept();
                    } catch (Exception e) {
                        if (!ss.isClosed()) {
                            LogUtils.logWarningException(e, new StringBuilder("SecondScreen: network accept failed: "));
                        }
                        continue;
                    }
                    // Each client is added to clients and served on its own daemon thread. The
                    // accept loop never waits on a client, and client threads do not keep the
                    // process alive.
                    SocketSession socketSession = new SocketSession(secondScreenServer, Objects.requireNonNull(s));
                    secondScreenServer.clients.add(socketSession);
                    Thread thread = new Thread(new DismissRunnable(socketSession, 9), "SecondScreen:NetworkClient");
                    thread.setDaemon(true);
                    thread.start();
                }
                return;
            }
            case 22: {
                OnboardingActivity.applyState((OnboardingActivity) this.first, (ClipProgress) this.second);
                return;
            }
            case 23: { // PerformanceMonitor
                PerformanceMonitor performanceMonitor = (PerformanceMonitor) this.first;
                String hudText = (String) this.second;
                // The HUD text is applied only when not muted and the label exists and is VISIBLE
                // (0). Otherwise the update is dropped, not queued.
                if (!performanceMonitor.muted) {
                    View labelView = performanceMonitor.labelView;
                    if (labelView != null && labelView.getVisibility() == 0) {
                        TextView textView2 = performanceMonitor.labelView;
                        if (textView2 != null) {
                            textView2.setText(hudText);
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
            }
            case 24: {
                DelayedActionScheduler delayedActionScheduler = (DelayedActionScheduler) this.first;
                SwitchTask switchTask = (SwitchTask) this.second;
                // Any Throwable from the task, including an Error, is handed to the scheduler's
                // extra handler instead of escaping the thread.
                try {
                    switchTask.invoke();
                    return;
                } catch (Throwable th) {
                    ((ActionDispatcher) delayedActionScheduler.extra).invoke(th);
                    return;
                }
            }
            case 25: {
                ((AaConnectionUtils) this.first).applyTypeface((Typeface) this.second);
                return;
            }
            case 26: { // ServiceBinder
                ServiceBinder serviceBinder = (ServiceBinder) this.first;
                IBinder iBinder = (IBinder) this.second;
                // Every registered ServiceConnection receives the same binder and the binder's
                // name. The set is iterated directly, so it must not change during these calls.
                for (ServiceConnection connection : serviceBinder.connections) {
                    connection.onServiceConnected(serviceBinder.name, iBinder);
                }
                return;
            }
            case 27: {
                // The served SpecialEffectsController keeps its pending and running lists private,
                // so the two lists come in as an array.
                java.util.List<?>[] effects = (java.util.List<?>[]) this.first;
                androidx.fragment.app.SpecialEffectsController.Operation operation = (androidx.fragment.app.SpecialEffectsController.Operation) this.second;
                effects[0].remove(operation);
                effects[1].remove(operation);
                return;
            }
            // Every kind without its own case, including any unknown value, restores
            // VehicleInfoFragment state, so a wrong kind fails on the casts here.
            default: {
                VehicleInfoFragment.restoreState((Parcelable) this.first, (VehicleInfoFragment) this.second);
                return;
            }
        }
    }

    // Rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the same exception object is thrown unchanged.
        // The declared return type only lets callers write throw in front of the call.
        throw (T) thrown;
    }
}

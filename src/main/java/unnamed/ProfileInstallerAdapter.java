/*
 * Bundles unrelated callbacks behind one class whose size field (23 by default, 19 for the
 * two-argument constructor) only affects which buffer createBuffer returns. The static helpers map
 * stored integers to enums and decide how a wireless connection is made. Each of those decisions
 * gathers settings, Bluetooth state and whether a partial-lock module path exists, then passes the
 * same eight inputs to AaConnectionUtils. The instance methods log profile-install results, open
 * files read-only as ParcelFileDescriptors, pass key listeners and input connections through
 * unchanged, and copy a decoded animation's raw bytes into a new resource.
 */
package unnamed;

import kotlin.enums.EnumEntries;
import kotlin.coroutines.CoroutineContext.Key;
import android.content.Context;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.text.method.KeyListener;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import com.evtavan.openheadunit.App;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

public class ProfileInstallerAdapter implements Key, TypeProvider, EdgeToEdgeStrategy, ResultHandler, FileHandler, com.bumptech.glide.load.resource.transcode.ResourceTranscoder, ActionListener {

    public int size;

    public ProfileInstallerAdapter() {
        // With size 23, createBuffer takes its default branch and returns a DefaultBuffer.
        this.size = 23;
        this.size = 23;
    }

    /**
     * A linear search over ResultCode entries in declaration order; the first entry whose value
     * equals code wins, and an unmatched code yields UNKNOWN rather than null.
     */
    public static ResultCode findByCode(int code) {
        EnumEntries values = ResultCode.entries;
        Iterator it = values.iterator();
        while (it.hasNext()) {
            ResultCode result = (ResultCode) it.next();
            if (result.value == code) {
                return result;
            }
        }
        return ResultCode.UNKNOWN;
    }

    /**
     * Returns a message only when the decision's mode is REACHABILITY and it carries evidence. Any
     * other mode, or null evidence, yields null.
     */
    public static String describeBluetoothBlock(Snapshot3 state) {
        Decision2 radio;
        Decision2 decision = state.decision;
        if (decision.mode != BridgeKind.REACHABILITY) {
            radio = null;
        } else {
            radio = decision;
        }
        if (radio != null) {
            String evidence = radio.evidence;
            if (evidence != null) {
                return "NativeAA: external Bluetooth module detected (" + evidence
                        + ") \u2014 the phone is bonded to the head unit's own Bluetooth chip, not the one Android exposes, so nothing we write over RFCOMM reaches it. Bluetooth-based wireless cannot work on this unit; use USB, or one of the WiFi modes that does not need the Bluetooth handshake.";
            }
        }
        return null;
    }

    /**
     * The same search as findByCode, but obj becomes null when the iterator runs out, and a
     * missing value then falls back to RadioMode.AUTO.
     */
    public static RadioMode findByValue(int value) {
        Object obj;
        EnumEntries values = RadioMode.entries;
        Iterator it = values.iterator();
        while (true) {
            if (!it.hasNext()) {
                obj = null;
                break;
            }
            obj = it.next();
            if (((RadioMode) obj).value == value) {
                break;
            }
        }
        RadioMode opt = (RadioMode) obj;
        return opt == null ? RadioMode.AUTO : opt;
    }

    /**
     * 1 maps to FORCE_5GHZ and 2 to FORCE_2_4GHZ; any other value, including 0 or a negative, maps
     * to AUTO.
     */
    public static WifiBand toWifiBand(int raw) {
        if (raw != 1) {
            return raw != 2 ? WifiBand.AUTO : WifiBand.FORCE_2_4GHZ;
        }
        return WifiBand.FORCE_5GHZ;
    }

    /**
     * Matches each constant's name against name with AaConnectionUtils.sameName and returns null,
     * not a default, when nothing matches.
     */
    public static DpiKey fromName(String name) {
        for (DpiKey entry : DpiKey.values()) {
            if (AaConnectionUtils.sameName(entry.name(), name)) {
                return entry;
            }
        }
        return null;
    }

    public static ConnectionDecision evaluateRestrictions(Context ctx, Snapshot3 reachability) {
        App.Companion config = App.Companion;
        // Settings come from the context's ServiceContainer; adapter is the current Bluetooth
        // adapter name and btUsable is whether the Bluetooth service is available.
        AppSettings settings = ServiceContainer.get(ctx).settings;
        boolean disabled30 = settings.isDisabled30();
        boolean disabledNative = settings.isNativeDisabled();
        boolean disabled50 = settings.isDisabled50();
        String adapter = BluetoothDeviceChecks.current.adapterName();
        boolean btUsable = SerialServiceProbe.isBluetoothServiceAvailable(ctx);
        boolean partialLock = settings.isPartialLockEnabled();

        List builtPaths = InterfacePaths.paths;
        Boolean partialLockEngaged;
        // Entered only for a non-empty path list. An empty list skips to the end, where
        // partialLockEngaged is FALSE.
        if (builtPaths == null || !builtPaths.isEmpty()) {
            Iterator iterator = builtPaths.iterator();
            // Stops at the first path that exists on disk. If none exists, the flag is FALSE and
            // the method returns from inside the loop.
            do {
                if (!iterator.hasNext()) {
                    partialLockEngaged = Boolean.FALSE;
                    return AaConnectionUtils.selectConnectionType(reachability, disabled30, disabledNative, disabled50, adapter, btUsable,
                            partialLock, partialLockEngaged);
                }
            } while (!NetworkInfoUtils.fileExists((String) iterator.next()));

            ProbeState cached = NetworkInfoUtils.probeState;
            long now = SystemClock.elapsedRealtime();
            // With a module path present, an active cached probe gives TRUE, and an inactive probe
            // checked less than 120000 ms ago gives FALSE. A missing or older probe gives null,
            // the third state. For example, an inactive probe from 90 s ago gives FALSE, while one
            // from 3 minutes ago gives null.
            if (cached != null) {
                if (cached.active) {
                    partialLockEngaged = Boolean.TRUE;
                    return AaConnectionUtils.selectConnectionType(reachability, disabled30, disabledNative, disabled50, adapter, btUsable,
                            partialLock, partialLockEngaged);
                }
                if (now - cached.checkedAt < 120000L) {
                    partialLockEngaged = Boolean.FALSE;
                    return AaConnectionUtils.selectConnectionType(reachability, disabled30, disabledNative, disabled50, adapter, btUsable,
                            partialLock, partialLockEngaged);
                }
            }
            partialLockEngaged = null;
            return AaConnectionUtils.selectConnectionType(reachability, disabled30, disabledNative, disabled50, adapter, btUsable, partialLock,
                    partialLockEngaged);
        }

        partialLockEngaged = Boolean.FALSE;
        return AaConnectionUtils.selectConnectionType(reachability, disabled30, disabledNative, disabled50, adapter, btUsable, partialLock,
                partialLockEngaged);
    }

    /**
     * Evaluates the restrictions against the current snapshot from
     * ProfileInstallUtils.getClockState().
     */
    public static ConnectionDecision evaluateRadio(Context ctx) {
        return evaluateRestrictions(ctx, ProfileInstallUtils.getClockState());
    }

    /**
     * Computes the same three-state flag as evaluateRestrictions, inline. It picks MODULE when
     * usesExternalModule says so, and REFUSED when the decision is BLOCKED and the handshake is
     * not eligible. Otherwise it picks MODULE for ZBT, BLINK, HCT, ZJ_SOCKET or an eligible
     * handshake, and ANDROID_RADIO for everything else.
     */
    public static RadioBackend resolveRadio(Context ctx) {
        RadioBackend opt;
        App.Companion config = App.Companion;
        AppSettings settings = ServiceContainer.get(ctx).settings;
        Snapshot3 state = ProfileInstallUtils.getClockState();
        boolean b29 = settings.isDisabled30();
        boolean mode = settings.isNativeDisabled();
        boolean e2e = settings.isDisabled50();
        String adapter = BluetoothDeviceChecks.current.adapterName();
        boolean e2eLock = SerialServiceProbe.isBluetoothServiceAvailable(ctx);
        boolean nativeSleep = settings.isPartialLockEnabled();

        List builtPaths = InterfacePaths.paths;
        Boolean partialLockEngaged = null;
        // The flag is FALSE for an empty list or when no path exists. With a path it is TRUE for
        // an active probe, FALSE for an inactive probe under 120000 ms old, and otherwise stays
        // null.
        if (builtPaths == null || !builtPaths.isEmpty()) {
            boolean anyPath = false;
            Iterator iterator = builtPaths.iterator();
            while (true) {
                if (!iterator.hasNext()) {
                    partialLockEngaged = Boolean.FALSE;
                    break;
                } else if (NetworkInfoUtils.fileExists((String) iterator.next())) {
                    anyPath = true;
                    break;
                }
            }
            if (anyPath) {
                ProbeState cached = NetworkInfoUtils.probeState;
                long now = SystemClock.elapsedRealtime();
                if (cached != null) {
                    if (cached.active) {
                        partialLockEngaged = Boolean.TRUE;
                    } else if (now - cached.checkedAt < 120000L) {
                        partialLockEngaged = Boolean.FALSE;
                    }
                }
            }
        } else {
            partialLockEngaged = Boolean.FALSE;
        }

        if (AaConnectionUtils.usesExternalModule(state, b29, mode, e2e, adapter, e2eLock, nativeSleep, partialLockEngaged)) {
            return RadioBackend.MODULE;
        }
        ConnectionDecision decision = AaConnectionUtils.selectConnectionType(state, b29, mode, e2e, adapter, e2eLock, nativeSleep,
                partialLockEngaged);
        // Example: a BLOCKED decision with an eligible handshake falls to the else branch, where
        // eligibility makes the result MODULE rather than REFUSED.
        if (decision == ConnectionDecision.BLOCKED && !AaConnectionUtils.isEligibleForHandshake(state, b29, mode, e2e, adapter, e2eLock, nativeSleep,
                partialLockEngaged)) {
            opt = RadioBackend.REFUSED;
        } else {
            ConnectionDecision decision2 = AaConnectionUtils.selectConnectionType(state, b29, mode, e2e, adapter, e2eLock, nativeSleep,
                    partialLockEngaged);
            opt = decision2 != ConnectionDecision.ZBT && decision2 != ConnectionDecision.BLINK && decision2 != ConnectionDecision.HCT
                    && decision2 != ConnectionDecision.ZJ_SOCKET && !AaConnectionUtils.isEligibleForHandshake(state, b29, mode, e2e, adapter, e2eLock,
                            nativeSleep, partialLockEngaged) ? RadioBackend.ANDROID_RADIO : RadioBackend.MODULE;
        }
        return opt;
    }

    @Override
    public Class getDataClass() {
        return ParcelFileDescriptor.class;
    }

    @Override
    public Object createBuffer() {
        // Size 11 yields an ArrayList; every other size, including the default 23 and the 19 of
        // the two-argument constructor, yields a DefaultBuffer.
        switch (this.size) {
            case 11:
                return new ArrayList();
        }
        return new DefaultBuffer();
    }

    @Override
    public void onReset() {
        Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED");
    }

    @Override
    public void onEvent(int resultCode, Object data) {
        String label;
        switch (resultCode) {
            case 1:
                label = "RESULT_INSTALL_SUCCESS";
                break;
            case 2:
                label = "RESULT_ALREADY_INSTALLED";
                break;
            case 3:
                label = "RESULT_UNSUPPORTED_ART_VERSION";
                break;
            case 4:
                label = "RESULT_NOT_WRITABLE";
                break;
            case 5:
                label = "RESULT_DESIRED_FORMAT_UNSUPPORTED";
                break;
            case 6:
                label = "RESULT_BASELINE_PROFILE_NOT_FOUND";
                break;
            case 7:
                label = "RESULT_IO_EXCEPTION";
                break;
            case 8:
                label = "RESULT_PARSE_EXCEPTION";
                break;
            case 10:
                label = "RESULT_INSTALL_SKIP_FILE_SUCCESS";
                break;
            case 11:
                label = "RESULT_DELETE_SKIP_FILE_SUCCESS";
                break;
            default:
                label = "";
                break;
        }
        // Codes 6, 7 and 8 are logged as errors with data cast to Throwable, so for those codes
        // data must be a Throwable or null. All other codes go to the debug log, and unlisted ones
        // such as 9 get an empty label.
        if (resultCode == 6 || resultCode == 7 || resultCode == 8) {
            Log.e("ProfileInstaller", label, (Throwable) data);
        } else {
            Log.d("ProfileInstaller", label);
        }
    }

    @Override
    public Object open(File source) throws FileNotFoundException {
        // Opened read-only.
        return ParcelFileDescriptor.open(source, 268435456);
    }

    @Override
    public void close(Object data) throws IOException {
        ((ParcelFileDescriptor) data).close();
    }

    @Override
    public void onAttachFragment(androidx.fragment.app.FragmentActivity fragment) {
    }

    @Override
    public void apply(Dimensions changes, Dimensions window, Window host, View view, boolean focused,
                                boolean opaqueFloating) {
    }

    /**
     * Returns the listener unchanged; this adapter adds no key handling.
     */
    public KeyListener wrapKeyListener(KeyListener listener) {
        return listener;
    }

    /**
     * Returns the connection unchanged, ignoring editorInfo.
     */
    public InputConnection wrapInputConnection(InputConnection connection, EditorInfo editorInfo) {
        return connection;
    }

    @Override
    public com.bumptech.glide.load.engine.Resource transcode(com.bumptech.glide.load.engine.Resource resource, com.bumptech.glide.load.Options options) {
        // Reads from a read-only view, so the decoder's own buffer position and limit are not
        // disturbed.
        ByteBuffer source = ((com.bumptech.glide.load.resource.gif.GifDrawable) resource.get()).getBuffer().asReadOnlyBuffer();
        ArraySlice slice;
        if (!source.isReadOnly() && source.hasArray()) {
            byte[] array = source.array();
            int arrayOffset = source.arrayOffset();
            int limit = source.limit();
            slice = new ArraySlice(array, arrayOffset, limit);
        } else {
            slice = null;
        }
        byte[] byteArray;
        // The backing array is reused directly only when the slice spans the whole array from
        // offset 0.
        if (slice != null && slice.offset == 0 && slice.limit == slice.data.length) {
            byteArray = source.array();
        } else {
            // Copies from position 0 up to the limit into a fresh array, so the new resource does
            // not share storage with the decoder's data.
            ByteBuffer fork = source.asReadOnlyBuffer();
            byteArray = new byte[fork.limit()];
            ((Buffer) fork).position(0);
            fork.get(byteArray);
        }
        return new com.bumptech.glide.load.resource.bytes.BytesResource(byteArray);
    }

    public void onFlagChanged(boolean z) {
    }

    public ProfileInstallerAdapter(int a) {
        this.size = a;
    }

    public ProfileInstallerAdapter(com.bumptech.glide.manager.Lifecycle lifecycle, androidx.fragment.app.FragmentManager manager) {
        this.size = 19;
    }
}

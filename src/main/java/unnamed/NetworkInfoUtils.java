/*
 * Combines several jobs on one class. It probes the local socket paths in InterfacePaths to decide
 * whether a connection is available. It reads network interface MAC addresses, checks package
 * signatures, builds trust managers from bundled certificates, and sorts screen sizes into classes
 * and density options. probe() writes probeState and cachedMac, which connectionAvailability() and
 * currentSocketPath() later read. invalidate(), reset() and markInitialized() manage the shared
 * cachedAvailability flag. For screens, selectDpi() calls classifyScreen(), dpiOptions() and
 * candidateWidths() in that order. styleId picks what create() returns.
 */
package unnamed;

import kotlin.collections.CollectionsKt;
import com.google.android.gms.common.api.internal.RemoteCall;
import com.google.android.gms.tasks.TaskCompletionSource;
import kotlin.coroutines.CoroutineContext.Key;
import android.content.Context;
import androidx.appcompat.view.menu.MenuBuilder;
import com.google.android.material.shape.ShapeAppearanceModel;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.LocalSocket;
import android.os.SystemClock;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.NetworkInterface;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.FileLoader;
import com.bumptech.glide.load.resource.transcode.ResourceTranscoder;
import com.google.android.gms.common.GoogleSignatureVerifier;
import com.google.android.gms.common.internal.Preconditions;
import kotlin.io.CloseableKt;
import kotlin.io.FilesKt;
import kotlin.io.TextStreamsKt;
import kotlin.sequences.Sequence;
import kotlin.sequences.SequencesKt;
import kotlin.text.Charsets;
import kotlin.text.MatchResult;

public class NetworkInfoUtils implements Key, SupportChecker, FlagSetter, ResourceTranscoder, RemoteCall, ExceptionCallback, Listener, BitmapPool, LayoutFactory {
    /**
     * Set once by initialize() while holding the class lock, and never replaced after that.
     */
    public static NetworkInfoUtils instance;

    /** Logs a Nearby request that failed (SwitchTask's discovery request). */
    public static final com.google.android.gms.tasks.OnFailureListener failureListener =
            e -> AppLog.warn("NearbyManager: request failed: " + e.getMessage());
    /**
     * Null means no value is cached; markInitialized() fills it, and invalidate() and reset()
     * clear it.
     */
    public static volatile Boolean cachedAvailability;
    public static volatile boolean skipProbe;
    /**
     * Goes up by one on each invalidate() call and is never reset here.
     */
    public static volatile int generation;
    public static volatile int stateCounter;
    /**
     * Written by probe() with the elapsedRealtime time and whether a socket connected;
     * connectionAvailability() reads it to decide how far to trust an earlier failure.
     */
    public static volatile ProbeState probeState;
    /**
     * Holds the socket path that connected in the last probe(), or null after a failed probe;
     * currentSocketPath() returns it before checking any files.
     */
    public static volatile String cachedMac;
    public static final NetworkInfoUtils styleType1 = new NetworkInfoUtils(1);
    public static final DefaultHolder DEFAULT_HOLDER = new DefaultHolder();
    public static final NetworkInfoUtils styleType3 = new NetworkInfoUtils(3);
    public static final NetworkInfoUtils styleType5 = new NetworkInfoUtils(5);
    public static final NetworkInfoUtils styleType7 = new NetworkInfoUtils(7);
    public static final NetworkInfoUtils styleType8 = new NetworkInfoUtils(8);
    public static final NetworkInfoUtils styleType9 = new NetworkInfoUtils(9);
    public static final NetworkInfoUtils styleType10 = new NetworkInfoUtils(10);
    public static final NetworkInfoUtils styleType11 = new NetworkInfoUtils(11);
    public static final NetworkInfoUtils styleType12 = new NetworkInfoUtils(12);
    public static final NetworkInfoUtils styleType13 = new NetworkInfoUtils(13);
    public static final NetworkInfoUtils styleType14 = new NetworkInfoUtils(14);
    public static final NetworkInfoUtils styleType15 = new NetworkInfoUtils(15);
    public static final NetworkInfoUtils styleType16 = new NetworkInfoUtils(16);
    public static final NetworkInfoUtils styleType17 = new NetworkInfoUtils(17);
    /**
     * Picks the branch in create(); the constructors fix it at 27, 0 or 29, or take it from the
     * caller.
     */
    public final int styleId;

    // Only the insets are validated; the other style values are not retained.
    public NetworkInfoUtils(ColorStateList colorStateList, ColorStateList colorStateListCompat, ColorStateList strokeColorStateList, int strokeWidth, ShapeAppearanceModel shapeAppearanceModel, Rect rect) {
        this.styleId = 27;
        // Each inset must be non-negative, checked in left, top, right, bottom order.
        androidx.core.util.Preconditions.checkArgumentNonnegative(rect.left);
        androidx.core.util.Preconditions.checkArgumentNonnegative(rect.top);
        androidx.core.util.Preconditions.checkArgumentNonnegative(rect.right);
        androidx.core.util.Preconditions.checkArgumentNonnegative(rect.bottom);
    }

    /**
     * Used by initialize() for the singleton, which gets styleId 0.
     */
    public NetworkInfoUtils(Context context) {
        this.styleId = 0;
        context.getApplicationContext();
    }

    public NetworkInfoUtils(int styleId) {
        this.styleId = styleId;
    }

    public NetworkInfoUtils(SizeValue first, SizeValue second) {
        this.styleId = 29;
        if (!(0.0F <= 0.0F)) {
            Failures.raise();
            throw null;
        }
    }

    /**
     * Maps TRUE to CONNECTED, FALSE to ABSENT and null to UNREADABLE; a Boolean has no other
     * value, so the last branch is a fallback.
     */
    public static ConnectionState6 toConnectionState(Boolean bool) {
        if (java.util.Objects.equals(bool, Boolean.TRUE)) {
            return ConnectionState6.CONNECTED;
        }
        if (java.util.Objects.equals(bool, Boolean.FALSE)) {
            return ConnectionState6.ABSENT;
        }
        if (bool == null) {
            return ConnectionState6.UNREADABLE;
        }
        Diagnostics.reportUnexpectedBranch();
        return null;
    }

    /**
     * Looks in three places in order: the path from the last successful probe, then the first
     * configured path that exists, then the first configured path even if it is missing. With
     * paths [a, b], no cache and only b on disk, it returns b.
     */
    public static String currentSocketPath() {
        String path = cachedMac;
        if (path != null) {
            return path;
        }
        for (Object candidate : InterfacePaths.paths) {
            if (fileExists((String) candidate)) {
                return (String) candidate;
            }
        }
        return (String) ListUtils.first(InterfacePaths.paths);
    }

    /**
     * Tries sysfs first and runs the ip command only when that gives null. The command output is
     * searched for "link/ether" followed by six colon-separated hex pairs, and group 1 is the
     * whole address. Any exception is logged and gives null.
     */
    public static String readInterfaceMac(String interfaceName) {
        String sysfsMac = readSysfsMac(interfaceName);
        if (sysfsMac != null) {
            return sysfsMac;
        }
        Process process = null;
        try {
            process = Runtime.getRuntime().exec(new String[]{"ip", "link", "show", interfaceName});
            InputStream inputStream = process.getInputStream();
            // If reading fails, closeFinally closes the reader before the error is rethrown; on
            // success it is closed right after.
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, Charsets.UTF_8), 8192);
            String output;
            try {
                output = TextStreamsKt.readText(reader);
            } catch (Throwable e) {
                CloseableKt.closeFinally(reader, e);
                throw e;
            }
            reader.close();
            Pattern pattern = Pattern.compile("link/ether (([0-9a-fA-F]{2}:){5}[0-9a-fA-F]{2})");
            Matcher matcher = pattern.matcher(output);
            // Searches from index 0; when nothing matches, a null MAC is passed to normalize.
            MatchResult match = new kotlin.text.Regex(pattern.pattern()).find(output, 0);
            String mac;
            if (match != null) {
                mac = match.getGroupValues().get(1);
            } else {
                mac = null;
            }
            return MacAddressFormatter.normalize(mac, false);
        } catch (Exception e) {
            AppLog.debug("InterfaceMacReader: 'ip link show " + interfaceName + "' failed: " + e.getMessage());
            return null;
        } finally {
            // Releases the remaining process streams and then destroys the process. Each step has
            // its own try, so one failure does not skip the rest. The input stream was already
            // closed through the reader.
            if (process != null) {
                try {
                    InputStream errorStream = process.getErrorStream();
                    if (errorStream != null) {
                        errorStream.close();
                    }
                } catch (Exception ignored) {
                }
                try {
                    OutputStream outputStream = process.getOutputStream();
                    if (outputStream != null) {
                        outputStream.close();
                    }
                } catch (Exception ignored) {
                }
                try {
                    process.destroy();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * Offers the full width, 85% of it and 70% of it, using integer division, and keeps those at
     * or above minSize. Width 400 with minSize 300 gives 400, 340 and 280; 280 is dropped. Passing
     * through a set removes duplicates, such as width 1 giving 1, 0, 0.
     */
    public static List candidateWidths(DpiOption dpiOption) {
        int width = dpiOption.dpi;
        Iterable candidates = ListFactory.listOf(new Integer[]{width, width * 85 / 100, width * 70 / 100});
        ArrayList arrayList = new ArrayList<>();
        for (Object candidate : candidates) {
            if (((Number) candidate).intValue() >= dpiOption.minSize) {
                arrayList.add(candidate);
            }
        }
        return ListUtils.toList(ListUtils.toMutableSet(arrayList));
    }

    /**
     * For AutoSelection with z10 set, the first field is 0 only when i10 is non-zero, and the
     * second field is the pane name unless it already equals str. With z11 set and i10 zero, the
     * pane name is written when str names no key or a key missing from list. ExplicitSpec writes
     * its value only when z10 is set and the value differs from i10.
     */
    public static WriteConfig toWriteConfig(PaneSelection specSource, boolean z10, boolean z11, int i10, String str, List list) {
        if (specSource instanceof AutoSelection) {
            if (z10) {
                Integer num = i10 != 0 ? Integer.valueOf(0) : null;
                DpiKey dpiKey = ((AutoSelection) specSource).pane;
                return new WriteConfig(num, java.util.Objects.equals(dpiKey.name(), str) ? null : dpiKey.name());
            }
            if (z11 && i10 == 0) {
                DpiKey dpiKeyFromName = ProfileInstallerAdapter.fromName(str);
                if (dpiKeyFromName == null || !list.contains(dpiKeyFromName)) {
                    return new WriteConfig(null, ((AutoSelection) specSource).pane.name());
                }
            }
            return new WriteConfig(null, null);
        }
        if (specSource instanceof ExplicitSpec) {
            Integer num2 = null;
            if (z10) {
                int i11 = ((ExplicitSpec) specSource).value;
                if (i11 != i10) {
                    num2 = Integer.valueOf(i11);
                }
            }
            return new WriteConfig(num2, null);
        }
        Diagnostics.reportUnexpectedBranch();
        return null;
    }

    /**
     * Null signatures give null. Any count other than exactly one is logged and gives null.
     * Otherwise the single signature's bytes are compared with each candidate through equals, and
     * the first match is returned.
     */
    public static final SignatureData findMatchingSignature(PackageInfo info, SignatureData... candidates) {
        Signature[] signatures = info.signatures;
        if (signatures != null) {
            if (signatures.length != 1) {
                Log.w("GoogleSignatureVerifier", "Package has more than one signature.");
                return null;
            }
            SignatureBytes actual = new SignatureBytes(info.signatures[0].toByteArray());
            for (int i = 0; i < candidates.length; i++) {
                if (candidates[i].equals(actual)) {
                    return candidates[i];
                }
            }
        }
        return null;
    }

    /**
     * Null info is false. For the two package names checked, every trusted signature is accepted
     * only when the 0x81 flag bits are set; otherwise only the first entry of
     * TrustedSignatures.ALL counts. Every other package may match any entry.
     */
    public static final boolean isGoogleSigned(PackageInfo info) {
        if (info == null) {
            return false;
        }
        boolean matchAny;
        if (!"com.android.vending".equals(info.packageName) && !"com.google.android.gms".equals(info.packageName)) {
            matchAny = true;
        } else {
            // 0x81: system app or updated system app
            ApplicationInfo applicationInfo = info.applicationInfo;
            matchAny = applicationInfo != null && (applicationInfo.flags & 0x81) != 0;
        }
        return info.signatures != null
                && (matchAny ? findMatchingSignature(info, TrustedSignatures.ALL) : findMatchingSignature(info, TrustedSignatures.ALL[0])) != null;
    }

    /**
     * A null list leaves the key store null, so the factory uses the platform's default trust
     * store. Otherwise only the given certificates are trusted, stored under the aliases
     * bundled-root-0, bundled-root-1 and so on. The first X509TrustManager is returned, and
     * checked exceptions are rethrown unchanged through sneakyThrow.
     */
    public static final X509TrustManager createTrustManager(ArrayList certificates) {
        try {
            KeyStore store = null;
            if (certificates != null) {
                store = KeyStore.getInstance(KeyStore.getDefaultType());
                // Loading with null sets up an empty key store; KeyStore rejects
                // setCertificateEntry until load has been called.
                store.load(null, null);
                int index = 0;
                for (Object certificate : certificates) {
                    store.setCertificateEntry("bundled-root-" + index, (X509Certificate) certificate);
                    index++;
                }
            }
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init(store);
            TrustManager[] trustManagers = factory.getTrustManagers();
            ArrayList x509Managers = new ArrayList<>();
            for (TrustManager manager : trustManagers) {
                if (manager instanceof X509TrustManager) {
                    x509Managers.add(manager);
                }
            }
            return (X509TrustManager) ListUtils.first(x509Managers);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Only the first existing path counts. The result is TRUE after a successful probe, and FALSE
     * after a probe that failed less than 120000 ms ago. It is null, meaning a new probe is
     * needed, when there was no probe or the failure is older. A failure at 1000 ms gives FALSE at
     * 90000 ms and null at 130000 ms. If no path exists, it returns FALSE.
     */
    public static Boolean connectionAvailability() {
        for (Object path : InterfacePaths.paths) {
            if (fileExists((String) path)) {
                ProbeState state = probeState;
                long elapsedRealtime = SystemClock.elapsedRealtime();
                if (state != null) {
                    if (state.active) {
                        return Boolean.TRUE;
                    }
                    // A failed probe is trusted for two minutes.
                    if (elapsedRealtime - state.checkedAt < 120000L) {
                        return Boolean.FALSE;
                    }
                }
                return null;
            }
        }
        return Boolean.FALSE;
    }

    /**
     * Classifies the screen at every density from 80 up to min(i12, 640), inclusive, and merges
     * neighbouring densities of the same class into ranges. It then joins neighbouring ranges that
     * share a dpiKey into one DpiOption holding the key, the start density and the end density.
     * Non-positive dimensions, or a cap below 80, give an empty list. For example, CANONICAL from
     * 80 to 200 and PORTRAIT from 201 to 300 become two ranges.
     */
    public static List dpiOptions(int i10, int i11, int i12, LayoutThresholds thresholdConfig) {
        int iMin = Math.min(i12, 640);
        if (i10 > 0 && i11 > 0 && iMin >= 80) {
            LinkedHashMap linkedHashMap = new LinkedHashMap<>();
            ArrayList arrayList = new ArrayList<>();
            for (int i13 = 80; i13 <= iMin; i13++) {
                LayoutClass screenClassClassifyScreen = classifyScreen(i10, i11, i13, thresholdConfig);
                ScreenRange screenRange;
                if (arrayList.isEmpty()) {
                    screenRange = null;
                } else {
                    screenRange = (ScreenRange) arrayList.get(arrayList.size() - 1);
                }
                // Same class as the previous density, so the open range is extended to end at i13
                // instead of starting a new one.
                if (screenRange != null && screenRange.screenClass == screenClassClassifyScreen) {
                    arrayList.set(arrayList.size() - 1, new ScreenRange(screenRange.screenClass, screenRange.start, i13));
                } else {
                    arrayList.add(new ScreenRange(screenClassClassifyScreen, i13, i13));
                }
            }
            DpiOption dpiOption = null;
            for (Object next : arrayList) {
                ScreenRange screenRange2 = (ScreenRange) next;
                DpiKey dpiKey = screenRange2.screenClass.dpiKey;
                if (dpiKey == null) {
                    // A range without a key breaks the current run.
                    dpiOption = null;
                    continue;
                }
                int i14 = screenRange2.end;
                // Joins neighbouring ranges whose classes differ but share a key.
                if (dpiOption != null && dpiOption.pane == dpiKey) {
                    dpiOption = new DpiOption(dpiOption.pane, dpiOption.minSize, i14);
                } else {
                    dpiOption = new DpiOption(dpiKey, screenRange2.start, i14);
                }
                // A key that shows up again after a break replaces its earlier run. LinkedHashMap
                // keeps the key's first insertion position.
                linkedHashMap.put(dpiKey, dpiOption);
            }
            Collection collectionValues = linkedHashMap.values();
            return ListUtils.sortedWith(collectionValues, new SortKeyComparator(4));
        }
        return CollectionsKt.emptyList();
    }

    /**
     * Reads exactly the two raw resources listed in RAW_RESOURCE_IDS and parses each as X.509.
     * Each stream is closed on both success and failure, and parse errors propagate to the caller.
     */
    public static BundledRoots loadBundledCertificates(Context context) throws IOException, CertificateException {
        ArrayList certificates = new ArrayList<>(2);
        for (int i = 0; i < 2; i++) {
            int resourceId = BundledRoots.RAW_RESOURCE_IDS[i];
            InputStream stream = context.getResources().openRawResource(resourceId);
            X509Certificate certificate;
            try {
                certificate = (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(stream);
            } catch (Throwable e) {
                CloseableKt.closeFinally(stream, e);
                throw e;
            }
            stream.close();
            certificates.add(certificate);
        }
        return new BundledRoots(certificates);
    }

    /**
     * Rejects styleResId 0. Attribute indices 0, 2, 1 and 3 become the left, top, right and bottom
     * insets. Colors come from 4, 9 and 7, stroke width from 8, and the shape from resource ids 5
     * and 6 with a zero default corner size. Everything is read before recycle(), because the
     * TypedArray can't be used after it.
     */
    public static NetworkInfoUtils createItemStyle(Context context, int styleResId) {
        androidx.core.util.Preconditions.checkArgument(styleResId != 0, "Cannot create a CalendarItemStyle with a styleResId of 0");
        TypedArray typedArrayObtainStyledAttributes = context.obtainStyledAttributes(styleResId, AttrIdTables.attrIds20);
        Rect rect = new Rect(typedArrayObtainStyledAttributes.getDimensionPixelOffset(0, 0), typedArrayObtainStyledAttributes.getDimensionPixelOffset(2, 0), typedArrayObtainStyledAttributes.getDimensionPixelOffset(1, 0), typedArrayObtainStyledAttributes.getDimensionPixelOffset(3, 0));
        ColorStateList colorStateList = CompatHelper.getColorStateListCompat(context, typedArrayObtainStyledAttributes, 4);
        ColorStateList colorStateListCompat = CompatHelper.getColorStateListCompat(context, typedArrayObtainStyledAttributes, 9);
        ColorStateList strokeColorStateList = CompatHelper.getColorStateListCompat(context, typedArrayObtainStyledAttributes, 7);
        int strokeWidth = typedArrayObtainStyledAttributes.getDimensionPixelSize(8, 0);
        ShapeAppearanceModel.Builder builder = ShapeAppearanceModel.builder(context, typedArrayObtainStyledAttributes.getResourceId(5, 0), typedArrayObtainStyledAttributes.getResourceId(6, 0));
        ShapeAppearanceModel shapeAppearanceModel = builder.build();
        typedArrayObtainStyledAttributes.recycle();
        return new NetworkInfoUtils(colorStateList, colorStateListCompat, strokeColorStateList, strokeWidth, shapeAppearanceModel, rect);
    }

    /**
     * The screen class and dp size that a density gives (smallestWidthDp only bounds the picker's
     * range, so the estimate does not need it).
     */
    public static LayoutEstimate estimateLayout(int widthPx, int heightPx, int densityDpi, int smallestWidthDp) {
        return new LayoutEstimate(classifyScreen(widthPx, heightPx, densityDpi, LayoutThresholds.INSTANCE),
                pxToDp(widthPx, densityDpi), pxToDp(heightPx, densityDpi));
    }

    /**
     * Divides as a float, then truncates. 1080 px at 480 dpi gives 160/480*1080, which is 360.
     */
    public static int pxToDp(int px, int densityDpi) {
        return (int) (160.0F / densityDpi * px);
    }

    /**
     * Any exception while checking the file counts as not existing.
     */
    public static boolean fileExists(String path) {
        try {
            return new File(path).exists();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Lists every network interface, maps each through InterfaceTransform(1) and lets
     * LinkLocalScanner pick a candidate by name and filter. The candidate's MAC, or null, is then
     * normalized. Failures are logged, with "any" for a null name, and give null.
     */
    public static String scanLinkLocalMac(String interfaceName, InterfaceFilter filter) {
        try {
            Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();
            Sequence sequence = SequencesKt.asSequence(CollectionsKt.iterator(networkInterfaces));
            InterfaceTransform transform = new InterfaceTransform(1);
            InterfaceCandidate candidate = LinkLocalScanner.findCandidate(SequencesKt.toList(SequencesKt.map(sequence, transform)), interfaceName, filter);
            return MacAddressFormatter.normalize(candidate != null ? candidate.mac : null, false);
        } catch (Exception e) {
            AppLog.debug(new StringBuilder("InterfaceMacReader: IPv6 link-local scan for ").append(interfaceName == null ? "any" : interfaceName)
                    .append(" failed: ").append(e.getMessage()).toString());
            return null;
        }
    }

    public static String findLinkLocalMac(String interfaceName) {
        return scanLinkLocalMac(interfaceName, new LambdaAdapter(12));
    }

    /**
     * Reads /sys/class/net/<name>/address. A missing file gives null without logging; a read error
     * is logged and gives null.
     */
    public static String readSysfsMac(String interfaceName) {
        try {
            File file = new File("/sys/class/net/" + interfaceName + "/address");
            if (file.exists()) {
                return MacAddressFormatter.normalize(FilesKt.readText(file, Charsets.UTF_8), false);
            }
            return null;
        } catch (Exception e) {
            KeyLogUtils.logException(e, TextBuilders.start("InterfaceMacReader: sysfs read for ", interfaceName, " failed: "));
            return null;
        }
    }

    /**
     * checkInitialized runs on every call, outside the lock. Only the first call, under the class
     * lock, runs ProviderSetup and creates the instance.
     */
    public static void initialize(Context context) {
        Preconditions.checkNotNull(context);
        synchronized (NetworkInfoUtils.class) {
            if (instance == null) {
                GoogleSignatureVerifier.getInstance(context);
                instance = new NetworkInfoUtils(context);
            }
        }
    }

    /**
     * The checks run in a fixed order, and the first match wins. 2560x1600 px at 320 dpi is
     * 1280x800 dp, ratio 1.6, which is not tallPortrait, so WIDESCREEN. 1080x2400 px at 420 dpi is
     * 411x914 dp, which is tallPortrait, but PORTRAIT_NARROW matches first.
     */
    public static LayoutClass classifyScreen(int widthPx, int heightPx, int densityDpi, LayoutThresholds thresholdConfig) {
        int widthDp = pxToDp(widthPx, densityDpi);
        int heightDp = pxToDp(heightPx, densityDpi);
        double ratio = (double) widthDp / (double) heightDp;
        boolean tallPortrait = heightDp >= 900 && ratio < 1.2;
        if (widthDp >= 1240 && widthDp > heightDp && (ratio >= 1.67 || !tallPortrait)) {
            return LayoutClass.WIDESCREEN;
        }
        if (widthDp <= 730 && heightDp >= 680) {
            return LayoutClass.PORTRAIT_NARROW;
        }
        if (tallPortrait) {
            return LayoutClass.PORTRAIT;
        }
        if (widthDp >= 880 && ratio >= 1.67) {
            return LayoutClass.VERTICAL_RAIL;
        }
        if (heightDp >= 680) {
            return LayoutClass.PORTRAIT_SHORT;
        }
        if (heightDp < 450) {
            return LayoutClass.HORIZONTAL_RAIL;
        }
        return LayoutClass.CANONICAL;
    }

    /**
     * Classifies at the current density. A class with no key gives nulls. Otherwise it looks for
     * that key's option among densities up to maxDensityDpi, and returns a null index if there is
     * none. If found, it returns the index of the candidate width nearest densityDpi. [400, 340,
     * 280] at 320 gives index 1; ties keep the earlier index because the comparison is strict.
     */
    public static ScreenClassification selectDpi(int widthPx, int heightPx, int densityDpi, int maxDensityDpi) {
        LayoutThresholds thresholds = LayoutThresholds.INSTANCE;
        LayoutClass screenClass = classifyScreen(widthPx, heightPx, densityDpi, thresholds);
        DpiKey dpiKey = screenClass.dpiKey;
        if (dpiKey == null) {
            return new ScreenClassification(screenClass, null, null);
        }
        DpiOption match = null;
        for (Object option : dpiOptions(widthPx, heightPx, maxDensityDpi, thresholds)) {
            if (((DpiOption) option).pane == dpiKey) {
                match = (DpiOption) option;
                break;
            }
        }
        if (match == null) {
            return new ScreenClassification(screenClass, dpiKey, null);
        }
        List widths = candidateWidths(match);
        int size = widths.size();
        int closest = 0;
        for (int index = 0; index < size; index++) {
            if (Math.abs(((Number) widths.get(index)).intValue() - densityDpi) < Math.abs(((Number) widths.get(closest)).intValue() - densityDpi)) {
                closest = index;
            }
        }
        return new ScreenClassification(screenClass, dpiKey, closest);
    }

    /**
     * Locks the instance while updating the static fields; unlike reset(), it also raises
     * generation.
     */
    public synchronized void invalidate(boolean skip) {
        cachedAvailability = null;
        skipProbe = skip;
        generation++;
    }

    /**
     * styleId 24 gives glide's stream FileLoader and 25 its file-descriptor FileLoader. Every other
     * styleId gets a ByteBufferFileLoader, and p0 is never read.
     */
    @Override
    public com.bumptech.glide.load.model.ModelLoader create(StateHolder p0) {
        switch (this.styleId) {
            case 24:
                return new FileLoader.StreamFactory().build(null);
            case 25:
                return new FileLoader.FileDescriptorFactory().build(null);
            default:
                return new com.bumptech.glide.load.model.ByteBufferFileLoader();
        }
    }

    @Override
    public boolean isSupported(MenuBuilder menuBuilder) {
        return false;
    }

    /**
     * Nothing is pooled: returned bitmaps are recycled at once, and get and getDirty always
     * allocate new ones.
     */
    @Override
    public void put(Bitmap p0) {
        p0.recycle();
    }

    /**
     * The first argument is ignored; the second always receives TRUE.
     */
    @Override
    public void accept(Object o, Object o1) {
        ((TaskCompletionSource) o1).setResult(Boolean.TRUE);
    }

    @Override
    public void setFlagFor(MenuBuilder menuBuilder, boolean z10) {
    }

    @Override
    public Bitmap get(int i10, int i11, Bitmap.Config config) {
        return Bitmap.createBitmap(i10, i11, config);
    }

    @Override
    public void onAdded(LifecycleCallbacks p0) {
    }

    @Override
    public Bitmap getDirty(int i10, int i11, Bitmap.Config config) {
        return Bitmap.createBitmap(i10, i11, config);
    }

    /**
     * Stops a listener as soon as it is removed.
     */
    @Override
    public void onRemoved(LifecycleCallbacks p0) {
        p0.onStop();
    }

    @Override
    public void trimMemory(int i10) {
    }

    @Override
    public com.bumptech.glide.load.engine.Resource transcode(com.bumptech.glide.load.engine.Resource p0, Options p1) {
        return p0;
    }

    @Override
    public void clearMemory() {
    }

    @Override
    public void onError(Exception e2) {
        Log.w("NearbyConnections", "Failed to start discovery.", e2);
    }

    /**
     * Clears the cache and skipProbe but leaves generation unchanged.
     */
    public synchronized void reset() {
        cachedAvailability = null;
        skipProbe = false;
    }

    /**
     * Returns true only when nothing was cached. The new value is the old value OR flag, so once
     * true it stays true until cleared. Starting from null with flag false, it stores false and
     * returns true; a later call with flag true stores true and returns false.
     */
    public synchronized boolean markInitialized(boolean flag) {
        boolean z10 = cachedAvailability == null;
        Boolean bool = cachedAvailability;
        cachedAvailability = (bool != null ? bool.booleanValue() : false) || flag;
        return z10;
    }

    /**
     * Tries each existing path in order, opening a local socket and closing it at once, and stops
     * at the first CONNECTS. The result and label come from the last attempt; if no path exists,
     * the result is MISSING with a null path. It then stores the time and success in probeState,
     * and keeps the path in cachedMac only on success.
     */
    public void probe() {
        ConnectionOutcome connects = ConnectionOutcome.CONNECTS;
        List paths = InterfacePaths.paths;
        ProbeResult probeResult = new ProbeResult(null, ConnectionOutcome.MISSING);
        String label = null;
        for (String path : (List<String>) paths) {
            if (!fileExists(path)) {
                continue;
            }
            Diagnostics3 diagnostics3 = ConnectionArbiter.connectLocalSocket(path);
            label = diagnostics3.label;
            LocalSocket localSocket = diagnostics3.socket;
            if (localSocket != null) {
                try {
                    // Shutting down input and output and closing each have their own try, so one
                    // failure does not skip the others.
                    localSocket.shutdownInput();
                } catch (Throwable ignored) {
                }
                try {
                    localSocket.shutdownOutput();
                } catch (Throwable ignored) {
                }
                try {
                    localSocket.close();
                } catch (Throwable ignored) {
                }
            }
            ConnectionOutcome outcome = diagnostics3.outcome;
            probeResult = new ProbeResult(path, outcome);
            if (outcome == connects) {
                break;
            }
        }
        boolean connected = probeResult.outcome == connects;
        long elapsedRealtime = SystemClock.elapsedRealtime();
        probeState = new ProbeState(elapsedRealtime, connected);
        cachedMac = probeResult.outcome == connects ? probeResult.path : null;
        String shownPath = probeResult.path;
        // Logs the first configured path when no path was tried.
        KeyLogUtils.logInfoBuilder(TextBuilders.start("NativeAA: [ZJ] probe ", shownPath == null ? (String) ListUtils.first(InterfacePaths.paths) : shownPath, ": ").append(probeResult.outcome),
                label != null ? KeyLogUtils.concatStringChar(" (", label, ')') : "");
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked, so any Throwable is thrown unchanged. The RuntimeException
        // return type lets callers write throw sneakyThrow(...).
        throw (T) thrown;
    }
}

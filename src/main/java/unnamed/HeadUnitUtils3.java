/*
 * Gathers unrelated static helpers: checks on a two-byte audio header, big-endian ZBT packet
 * fields, Annex B video scanning and access-unit splitting, focus-direction geometry, parsing of
 * vector path strings, building the wireless projection setup link, continuation reuse, and
 * compatibility wrappers for the Android UI. Most methods stand alone, but a few call each other.
 * findAccessUnits and findLastNalOffset both build on findNalStartCodes. The path helpers hand on
 * to PathParser, and setTooltip to TooltipCompat. buildZbtPacket writes through
 * writeIntBigEndian, and isBetterCandidate combines isOverlappingInDirection with
 * getDirectionalGap. The only shared state is the static holders, and defaultHolder is what
 * drawableToBitmap pairs with bitmaps it did not draw.
 */
package unnamed;

import kotlin.text.Regex;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function2;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.CancellableContinuationImpl;
import androidx.appcompat.widget.TooltipCompat;
import androidx.core.graphics.PathParser;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;

import com.evtavan.openheadunit.aap.protocol.proto.Wireless;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;
import java.util.concurrent.locks.Lock;

public abstract class HeadUnitUtils3 {
    /**
     * Paired with bitmaps that drawableToBitmap did not draw itself, instead of the caller's pool:
     * a drawable's own bitmap, or null for animatables.
     */
    public static final LockHolder2 defaultHolder = new LockHolder2();
    public static final kotlin.Triple emptyHolder = new kotlin.Triple(null, null, null);
    public static final NamedMarker noValueMarker = new NamedMarker("NO_VALUE", 2);
    public static kotlin.Triple sharedHolder;

    /**
     * The parameter named offset is the value, not a position: its four bytes go most significant
     * first into bArr[i] to bArr[i+3]. Example: value 257 at i 4 writes 00 00 01 01 into bytes 4
     * to 7. i+3 must lie inside the array.
     */
    public static void writeIntBigEndian(int i, int offset, byte[] bArr) {
        bArr[i] = (byte) ((offset >>> 24) & 255);
        bArr[i + 1] = (byte) ((offset >>> 16) & 255);
        bArr[i + 2] = (byte) ((offset >>> 8) & 255);
        bArr[i + 3] = (byte) (offset & 255);
    }

    public static CarPlayResult checkWiredCarPlayMode(android.hardware.usb.UsbDeviceConnection connection) {
        byte[] bArr = new byte[4];
        // A one-byte answer to request 82 means acceptance. Any other count falls through to read
        // up to four bytes with request 69, which only feed the error text. Both are vendor
        // device-to-host control requests (type 192, value 0) with a one second timeout.
        if (connection.controlTransfer(192, 82, 0, 4, new byte[1], 1, 1000) == 1) {
            return SuccessResult.INSTANCE;
        }
        int controlRead = connection.controlTransfer(192, 69, 0, 0, bArr, 4, 1000);
        // Only counts from 1 to 4 are used as a byte length. Zero, negative or larger results give
        // an empty mode string, so a failed read still yields an error result rather than an
        // exception.
        byte[] copyOf = (1 > controlRead || controlRead > 4) ? new byte[0] : Arrays.copyOf(bArr, controlRead);
        return new ErrorResult2("CarPlayNative: the iPhone refused wired CarPlay mode (mode " + kotlin.collections.ArraysKt.joinToString(copyOf, "", "", "", -1, "...", new NetworkPayloadCodec(7)) + ")");
    }

    public static void setLightStatusBars(Window window, boolean z) {
        // API 30 and later use the newer window-insets helper; older releases use the legacy one.
        if (Build.VERSION.SDK_INT >= 30) {
            androidx.core.view.WindowCompat.getInsetsController(window, window.getDecorView()).setAppearanceLightStatusBars(z);
        } else {
            androidx.core.view.WindowCompat.getInsetsController(window, window.getDecorView()).setAppearanceLightStatusBars(z);
        }
    }

    public static void setTooltip(View view, CharSequence charSequence) {
        // Empty or null text removes the tooltip.
        TooltipCompat.setTooltipText(view, charSequence);
    }

    public static ArrayList splitNonEmptyLines(String str) {
        // Splits at every \r and \n, so a Windows line break can leave an empty piece between its
        // two characters; trimming and the filter below drop such pieces. Example: "a\r\n b \n"
        // gives [a, b].
        Iterable lines = StringUtils.split(str, new char[]{'\r', '\n'});
        ArrayList arrayList = new ArrayList(kotlin.collections.CollectionsKt.collectionSizeOrDefault(lines, 10));
        Iterator it = lines.iterator();
        while (it.hasNext()) {
            arrayList.add(StringUtils.trim((String) it.next()).toString());
        }
        ArrayList arrayList2 = new ArrayList();
        for (Object obj : arrayList) {
            if (((String) obj).length() > 0) {
                arrayList2.add(obj);
            }
        }
        return arrayList2;
    }

    // Splits a stream into access units at delimiter NALs, or at the next slice when no delimiter was seen.
    public static List<NalRange> findAccessUnits(byte[] bArr, VideoCodec2 videoCodec) {
        videoCodec.getClass();
        // Each entry holds a start-code position and a NAL type. With no start code at all an
        // empty list comes back, and bytes before the first start code never belong to any unit.
        ArrayList arrayListFindNalStartCodes = findNalStartCodes(bArr, videoCodec);
        if (arrayListFindNalStartCodes.isEmpty()) {
            return CollectionsKt.emptyList();
        }
        ArrayList arrayList = new ArrayList();
        int i = ((NalUnitInfo) ListUtils.first(arrayListFindNalStartCodes)).start;
        // z marks that the current unit already holds a slice. z2 turns true at the first
        // delimiter and is never cleared, so from then on only delimiters split units.
        boolean z = false;
        boolean z2 = false;
        for (Object obj : arrayListFindNalStartCodes) {
            NalUnitInfo nalUnitInfo = (NalUnitInfo) obj;
            int i2 = nalUnitInfo.nalType;
            int i3 = nalUnitInfo.start;
            // A delimiter (type 9 for H264, 35 otherwise) closes the unit collected so far, if
            // that unit is non-empty, and opens a new unit at the delimiter's own start code.
            if (i2 == (videoCodec == VideoCodec2.H264 ? 9 : 35)) {
                if (i3 > i) {
                    arrayList.add(new NalRange(i, i3 - i));
                }
                i = i3;
                z = false;
                z2 = true;
                continue;
            }
            // Slice types are 1 to 5 for H264 and 0 to 31 otherwise. While no delimiter has been
            // seen, a second slice starts a new unit at its start code, so non-slice NALs between
            // slices stay with the earlier slice. Example for H264, 80 bytes with codes at 0 (type
            // 7), 10 (type 8), 20 (type 5) and 50 (type 1): the units are (0, 50) and (50, 30).
            if (videoCodec == VideoCodec2.H264 ? 1 <= i2 && i2 < 6 : i2 >= 0 && i2 < 32) {
                if (z && !z2) {
                    if (i3 > i) {
                        arrayList.add(new NalRange(i, i3 - i));
                    }
                    i = i3;
                }
                z = true;
            }
        }
        // Everything from the last split to the array end becomes the final unit.
        int length = bArr.length;
        if (length > i) {
            arrayList.add(new NalRange(i, length - i));
        }
        return arrayList;
    }

    public static final Object invokeWithContext(CoroutineContext coroutineContext, Object obj, Object obj2, Function2 function2, Continuation completion) {
        // The context is entered with obj2 before the call and restored in the finally block, so
        // it is undone even when the function throws.
        Object objEnterContext = kotlinx.coroutines.internal.ThreadContextKt.updateThreadContext(coroutineContext, obj2);
        try {
            ScopedContinuation continuation = new ScopedContinuation(completion, coroutineContext);
            // Checks that function2 takes two arguments. It is then called with obj and the
            // wrapped continuation, and its return value is passed straight back.
            kotlin.jvm.internal.TypeIntrinsics.beforeCheckcastToFunctionOfArity(function2, 2);
            return function2.invoke(obj, continuation);
        } finally {
            kotlinx.coroutines.internal.ThreadContextKt.restoreThreadContext(coroutineContext, objEnterContext);
        }
    }

    public static final void setElement(Object[] objArr, long j, Object obj) {
        // Masks j with length-1 instead of taking a remainder, which maps every j into range only
        // when the length is a power of two. Example: length 8 and j 13 store at 13 & 7 = 5.
        objArr[objArr.length - 1 & ((int) j)] = obj;
    }

    public static boolean isBetterCandidate(int i, Rect rect, Rect rect2, Rect rect3) {
        // Decides whether rect2 beats rect3 as the next focus from rect, for direction codes 17
        // (left), 33 (up), 66 (right) and 130 (down). rect2 can win only if it overlaps rect's
        // beam and rect3 does not.
        boolean zIsOverlappingInDirection = isOverlappingInDirection(i, rect, rect2);
        if (isOverlappingInDirection(i, rect, rect3) || !zIsOverlappingInDirection) {
            return false;
        }
        // rect2 wins outright when rect3 is not fully beyond rect in that direction, for left when
        // rect.left < rect3.right.
        if (i != 17) {
            if (i != 33) {
                if (i != 66) {
                    if (i != 130) {
                        ThrowUtils.throwIllegalArgument("direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.");
                        return false;
                    }
                    if (rect.bottom > rect3.top) {
                        return true;
                    }
                } else if (rect.right > rect3.left) {
                    return true;
                }
            } else if (rect.top < rect3.bottom) {
                return true;
            }
        } else if (rect.left < rect3.right) {
            return true;
        }
        // For left and right, being in the beam is enough to win.
        if (i == 17 || i == 66) {
            return true;
        }
        // For up and down, rect2 wins only if its gap from rect is smaller than rect3's far-edge
        // distance, with that distance taken as at least 1. Example for up: rect.top 100 and
        // rect2.bottom 90 give a gap of 10, and rect3.top 50 gives 50, so rect2 wins.
        int directionalGap = getDirectionalGap(i, rect, rect2);
        int farEdge;
        int nearEdge;
        if (i != 17) {
            if (i != 33) {
                if (i == 66) {
                    farEdge = rect3.right;
                    nearEdge = rect.right;
                } else {
                    if (i != 130) {
                        ThrowUtils.throwIllegalArgument("direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.");
                        return false;
                    }
                    farEdge = rect3.bottom;
                    nearEdge = rect.bottom;
                }
            } else {
                farEdge = rect.top;
                nearEdge = rect3.top;
            }
        } else {
            farEdge = rect.left;
            nearEdge = rect3.left;
        }
        if (directionalGap >= Math.max(1, farEdge - nearEdge)) {
            return false;
        }
        return true;
    }

    /**
     * For left and right the rectangles must share vertical extent; for up and down they must
     * share horizontal extent. Touching edges count as overlap, and code 33 falls through to the
     * same check as 130.
     */
    public static boolean isOverlappingInDirection(int i, Rect rect, Rect rect2) {
        if (i != 17) {
            if (i != 33) {
                if (i == 66) {
                    return rect2.bottom >= rect.top && rect2.top <= rect.bottom;
                }
                if (i != 130) {
                    ThrowUtils.throwIllegalArgument("direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.");
                    return false;
                }
            }
            return rect2.right >= rect.left && rect2.left <= rect.right;
        }
        return rect2.bottom >= rect.top && rect2.top <= rect.bottom;
    }

    public static boolean sameShape(PathParser.PathDataNode[] pathSegmentArr, PathParser.PathDataNode[] pathSegmentArr2) {
        // Compares structure only: commands and value counts, never the numbers themselves.
        return PathParser.canMorph(pathSegmentArr, pathSegmentArr2);
    }

    // Picks the enabled network whose IPv4 subnet matches the address with the longest prefix.
    public static NetworkEntry findMatchingNetwork(ArrayList arrayList, byte[] bArr) {
        // Only 4-byte addresses are accepted. An address whose first byte is 127 (Byte.MAX_VALUE),
        // the IPv4 loopback block, never matches.
        int length = bArr.length;
        NetworkEntry networkEntry = null;
        if (length != 4 || bArr[0] == Byte.MAX_VALUE) {
            return null;
        }
        // i holds the best prefix length found so far. Starting at -1 lets a /0 entry, which
        // matches everything, still be picked, while negative prefixes never qualify.
        int i = -1;
        for (Object obj : arrayList) {
            NetworkEntry networkEntry2 = (NetworkEntry) obj;
            if (!networkEntry2.disabled) {
                Iterator it = networkEntry2.addresses.iterator();
                while (it.hasNext()) {
                    NetworkAddress networkAddress = (NetworkAddress) it.next();
                    byte[] bArr2 = networkAddress.bytes;
                    int i2 = networkAddress.prefixLength;
                    // The prefix must be strictly longer than the best so far, so when lengths are
                    // equal the first matching entry in list order is kept.
                    if (bArr2.length == 4 && i2 > i) {
                        // The prefix is clamped to 0..32 for the comparison, but the raw value is
                        // what becomes the new best.
                        int iCheckRange = kotlin.ranges.RangesKt.coerceIn(i2, 0, 32);
                        boolean z = true;
                        int i3 = 0;
                        while (iCheckRange > 0) {
                            // Each step compares one byte under a mask: the whole byte while 8 or
                            // more bits remain, otherwise only its top bits. Example: prefix 20
                            // compares bytes 0 and 1 whole and byte 2 under 240; the count then
                            // drops to -4 and the loop stops.
                            int i4 = iCheckRange >= 8 ? 255 : (255 << (8 - iCheckRange)) & 255;
                            if ((networkAddress.bytes[i3] & i4) != (bArr[i3] & i4)) {
                                z = false;
                                break;
                            }
                            iCheckRange -= 8;
                            i3++;
                        }
                        if (z) {
                            i = i2;
                            networkEntry = networkEntry2;
                        }
                    }
                }
            }
        }
        return networkEntry;
    }

    public static float clampFloat(float f, float f2, float f3) {
        // Below the lower bound gives the lower bound, above the upper gives the upper. A NaN
        // fails both comparisons and is returned unchanged, and with inverted bounds the
        // lower-bound test runs first.
        return f < f2 ? f2 : f > f3 ? f3 : f;
    }

    public static int clampInt(int i, int i2, int i3) {
        // The lower bound is tested first, so it wins when the bounds are inverted.
        return i < i2 ? i2 : i > i3 ? i3 : i;
    }

    public static String numberToString(AnnotatedValue jsonNumber) {
        if (jsonNumber instanceof HidLong) {
            long j = ((HidLong) jsonNumber).value;
            if (j == 0) {
                return "0";
            }
            if (j > 0) {
                return Long.toString(j, 10);
            }
            // Negative values are printed as unsigned 64-bit numbers.
            char[] cArr = new char[64];
            // (j >>> 1) / 5 is the unsigned quotient j / 10, and j - 10 * j2 wraps to the last
            // digit. Example: j -1 is 18446744073709551615 unsigned, so j2 becomes
            // 1844674407370955161 and the last digit is 5.
            long j2 = (j >>> 1) / 5;
            cArr[63] = Character.forDigit((int) (j - (10 * j2)), 10);
            int i = 63;
            int i2 = 63;
            while (true) {
                if (!(j2 > 0)) {
                    return new String(cArr, i, 64 - i);
                }
                // The remaining digits are filled right to left. i tracks the first used slot,
                // which is where the string starts.
                i2--;
                cArr[i2] = Character.forDigit((int) (j2 % 10), 10);
                j2 /= 10;
                i = i2;
            }
        } else {
            if (jsonNumber instanceof TextMessage) {
                return ((TextMessage) jsonNumber).value;
            }
            if (jsonNumber instanceof RealValue) {
                double d = ((RealValue) jsonNumber).value;
                // Only whole values below 1e18 in magnitude are printed, with no decimal point:
                // 3.0 gives "3", while 2.5 or 1e19 give null.
                if (d == Math.rint(d) && Math.abs(d) < 1.0E18d) {
                    return String.valueOf((long) d);
                }
                return null;
            }
            return null;
        }
    }

    public static BitmapResult drawableToBitmap(BitmapPool bitmapPool, Drawable drawable, int i, int i2) {
        Bitmap bitmap;
        boolean z = false;
        // Converts the drawable's current state, so a state-list or level drawable is drawn as it
        // currently shows.
        Drawable current = drawable.getCurrent();
        // A BitmapDrawable's own bitmap is passed on, and an animatable yields null. Both leave z
        // false, so the result is paired with defaultHolder rather than the pool.
        if (current instanceof BitmapDrawable) {
            bitmap = ((BitmapDrawable) current).getBitmap();
        } else if (current instanceof Animatable) {
            bitmap = null;
        } else {
            // Integer.MIN_VALUE as a requested size works only when the drawable has an intrinsic
            // size on that axis. Otherwise a warning is logged, if the tag allows it, and null is
            // returned. A positive intrinsic size always overrides the requested one.
            if (i != Integer.MIN_VALUE || current.getIntrinsicWidth() > 0) {
                if (i2 != Integer.MIN_VALUE || current.getIntrinsicHeight() > 0) {
                    int intrinsicWidth = current.getIntrinsicWidth() > 0 ? current.getIntrinsicWidth() : i;
                    if (current.getIntrinsicHeight() > 0) {
                        i2 = current.getIntrinsicHeight();
                    }
                    // The shared lock is held while the pooled bitmap is obtained and drawn into.
                    // setBitmap(null) detaches the canvas before the lock is released.
                    Lock reentrantLock = com.bumptech.glide.load.resource.bitmap.TransformationUtils.getBitmapDrawableLock();
                    reentrantLock.lock();
                    bitmap = bitmapPool.get(intrinsicWidth, i2, Bitmap.Config.ARGB_8888);
                    try {
                        Canvas canvas = new Canvas(bitmap);
                        current.setBounds(0, 0, intrinsicWidth, i2);
                        current.draw(canvas);
                        canvas.setBitmap(null);
                    } finally {
                        reentrantLock.unlock();
                    }
                } else if (Log.isLoggable("DrawableToBitmap", 5)) {
                    Log.w("DrawableToBitmap", "Unable to draw " + current + " to Bitmap with Target.SIZE_ORIGINAL because the Drawable has no intrinsic height");
                    bitmap = null;
                } else {
                    bitmap = null;
                }
            } else {
                if (Log.isLoggable("DrawableToBitmap", 5)) {
                    Log.w("DrawableToBitmap", "Unable to draw " + current + " to Bitmap with Target.SIZE_ORIGINAL because the Drawable has no intrinsic width");
                    bitmap = null;
                } else {
                    bitmap = null;
                }
            }
            // z is true on every path that reaches the drawing branch, including the null
            // failures, so those results are paired with the pool.
            z = true;
        }
        return BitmapResult.obtain(z ? bitmapPool : defaultHolder, bitmap);
    }

    public static float[] copyFloats(float[] fArr, int i) {
        // The result always has length i: a shorter source is padded with zeros and a longer one
        // is cut. Example: three values and i 5 give [a, b, c, 0, 0]. A negative i goes to the
        // error helper.
        if (i >= 0) {
            int length = fArr.length;
            if (length < 0) {
                throw new ArrayIndexOutOfBoundsException();
            }
            int iMin = Math.min(i, length);
            float[] fArr2 = new float[i];
            System.arraycopy(fArr, 0, fArr2, 0, iMin);
            return fArr2;
        }
        Logger2.throwIllegalArgument();
        return null;
    }

    public static PathParser.PathDataNode[] parsePathData(String str) {
        // Splits a path string into segments, each a command letter plus its numbers; null input
        // gives null.
        return PathParser.createNodesFromPathData(str);
    }

    public static Path createPath(String str) {
        // A null input gives a null path, and so does a bad number, which is logged.
        try {
            return PathParser.createPathFromPathData(str);
        } catch (RuntimeException e) {
            Log.e("PathParser", "Error in parsing " + str, e);
            return null;
        }
    }

    public static PendingIntent createUsbPermissionIntent(Context context, String str) {
        context.getClass();
        Intent intent = new Intent("com.example.openheadunit.ACTION_USB_DEVICE_PERMISSION");
        // The broadcast is limited to this app's own package.
        intent.setPackage(context.getPackageName());
        // The string travels as the scheme-specific part of the data URI. Because the request code
        // is always 0, this data is what keeps intents for different strings apart as distinct
        // PendingIntents.
        intent.setData(Uri.fromParts("ohu-usb-ask", str, null));
        // The flag set depends on whether the device runs API 31 or later. getClass fails fast if
        // no PendingIntent came back.
        PendingIntent broadcast = PendingIntent.getBroadcast(context, 0, intent, Build.VERSION.SDK_INT >= 31 ? 167772160 : 134217728);
        broadcast.getClass();
        return broadcast;
    }

    public static CarPlayResult resolveWifiProjectionState(WifiProjectionInfo projectionInfo) {
        HeadunitUtils outcome;
        Regex colonPattern;
        // Checks run in a fixed order and the first refusal is returned: missing info, wrong
        // connection type, no port, a dongle-like adapter name, then an invalid Bluetooth
        // identity.
        if (projectionInfo == null) {
            return new Refuse(RefusalReason.NOT_RUNNING);
        }
        String asciiLowercase = projectionInfo.bluetoothMac;
        // If the connection is not a hotspot, the reason depends on the transport type: a hotspot
        // transport means the setting was not applied, and anything else means no hotspot.
        if (projectionInfo.connectionType != ConnectionType3.HOTSPOT) {
            return projectionInfo.transportType == ConnectionType3.HOTSPOT ? new Refuse(RefusalReason.TRANSPORT_NOT_APPLIED) : new Refuse(RefusalReason.NOT_HOTSPOT);
        }
        Integer port = projectionInfo.port;
        if (port == null) {
            return new Refuse(RefusalReason.NOT_LISTENING);
        }
        int iIntValue = port.intValue();
        String adapterName = projectionInfo.adapterName;
        // A null adapter name skips the dongle check. A name that starts with a known prefix, or
        // matches the pattern, is refused.
        if (adapterName != null) {
            boolean knownDongle = false;
            for (Object prefix : KnownAdapters.DONGLE_PREFIXES) {
                if (StringUtils.startsWith(adapterName, (String) prefix, false)) {
                    knownDongle = true;
                    break;
                }
            }
            if (knownDongle || KnownAdapters.DONGLE_PATTERN.matches(adapterName)) {
                return new Refuse(RefusalReason.DONGLE_IDENTITY);
            }
        }
        colonPattern = BluetoothIdentityChecker.COLON_PATTERN;
        if (!BluetoothIdentityChecker.isValid(asciiLowercase)) {
            return new Refuse(RefusalReason.NO_BLUETOOTH_IDENTITY);
        }
        String str = projectionInfo.ssid;
        // Null values become empty strings, so the checks below treat missing and blank values
        // alike.
        if (str == null) {
            str = "";
        }
        String str2 = str;
        String str3 = projectionInfo.passkey;
        if (str3 == null) {
            str3 = "";
        }
        String str4 = str3;
        String str5 = projectionInfo.bssid;
        if (str5 == null) {
            str5 = "";
        }
        String str6 = str5;
        String str7 = projectionInfo.ip;
        if (str7 == null) {
            str7 = "";
        }
        String str8 = str7;
        String str9 = asciiLowercase == null ? "" : asciiLowercase;
        FailureKind failureKind = FailureKind.NO_SSID;
        // Validation stops at the first failure, in this order: SSID, passkey, BSSID format,
        // address, Bluetooth MAC format. Each failure becomes an InvalidFailure that is mapped to
        // a refusal further down.
        if (StringUtils.isBlank(str2)) {
            outcome = new InvalidFailure(failureKind);
        } else {
            FailureKind failureKind2 = FailureKind.NO_PASSKEY;
            if (StringUtils.isBlank(str4)) {
                outcome = new InvalidFailure(failureKind2);
            } else {
                FailureKind failureKind3 = FailureKind.NO_BSSID;
                Regex macPattern = KnownAdapters.MAC_PATTERN;
                if (!macPattern.matches(str6)) {
                    outcome = new InvalidFailure(failureKind3);
                } else {
                    FailureKind failureKind4 = FailureKind.NO_ADDRESS;
                    // The all-zero address counts as missing, just like a blank one.
                    if (StringUtils.isBlank(str8) || str8.equals("0.0.0.0")) {
                        outcome = new InvalidFailure(failureKind4);
                    } else {
                        FailureKind failureKind5 = FailureKind.NO_BLUETOOTH_MAC;
                        if (macPattern.matches(str9)) {
                            Wireless.ProjectionDeepLinkData.Builder builderNewBuilder = Wireless.ProjectionDeepLinkData.newBuilder();
                            builderNewBuilder.setSsid(str2);
                            // The BSSID is sent in lower case and the Bluetooth MAC in upper case,
                            // using Locale.ROOT so the device locale cannot change the letters.
                            // The security mode is always WPA2 personal.
                            String lowerCase = str6.toLowerCase(Locale.ROOT);
                            lowerCase.getClass();
                            Wireless.ProjectionDeepLinkData.Builder builderSetPasskey = builderNewBuilder.setBssid(lowerCase).setPasskey(str4);
                            builderSetPasskey.setWppTcpIp(str8);
                            builderSetPasskey.setWppTcpPort(iIntValue);
                            String strUppercase = str9.toUpperCase(Locale.ROOT);
                            strUppercase.getClass();
                            builderSetPasskey.setBluetoothMac(strUppercase);
                            builderSetPasskey.setSecurityMode(Wireless.SecurityMode.WPA2_PERSONAL);
                            Wireless.ProjectionDeepLinkData projectionDeepLinkDataBuild = builderSetPasskey.build();
                            StringBuilder sb = new StringBuilder();
                            sb.append("https://androidauto.com/projection/setup?data=");
                            byte[] byteArray = projectionDeepLinkDataBuild.toByteArray();
                            byteArray.getClass();
                            // URL-safe base64 without padding.
                            StringBuilder sb2 = new StringBuilder(((byteArray.length + 2) / 3) * 4);
                            int i = 0;
                            while (true) {
                                int i2 = i + 2;
                                if (i2 >= byteArray.length) {
                                    break;
                                }
                                // Each full group of three bytes becomes a 24-bit value, cut into
                                // four 6-bit indexes into the alphabet. The loop stops once fewer
                                // than three bytes remain.
                                int i3 = (((byteArray[i] & 255) << 16) | ((byteArray[i + 1] & 255) << 8)) | (byteArray[i2] & 255);
                                String str10 = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_";
                                sb2.append(str10.charAt((i3 >>> 18) & 63));
                                sb2.append(str10.charAt((i3 >>> 12) & 63));
                                sb2.append(str10.charAt((i3 >>> 6) & 63));
                                sb2.append(str10.charAt(i3 & 63));
                                i += 3;
                            }
                            // One leftover byte gives two characters and two leftover bytes give
                            // three, with no padding. Example: 5 bytes give one full group (4
                            // characters) plus 3 more, 7 in all; the builder's capacity of 8 is
                            // only a size hint.
                            int length = byteArray.length - i;
                            if (length == 1) {
                                int i4 = (byteArray[i] & 255) << 16;
                                sb2.append("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_".charAt((i4 >>> 18) & 63));
                                sb2.append("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_".charAt((i4 >>> 12) & 63));
                            } else if (length == 2) {
                                int i5 = ((byteArray[i + 1] & 255) << 8) | ((byteArray[i] & 255) << 16);
                                sb2.append("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_".charAt((i5 >>> 18) & 63));
                                sb2.append("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_".charAt((i5 >>> 12) & 63));
                                sb2.append("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_".charAt((i5 >>> 6) & 63));
                            }
                            sb.append(sb2.toString());
                            outcome = new OkUrlResult(sb.toString());
                        } else {
                            outcome = new InvalidFailure(failureKind5);
                        }
                    }
                }
            }
        }
        // Only the URL outcome is shown. SSID and passkey failures both map to missing
        // credentials, and any unmapped failure or outcome is reported and yields null.
        if (outcome instanceof OkUrlResult) {
            return new ShowUrl(((OkUrlResult) outcome).url);
        }
        if (outcome instanceof InvalidFailure) {
            FailureKind failureKind6 = ((InvalidFailure) outcome).invalidValue;
            if (failureKind6.equals(failureKind) || failureKind6.equals(FailureKind.NO_PASSKEY)) {
                return new Refuse(RefusalReason.NO_CREDENTIALS);
            }
            if (failureKind6.equals(FailureKind.NO_BSSID)) {
                return new Refuse(RefusalReason.NO_BSSID);
            }
            if (failureKind6.equals(FailureKind.NO_ADDRESS)) {
                return new Refuse(RefusalReason.NO_ADDRESS);
            }
            if (failureKind6.equals(FailureKind.NO_BLUETOOTH_MAC)) {
                return new Refuse(RefusalReason.NO_BLUETOOTH_IDENTITY);
            }
            ErrorReporter2.noBranchMatched();
            return null;
        }
        ErrorReporter2.noBranchMatched();
        return null;
    }

    public static PathParser.PathDataNode[] copyPathData(PathParser.PathDataNode[] pathDataNodes) {
        // Null in gives null out; otherwise every segment is copied into a new array.
        return PathParser.deepCopyNodes(pathDataNodes);
    }

    // Prepends the 16-byte ZBT header (magic, version, type, body length) to the body.
    public static byte[] buildZbtPacket(int i, byte[] bArr) {
        // The header holds four big-endian ints at 0, 4, 8 and 12: two fixed values, the type i
        // and the body length. Example: type 3 with a 10-byte body gives 26 bytes, with 00 00 00
        // 0A at bytes 12 to 15. readIntBigEndian reads these fields back.
        int length = bArr.length;
        if (length >= 0) {
            byte[] bArr2 = new byte[16];
            writeIntBigEndian(0, 65535, bArr2);
            writeIntBigEndian(4, 257, bArr2);
            writeIntBigEndian(8, i, bArr2);
            writeIntBigEndian(12, length, bArr2);
            return ByteArrays.plus(bArr2, bArr);
        }
        ThrowUtils.throwIllegalArgument("ZBT body size " + length + " is negative");
        return null;
    }

    // Finds Annex B start codes and the NAL unit type that follows each one.
    public static ArrayList findNalStartCodes(byte[] bArr, VideoCodec2 videoCodec) {
        ArrayList arrayList = new ArrayList();
        int i = 0;
        while (true) {
            // A 3-byte code 00 00 01 is tested first, then a 4-byte code 00 00 00 01 at the same
            // position. After a match the scan skips the whole code; otherwise it moves one byte.
            // Each pair records the code position and the payload start.
            int i2 = i + 2;
            if (i2 >= bArr.length) {
                break;
            }
            if (bArr[i] == 0 && bArr[i + 1] == 0 && bArr[i2] == 1) {
                arrayList.add(new kotlin.Pair(Integer.valueOf(i), Integer.valueOf(i + 3)));
                i += 3;
            } else {
                int i3 = i + 3;
                if (i3 >= bArr.length || bArr[i] != 0 || bArr[i + 1] != 0 || bArr[i2] != 0 || bArr[i3] != 1) {
                    i++;
                } else {
                    arrayList.add(new kotlin.Pair(Integer.valueOf(i), Integer.valueOf(i + 4)));
                    i += 4;
                }
            }
        }
        ArrayList arrayList2 = new ArrayList(kotlin.collections.CollectionsKt.collectionSizeOrDefault(arrayList, 10));
        Iterator it = arrayList.iterator();
        int i4 = 0;
        while (it.hasNext()) {
            int i5 = i4 + 1;
            if (i4 < 0) {
                kotlin.collections.CollectionsKt.throwIndexOverflow();
                throw null;
            }
            kotlin.Pair commandResult = (kotlin.Pair) it.next();
            int iIntValue = ((Number) commandResult.getFirst()).intValue();
            int iIntValue2 = ((Number) commandResult.getSecond()).intValue();
            // Each NAL runs up to the next code's position, or to the array end for the last one.
            // Its type comes from the first payload byte: the low 5 bits for H264, bits 1 to 6
            // otherwise. A code at the very end of the array gets type -1. Example: 00 00 00 01 67
            // gives position 0, payload 4 and, for H264, type 0x67 & 31 = 7.
            arrayList2.add(new NalUnitInfo(iIntValue, iIntValue2, i5 < arrayList.size() ? ((Number) ((kotlin.Pair) arrayList.get(i5)).getFirst()).intValue() : bArr.length, iIntValue2 >= bArr.length ? -1 : videoCodec == VideoCodec2.H264 ? bArr[iIntValue2] & 31 : (bArr[iIntValue2] >> 1) & 63));
            i4 = i5;
        }
        return arrayList2;
    }

    // Claims a reusable continuation from a dispatched continuation, or creates a new one.
    public static final CancellableContinuationImpl acquireJob(kotlin.coroutines.Continuation continuation2) {
        // A plain continuation always gets a fresh object with mode 1.
        if (!(continuation2 instanceof kotlinx.coroutines.internal.DispatchedContinuation)) {
            return new CancellableContinuationImpl(continuation2, 1);
        }
        kotlinx.coroutines.internal.DispatchedContinuation dispatchedContinuation = (kotlinx.coroutines.internal.DispatchedContinuation) continuation2;
        // The dispatched continuation's stored continuation is claimed (null when there is none to
        // reuse), as kotlinx claims it.
        CancellableContinuationImpl claimedContinuation = dispatchedContinuation.claimReusableCancellableContinuation$kotlinx_coroutines_core();
        // A claimed continuation whose completed state carries an idempotent resume is detached
        // instead of reused, and a fresh one is made below. Otherwise its count and state are
        // reset and it is handed back.
        if (claimedContinuation != null && claimedContinuation.resetStateReusable()) {
            return claimedContinuation;
        }
        // A fresh continuation for the dispatched case uses mode 2.
        return new CancellableContinuationImpl(continuation2, 2);
    }

    public static String statusCodeToString(int i) {
        // Codes 1, 9, 11 and 12, and any value outside -1 to 22, have no name and fall to the
        // generic unknown-status text with the number.
        switch (i) {
            case -1:
                return "SUCCESS_CACHE";
            case 0:
                return "SUCCESS";
            case 1:
            case 9:
            case 11:
            case 12:
            default:
                return "unknown status code: " + i;
            case 2:
                return "SERVICE_VERSION_UPDATE_REQUIRED";
            case 3:
                return "SERVICE_DISABLED";
            case 4:
                return "SIGN_IN_REQUIRED";
            case 5:
                return "INVALID_ACCOUNT";
            case 6:
                return "RESOLUTION_REQUIRED";
            case 7:
                return "NETWORK_ERROR";
            case 8:
                return "INTERNAL_ERROR";
            case 10:
                return "DEVELOPER_ERROR";
            case 13:
                return "ERROR";
            case 14:
                return "INTERRUPTED";
            case 15:
                return "TIMEOUT";
            case 16:
                return "CANCELED";
            case 17:
                return "API_NOT_CONNECTED";
            case 18:
                return "DEAD_CLIENT";
            case 19:
                return "REMOTE_EXCEPTION";
            case 20:
                return "CONNECTION_SUSPENDED_DURING_CALL";
            case 21:
                return "RECONNECTION_TIMED_OUT_DURING_UPDATE";
            case 22:
                return "RECONNECTION_TIMED_OUT";
        }
    }

    public static int readIntBigEndian(int offset, byte[] methodId) {
        // The check is on the array size (a 16-byte header), not on offset, so offset through
        // offset+3 must still lie inside the array. Example: bytes 00 00 01 01 read as 257.
        if (methodId.length >= 16) {
            return (methodId[offset] & 255) << 24 | (methodId[offset + 1] & 255) << 16 | (methodId[offset + 2] & 255) << 8 | (methodId[offset + 3] & 255);
        }
        ThrowUtils.throwIllegalArgument(methodId.length, "ZBT header needs 16 bytes, got ");
        return 0;
    }

    public static boolean isCandidateInDirection(int i, Rect rect, Rect rect2) {
        // Tells whether rect2 lies in the given direction from rect. For left, rect must reach
        // past rect2's right edge, by its right side or by its left side at or beyond that edge,
        // and rect.left must exceed rect2.left. Example: with rect at 100..200, rect2 at 20..80 is
        // to the left, and rect2 at 150..250 is not.
        if (i != 17) {
            if (i != 33) {
                if (i != 66) {
                    if (i != 130) {
                        ThrowUtils.throwIllegalArgument("direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.");
                        return false;
                    }
                    int i2 = rect.top;
                    int i3 = rect2.top;
                    if ((i2 < i3 || rect.bottom <= i3) && rect.bottom < rect2.bottom) {
                        return true;
                    }
                } else {
                    int i4 = rect.left;
                    int i5 = rect2.left;
                    if ((i4 < i5 || rect.right <= i5) && rect.right < rect2.right) {
                        return true;
                    }
                }
            } else {
                int i6 = rect.bottom;
                int i7 = rect2.bottom;
                if ((i6 > i7 || rect.top >= i7) && rect.top > rect2.top) {
                    return true;
                }
            }
        } else {
            int i8 = rect.right;
            int i9 = rect2.right;
            if ((i8 > i9 || rect.left >= i9) && rect.left > rect2.left) {
                return true;
            }
        }
        return false;
    }

    public static boolean isEmptyStrings(kotlin.Triple retransmitEntry) {
        // All three fields must be CharSequences of length zero. A null entry fails at getClass,
        // and a field that is not text fails the cast.
        retransmitEntry.getClass();
        return ((CharSequence) retransmitEntry.getFirst()).length() == 0 && ((CharSequence) retransmitEntry.getSecond()).length() == 0 && ((CharSequence) retransmitEntry.getThird()).length() == 0;
    }

    public static int getDirectionalGap(int i, Rect rect, Rect rect2) {
        // Measures from rect's leading edge to rect2's facing edge in the given direction; the
        // parameter i is reused to hold that edge. Overlap gives a negative difference, which is
        // clamped to 0. Example for left: rect.left 100 and rect2.right 80 give 20.
        int i2 = 0;
        if (i != 17) {
            if (i != 33) {
                if (i != 66) {
                    if (i != 130) {
                        ThrowUtils.throwIllegalArgument("direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.");
                        return 0;
                    }
                    i2 = rect2.top;
                    i = rect.bottom;
                } else {
                    i2 = rect2.left;
                    i = rect.right;
                }
            } else {
                i2 = rect.top;
                i = rect2.bottom;
            }
        } else {
            i2 = rect.left;
            i = rect2.right;
        }
        return Math.max(0, i2 - i);
    }

    public static int getCenterDistance(int direction, Rect source, Rect dest) {
        // Compares centres across the direction of travel: horizontal centres for up and down, and
        // vertical centres for left (which falls through) and right. Halves round down. Example:
        // left 0 with width 100, and left 30 with width 41, both centre at 50, so the distance is
        // 0.
        int i = 0;
        if (direction != 17) {
            if (direction == 33) {
                int iWidth = source.left + (source.width() / 2);
                i = dest.left + (dest.width() / 2);
                return Math.abs(iWidth - i);
            }
            if (direction != 66) {
                if (direction != 130) {
                    ThrowUtils.throwIllegalArgument("direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.");
                    return 0;
                }
                int iWidth = source.left + (source.width() / 2);
                i = dest.left + (dest.width() / 2);
                return Math.abs(i - iWidth);
            }
        }
        int iHeight = source.top + (source.height() / 2);
        i = dest.top + (dest.height() / 2);
        return Math.abs(i - iHeight);
    }

    public static final Sizes scaleStyle(Sizes textStyle, float f, float f2) {
        // The distance, maneuver-fallback and icon sizes scale by f2, with floors of 20.8 times f,
        // 16 times f and a fixed 48; the other sizes are copied unchanged. Example: f 1, f2 0.5
        // and a distance of 30 give max(15, 20.8) = 20.8.
        return new Sizes(textStyle.clockSp, Math.max(textStyle.distanceSp * f2, 20.8f * f), Math.max(textStyle.maneuverFallbackSp * f2, f * 16.0f), textStyle.roadSp, textStyle.extraInfoSp, textStyle.titleSp, Math.max(textStyle.iconDp * f2, 48.0f));
    }

    // Returns the offset just past the leading parameter-set NALs of an access unit, or 0.
    public static int findLastNalOffset(byte[] methodId, NalRange accessUnit, VideoCodec2 videoCodec) {
        int end;
        accessUnit.getClass();
        videoCodec.getClass();
        int length = accessUnit.length;
        // An empty unit, or one that does not fit inside methodId, gives 0.
        if (length <= 0 || accessUnit.start < 0 || length + accessUnit.start > methodId.length) {
            return 0;
        }
        // Start codes are searched within a copy of the unit, so the returned offset is relative
        // to the unit's start, not to methodId.
        byte[] copyRange = ByteArrays.copyRange(accessUnit.start, length + accessUnit.start, methodId);
        Iterator it = findNalStartCodes(copyRange, videoCodec).iterator();
        int end2 = 0;
        while (true) {
            if (!it.hasNext()) {
                end = end2;
                break;
            }
            NalUnitInfo nalUnitInfo = (NalUnitInfo) it.next();
            int nalType = nalUnitInfo.nalType;
            // Walks from the first NAL and stops at the first one that is not a parameter set
            // (types 7 and 8 for H264, 32 to 34 otherwise), keeping the end of the last parameter
            // set seen.
            if (videoCodec == VideoCodec2.H264 ? !(nalType == 7 || nalType == 8) : !(32 <= nalType && nalType < 35)) {
                end = end2;
                break;
            }
            end2 = nalUnitInfo.end;
        }
        // 0 also comes back when the unit begins with a non-parameter NAL or holds nothing but
        // parameter sets, that is, when the end would be 0 or would reach the copy's length.
        if (1 <= end && end < copyRange.length) {
            return end;
        }
        return 0;
    }
}

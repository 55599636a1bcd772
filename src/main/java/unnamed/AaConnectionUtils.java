/*
 * Gathers the static helpers that the connection code shares, with a small abstract base for
 * message handlers. isEligibleForHandshake, isEligibleForReachabilityCheck, selectConnectionType
 * and describeBlockingReason each read the same Snapshot3 and session flags, so they must be
 * changed together to stay consistent. assessGroupIdentity turns facts about a created group into
 * a Verdict and carries a rename counter from one call to the next. The other helpers cover byte
 * packing, hex text, theme attributes and collection-to-array copies. The
 * only shared mutable state is the lazily filled static Boolean caches.
 */
package unnamed;

import com.android.dx.dex.code.DalvInsn;
import com.android.dx.dex.code.TargetInsn;
import com.android.dx.rop.code.RegisterSpec;
import com.android.dx.rop.code.RegisterSpecList;
import com.android.dx.rop.cst.CstKnownNull;
import com.android.dx.rop.cst.CstLiteralBits;
import com.android.dx.util.AnnotatedOutput;
import kotlin.text.StringsKt;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;


import java.io.Reader;
import java.io.StringWriter;
import java.lang.reflect.Array;
import java.math.BigInteger;
import java.util.Arrays;
import java.util.BitSet;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Abstract base whose onStarted and onStopped do nothing, so subclasses need to implement only the
 * abstract message hooks.
 */
public abstract class AaConnectionUtils implements LifecycleListener {

    /**
     * These caches stay null until the first isWatchDevice or isLegacyChinaDevice call fills them.
     * They are static and never reset, so the first answer holds for the rest of the process.
     */
    public static Boolean watchFeatureCache;
    public static Boolean cnGoogleCache;
    public static Boolean cachedFlagThree;
    public static Boolean cachedFlagFour;
    /**
     * Shared zero-length result that toObjectArray returns for every empty collection, so callers
     * receive one common instance.
     */
    public static final Object[] EMPTY_OBJECTS = new Object[0];
    public static final byte[] HEADER_BYTES = new byte[]{-1, 85, 2, 0, -18, 16};
    public static final byte[] nullTerminatedTagC = {48, 49, 53, 0};
    public static final byte[] nullTerminatedTagD = {48, 49, 48, 0};
    public static final byte[] nullTerminatedTagE = {48, 48, 57, 0};
    public static final byte[] nullTerminatedTagF = {48, 48, 53, 0};
    public static final byte[] nullTerminatedTagG = {48, 48, 49, 0};
    public static final byte[] nullTerminatedTagH = {48, 48, 49, 0};
    public static final byte[] nullTerminatedTagI = {48, 48, 50, 0};
    /**
     * Each delay doubles the previous one, from one second up to eight.
     */
    public static final long[] backoffDelaysMs = {1000, 2000, 4000, 8000};

    /**
     * Returns true only when nothing blocks or already started a session. Reachability must then
     * be either unknown with no TRUE override, or known FALSE with no override at all. Example:
     * reachable null with override TRUE gives false, and reachable FALSE with override FALSE also
     * gives false.
     */
    /** Whether two names are the same, ignoring case (a stored enum name against its constant). */
    public static boolean sameName(String a, String b) {
        return a == null ? b == null : a.equalsIgnoreCase(b);
    }

    /**
     * Whether the phone must be reached through the unit's external Bluetooth module: the
     * reachability probe found such a module and, with the same inputs, nothing else lets the
     * Android radio through (the decision is BLOCKED).
     */
    public static boolean usesExternalModule(Snapshot3 snap, boolean hasSession, boolean handshakeAttempted, boolean connectionReady, String blockReason, boolean hctAvailable, boolean blockedAndroidAutoPackage, Boolean hasWifiNetworkOverride) {
        return snap.decision.mode == BridgeKind.REACHABILITY && snap.decision.evidence != null
                && selectConnectionType(snap, hasSession, handshakeAttempted, connectionReady, blockReason, hctAvailable, blockedAndroidAutoPackage,
                        hasWifiNetworkOverride) == ConnectionDecision.BLOCKED;
    }

    public static boolean isEligibleForHandshake(Snapshot3 snap, boolean hasSession, boolean handshakeAttempted, boolean connectionReady, String blockReason, boolean hctAvailable, boolean blockedAndroidAutoPackage, Boolean hasWifiNetworkOverride) {
        Boolean hasWifiNetwork = snap.reachable;
        return !connectionReady && blockReason == null && !hctAvailable && !blockedAndroidAutoPackage && snap.decision.isEnabled() && !hasSession && !handshakeAttempted
                && (hasWifiNetwork == null && !equalsNullSafe(hasWifiNetworkOverride, Boolean.TRUE) || equalsNullSafe(hasWifiNetwork, Boolean.FALSE) && hasWifiNetworkOverride == null);
    }

    public static int readIntLittleEndian(int off, byte[] buf) {
        // The top byte is not masked because shifting it left by 24 discards its sign-extension
        // bits. Example: bytes 04 03 02 01 give 0x01020304.
        return buf[off] & 0xFF | (buf[off + 1] & 0xFF) << 8 | (buf[off + 2] & 0xFF) << 16 | buf[off + 3] << 24;
    }

    public boolean canHandle(TargetInsn code) {
        // The argument is ignored: only dx's Form30t, which no class here extends, fits every
        // branch, so the answer is always false.
        return false;
    }

    public static void writeLongBigEndian(byte[] buf, long v, int off) {
        // Writes eight bytes: the high 32 bits at off and the low 32 bits at off + 4, each
        // big-endian.
        AaConnectionUtils.writeIntBigEndian(((int)(v >>> 0x20)), off, buf);
        AaConnectionUtils.writeIntBigEndian(((int)(v & 0xFFFFFFFFL)), off + 4, buf);
    }

    /**
     * Packs two 4-bit values into one byte, with low in bits 0-3 and high in bits 4-7. Example:
     * low 3 and high 5 give 0x53. Out-of-range input goes to RangeChecks.fail, and 0 is returned
     * only if that call returns.
     */
    public static int isMobile(int low, int high) {
        int mask = 0xF;
        if((low & mask) == low) {
            if((high & mask) == high) {
                return low | high << 4;
            }
            ThrowUtils.throwIllegalArgument("high out of range 0..15");
            return 0;
        }
        ThrowUtils.throwIllegalArgument("low out of range 0..15");
        return 0;
    }

    public static boolean isLegacyChinaDevice(Context context) {
        // A watch below SDK N is answered true at once and never reaches the feature check.
        if (!isWatchDevice(context) || android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            if (cnGoogleCache == null) {
                // The feature lookup runs once per process; below LOLLIPOP the result is cached as
                // false without asking the PackageManager.
                cnGoogleCache = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP && context.getPackageManager().hasSystemFeature("cn.google");
            }
            if (cnGoogleCache) {
                int sdk = android.os.Build.VERSION.SDK_INT;
                // With the feature present, SDK levels from O up to but not including R return
                // false; every other level returns true.
                if (sdk < android.os.Build.VERSION_CODES.O || sdk >= android.os.Build.VERSION_CODES.R) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    public static String buildWakeMessage(int wakeCount, int wakeAttempt, Long lastWakeMs) {
        // For the first three wakes the delay is the last wake plus two seconds, capped at 8000
        // ms, or 8000 ms when no last wake is known. After that it is a fixed 45000 ms.
        long wakeDelayMs = wakeCount < 3
                ? (lastWakeMs == null ? 8000L : Math.min(8000L, lastWakeMs + 2000L))
                : 45000L;
        // A wake counts as fast only when lastWakeMs is below 6000. Example: lastWakeMs 3000 gives
        // a delay of 5000, so the message reports 2s; lastWakeMs 7000 gives 8000 and reports 8s.
        // Once wakeCount is 3 or more, 45000 is never below 8000, so fastWake is always false.
        boolean fastWake = lastWakeMs != null && wakeDelayMs < 8000L;
        long reportedMs = fastWake ? 2000L : wakeDelayMs;
        // Integer division truncates to whole seconds before KeyLogUtils.appendLongChar adds the
        // number and the 's' suffix.
        String message = KeyLogUtils.appendLongChar(new StringBuilder("NativeAA: the phone joined our network and opened no session in "), reportedMs / 1000L, 's');
        if (wakeCount < 3) {
            if (fastWake) {
                return message + " after it closed the channel; waking it again (" + wakeAttempt + " of 3).";
            }
            return message + "; waking it again (" + wakeAttempt + " of 3).";
        }
        return message.concat("; the fast wakes are spent; keeping the AA listener open and resuming the wake poke.");
    }

    public static String formatHexValue(CstLiteralBits operand, int bits) {
        long value = 0;
        StringBuilder builder = new StringBuilder(20);
        builder.append("#");
        // A CstKnownNull formats as zero at the requested width.
        if(!(operand instanceof CstKnownNull)) {
            value = operand.getLongBits();
        }
        switch(bits) {
            case 4: {
                // Only the lowest nibble is kept. Example: value 0x1F with bits 4 gives "#f".
                builder.append(new String(new char[]{Character.forDigit(((int)value) & 15, 16)}));
                break;
            }
            case 8: {
                builder.append(String.format("%02x", ((int)value) & 0xFF));
                break;
            }
            case 16: {
                builder.append(DexFormat.u2(((int)value)));
                break;
            }
            case 32: {
                builder.append(DexFormat.u4(((int)value)));
                break;
            }
            case 64: {
                builder.append(String.format("%016x", value));
                break;
            }
            // Any width other than 4, 8, 16, 32 or 64 goes to ThrowUtils.throwRuntime; null is
            // returned only if that call returns.
            default: {
                ThrowUtils.throwRuntime("shouldn\'t happen");
                return null;
            }
        }
        return builder.toString();
    }

    public abstract void handleMessage(AnnotatedOutput output, DalvInsn node);

    public static boolean isEligibleForReachabilityCheck(Snapshot3 snap, boolean hasSession, boolean handshakeAttempted, boolean connectionReady, String blockReason, boolean hctAvailable, boolean blockedAndroidAutoPackage, Boolean hasWifiNetworkOverride) {
        // Unlike isEligibleForHandshake, this requires REACHABILITY mode and a reachability known
        // to be FALSE, and it accepts an override of null or FALSE.
        return snap.decision.mode == BridgeKind.REACHABILITY && equalsNullSafe(snap.reachable, Boolean.FALSE) && !connectionReady && blockReason == null && !hctAvailable && !blockedAndroidAutoPackage && snap.decision.isEnabled() && !hasSession && !handshakeAttempted && (!equalsNullSafe(hasWifiNetworkOverride, Boolean.TRUE));
    }

    public static boolean getThemeBoolean(Context context, int attr, boolean defaultValue) {
        TypedValue value = AaConnectionUtils.resolveThemeAttr(context, attr);
        // Only a resolved value of type 18 is read as a boolean, with any nonzero data counting as
        // true. An unresolved attribute or any other type returns defaultValue.
        return (value != null && (value.type == 18)) ? value.data != 0 : defaultValue;
    }

    public static ConnectionDecision selectConnectionType(Snapshot3 snap, boolean hasSession, boolean handshakeAttempted, boolean connectionReady, String blockReason, boolean hctAvailable, boolean blockedAndroidAutoPackage, Boolean hasWifiNetworkOverride) {
        // The checks run in priority order and the first match wins. connectionReady beats
        // everything, then a block reason, then an enabled decision with a live session. Moving a
        // check changes the result for inputs that match more than one of them.
        BridgeKind bridgeKind = snap.decision.mode;
        if (connectionReady) {
            return ConnectionDecision.BLINK;
        }
        if (blockReason != null) {
            // A block reason still yields NORMAL once a handshake has been tried, so an earlier
            // attempt is not undone.
            return handshakeAttempted ? ConnectionDecision.NORMAL : ConnectionDecision.BLOCKED;
        }
        if (snap.decision.isEnabled() && hasSession) {
            return ConnectionDecision.ZBT;
        }
        if (blockedAndroidAutoPackage) {
            return ConnectionDecision.ZJ_SOCKET;
        }
        if (handshakeAttempted) {
            return ConnectionDecision.NORMAL;
        }
        // A confirmed reachable peer picks ZBT ahead of HCT. An enabled decision with a TRUE
        // override picks ZJ_SOCKET only after HCT has been ruled out.
        if (snap.decision.isEnabled() && equalsNullSafe(snap.reachable, Boolean.TRUE)) {
            return ConnectionDecision.ZBT;
        }
        if (hctAvailable) {
            return ConnectionDecision.HCT;
        }
        if (snap.decision.isEnabled() && equalsNullSafe(hasWifiNetworkOverride, Boolean.TRUE)) {
            return ConnectionDecision.ZJ_SOCKET;
        }
        if (!snap.decision.isEnabled()) {
            return ConnectionDecision.NORMAL;
        }
        // Reached only with an enabled decision and nothing else decided. REACHABILITY mode is
        // reported as BLOCKED here and any other mode as NORMAL.
        return bridgeKind == BridgeKind.REACHABILITY ? ConnectionDecision.BLOCKED : ConnectionDecision.NORMAL;
    }

    public static boolean needsRetry(boolean key08, boolean key09, boolean key1A, boolean key1B) {
        // Returns false only when key08 and key09 are false, key1A is true and key1B is false;
        // every other combination returns true.
        if(!key08 && !key09 && key1A) {
            return key1B;
        }
        return true;
    }

    /**
     * Puts low in the low byte and high in the high byte. Example: low 0x34 and high 0x12 give
     * 0x1234. A high value of 0x80 or more produces a negative short.
     */
    public static short packShort(int low, int high) {
        int mask = 0xFF;
        if((low & mask) == low) {
            if((high & mask) == high) {
                return (short)(low | high << 8);
            }
            ThrowUtils.throwIllegalArgument("high out of range 0..255");
            return 0;
        }
        ThrowUtils.throwIllegalArgument("low out of range 0..255");
        return 0;
    }

    public static int compareInts(int v1, int v2) {
        // Returns exactly -1, 0 or 1. Subtracting the two values could overflow, and this
        // comparison cannot.
        int ret;
        if(v1 < v2) {
            ret = -1;
        }
        else if(v1 == v2) {
            ret = 0;
        }
        else {
            ret = 1;
        }
        return ret;
    }

    public abstract int getVersion();

    public static boolean isWatchDevice(Context context) {
        // The PackageManager is fetched on every call, but the feature is looked up only once and
        // the cached answer is reused after that.
        PackageManager pm = context.getPackageManager();
        if (watchFeatureCache == null) {
            watchFeatureCache = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH
                    && pm.hasSystemFeature("android.hardware.type.watch");
        }
        return watchFeatureCache;
    }

    public static StreamConfig buildDisplaySpec(NetworkInfoUtils helper, String packageName, int displayWidth, int displayHeight, int displayDensity, CarPlayNativeOptions options, boolean good2goMode) {
        // Clearing bit 0 rounds down to an even size, and the floor of 2 covers inputs of 0 or 1.
        // Example: 1081 becomes 1080, and 1 becomes 2.
        int width = Math.max(2, displayWidth & -2);
        int height = Math.max(2, displayHeight & 0xFFFFFFFE);
        // A positive overrideDpi wins; otherwise the display density is used, raised to at least 1
        // so the division below cannot be by zero.
        int density = options.overrideDpi > 0 ? options.overrideDpi : (displayDensity < 1 ? 1 : displayDensity);
        // Passed through HeadUnitUtils2.clampInt with bounds 15 and 60.
        long fps = HeadUnitUtils2.clampInt(options.fps, 15, 60);
        String carModelType;
        if (good2goMode) {
            carModelType = "320.17";
        } else {
            carModelType = "950.7.1";
        }
        // Pixels divided by dots per inch give inches, and multiplying by 25.4 gives millimetres.
        // Example: width 1080 at density 160 gives 171.45, which rounds to 171. The result is
        // never below 1.
        long widthMm = Math.max(Math.round((width * 25.4) / density), 1L);
        // nightMode is passed in two argument positions, and good2goMode is likewise passed twice
        // to StreamConfig.
        DeviceConfig deviceConfig = new DeviceConfig((long) width, (long) height, widthMm, fps, new SampleStats(0, 0, 0, 0), options.nightMode, options.nightMode);
        return new StreamConfig(packageName, packageName, carModelType, deviceConfig, options.disableAudioOutput, options.rightHandDrive, good2goMode, good2goMode);
    }

    @Override
    public void onStarted() {
    }

    @Override
    public void onStopped() {
    }

    /** The pairing state posted by postOnMain, on the main thread; a handler that shows it overrides this. */
    public void setPairingState(int state) {
    }

    public static void checkToIndex(int toIndex, int size) {
        // toIndex is exclusive, so a value equal to size is accepted.
        if(toIndex > size) {
            throw new IndexOutOfBoundsException("toIndex (" + toIndex + ") is greater than size (" + size + ").");
        }
    }

    public abstract boolean supportsOpcode(DalvInsn code);

    public abstract String describeMessage(DalvInsn node);

    public abstract void applyTypeface(Typeface typeface);

    public abstract void setState(int state);

    public static TypedValue requireThemeAttr(Context context, int attr, String msg) {
        TypedValue value = AaConnectionUtils.resolveThemeAttr(context, attr);
        if (value != null) {
            return value;
        }
        // getResourceName throws for an id that is not a resource, so attr must be a real resource
        // id even on this error path.
        Object[] args = new Object[]{msg, context.getResources().getResourceName(attr)};
        // null is returned only if ErrorFormatter.format returns normally.
        ThrowUtils.throwIllegalArgument(String.format("%1$s requires a value for the %2$s attribute to be set in your app theme. You can either set the attribute in your theme or update your theme to inherit from Theme.MaterialComponents (or a descendant).", args));
        return null;
    }

    public abstract String describeError(DalvInsn node);

    public static boolean isKnownAdapter(String manufacturer, int usbProductId, String displayName) {
        // Matches on any of three product id values, or when the manufacturer or display name
        // starts with one of three prefixes, compared case-insensitively. A null name is compared
        // as the empty string, so it never matches a prefix.
        return usbProductId == 0x18D1 || usbProductId == 0x2717 || usbProductId == 0x1F3A || StringsKt.startsWith(manufacturer == null ? "" : manufacturer, "smartbox", true) || StringsKt.startsWith(manufacturer == null ? "" : manufacturer, "carlinkit", true) || StringsKt.startsWith(manufacturer == null ? "" : manufacturer, "autokit", true) || StringsKt.startsWith(displayName == null ? "" : displayName, "smartbox", true) || StringsKt.startsWith(displayName == null ? "" : displayName, "carlinkit", true) || StringsKt.startsWith(displayName == null ? "" : displayName, "autokit", true);
    }

    public static Object unwrapResult(Object obj) {
        // A CompletionFailure is turned into a failure result built from its cause; any other
        // value is returned unchanged.
        if (obj instanceof CompletionFailure) {
            return kotlin.ResultKt.createFailure(((CompletionFailure) obj).cause);
        }
        return obj;
    }

    public static String formatAll(RegisterSpecList ref) {
        int count = ref.size();
        // Reserves about five characters per entry; the builder grows if the descriptions are
        // longer. No entries gives "{}".
        StringBuilder builder = new StringBuilder((count * 5) + 2);
        builder.append('{');
        for (int i = 0; i < count; i++) {
            if (i != 0) {
                builder.append(", ");
            }
            builder.append(ref.get(i).regString());
        }
        builder.append('}');
        return builder.toString();
    }

    public static String toHexString(DalvInsn code) {
        int digit;
        int value = ((TargetInsn) code).getTargetOffset();
        int i;
        // Checks whether the value fits a signed 16-bit short. If it does, the output is a sign
        // plus four hex digits; otherwise it is a sign plus eight.
        if(value == ((long)(((short)value)))) {
            char[] shortChars = new char[5];
            if(value < 0) {
                shortChars[0] = '-';
                // The magnitude is printed with its sign in front, not as two's complement.
                // Example: -0x12 gives "-0012", and 0x12345 gives "+00012345".
                value = -value;
            }
            else {
                shortChars[0] = '+';
            }
            i = 0;
            while(i < 4) {
                digit = value & 15;
                value >>= 4;
                // Digits are filled from the right, least significant first, so unused high digits
                // stay as zeros.
                shortChars[4 - i] = Character.forDigit(digit, 16);
                ++i;
            }
            return new String(shortChars);
        }
        char[] intChars = new char[9];
        if(value < 0) {
            intChars[0] = '-';
            value = -value;
        }
        else {
            intChars[0] = '+';
        }
        i = 0;
        while(i < 8) {
            digit = value & 15;
            value >>= 4;
            intChars[8 - i] = Character.forDigit(digit, 16);
            ++i;
        }
        return new String(intChars);
    }

    public void postOnMain(int value) {
        // The DispatchRunnable is queued on the main looper and runs later, never inline, even
        // when called from the main thread.
        new Handler(Looper.getMainLooper()).post(new DispatchRunnable(value, 1, this));
    }

    public static String formatRangeCompact(RegisterSpecList ref) {
        RegisterSpec last;
        int count = ref.size();
        StringBuilder builder = new StringBuilder(30);
        builder.append("{");
        // Zero refs give "{}", one ref gives "{a}", and more give the first and last joined by
        // "..".
        if(count != 0) {
            if(count != 1) {
                last = ref.get(count - 1);
                // When the last register's category is 2, the range end is shown as a register at
                // the next index, built with the same type.
                if(last.getCategory() == 2) {
                    int index = last.getReg();
                    if(index + 1 != index) {
                        last = RegisterSpec.make(index + 1, last.getTypeBearer());
                    }
                }

                builder.append(ref.get(0).regString());
                builder.append("..");
                builder.append(last.regString());
            }
            else {
                builder.append(ref.get(0).regString());
            }
        }

        return builder.append("}").toString();
    }

    public static int readShortBigEndian(int off, byte[] buf) {
        // Both bytes are masked, so the result is unsigned in 0..65535. Example: 0x12, 0x34 give
        // 0x1234.
        return (buf[off] & 0xFF) << 8 | buf[off + 1] & 0xFF;
    }

    public static Verdict assessGroupIdentity(boolean persistentGroup, String requestedSsid, String actualSsid, String bssid, boolean bssidKnown, boolean staticBssid, GroupIdentity lastIdentity, boolean recognised, int renameCount, boolean bssidFromThisInterface, boolean alreadyUp, IdentityStability alreadyUpStability) {
        // Each check returns on the first failure, so a later check can rely on the earlier ones:
        // the group is persistent, the name matches the request, and the BSSID was read from this
        // interface. Early verdicts carry a null identity, so nothing from an unproven group is
        // recorded.
        if(!persistentGroup) {
            return new Verdict(IdentityStability.UNPROVEN, null, "a new network is made on every create", renameCount);
        }

        if(requestedSsid != null) {
            boolean sameName = requestedSsid.equals(actualSsid);
            if(!sameName) {
                StringBuilder builder = new StringBuilder("the platform named the group ");
                builder.append(actualSsid);
                builder.append(" instead of the ");
                builder.append(requestedSsid);
                builder.append(" asked for");
                return new Verdict(IdentityStability.UNPROVEN, null, builder.toString(), renameCount);
            }
        }

        if(!bssidKnown) {
            return new Verdict(IdentityStability.UNPROVEN, null, "no BSSID could be read for this group", renameCount);
        }

        if(!bssidFromThisInterface) {
            return new Verdict(IdentityStability.UNPROVEN, null, "the address announced (" + bssid + ") belongs to another interface, so it says nothing about this group", renameCount);
        }

        GroupIdentity identity = new GroupIdentity(actualSsid, bssid);
        // A group that was read instead of created keeps the stability passed in, unless three or
        // more self-chosen renames without recognition mark it RENAMED.
        if(alreadyUp) {
            if(recognised || renameCount < 3) {
                return new Verdict(alreadyUpStability, null, "this group was already up and was read rather than created, so nothing new was measured", renameCount);
            }

            StringBuilder builder = new StringBuilder("this group was already up and was read rather than created, and this platform has named the group itself on ");
            builder.append(renameCount);
            builder.append(" creates");
            return new Verdict(IdentityStability.RENAMED, null, builder.toString(), renameCount);
        }

        // A static BSSID setting proves stability without comparing against lastIdentity.
        if(staticBssid) {
            return new Verdict(IdentityStability.STABLE, identity, "the static BSSID setting fixes the address the phone is told", renameCount);
        }

        // A generated address on the first group is judged CHANGED at once, because the next
        // create is expected to move it.
        if(lastIdentity == null && MacAddress.getType(bssid) == AddressType.GENERATED) {
            return new Verdict(IdentityStability.CHANGED, identity, "first group under this name, and " + bssid + " is generated rather than this interface\'s own, so the next create moves it", renameCount);
        }

        if(lastIdentity == null) {
            return new Verdict(IdentityStability.UNPROVEN, identity, "first group under this name; the next one decides", renameCount);
        }

        String lastBssid = lastIdentity.bssid;
        String lastSsid = lastIdentity.ssid;
        // A name change counts toward renameCount only when not recognised, and a recognised
        // change resets the count to 0. Example: renameCount 2, unrecognised, last name "A" and
        // now "B" gives 3, which reaches the threshold and yields RENAMED.
        if(!equalsNullSafe(lastSsid, actualSsid)) {
            if(recognised) {
                return new Verdict(IdentityStability.UNPROVEN, identity, "the name changed since the last group (" + lastSsid + "), so the address cannot be compared yet", 0);
            }

            renameCount = renameCount + 1;
            if(renameCount < 3) {
                return new Verdict(IdentityStability.UNPROVEN, identity, "the name changed since the last group (" + lastSsid + "), so the address cannot be compared yet", renameCount);
            }

            StringBuilder builder = new StringBuilder("this platform names the group itself and has picked a different name on ");
            builder.append(renameCount);
            builder.append(" creates, so the kept identity cannot apply here and no setting reaches it");
            return new Verdict(IdentityStability.RENAMED, identity, builder.toString(), renameCount);
        }

        if(equalsNullSafe(lastBssid, bssid)) {
            if(recognised || renameCount < 3) {
                // A matching BSSID is STABLE. The counter is cleared for a recognised platform and
                // carried unchanged otherwise.
                return new Verdict(IdentityStability.STABLE, identity, "same name and same BSSID as the last group", !recognised ? renameCount : 0);
            }

            StringBuilder builder = new StringBuilder("same name and same BSSID, but this platform has named the group itself on ");
            builder.append(renameCount);
            builder.append(" creates, so this is that group seen again rather than a name that held");
            return new Verdict(IdentityStability.RENAMED, identity, builder.toString(), renameCount);
        }

        StringBuilder builder = new StringBuilder("same name but the BSSID moved from ");
        builder.append(lastBssid);
        builder.append(" to ");
        builder.append(bssid);
        builder.append("; this unit re-addresses the group on every create");
        return new Verdict(IdentityStability.CHANGED, identity, builder.toString(), !recognised ? renameCount : 0);
    }

    public static boolean fitsByte(int value) {
        int mask = 0xFF;
        // Negative values always fail, because masking clears their high bits. Example: 255 gives
        // true and 256 or -1 gives false.
        if(value == (value & mask)) {
            return true;
        }
        return false;
    }


    public static boolean fitsNibble(int value) {
        int mask = 0xF;
        // Example: 15 gives true, and 16 or any negative value gives false.
        if(value == (value & mask)) {
            return true;
        }
        return false;
    }

    public static int readIntBigEndian(int off, byte[] buf) {
        // The first byte is not masked because a shift by 24 removes its sign extension. Example:
        // 0x80 0 0 1 gives 0x80000001.
        return buf[off] << 24 | (buf[off + 1] & 0xFF) << 16 | (buf[off + 2] & 0xFF) << 8 | buf[off + 3] & 0xFF;
    }

    public BitSet createBitSet(DalvInsn code) {
        // The argument is ignored; every call returns a new, empty set.
        return new BitSet();
    }

    public static boolean fitsUnsignedShort(int value) {
        int mask = 0xFFFF;
        // Accepts only 0..65535, so negative values fail.
        if(value == (mask & value)) {
            return true;
        }
        return false;
    }

    public static boolean equalsNullSafe(Object a, Object b) {
        // Two nulls count as equal. A null first argument with a non-null second gives false
        // without calling equals.
        return a == null ? b == null : a.equals(b);
    }

    public static short packOpcodeArg(DalvInsn node, int arg) {
        // The arg goes in the high byte and the opcode in the low byte. Example: opcode 0x12 and
        // arg 5 give 0x0512. Each value is checked first, and 0 is returned only if
        // RangeChecks.fail returns.
        if ((arg & 0xFF) != arg) {
            ThrowUtils.throwIllegalArgument("arg out of range 0..255");
            return 0;
        }
        int opcode = node.getOpcode().getOpcode();
        if ((opcode & 0xFF) != opcode) {
            ThrowUtils.throwIllegalArgument("opcode out of range 0..255");
            return 0;
        }
        return (short) (opcode | (arg << 8));
    }

    /**
     * Example: 0x01020304 writes 01 02 03 04 at off; four bytes from off must be in range.
     */
    public static void writeIntBigEndian(int val, int off, byte[] buf) {
        buf[off] = (byte) (val >>> 24);
        buf[off + 1] = (byte) (val >>> 16);
        buf[off + 2] = (byte) (val >>> 8);
        buf[off + 3] = (byte) val;
    }

    /**
     * Example: 0x01020304 writes 04 03 02 01 at off, the reverse of writeIntBigEndian.
     */
    public static void writeIntLittleEndian(int val, int off, byte[] buf) {
        buf[off] = (byte) val;
        buf[off + 1] = (byte) (val >>> 8);
        buf[off + 2] = (byte) (val >>> 16);
        buf[off + 3] = (byte) (val >>> 24);
    }

    public static TypedValue resolveThemeAttr(Context context, int attr) {
        TypedValue value = new TypedValue();
        // Passing true follows references to their final value. Null means the current theme does
        // not define the attribute.
        return context.getTheme().resolveAttribute(attr, value, true) ? value : null;
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable name) throws T {
        throw (T) name;
    }

    public static final String readAllText(Reader reader) {
        try {
            StringWriter output = new StringWriter();
            // Reads in 8192-character chunks until read returns -1. A read of 0 characters just
            // repeats the loop. The reader is left open for its caller to close.
            char[] buffer = new char[8192];
            int count = reader.read(buffer);
            while (count >= 0) {
                output.write(buffer, 0, count);
                count = reader.read(buffer);
            }
            String result = output.toString();
            return result;
        } catch (Throwable e) {
            // Any failure, IOException included, is rethrown unchanged without being wrapped, even
            // though the method declares no checked exceptions.
            throw rethrow(e);
        }
    }

    public static byte[] toUnsignedBytes(BigInteger value) {
        byte[] bytes;
        // Zero becomes a single 0 byte, never an empty array.
        if (value.signum() == 0) {
            bytes = new byte[]{0};
        } else {
            bytes = value.toByteArray();
            // toByteArray adds a leading 0 byte when the top bit of the magnitude is set, and that
            // sign byte is dropped here. Example: 255 gives 00 FF, which becomes FF.
            if (bytes.length > 1 && bytes[0] == 0) {
                bytes = ByteArrays.copyRange(1, bytes.length, bytes);
            }
        }
        return bytes;
    }


    public static String formatPair(CstLiteralBits operand) {
        StringBuilder builder = new StringBuilder(100);
        builder.append('#');
        // A CstKnownNull prints as "#null"; any other operand prints as "#", its kind, a space and
        // its label.
        if(((operand instanceof CstKnownNull))) {
            builder.append("null");
        }
        else {
            builder.append(operand.typeName());
            builder.append(' ');
            builder.append(operand.toHuman());
        }
        return builder.toString();
    }

    public static void trimStackTrace(RuntimeException exception, String className) {
        // Finds the last frame whose class matches, then drops that frame and every frame before
        // it, so the trace starts at that class's caller. If no frame matches, index stays -1 and
        // the whole trace is kept.
        StackTraceElement[] stack = exception.getStackTrace();
        int length = stack.length;
        int index = -1;
        int i = 0;
        while (i < length) {
            if (className.equals(stack[i].getClassName())) {
                index = i;
            }
            i++;
        }
        exception.setStackTrace(Arrays.copyOfRange(stack, index + 1, length));
    }

    public static void throwLateinitNotInitialized(String propertyName) {
        kotlin.UninitializedPropertyAccessException exception = new kotlin.UninitializedPropertyAccessException("lateinit property " + propertyName + " has not been initialized");
        // Trimming on this class's name removes the helper frames, so the reported trace begins at
        // the code that read the property.
        trimStackTrace(exception, AaConnectionUtils.class.getName());
        throw exception;
    }

    public static void throwReifiedCallNotSupported() {
        throw new UnsupportedOperationException("This function has a reified type parameter and thus can only be inlined at compilation time, not called directly.");
    }

    public static final Object[] toObjectArray(Collection collection) {
        int size = collection.size();
        // Sized from size(), but the loop trusts the iterator. If it yields more items than size
        // reported, the array grows; if it yields fewer, the array is trimmed to the count.
        if (size != 0) {
            Iterator iterator = collection.iterator();
            if (iterator.hasNext()) {
                Object[] result = new Object[size];
                int index = 0;
                while (true) {
                    int next = index + 1;
                    result[index] = iterator.next();
                    if (next >= result.length) {
                        if (!iterator.hasNext()) {
                            return result;
                        }
                        // Grows by about half. Example: next 4 gives (13) >>> 1 = 6. If the
                        // multiplication overflows, capacity is capped at 2147483645, and past
                        // that an OutOfMemoryError is thrown.
                        int capacity = (next * 3) + 1 >>> 1;
                        if (capacity <= next) {
                            if (next >= 2147483645) {
                                throw new OutOfMemoryError();
                            }
                            capacity = 2147483645;
                        }
                        result = Arrays.copyOf(result, capacity);
                    } else if (!iterator.hasNext()) {
                        return Arrays.copyOf(result, next);
                    }
                    index = next;
                }
            }
        }
        return EMPTY_OBJECTS;
    }

    public static final Object[] toTypedArray(Collection collection, Object[] array) {
        int size = collection.size();
        Object[] result;
        int index;
        // For an empty collection the given array is returned, with slot 0 set to null when it has
        // room, so a reader stopping at the first null sees no items.
        if (size == 0) {
            if (array.length > 0) {
                array[0] = (Object) null;
                return array;
            }
            return array;
        }
        Iterator iterator = collection.iterator();
        if (iterator.hasNext()) {
            // The caller's array is filled when it is big enough. Otherwise a new array of the
            // same component type and the collection's size is made.
            if (size <= array.length) {
                result = array;
            } else {
                Object newInstance = Array.newInstance(array.getClass().getComponentType(), size);
                result = (Object[]) newInstance;
            }
            index = 0;
            while (true) {
                int next = index + 1;
                result[index] = iterator.next();
                if (next >= result.length) {
                    if (!iterator.hasNext()) {
                        return result;
                    }
                    int capacity = (next * 3) + 1 >>> 1;
                    if (capacity <= next) {
                        if (next >= 2147483645) {
                            throw new OutOfMemoryError();
                        }
                        capacity = 2147483645;
                    }
                    result = Arrays.copyOf(result, capacity);
                } else if (!iterator.hasNext()) {
                    // When the caller's array has spare room, a null is written just after the
                    // last item and the array is returned without trimming.
                    if (result == array) {
                        array[next] = (Object) null;
                        return array;
                    }
                    return Arrays.copyOf(result, next);
                }
                index = next;
            }
        } else if (array.length > 0) {
            array[0] = (Object) null;
            return array;
        }
        return array;
    }

    public static String describeBlockingReason(boolean sessionUp, Boolean handshakeRunning, Boolean handshakeInFlight, Boolean groupUp, Boolean networkRequested) {
        // Checks run in priority order and the first match names the reason. null means nothing
        // blocks.
        if (sessionUp) {
            return "a session is already up";
        }
        Boolean trueValue = Boolean.TRUE;
        if (equalsNullSafe((Object) handshakeInFlight, trueValue)) {
            return "a handshake attempt is already in flight";
        }
        if (equalsNullSafe((Object) networkRequested, trueValue)) {
            return "the network has been asked for and has not answered yet";
        }
        // groupUp null counts as up here, so only an explicit FALSE clears a running handshake.
        return (equalsNullSafe((Object) handshakeRunning, trueValue) && !equalsNullSafe((Object) groupUp, Boolean.FALSE)) ? "a handshake is running on a group that is still up" : null;
    }

    public static String toCharString(DalvInsn code) {
        int startCode = ((TargetInsn) code).getTargetAddress();
        // Chooses four hex digits when the value fits an unsigned 16-bit char, and eight
        // otherwise. Example: 0xFFFF gives four digits, while -1 gives eight because it does not
        // survive the char cast.
        if(startCode == ((long)(((char)startCode)))) {
            return DexFormat.u2(startCode);
        }

        return DexFormat.u4(startCode);
    }

    public static byte[] toFixed384Bytes(BigInteger value) {
        byte[] magProdPre = AaConnectionUtils.toUnsignedBytes(value);
        // Values already 384 bytes or longer come back as they are, so the result can exceed 384
        // bytes.
        if (magProdPre.length >= 384) {
            return magProdPre;
        }
        // Shorter values are right-aligned in a zero-filled 384-byte array. Example: a 380-byte
        // value gets four leading zero bytes.
        byte[] j = new byte[384];
        kotlin.collections.ArraysKt.copyInto(magProdPre, j, 384 - magProdPre.length, 0, magProdPre.length);
        return j;
    }


    public static AaServerMode detectAaServerMode(Context context, boolean verbose) {
        // Stays null when the package is not installed, so callers must handle a null mode.
        AaServerMode mode = null;
        int minor = 0;
        String versionName;
        boolean checkVersion;
        try {
            versionName = context.getPackageManager().getPackageInfo("com.google.android.projection.gearhead", 0).versionName;
            if (verbose) {
                AppLog.info("SelfMode: Installed AA version: " + versionName);
            }
            checkVersion = true;
        } catch (PackageManager.NameNotFoundException e) {
            if (verbose) {
                AppLog.warn("SelfMode: Android Auto (com.google.android.projection.gearhead) is not installed on this device. Self Mode runs it here, so there is nothing to launch.");
            }
            versionName = null;
            checkVersion = false;
        } catch (Exception e) {
            if (verbose) {
                KeyLogUtils.logException(e, new StringBuilder("SelfMode: Failed to query AA version: "));
            }
            versionName = null;
            // Any other failure still goes through the version check with an empty name. That
            // parses as major 0 and selects LEGACY.
            checkVersion = true;
        }
        if (checkVersion) {
            // Only the first two dot-separated parts are read. Text that is not a number counts as
            // 0, so "17.beta" gives 17.0.
            List parts = kotlin.text.StringsKt.split(versionName == null ? "" : versionName, new String[]{"."}, false, 0);
            String majorText = (String) kotlin.collections.CollectionsKt.getOrNull(parts, 0);
            Integer parsedMajor;
            int major;
            if (majorText != null && (parsedMajor = kotlin.text.StringsKt.toIntOrNull(majorText, 10)) != null) {
                major = parsedMajor;
            } else {
                major = 0;
            }
            String minorText = (String) kotlin.collections.CollectionsKt.getOrNull(parts, 1);
            if (minorText != null) {
                Integer parsedMinor = kotlin.text.StringsKt.toIntOrNull(minorText, 10);
                if (parsedMinor != null) {
                    minor = parsedMinor;
                }
            }
            // Versions up to 17.3 use the legacy path; later ones run the head unit server.
            mode = major <= 17 && (major != 17 || minor < 4) ? AaServerMode.LEGACY : AaServerMode.HEADUNIT_SERVER;
        }
        return mode;
    }
}

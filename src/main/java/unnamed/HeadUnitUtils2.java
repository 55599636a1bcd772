/*
 * Gathers static helpers for a head-unit app. The core is a pure state reducer: reduceState takes
 * a StreamState, one event and a clock reading and returns a StreamTransition holding the next
 * state and the actions to run, with throttleState and withError as its building blocks. The rest
 * are independent utilities: log labels for protocol message types, little-endian byte packing,
 * zlib inflate and deflate, range clamps and precondition checks, XML attribute and resource
 * lookups, image-header probing over a list of parsers, and starting the VPN service. Pooled sources
 * come from Glide's FactoryPools; shared static state is a VpnSession that startVpnService writes
 * under that object's monitor.
 */
package unnamed;

import kotlin.ranges.IntProgression;
import kotlin.ranges.IntRange;
import kotlin.text.StringsKt;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.Continuation;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;

import com.evtavan.openheadunit.aap.DummyVpnService;
import com.bumptech.glide.load.ImageHeaderParser;
import com.bumptech.glide.load.ImageHeaderParser.ImageType;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicReference;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.Inflater;

import org.xmlpull.v1.XmlPullParser;

public abstract class HeadUnitUtils2 {
    public static final Object lock = new Object();
    public static ExecutorService executor;
    public static final boolean[] flags = new boolean[3];
    /**
     * startVpnService synchronizes on this object before writing the request id, so anything else
     * touching these fields should lock the same monitor.
     */
    public static final VpnSession vpnSession = new VpnSession();

    /**
     * Checks only whether the attribute is present in the Android namespace and never parses its
     * value. getComplexColor and getOptionalString use it to return their defaults when the
     * attribute is absent.
     */
    public static boolean hasAttribute(XmlPullParser xmlPullParser, String str) {
        return xmlPullParser.getAttributeValue("http://schemas.android.com/apk/res/android", str) != null;
    }

    /**
     * Limits keyframe requests to one per 1000 ms of the caller's clock. Example: with
     * lastKeyframeAt=5000, j=5600 returns the state unchanged with RecentMessages.INSTANCE as its
     * actions. j=6000 passes 6000 into a copy and emits a single KEYFRAME_REQUEST.
     */
    public static StreamTransition throttleState(StreamState streamState, long j) {
        if (j - streamState.lastKeyframeAt < 1000) {
            RecentMessages recentMessages = RecentMessages.INSTANCE;
            return new StreamTransition(streamState, recentMessages);
        } else {
            StreamState streamStateCopy = StreamState.copy(streamState, null, 0L, 0L, 0L, j, 31);
            ModeConstant modeConstant = ModeConstant.KEYFRAME_REQUEST;
            return new StreamTransition(streamStateCopy, CarProtocolUtils.singletonListOf(modeConstant));
        }
    }

    /**
     * Without a theme the attributes are resolved against the plain Resources only, so theme
     * attribute references stay unresolved. With a theme, no default style attribute or style
     * resource is applied, since both are passed as 0.
     */
    public static TypedArray obtainStyledAttributes(Resources resources, Resources.Theme theme, AttributeSet attributeSet, int[] iArr) {
        if (theme == null) {
            return resources.obtainAttributes(attributeSet, iArr);
        }
        return theme.obtainStyledAttributes(attributeSet, iArr, 0, 0);
    }

    /**
     * Always throws a RuntimeException that wraps the cause and names the class.
     */
    public static void throwInstantiationError(Class cls, Exception exc) {
        throw new RuntimeException("Unable to instantiate GlideModule implementation for " + cls, exc);
    }

    /**
     * Loads the named class and calls its no-argument constructor by reflection. A missing class
     * becomes IllegalArgumentException, and every constructor failure is wrapped through
     * throwInstantiationError.
     */
    public static void instantiateGlideModule(String str) {
        Class<?> cls;
        Object objNewInstance;
        try {
            cls = Class.forName(str);
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException("Unable to find GlideModule implementation", e);
        }
        try {
            objNewInstance = cls.getDeclaredConstructor(null).newInstance(null);
        } catch (InstantiationException e6) {
            throwInstantiationError(cls, e6);
            // throwInstantiationError never returns, but the throw null still ends this branch
            // visibly, so objNewInstance counts as assigned after the try.
            throw null;
        } catch (IllegalAccessException e7) {
            throwInstantiationError(cls, e7);
            throw null;
        } catch (NoSuchMethodException e8) {
            throwInstantiationError(cls, e8);
            throw null;
        } catch (InvocationTargetException e9) {
            throwInstantiationError(cls, e9);
            throw null;
        }
        if (!(objNewInstance instanceof com.bumptech.glide.module.GlideModule)) {
            throw new RuntimeException("Expected instanceof GlideModule, but found: " + objNewInstance);
        }
    }

    /**
     * Loops because a single read may return fewer bytes than asked for. Each pass requests only
     * the remaining i - i2 bytes, written at offset i2. If the stream ends early,
     * ErrorThrower.throwIllegalState is called with the requested count in its message. With i = 0
     * an empty array comes back without any read.
     */
    public static byte[] readFully(InputStream inputStream, int i) throws IOException {
        byte[] bArr = new byte[i];
        int i2 = 0;
        while (i2 < i) {
            int i3 = inputStream.read(bArr, i2, i - i2);
            if (i3 < 0) {
                ErrorThrower.throwIllegalState(StringConcat.appendInt(i, "Not enough bytes to read: "));
                return null;
            }
            i2 += i3;
        }
        return bArr;
    }

    /**
     * Inflates i compressed bytes from the stream into an output array of i2 bytes, feeding the
     * Inflater 2048-byte chunks. The loop stops when the inflater finishes, when it asks for a
     * preset dictionary, or when i input bytes have been fed. Afterwards the fed count must equal
     * i and the inflater must report finished, or IllegalStateException is thrown. The result is
     * always i2 long, even if less output was produced.
     */
    public static byte[] inflateStream(FileInputStream fileInputStream, int i, int i2) throws IOException {
        Inflater inflater = new Inflater();
        try {
            byte[] bArr = new byte[i2];
            byte[] bArr2 = new byte[2048];
            int i3 = 0;
            int i4 = 0;
            while (!inflater.finished() && !inflater.needsDictionary() && i4 < i) {
                int i5 = fileInputStream.read(bArr2, 0, Math.min(bArr2.length, i - i4));
                if (i5 < 0) {
                    throw new IllegalStateException("Invalid zip data. Stream ended after $totalBytesRead bytes. Expected " + i + " bytes");
                }
                inflater.setInput(bArr2, 0, i5);
                try {
                    // Each call is capped at i2 - i3, so output can never be written past the end
                    // of bArr.
                    i3 += inflater.inflate(bArr, i3, i2 - i3);
                    i4 += i5;
                } catch (DataFormatException e) {
                    throw new IllegalStateException(e.getMessage());
                }
            }
            if (i4 != i) {
                throw new IllegalStateException("Didn't read enough bytes during decompression. expected=" + i + " actual=" + i4);
            }
            if (!inflater.finished()) {
                throw new IllegalStateException("Inflater did not finish");
            }
            return bArr;
        } finally {
            // end frees the Inflater's native memory on every exit, including the exceptions
            // thrown above.
            inflater.end();
        }
    }

    /**
     * Builds the value least significant byte first. Example: the bytes 0x34 then 0x12 with i=2
     * give 0x1234 = 4660. The & 255 mask keeps a byte of 0x80 or above from sign-extending into
     * the higher bits.
     */
    public static long readLittleEndianLong(InputStream inputStream, int i) throws IOException {
        byte[] bArrReadFully = readFully(inputStream, i);
        long j = 0;
        for (int i2 = 0; i2 < i; i2++) {
            j += (long) (bArrReadFully[i2] & 255) << (i2 * 8);
        }
        return j;
    }

    /**
     * Uses two sizing rules, each with a floor of 110. If z is false: size = i*150/800, scaled by
     * min(1, 7.5/density), then capped at min(240, i*160/748, i2*160/450). The cap is applied
     * after the floor, so it wins when it is below 110. Example: i=800, i2=480, density 2 gives
     * 150, capped at min(240,171,170)=170, so 150. If z is true: 1.1 × diagonal/density, clamped
     * to 110..190. The same screen gives sqrt(870400)/2*1.1 ≈ 513, which is cut to 190.
     */
    public static int computeIconSize(android.util.DisplayMetrics decoderFactory, int i, int i2, boolean z) {
        // getClass throws NullPointerException for a null decoderFactory before any arithmetic
        // runs.
        decoderFactory.getClass();
        float f = decoderFactory.density;
        if (!z) {
            float f2 = i * 150 / 800.0f;
            int iMin = Math.min(240, Math.min((i * 160) / 748, (i2 * 160) / 450));
            float fMin = Math.min(1.0f, 7.5f / f);
            int iRound = Math.round(fMin * f2);
            if (iRound < 110) {
                iRound = 110;
            }
            return iRound > iMin ? iMin : iRound;
        }
        int i4 = (int) ((((float) Math.sqrt((float) ((i2 * i2) + (i * i)))) / f) * 1.1f);
        if (i4 > 190) {
            i4 = 190;
        }
        if (i4 < 110) {
            return 110;
        }
        return i4;
    }

    /**
     * Pure transition function that never mutates its input. It returns the next state and the
     * actions for one event at time j. EndedPhase absorbs every event. HaltedPhase absorbs every
     * event except START. Heartbeats are due every 2000 ms and OPEN is retried every 1000 ms while
     * echoedAt still holds the sentinel. Event types not handled below reach Diagnostics.report,
     * and the method returns null, so callers must allow for a null transition.
     */
    public static StreamTransition reduceState(StreamState streamState, UiCompat uiCompat, long j) {
        StreamTransition streamTransitionWithError;
        ModeConstant modeConstant = ModeConstant.COMMAND_8_ACTION;
        ModeConstant modeConstant2 = ModeConstant.COMMAND_7_ACTION;
        ModeConstant modeConstant3 = ModeConstant.HEARTBEAT;
        ModeConstant modeConstant4 = ModeConstant.STARTUP;
        ScalarKind scalarKind = ScalarKind.START;
        streamState.getClass();
        long j2 = streamState.echoedAt;
        StreamPhase streamPhase = streamState.phase;
        if (streamPhase instanceof EndedPhase) {
            return new StreamTransition(streamState, RecentMessages.INSTANCE);
        }
        if ((streamPhase instanceof HaltedPhase) && !uiCompat.equals(scalarKind)) {
            return new StreamTransition(streamState, RecentMessages.INSTANCE);
        }
        // START moves to IdlePhase, schedules the next heartbeat at j+2000 and the next open at
        // j+1000, and emits HEARTBEAT, STARTUP and OPEN together.
        if (uiCompat.equals(scalarKind)) {
            long j3 = 2000 + j;
            long j4 = 1000 + j;
            IdlePhase idlePhase = IdlePhase.INSTANCE;
            StreamState streamStateCopy = StreamState.copy(streamState, idlePhase, j3, j4, 0L, 0L, 56);
            ModeConstant[] modeConstantArr = {modeConstant3, modeConstant4, ModeConstant.OPEN};
            streamTransitionWithError = new StreamTransition(streamStateCopy, ListFactory.listOf(modeConstantArr));
        } else {
            if (uiCompat.equals(ScalarKind.TICK)) {
                // A TICK ends the stream with "no screen" once an echo time is recorded,
                // surfaceReady is still false and at least 16000 ms have passed since echoedAt.
                if (j2 != -4611686018427387904L && !streamState.surfaceReady && j - j2 >= 16000) {
                    streamTransitionWithError = withError(streamState, "no screen");
                } else {
                    ArrayList arrayList = new ArrayList();
                    // Both timers can fire on the same tick. The second copy starts from the
                    // first, so both updates survive. Example: with no echo yet,
                    // nextHeartbeatAt=3000, nextOpenAt=2500 and j=3000, the tick emits HEARTBEAT
                    // then OPEN, with the next heartbeat at 5000 and the next open at 4000.
                    if (j >= streamState.nextHeartbeatAt) {
                        streamState = StreamState.copy(streamState, null, 2000 + j, 0L, 0L, 0L, 61);
                        arrayList.add(modeConstant3);
                    }
                    if (j2 == -4611686018427387904L && j >= streamState.nextOpenAt) {
                        streamState = StreamState.copy(streamState, null, 0L, j + 1000, 0L, 0L, 59);
                        arrayList.add(ModeConstant.OPEN);
                    }
                    streamTransitionWithError = new StreamTransition(streamState, arrayList);
                }
            } else if (uiCompat.equals(ScalarKind.OPEN_ECHOED)) {
                // Only the first echo is acted on: it moves to a LinkState with phoneConnected
                // false and passes j into the copy. Later echoes return the state unchanged.
                if (j2 == -4611686018427387904L) {
                    return new StreamTransition(StreamState.copy(streamState, new LinkState(false), 0L, 0L, j, 0L, 54), CarProtocolUtils.singletonListOf(new LogLine("open echoed by the box")));
                }
                streamTransitionWithError = new StreamTransition(streamState, RecentMessages.INSTANCE);
            } else {
                if (uiCompat instanceof BoxVersionEvent) {
                    return new StreamTransition(streamState, CarProtocolUtils.singletonListOf(new LogLine("box version " + ((BoxVersionEvent) uiCompat).version)));
                }
                if (uiCompat.equals(ScalarKind.PHONE_CONNECTED)) {
                    // If an echo time already exists, it is passed on in place of now. Connecting
                    // a phone therefore does not restart the 16000 ms no-screen window that TICK
                    // checks.
                    if (j2 != -4611686018427387904L) {
                        j = j2;
                    }
                    return new StreamTransition(StreamState.copy(streamState, new LinkState(true), 0L, 0L, j, 0L, 54), CarProtocolUtils.singletonListOf(new LogLine("phone connected")));
                }
                if (uiCompat.equals(ScalarKind.PHONE_GONE)) {
                    StreamPhase streamPhase2 = streamState.phase;
                    // PHONE_GONE acts only when the phase is a LinkState with phoneConnected true.
                    // A repeated PHONE_GONE, or one from any other phase, emits nothing.
                    LinkState linkState = streamPhase2 instanceof LinkState ? (LinkState) streamPhase2 : null;
                    if (linkState != null && linkState.phoneConnected) {
                        return new StreamTransition(StreamState.copy(streamState, new LinkState(false), 0L, 0L, 0L, 0L, 62), CarProtocolUtils.singletonListOf(new LogLine("phone gone")));
                    }
                    streamTransitionWithError = new StreamTransition(streamState, RecentMessages.INSTANCE);
                } else if (uiCompat.equals(ScalarKind.IGNORED)) {
                    streamTransitionWithError = new StreamTransition(streamState, RecentMessages.INSTANCE);
                } else if (uiCompat.equals(ScalarKind.KEYFRAME_RESET)) {
                    // KEYFRAME_RESET first rebuilds the state through copy with every time
                    // argument 0, then applies the same 1000 ms throttle as KEYFRAME_NEEDED.
                    streamTransitionWithError = throttleState(StreamState.copy(streamState, null, 0L, 0L, 0L, 0L, 47), j);
                } else if (uiCompat.equals(ScalarKind.KEYFRAME_NEEDED)) {
                    streamTransitionWithError = throttleState(streamState, j);
                } else if (uiCompat instanceof BoxCommand) {
                    int i = ((BoxCommand) uiCompat).commandId;
                    // Only box commands 7 and 8 produce an action, COMMAND_7_ACTION and
                    // COMMAND_8_ACTION respectively. Every other command id returns the state
                    // unchanged.
                    if (i == 7) {
                        modeConstant = modeConstant2;
                    } else if (i != 8) {
                        return new StreamTransition(streamState, RecentMessages.INSTANCE);
                    }
                    streamTransitionWithError = new StreamTransition(streamState, CarProtocolUtils.singletonListOf(modeConstant));
                } else {
                    if (uiCompat instanceof ProtocolException) {
                        return withError(streamState, ((ProtocolException) uiCompat).message);
                    }
                    if (uiCompat.equals(ScalarKind.USER_EXIT)) {
                        return withError(streamState, "user exit");
                    }
                    Diagnostics.report();
                    return null;
                }
            }
        }
        return streamTransitionWithError;
    }

    /**
     * Builds a request only when the final version response's status is not -1 and
     * BaseModule.lookup lists the profile's code. Otherwise ThrowUtils.throwIllegalArgument is called. Feature
     * flags follow the profile version: both SessionOptions flags and the UiConfigBuilder flag
     * switch on from GAL_6_1, and the last argument switches on from GAL_1_6. Example: a GAL_1_6
     * profile gets SessionOptions(false, false) and true as the last argument.
     */
    public static SessionRequest createSessionRequest(GalSessionProfile galSessionProfile, GalDisplaySettings galDisplaySettings) {
        GalVersion galVersion = galSessionProfile.profile;
        galDisplaySettings.getClass();
        VersionResult versionResult = galSessionProfile.finalResponse;
        if (versionResult.status != -1 && new Version(versionResult.major, versionResult.minor).compareWith(galVersion.version) >= 0) {
            SessionOptions sessionOptions = new SessionOptions(galVersion.compareTo(GalVersion.GAL_6_1) >= 0, galVersion.compareTo(GalVersion.GAL_6_1) >= 0);
            return new SessionRequest(5, new kotlin.Pair(sessionOptions, sessionOptions), new UiConfigBuilder(galDisplaySettings, galVersion.compareTo(GalVersion.GAL_6_1) >= 0), galVersion.compareTo(GalVersion.GAL_1_6) >= 0);
        }
        ThrowUtils.throwIllegalArgument("Failed requirement.");
        return null;
    }

    /**
     * Tags each start with a fresh random UUID. The UUID is stored as both pendingRequest and
     * currentRequest while holding vpnSession's monitor, before the intent carrying it is sent. If
     * startService throws, release drops that id again, and the failure is logged rather than
     * rethrown.
     */
    public static void startVpnService(Context context, boolean z) {
        AppLog.info("VpnControl: Starting DummyVpnService (GitHub Build, excludeSelf=" + z + ")");
        VpnSession vpnSession2 = vpnSession;

        String string = UUID.randomUUID().toString();
        string.getClass();

        synchronized (vpnSession2) {
            vpnSession2.pendingRequest = string;
            vpnSession2.currentRequest = string;
        }

        try {
            Intent intent = new Intent(context, DummyVpnService.class);
            intent.putExtra("exclude_self", z);
            intent.putExtra("vpn_start_request", string);
            context.startService(intent);
        } catch (Exception e) {
            AppLog.error("VpnControl: Failed to start VPN (" + e.getClass().getSimpleName() + ": " + e.getMessage() + ")");
            vpnSession2.release(string);
        }
    }

    /**
     * The result keeps the range's bounds. Its step is +2 or -2, chosen by the sign of the range's
     * step, not its size.
     */
    public static IntProgression toProgression(IntRange emptyIntRange) {
        emptyIntRange.getClass();
        return IntProgression.Companion.fromClosedRange(emptyIntRange.getFirst(), emptyIntRange.getLast(), emptyIntRange.getStep() > 0 ? 2 : -2);
    }

    /**
     * Reads a system property as a long. An absent property, or one blocked by a
     * SecurityException, gives the default j, which is returned without a range check. A
     * non-numeric value, or one outside j2..j3, throws IllegalStateException naming the property.
     * Example: "50" with range 1..2097150 returns 50, and "0" throws.
     */
    public static final long getSystemLong(String str, long j, long j2, long j3) {
        String systemProperty = null;
        try {
            systemProperty = System.getProperty(str);
        } catch (SecurityException unused) {
        }
        if (systemProperty == null) {
            return j;
        }
        Long longOrNull = StringsKt.toLongOrNull(systemProperty);
        if (longOrNull == null) {
            throw new IllegalStateException(("System property '" + str + "' has unrecognized value '" + systemProperty + "'").toString());
        }
        long jLongValue = longOrNull.longValue();
        if (j2 <= jLongValue && jLongValue <= j3) {
            return jLongValue;
        }
        throw new IllegalStateException(("System property '" + str + "' should be in range " + j2 + ".." + j3 + ", but is '" + jLongValue + "'").toString());
    }

    /**
     * The minimum is always 1. Bit 8 of i2 raises the maximum from 2097150 to Integer.MAX_VALUE,
     * so the cast back to int cannot overflow. Example: i2=8 allows up to Integer.MAX_VALUE, while
     * i2=0 caps at 2097150.
     */
    public static int getSystemInt(int i, int i2, String str) {
        long j = i;
        return (int) getSystemLong(str, j, 1L, (i2 & 8) != 0 ? Integer.MAX_VALUE : 2097150L);
    }

    public static androidx.core.util.Pools.Pool createPooledSource(int i, com.bumptech.glide.util.pool.FactoryPools.Factory sourceProvider) {
        return com.bumptech.glide.util.pool.FactoryPools.threadSafe(i, sourceProvider);
    }

    /**
     * Writes the low i bytes of j least significant first and drops the higher bytes. It is the
     * inverse of readLittleEndianLong for the same i. Example: j=0x1234 with i=2 writes 0x34,
     * 0x12.
     */
    public static void writeLittleEndian(ByteArrayOutputStream byteArrayOutputStream, long j, int i) throws IOException {
        byte[] bArr = new byte[i];
        for (int i2 = 0; i2 < i; i2++) {
            bArr[i2] = (byte) (int) (j >> i2 * 8 & 0xffL);
        }
        byteArrayOutputStream.write(bArr);
    }

    public static void writeLittleEndianShort(ByteArrayOutputStream byteArrayOutputStream, int i) throws IOException {
        writeLittleEndian(byteArrayOutputStream, i, 2);
    }

    /**
     * Lenient formatter for "%s" only. First every argument is turned into a string in place,
     * overwriting the caller's array: null becomes "null", and a toString that throws is replaced
     * by a class@hash marker and logged at WARNING. Placeholders are then filled left to right.
     * Spare arguments are appended in square brackets, and spare %s markers stay literal. Example:
     * ("a=%s b=%s", 1) gives "a=1 b=%s", and ("x", 1, 2) gives "x [1, 2]".
     */
    public static String formatTemplate(String str, Object... objArr) {
        String string;
        int i = 0;
        int i2 = 0;
        while (true) {
            int length = objArr.length;
            if (i2 >= length) {
                break;
            }
            Object obj = objArr[i2];
            if (obj == null) {
                string = "null";
            } else {
                try {
                    string = obj.toString();
                } catch (Exception e) {
                    String str2 = obj.getClass().getName() + '@' + Integer.toHexString(System.identityHashCode(obj));
                    Logger loggerGetLogger = Logger.getLogger("com.google.common.base.Strings");
                    Level level = Level.WARNING;
                    String str3 = "Exception during lenientFormat for ".concat(str2);
                    loggerGetLogger.logp(level, "com.google.common.base.Strings", "lenientToString", str3, (Throwable) e);
                    string = "<" + str2 + " threw " + e.getClass().getName() + ">";
                }
            }
            objArr[i2] = string;
            i2++;
        }
        int length2 = str.length();
        // Sizes the builder for the template plus an estimated 16 characters per argument.
        StringBuilder sb = new StringBuilder(objArr.length * 16 + length2);
        int i3 = 0;
        int length3;
        while (true) {
            length3 = objArr.length;
            if (i >= length3) {
                break;
            }
            int iIndexOf = str.indexOf("%s", i3);
            if (iIndexOf == -1) {
                break;
            }
            sb.append((CharSequence) str, i3, iIndexOf);
            sb.append(objArr[i]);
            i++;
            i3 = iIndexOf + 2;
        }
        sb.append((CharSequence) str, i3, str.length());
        if (i < length3) {
            sb.append(" [");
            sb.append(objArr[i]);
            for (int i4 = i + 1; i4 < objArr.length; i4++) {
                sb.append(", ");
                sb.append(objArr[i4]);
            }
            sb.append(']');
        }
        return sb.toString();
    }

    public static void requireTrue(boolean z, String str) {
        if (z) {
            return;
        }
        ThrowUtils.throwIllegalArgument(str);
    }

    public static void requireNonNull(Object obj) {
        checkNotNullMessage(obj, "Argument must not be null");
    }

    public static void checkNotNullMessage(Object obj, String str) {
        if (obj == null) {
            ApiHelper.throwNullPointer(str);
        }
    }

    /**
     * Checks a half-open range from i to i2 within size i3. A negative start or an end past the
     * size throws IndexOutOfBoundsException. A start above the end goes to ThrowUtils.throwIllegalArgument.
     * Example: (2,5,4) throws, (3,2,4) fails and (2,2,4) passes as an empty range.
     */
    public static void checkRange(int i, int i2, int i3) {
        if (i < 0 || i2 > i3) {
            StringBuilder sb = new StringBuilder();
            sb.append("fromIndex: ").append(i).append(", toIndex: ").append(i2);
            sb.append(", size: ").append(i3);
            throw new IndexOutOfBoundsException(sb.toString());
        }
        if (i > i2) {
            ThrowUtils.throwIllegalArgument(KeyLogUtils.joinIntPair(i, i2, "fromIndex: ", " > toIndex: "));
        }
    }

    /**
     * Tries each entry of list in order and str last, returning the first value that
     * MacAddress.normalize accepts. If none is accepted it falls back to an empty string.
     */
    public static String firstResolved(String str, List list) {
        List listPlus = kotlin.collections.CollectionsKt.plus((java.util.Collection) list, (Iterable) CarProtocolUtils.singletonListOf(str));
        int size = listPlus.size();
        String str2 = null;
        for (int i = 0; i < size; i++) {
            String str3 = (String) listPlus.get(i);
            str2 = MacAddress.normalize(str3, false);
            if (str2 != null) {
                break;
            }
        }
        return str2 == null ? "" : str2;
    }

    /**
     * Checks run in a fixed priority. A non-null str wins, then j == 0, then j more than 5 below
     * i. Next, when z is set and j2 is non-negative: j2 zero, or j2 more than max(5, i/10) below
     * j. Then any positive i2. Fewer than 3 list entries give NONE. Otherwise every entry must lie
     * in 0..i-1, be non-decreasing and span at least 10 from first to last, or the result is
     * BAD_MARKER. Example: i=100, j=97, j2=90 passes, since 90 ≥ 87. Markers [5,10,20] span 15 and
     * give NONE.
     */
    public static DecoderState classifyFrames(int i, long j, long j2, boolean z, List list, int i2, String str) {
        list.getClass();
        if (str != null) {
            return DecoderState.DECODER_ERROR;
        }
        if (j == 0) {
            return DecoderState.NO_FIRST_FRAME;
        }
        if (j < i - 5) {
            return DecoderState.FEW_FRAMES;
        }
        if (z && j2 >= 0) {
            if (j2 == 0) {
                return DecoderState.NO_DRAWN_FRAMES;
            }
            if (j2 < j - Math.max(5, i / 10)) {
                return DecoderState.FEW_FRAMES;
            }
        }
        if (i2 > 0) {
            return DecoderState.BAD_MARKER;
        }
        if (list.size() < 3) {
            return DecoderState.NONE;
        }
        List list2 = list;
        if (!list2.isEmpty()) {
            Iterator it = list2.iterator();
            while (it.hasNext()) {
                int iIntValue = ((Number) it.next()).intValue();
                if (iIntValue < 0 || iIntValue >= i) {
                    return DecoderState.BAD_MARKER;
                }
            }
        }
        int size = list.size();
        for (int i3 = 1; i3 < size; i3++) {
            if (((Number) list.get(i3)).intValue() < ((Number) list.get(i3 - 1)).intValue()) {
                return DecoderState.BAD_MARKER;
            }
        }
        if (((Number) kotlin.collections.CollectionsKt.last(list)).intValue() - ((Number) kotlin.collections.CollectionsKt.first(list)).intValue() >= 10) {
            return DecoderState.NONE;
        }
        return DecoderState.BAD_MARKER;
    }

    /**
     * Clamps to 0..d2. A NaN in d passes through unchanged, because both comparisons with NaN are
     * false.
     */
    public static double clampNonNegative(double d, double d2) {
        if (0.0d > d2) {
            throw new IllegalArgumentException("Cannot coerce value to an empty range: maximum " + d2 + " is less than minimum 0.0.");
        }
        return d < 0.0d ? 0.0d : d > d2 ? d2 : d;
    }

    public static float clampFloat(float f, float f2, float f3) {
        if (f2 > f3) {
            throw new IllegalArgumentException("Cannot coerce value to an empty range: maximum " + f3 + " is less than minimum " + f2 + ".");
        }
        return f < f2 ? f2 : f > f3 ? f3 : f;
    }

    public static int clampInt(int i, int i2, int i3) {
        if (i2 > i3) {
            throw new IllegalArgumentException("Cannot coerce value to an empty range: maximum " + i3 + " is less than minimum " + i2 + ".");
        }
        // Example: clampInt(15, 0, 10) returns 10, and clampInt(-3, 0, 10) returns 0.
        return i < i2 ? i2 : i > i3 ? i3 : i;
    }

    /**
     * An empty range goes to ThrowUtils.throwIllegalArgument. The return of 0 only runs if that call returns.
     */
    public static long clampLong(long j, long j2, long j3) {
        if (j2 > j3) {
            ThrowUtils.throwIllegalArgument(KeyLogUtils.appendLongChar(new StringBuilder("Cannot coerce value to an empty range: maximum ").append(j3).append(" is less than minimum "), j2, '.'));
            return 0L;
        }
        return j < j2 ? j2 : j > j3 ? j3 : j;
    }

    /**
     * Compresses into memory with a Deflater at level 1, the fastest setting. Closing the
     * DeflaterOutputStream writes the final block, so the bytes are read only after close. If
     * writing fails, close is still tried, and its exception is attached to the first one through
     * a reflective addSuppressed before the first is rethrown. Because the Deflater is supplied by
     * the caller, the stream does not end it, so the finally block does.
     */
    public static byte[] deflate(byte[] bArr) throws IOException {
        Deflater deflater = new Deflater(1);
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        try {
            DeflaterOutputStream deflaterOutputStream = new DeflaterOutputStream(byteArrayOutputStream, deflater);
            try {
                deflaterOutputStream.write(bArr);
                deflaterOutputStream.close();
                return byteArrayOutputStream.toByteArray();
            } catch (Throwable th) {
                try {
                    deflaterOutputStream.close();
                } catch (Throwable th2) {
                    try {
                        Throwable.class.getDeclaredMethod("addSuppressed", Throwable.class).invoke(th, th2);
                    } catch (Exception unused) {
                    }
                }
                throw th;
            }
        } finally {
            deflater.end();
        }
    }

    /**
     * With restored state, the "keys" and "values" lists must both exist and have equal length.
     * They are paired by index into an insertion-ordered map, and a mismatch goes to
     * throwIllegalState. Without restored state, the defaults in bundle2 are copied into a
     * HashMap. With neither, an empty handle is returned. A null key throws through getClass.
     */
    public static androidx.lifecycle.SavedStateHandle bundleToMap(Bundle bundle, Bundle bundle2) {
        if (bundle == null) {
            if (bundle2 == null) {
                return new androidx.lifecycle.SavedStateHandle();
            }
            HashMap map = new HashMap();
            for (String str : bundle2.keySet()) {
                str.getClass();
                map.put(str, bundle2.get(str));
            }
            return new androidx.lifecycle.SavedStateHandle(map);
        }
        ArrayList parcelableArrayList = bundle.getParcelableArrayList("keys");
        ArrayList parcelableArrayList2 = bundle.getParcelableArrayList("values");
        if (parcelableArrayList == null || parcelableArrayList2 == null || parcelableArrayList.size() != parcelableArrayList2.size()) {
            ErrorThrower.throwIllegalState("Invalid bundle passed as restored state");
            return null;
        }
        LinkedHashMap map2 = new LinkedHashMap();
        int size = parcelableArrayList.size();
        for (int i = 0; i < size; i++) {
            Object next = parcelableArrayList.get(i);
            next.getClass();
            map2.put((String) next, parcelableArrayList2.get(i));
        }
        return new androidx.lifecycle.SavedStateHandle(map2);
    }

    /**
     * Decides whether the phone is offered an endpoint, checking in order. First address
     * stability: CHANGED, RENAMED and anything other than STABLE each withhold with their own
     * explanation. Then a null num withholds with the extra true flag. Then a channel this unit
     * cannot name. Then a 5 GHz channel equal to i, which the phone already rejected. Only if
     * every check passes is an EndpointOffer for num returned. Example: Band5GHz at 5180 with
     * i=5180 is withheld, while i=0 gets the offer.
     */
    public static UiCompat describeEndpointWithheld(ConnectionType3 connectionType3, Integer num, AddressStability addressStability, WifiBand wifiBand, int i) {
        String str;
        connectionType3.getClass();
        addressStability.getClass();
        if (connectionType3 == ConnectionType3.HOTSPOT) {
            str = "access point";
        } else {
            str = "WiFi Direct group";
        }
        if (addressStability == AddressStability.CHANGED) {
            return new WithholdState(FragmentHelpers.concat3("this unit gives its ", str, " a new address every time it comes up, and the phone would keep dialling the one it stored. Withholding one does not clear one the phone already has: Android Auto keeps an endpoint it was given for as long as it is running, and dials it in preference to Bluetooth, so if a connection will not start, forget this head unit on the phone"));
        }
        if (addressStability == AddressStability.RENAMED) {
            return new WithholdState("this unit's Android is too old to name its own WiFi Direct group, and the platform has picked a new name every create, so there is nothing for the phone to remember. Withholding one does not clear one the phone already has: Android Auto keeps an endpoint it was given for as long as it is running, and dials it in preference to Bluetooth, so if a connection will not start, forget this head unit on the phone");
        }
        if (addressStability != AddressStability.STABLE) {
            return new WithholdState(FragmentHelpers.concat3("the ", str, "'s name and address have not yet been seen to repeat on this unit, so the phone is not told to remember it. The next bring-up decides. Withholding one does not clear one the phone already has: Android Auto keeps an endpoint it was given for as long as it is running, and dials it in preference to Bluetooth, so if a connection will not start, forget this head unit on the phone"));
        }
        if (num == null) {
            return new WithholdState("the WPP TCP server is not listening", true);
        }
        if (wifiBand instanceof UnavailableChannel) {
            return new WithholdState("this unit cannot name the group's channel: it reports no group frequency (WifiP2pGroup carries one from Android 10 only) and it is not joined to a WiFi network whose channel the group would share. Withholding one does not clear one the phone already has: Android Auto keeps an endpoint it was given for as long as it is running, and dials it in preference to Bluetooth, so if a connection will not start, forget this head unit on the phone");
        }
        if ((wifiBand instanceof Band5GHz) && i > 0 && i == ((Band5GHz) wifiBand).channelMhz) {
            return new WithholdState(("the phone already answered NO_SUPPORTED_WIFI_CHANNELS(-8) to this unit's channel " + i + "MHz, so it is not being given an endpoint for it again") + ". Withholding one does not clear one the phone already has: Android Auto keeps an endpoint it was given for as long as it is running, and dials it in preference to Bluetooth, so if a connection will not start, forget this head unit on the phone");
        }
        return new EndpointOffer(num);
    }

    /**
     * Reads three little-endian bytes at offset i as a value in 0..16777215. Every byte is masked,
     * so none sign-extends.
     */
    public static int readUnsigned24(int i, byte[] bArr) {
        return (bArr[i] & 255) | ((bArr[i + 1] & 255) << 8) | ((bArr[i + 2] & 255) << 16);
    }

    /**
     * Reads a signed little-endian 32-bit value. The top byte needs no mask, because shifting it
     * left by 24 pushes its sign-extension bits out.
     */
    public static int readInt32(int i, byte[] bArr) {
        return (bArr[i + 3] << 24) | ((bArr[i + 2] & 255) << 16) | (bArr[i] & 255) | ((bArr[i + 1] & 255) << 8);
    }

    /**
     * Stores i little-endian at offset i2, lowest byte first. Note the argument order: value, then
     * offset, then array.
     */
    public static void writeInt32(int i, int i2, byte[] bArr) {
        bArr[i2] = (byte) i;
        bArr[i2 + 1] = (byte) (i >>> 8);
        bArr[i2 + 2] = (byte) (i >>> 16);
        bArr[i2 + 3] = (byte) (i >>> 24);
    }

    /**
     * Writes the low 56 bits of j as seven little-endian bytes at i..i+6, so bArr needs at least
     * i+7 elements.
     */
    public static void writeLong48(byte[] bArr, long j, int i) {
        writeInt32((int) j, i, bArr);
        int i2 = (int) (j >>> 32);
        bArr[i + 4] = (byte) i2;
        bArr[i + 5] = (byte) (i2 >>> 8);
        bArr[i + 6] = (byte) (i2 >>> 16);
    }

    /**
     * Moves to an EndedPhase carrying str and emits one EndReason. reduceState returns early for
     * EndedPhase, so this state is final.
     */
    public static StreamTransition withError(StreamState streamState, String str) {
        return new StreamTransition(StreamState.copy(streamState, new EndedPhase(str), 0L, 0L, 0L, 0L, 62), CarProtocolUtils.singletonListOf(new EndReason(str)));
    }

    public static Drawable getDrawable(Context context, int i) {
        return androidx.appcompat.content.res.AppCompatResources.getDrawable(context, i);
    }

    /**
     * Uses the identity hash, so an overridden hashCode on obj does not change the output.
     */
    public static final String identityHexString(Object obj) {
        return Integer.toHexString(System.identityHashCode(obj));
    }

    /**
     * ContinuationImpl instances use their own toString. For any other continuation the string
     * concatenation calls toString, which may throw. The failure is caught as an ErrorResult2 and
     * replaced by class name@identity hash.
     */
    public static final String continuationToString(Continuation continuation) {
        Object objCreateFailure;
        if (continuation instanceof ContinuationImpl) {
            return continuation.toString();
        }
        try {
            objCreateFailure = continuation + "@" + identityHexString(continuation);
        } catch (Throwable th) {
            objCreateFailure = new ErrorResult2(th);
        }
        if (objCreateFailure instanceof ErrorResult2) {
            objCreateFailure = continuation.getClass().getName() + '@' + identityHexString(continuation);
        }
        return (String) objCreateFailure;
    }

    /**
     * When the attribute is absent, or inflation fails or returns null, the result is a
     * ComplexColorParser with color 0 and no shader or state list. An inflation exception is
     * logged, not thrown.
     */
    public static ComplexColorParser getComplexColor(TypedArray typedArray, XmlPullParser xmlPullParser, Resources.Theme theme, String str, int i) {
        if (hasAttribute(xmlPullParser, str)) {
            TypedValue typedValue = new TypedValue();
            typedArray.getValue(i, typedValue);
            int i2 = typedValue.type;
            // Plain color literals need no inflation
            if (i2 >= 28 && i2 <= 31) {
                return new ComplexColorParser((Shader) null, (ColorStateList) null, typedValue.data);
            }
            Resources resources = typedArray.getResources();
            // A resource id of 0 is passed when the attribute is not a reference, leaving
            // createFromXml to fail into the catch below.
            int resourceId = typedArray.getResourceId(i, 0);
            ComplexColorParser fromXml;
            try {
                fromXml = ComplexColorParser.createFromXml(resources, resourceId, theme);
            } catch (Exception e) {
                Log.e("ComplexColorCompat", "Failed to inflate ComplexColor.", e);
                fromXml = null;
            }
            if (fromXml != null) {
                return fromXml;
            }
        }
        return new ComplexColorParser((Shader) null, (ColorStateList) null, 0);
    }

    public static String getOptionalString(TypedArray typedArray, XmlPullParser xmlPullParser, String str, int i) {
        if (hasAttribute(xmlPullParser, str)) {
            return typedArray.getString(i);
        }
        return null;
    }

    /**
     * Converts the exclusive end i2 into the inclusive range i..i2-1. For i2 at Integer.MIN_VALUE
     * the subtraction would wrap, so EMPTY is returned. Example: (3,7) gives 3..6, and (5,5) gives
     * 5..4, which holds no values.
     */
    public static IntRange toExclusiveRange(int i, int i2) {
        if (i2 <= Integer.MIN_VALUE) {
            return IntRange.Companion.getEMPTY();
        }
        return new IntRange(i, i2 - 1);
    }

    /**
     * Asks each parser in turn and resets the stream after every attempt, so each parser reads the
     * header from the start. A stream without mark support is wrapped in a BufferedStream backed
     * by arrayPool. The mark limit of 5242880 bytes (5 × 1024 × 1024) bounds how far a parser may
     * read and still be rewound. The result is -1 when no parser finds an orientation.
     */
    public static int getOrientation(List list, InputStream inputStream, ArrayPool arrayPool) throws IOException {
        if (inputStream == null) {
            return -1;
        }
        if (!inputStream.markSupported()) {
            inputStream = new RecyclableBufferedInputStream(inputStream, arrayPool);
        }
        inputStream.mark(5242880);
        int size = list.size();
        for (int i = 0; i < size; i++) {
            try {
                int orientation = ((ImageHeaderParser) list.get(i)).getOrientation(inputStream, arrayPool);
                if (orientation != -1) {
                    return orientation;
                }
            } finally {
                inputStream.reset();
            }
        }
        return -1;
    }

    /**
     * Same probe-and-reset loop as getOrientation, but it asks each parser for the image type and
     * stops at the first answer other than UNKNOWN.
     */
    public static ImageType getImageType(List list, InputStream inputStream, ArrayPool arrayPool) throws IOException {
        if (inputStream == null) {
            return ImageType.UNKNOWN;
        }
        if (!inputStream.markSupported()) {
            inputStream = new RecyclableBufferedInputStream(inputStream, arrayPool);
        }
        inputStream.mark(5242880);
        int size = list.size();
        for (int i = 0; i < size; i++) {
            try {
                ImageType imageHeaderParser$ImageType = ((ImageHeaderParser) list.get(i)).getType(inputStream);
                if (imageHeaderParser$ImageType != ImageType.UNKNOWN) {
                    return imageHeaderParser$ImageType;
                }
            } finally {
                inputStream.reset();
            }
        }
        return ImageType.UNKNOWN;
    }

    /**
     * Buffer form of getImageType: instead of mark and reset, the position goes back to 0 after
     * each parser. The call through Buffer uses the Buffer.position method rather than
     * ByteBuffer's covariant override.
     */
    public static ImageType getImageTypeFromBuffer(List list, ByteBuffer byteBuffer) throws IOException {
        if (byteBuffer == null) {
            return ImageType.UNKNOWN;
        }
        int size = list.size();
        for (int i = 0; i < size; i++) {
            try {
                ImageType imageHeaderParser$ImageType = ((ImageHeaderParser) list.get(i)).getType(byteBuffer);
                if (imageHeaderParser$ImageType != ImageType.UNKNOWN) {
                    return imageHeaderParser$ImageType;
                }
            } finally {
                ((Buffer) byteBuffer).position(0);
            }
        }
        return ImageType.UNKNOWN;
    }

    /**
     * Gives the handler stored under EXCEPTION_HANDLER_KEY the first chance at the exception. If
     * no handler is present, or the handler itself throws, it falls back to
     * UiCompat.handleCoroutineException. When a different exception escapes the handler, it is
     * wrapped in a RuntimeException with the original attached as suppressed. A handler that
     * rethrows the same exception is passed on as is.
     */
    public static final void handleCoroutineException(CoroutineContext coroutineContext, Throwable th) {
        try {
            kotlinx.coroutines.CoroutineExceptionHandler handler = coroutineContext.get(kotlinx.coroutines.CoroutineExceptionHandler.Key);
            if (handler != null) {
                handler.handleException(coroutineContext, th);
                return;
            }
        } catch (Throwable th2) {
            if (th != th2) {
                RuntimeException runtimeException = new RuntimeException("Exception while trying to handle coroutine exception", th2);
                kotlin.ExceptionsKt.addSuppressed(runtimeException, th);
                th = runtimeException;
            }
            UiCompat.handleCoroutineException(coroutineContext, th);
            return;
        }
        UiCompat.handleCoroutineException(coroutineContext, th);
    }
}

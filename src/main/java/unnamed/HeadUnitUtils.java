/*
 * Static helpers for a head-unit app that turn bytes and device state into forms other code uses.
 * Byte helpers encode and parse protobuf wire varints, build NTB16 blocks with the little-endian
 * writers, and convert signatures between raw halves and DER. describeMessage and describeSafely
 * render message dumps through parseFields and hexPreview. Location lookups merge the shared
 * volatile cachedLocation with last-known provider fixes and keep the newest. Other helpers read
 * hotspot settings by reflection into QR views, run automation commands into a JSON result, parse
 * font-family XML and map touch points; init must run once before host is read.
 */
package unnamed;

import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlowKt;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Binder;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.util.Base64;
import android.util.TypedValue;
import android.util.Xml;
import android.view.View;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.evtavan.openheadunit.aap.AapService;
import com.welt.openheadunit.R;

import androidx.core.content.res.FontResourcesParserCompat;
import androidx.core.provider.FontRequest;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.channels.BufferOverflow;
import kotlinx.coroutines.channels.BufferedChannel;
import kotlinx.coroutines.channels.Channel;
import kotlinx.coroutines.channels.ConflatedBufferedChannel;
import kotlinx.coroutines.internal.Symbol;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Declares one abstract instance method; every other member is static, so the helpers are called
 * on the class and share only the static fields below.
 */
public abstract class HeadUnitUtils {

    /**
     * Read from any thread; getFreshestLocation and getRecentGpsLocation copy it into a local
     * once, so the null check, the provider check and the time comparison all see the same object
     * even if another thread replaces it meanwhile.
     */
    public static volatile Location cachedLocation = null;
    public static volatile long lastFixTime = 0L;
    public static volatile long lastFixElapsed = 0L;

    public abstract void updatePosition(TouchPoint position, float contactRadiusPixels, float minPressure);

    /**
     * Written only by init, which refuses a second call; it is null until init runs, so code
     * reading it must run after init.
     */
    public static TooltipPopup host;

    public static final String[] interpolatorNames = {
        "standard", "accelerate", "decelerate", "linear"
    };

    public static final DisplayMode DEFAULT_DISPLAY_MODE = DisplayMode.MODE_1280x720;

    public static final FrameFormat DEFAULT_FRAME_FORMAT = FrameFormat.YUV422;

    public static final Symbol NONE = new Symbol("NONE");

    public static final Symbol PENDING = new Symbol("PENDING");

    /**
     * Synchronized so two concurrent first calls cannot both see null and both assign; the second
     * caller gets IllegalStateException instead of silently replacing the first host.
     */
    public static synchronized void init(final TooltipPopup host) {
        if (HeadUnitUtils.host != null) {
            throw new IllegalStateException("init() already called");
        }
        HeadUnitUtils.host = host;
    }

    /**
     * Builds the coroutine from block, receiver and completion, wraps it with the interceptor, and
     * resumes it with NoValue.INSTANCE as the start value. If creation or the first resume throws,
     * completion is resumed with the failure first and the same throwable is then rethrown, so
     * both the caller and the completion see it.
     */
    public static void startCoroutine(final Function2 block, final Object receiver, final kotlin.coroutines.Continuation completion) {
        try {
            final kotlin.coroutines.Continuation continuation = kotlin.coroutines.intrinsics.IntrinsicsKt.intercepted(kotlin.coroutines.intrinsics.IntrinsicsKt.createCoroutineUnintercepted(block, receiver, completion));
            kotlinx.coroutines.internal.DispatchedContinuationKt.resumeCancellableWith(continuation, kotlin.Unit.INSTANCE, null);
        } catch (Throwable t) {
            completion.resumeWith(kotlin.ResultKt.createFailure(t));
            throw t;
        }
    }

    /**
     * Runs {@code action} while {@code condition} holds, polling for a result for up to 200 ms.
     * Returns the first non-negative poll result, or -1.
     */
    public static int waitUntil(final Function0 condition, final Function0 action, final Function1 poll) {
        // The deadline is fixed once at entry, 200 clock units past the first reading, and every
        // loop pass shares it.
        final ElapsedClock clock = ElapsedClock.INSTANCE;
        final long deadline = ((Number) clock.invoke()).longValue() + 200L;
        // The condition is checked before each action and again right after it, so an action that
        // ends the wait stops the loop without a poll; a poll result of 0 or more ends it early
        // with that value.
        while ((Boolean) condition.invoke()) {
            action.invoke();
            if (!(Boolean) condition.invoke()) {
                break;
            }
            long remaining = deadline - ((Number) clock.invoke()).longValue();
            if (remaining < 0L) {
                remaining = 0L;
            }
            // Each poll gets the smaller of 5 and the remaining budget, times 1000; for example,
            // with 3 left it receives 3000, and once the deadline has passed it receives 0 instead
            // of a negative wait.
            final int result = ((Number) poll.invoke(Math.min(5L, remaining) * 1000L)).intValue();
            if (result >= 0) {
                return result;
            }
            // Checked after a negative poll result, so a loop whose condition stays true still
            // stops at the deadline and returns -1.
            if (((Number) clock.invoke()).longValue() >= deadline) {
                break;
            }
        }
        return -1;
    }

    /**
     * Writes the value as an unsigned varint: seven bits per byte, lowest group first, with the
     * high bit set on every byte except the last. Example: 300 gives 300 & 0x7F = 44 with 2 left
     * over, so the first byte is 44 | 128 = 0xAC and the second is 0x02.
     */
    public static byte[] encodeVarint(final int value) {
        // Masking into a long treats negative ints as their unsigned 32-bit value, so -1 becomes
        // 4294967295 and encodes in five bytes rather than being sign-extended.
        final long unsigned = value & 0xFFFFFFFFL;
        final ArrayList list = new ArrayList<Byte>(5);
        long remaining = unsigned;
        do {
            byte b = (byte)(remaining & 0x7FL);
            remaining >>>= 7;
            // The continuation bit is set only while bits remain; zero still emits one 0x00 byte
            // because the do-while body always runs once.
            if (remaining != 0L) {
                b |= (byte)128;
            }
            list.add(b);
        } while (remaining != 0L);
        return kotlin.collections.CollectionsKt.toByteArray(list);
    }

    /**
     * Encodes a varint field: the key is fieldNumber shifted left three bits with wire type 0 in
     * the low bits, followed by the value. Example: field 2 with value 1 gives key 16, so the
     * bytes are 0x10 0x01; negative values take five bytes, as in encodeVarint.
     */
    public static byte[] encodeField(final int fieldNumber, final int value) {
        return ByteArrays.plus(encodeVarint(fieldNumber << 3), encodeVarint(value));
    }

    /**
     * Reads one varint at offset and returns its value together with the index just past its last
     * byte; parseFields chains calls through that index. It returns null when the array ends
     * before a byte without the high bit, or when the value would need more than ten bytes.
     */
    public static VarintResult readVarint(final int offset, final byte[] array) {
        long value = 0L;
        int i = offset;
        int shift = 0;
        while (i < array.length) {
            final byte b = array[i];
            value |= (long)(b & 0x7F) << shift;
            ++i;
            if ((b & 0x80) == 0x0) {
                return new VarintResult(value, i);
            }
            // shift reaches 63 on the tenth byte; if that byte still has the continuation bit,
            // shift becomes 70 and the read is abandoned, so bits are never shifted past the
            // 64-bit result.
            if ((shift += 7) > 63) {
                break;
            }
        }
        return null;
    }

    /**
     * True only for a non-null content URI whose authority is exactly "media"; any other scheme or
     * authority gives false.
     */
    public static boolean isMediaStoreUri(final Uri uri) {
        if (uri != null && "content".equals(uri.getScheme())) {
            if ("media".equals(uri.getAuthority())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Wraps a single datagram into an NTB16 transfer block (header, pointer table, payload).
     */
    public static byte[] buildNtb16Frame(final int sequence, final byte[] array) {
        // Three preconditions are checked in order (empty payload, payload length, then sequence
        // range), and each failure goes through ThrowUtils.throwIllegalArgument before null is returned.
        if (array.length != 0) {
            // 65507 is the largest payload that keeps the payload plus the 28 header bytes within
            // the unsigned 16-bit block length written at offset 8.
            if (array.length <= 65507) {
                if (sequence >= 0 && sequence < 65536) {
                    // The block is a 12-byte header, then a 16-byte pointer table, then the
                    // payload at offset 28; for example, a 100-byte payload gives a 128-byte
                    // block.
                    final int blockLength = array.length + 28;
                    final byte[] block = new byte[blockLength];
                    // The header stores its own length 12 at offset 4, the sequence at 6, the
                    // total block length at 8, and at 10 the offset 12 where the pointer table
                    // starts.
                    putIntLe(0, 1213023054, block);
                    putShortLe(4, 12, block);
                    putShortLe(6, sequence, block);
                    putShortLe(8, blockLength, block);
                    putShortLe(10, 12, block);
                    // The pointer table holds its length 16 and a next-table index of 0. It then
                    // has one entry giving the payload's offset 28 and its length, and a final
                    // entry with zero offset and zero length that ends the list.
                    putIntLe(12, 810369870, block);
                    putShortLe(16, 16, block);
                    putShortLe(18, 0, block);
                    putShortLe(20, 28, block);
                    putShortLe(22, array.length, block);
                    putShortLe(24, 0, block);
                    putShortLe(26, 0, block);
                    System.arraycopy(array, 0, block, 28, array.length);
                    // When the block length is an exact multiple of 512, one zero byte is appended
                    // after the block, while the header still records the unpadded length.
                    // Example: a 484-byte payload gives 512, so 513 bytes are returned.
                    if (blockLength % 512 == 0) {
                        return ByteArrays.plus(block, new byte[] { 0 });
                    }
                    return block;
                }
                else {
                    ThrowUtils.throwIllegalArgument("sequence must fit in u16");
                    return null;
                }
            }
            else {
                ThrowUtils.throwIllegalArgument("frame exceeds the NTB16 length field");
                return null;
            }
        }
        else {
            ThrowUtils.throwIllegalArgument("frame must not be empty");
            return null;
        }
    }

    /**
     * Writes the low 16 bits of value little-endian into two bytes and drops higher bits, so
     * callers check the range first, as buildNtb16Frame does for the sequence.
     */
    public static void putShortLe(final int offset, final int value, final byte[] array) {
        array[offset] = (byte)value;
        array[offset + 1] = (byte)(value >>> 8);
    }

    /**
     * Writes all 32 bits little-endian with the lowest byte at offset; readIntLe reads the same
     * layout back.
     */
    public static void putIntLe(final int offset, final int value, final byte[] array) {
        array[offset] = (byte)value;
        array[offset + 1] = (byte)(value >>> 8);
        array[offset + 2] = (byte)(value >>> 16);
        array[offset + 3] = (byte)(value >>> 24);
    }

    /**
     * Returns a row width in pixels, not bytes, widened when needed so that the row's byte count
     * is a multiple of 4.
     */
    public static int rowStride(final DisplayMode displayMode, final FrameFormat frameFormat) {
        int width = displayMode.width;
        // Example: width 1281 at 2 bytes per pixel gives 2562 bytes, which is not a multiple of 4,
        // so the width is rounded up to 1284; width 1280 gives 2560 and is kept.
        if (frameFormat.bytesPerPixel * width % 4 != 0) {
            // Adding 3 and clearing the low two bits rounds up to the next multiple of 4 pixels,
            // which makes the byte count divisible by 4 for any bytes-per-pixel value.
            width = (width + 3 & 0xFFFFFFFC);
        }
        return width;
    }

    /**
     * Treats the input as two equal halves, encodes each half as a DER INTEGER through
     * encodeDerInteger, and wraps both in a SEQUENCE with tag 48. Example: a 64-byte input gives
     * two 32-byte halves, each encoded as 34 or 35 bytes, so the contents are 68 to 70 bytes.
     */
    public static byte[] rawToDerSignature(final byte[] array) {
        if (array.length != 0 && array.length % 2 == 0) {
            final int half = array.length / 2;
            final byte[] concat = ByteArrays.plus(encodeDerInteger(ByteArrays.copyRange(0, half, array)), encodeDerInteger(ByteArrays.copyRange(half, array.length, array)));
            // Only the one-byte short length form is written, so contents of 128 bytes or more are
            // rejected rather than encoded with a long length.
            if (concat.length < 128) {
                return ByteArrays.plus(new byte[] { 48, (byte)concat.length }, concat);
            }
            ThrowUtils.throwIllegalArgument("signature too long");
            return null;
        }
        else {
            ThrowUtils.throwIllegalArgument("raw signature has an odd size");
            return null;
        }
    }

    /**
     * Reads one tag-length-value element at offset and accepts it only if its tag number is 2, the
     * INTEGER tag, and its length is positive; anything else, including an unreadable element,
     * goes to ThrowUtils.throwIllegalArgument.
     */
    public static DerHeader parseDerSignature(final int offset, final byte[] array) {
        DerHeader derTag;
        if ((derTag = CompatHelper.readHeader(offset, array)) == null || derTag.tag != 2 || derTag.length <= 0) {
            derTag = null;
        }
        if (derTag != null) {
            return derTag;
        }
        ThrowUtils.throwIllegalArgument("not a DER signature");
        return null;
    }

    /**
     * Copies the integer value described by derTag into a 32-byte slot of target at targetOffset,
     * right-aligned, after dropping leading zero bytes. Example: a 33-byte value starting with 0
     * copies 32 bytes to targetOffset. A 31-byte value lands at targetOffset + 1 and the slot's
     * first byte is not written, so target must already hold zeros there.
     */
    public static void copyPadded32(final byte[] array, final DerHeader derTag, final byte[] target, final int targetOffset) {
        int i = derTag.start;
        while (i < derTag.end()) {
            if (array[i] != 0) {
                break;
            }
            ++i;
        }
        // After the zero skip, more than 32 significant bytes cannot fit the slot and go to
        // ApiHelper.throwIllegalArgument; an all-zero value gives length 0 and copies nothing.
        final int length = derTag.end() - i;
        if (length <= 32) {
            System.arraycopy(array, i, target, targetOffset + 32 - length, length);
            return;
        }
        ApiHelper.throwIllegalArgument("signature value is longer than 32 bytes");
    }

    /**
     * Returns the absolute path of the external storage directory, or null when the directory is
     * null or the lookup throws anything.
     */
    public static String getExternalStoragePath() {
        Object path;
        try {
            final File externalStorageDirectory = Environment.getExternalStorageDirectory();
            if (externalStorageDirectory != null) {
                path = externalStorageDirectory.getAbsolutePath();
            }
            else {
                path = null;
            }
        }
        catch (Throwable t) {
            // The failure is held as an ErrorResult2 so the final line can tell a thrown error
            // from a real path and map both null and failure to null.
            path = new ErrorResult2(t);
        }
        return (String) (!(path instanceof ErrorResult2) ? path : null);
    }

    /**
     * Maps a single-bit flag from 1 to 256 to its bit position 0 to 8; for example, 16 gives 4.
     * Zero, values with several bits set and any other number are rejected.
     */
    public static int flagToIndex(final int flag) {
        int index;
        if (flag == 1) {
            index = 0;
        }
        else if (flag == 2) {
            index = 1;
        }
        else if (flag == 4) {
            index = 2;
        }
        else if (flag == 8) {
            index = 3;
        }
        else if (flag == 16) {
            index = 4;
        }
        else if (flag == 32) {
            index = 5;
        }
        else if (flag == 64) {
            index = 6;
        }
        else if (flag == 128) {
            index = 7;
        }
        else {
            // Any other value goes through ThrowUtils.throwIllegalArgument with the value in the message, and 0 is
            // returned only if that call comes back.
            if (flag != 256) {
                ThrowUtils.throwIllegalArgument(StringConcat.appendInt(flag, "type needs to be >= FIRST and <= LAST, type="));
                return 0;
            }
            index = 8;
        }
        return index;
    }

    /**
     * Picks a queue for a requested capacity and overflow policy. Capacity -2 takes the default
     * buffer size and -1 is the conflated case. 0 and Integer.MAX_VALUE have their own branches,
     * and any other capacity is used as given.
     */
    public static BufferedChannel createChannel(final int capacity, int overflow, final int mask) {
        // Bit 0x2 of mask replaces the passed overflow with 1, so every later branch sees that
        // policy.
        if ((mask & 0x2) != 0x0) {
            overflow = 1;
        }
        if (capacity != -2) {
            if (capacity != -1) {
                // Example: capacity 10 with overflow 1 gives MessageQueue(10); with any other
                // overflow it gives OverflowQueue(10, overflow).
                if (capacity != 0) {
                    if (capacity != Integer.MAX_VALUE) {
                        if (overflow == 1) {
                            return new BufferedChannel(capacity, null);
                        }
                        return new ConflatedBufferedChannel(capacity, BufferOverflow.values()[overflow - 1], null);
                    }
                    // Integer.MAX_VALUE always gives MessageQueue(Integer.MAX_VALUE), whatever the
                    // overflow value.
                    return new BufferedChannel(Integer.MAX_VALUE, null);
                }
                // Capacity 0 gives a zero-size MessageQueue only with overflow 1; other policies
                // get a one-slot OverflowQueue instead.
                if (overflow == 1) {
                    return new BufferedChannel(0, null);
                }
                return new ConflatedBufferedChannel(1, BufferOverflow.values()[overflow - 1], null);
            }
            // The conflated case becomes OverflowQueue(1, 2) and accepts only overflow 1; any
            // other value is rejected through ThrowUtils.throwIllegalArgument.
            if (overflow == 1) {
                return new ConflatedBufferedChannel(1, BufferOverflow.values()[2 - 1], null);
            }
            ThrowUtils.throwIllegalArgument("CONFLATED capacity cannot be used with non-default onBufferOverflow");
            return null;
        }
        // The default-capacity case reads ChannelDefaults.defaultBufferSize only with overflow 1;
        // with another policy it falls back to a one-slot OverflowQueue.
        if (overflow == 1) {
            return new BufferedChannel(Channel.Factory.getCHANNEL_DEFAULT_CAPACITY$kotlinx_coroutines_core(), null);
        }
        return new ConflatedBufferedChannel(1, BufferOverflow.values()[overflow - 1], null);
    }

    /** A state flow holding value; the served MutableStateFlow keeps null as its NULL marker. */
    public static final MutableStateFlow stateOf(final Object value) {
        return StateFlowKt.MutableStateFlow(value);
    }

    /**
     * Chooses how to append one element. A formatter, when given, decides for every element;
     * otherwise null and CharSequence values are appended directly, a Character as a single char,
     * and anything else by toString. A null element appends the text "null", as StringBuilder does
     * for a null CharSequence.
     */
    public static void appendElement(final StringBuilder builder, final Object element, final Function1 formatter) throws IOException {
        if (formatter != null) {
            ((Appendable) builder).append((CharSequence) formatter.invoke(element));
            return;
        }
        if (element == null || element instanceof CharSequence) {
            ((Appendable) builder).append((CharSequence) element);
            return;
        }
        if (element instanceof Character) {
            ((Appendable) builder).append(((Character) element).charValue());
            return;
        }
        ((Appendable) builder).append((CharSequence) element.toString());
    }

    /**
     * Null becomes a bare dash and any other string, even an empty one, is wrapped in double
     * quotes, so a missing field and an empty field print differently.
     */
    public static String quoteOrDash(final String s) {
        String result;
        if (s == null) {
            result = "-";
        }
        else {
            result = KeyLogUtils.concatStringChar("\"", s, '\"');
        }
        return result;
    }

    /**
     * Renders a message of a given type for logs. Type 261 is printed as a full hex dump without
     * parsing. Every other type goes through parseFields: known types print selected numbered
     * fields, and unknown types print the field numbers present.
     */
    public static String describeMessage(final int type, final byte[] array) {
        if (type == 261) {
            return "RfcommData " + array.length + " bytes " + hexPreview(Integer.MAX_VALUE, array);
        }
        // When the payload is not valid wire format, the dump is cut to 64 bytes; for example, a
        // 200-byte payload shows 64 bytes followed by the 200 total.
        final ParsedMessage fields = parseFields(array);
        if (fields == null) {
            return "unparsed " + array.length + " bytes " + hexPreview(64, array);
        }
        // Fields are read by number from the parsed maps; a string field missing from the payload
        // prints as a dash through quoteOrDash.
        if (type == 258) {
            return "InitInfo vendor_uuid=" + quoteOrDash(fields.readStringEntry(2))+ " local_bt_name=" + quoteOrDash(fields.readStringEntry(3)) + " local_mac_address=" + quoteOrDash(fields.readStringEntry(4));
        }
        if (type == 260) {
            return "LinkInfo phone_type=" + fields.readLongAsInteger(2) + " is_connect=" + fields.readLongAsInteger(3) + " is_pair=" + fields.readLongAsInteger(4) + " local_mac_address=" + quoteOrDash(fields.readStringEntry(5));
        }
        if (type == 265) {
            return "BLELinkInfo is_connect=" + fields.readLongAsInteger(2) + " local_mac_address=" + quoteOrDash(fields.readStringEntry(3)) + " phone_mac_address=" + quoteOrDash(fields.readStringEntry(4));
        }
        if (type == 268) {
            return "LinkInfo2 phone_type=" + fields.readLongAsInteger(2) + " is_connect=" + fields.readLongAsInteger(3) + " is_pair=" + fields.readLongAsInteger(4) +  " local_mac_address=" + quoteOrDash(fields.readStringEntry(5)) + " local_bt_name=" + quoteOrDash(fields.readStringEntry(6)) +  " phone_bt_mac_addr=" + quoteOrDash(fields.readStringEntry(7)) + " phone_bt_name=" + quoteOrDash(fields.readStringEntry(8));
        }
        if (type == 277) {
            return "HfplinkInfo is_hfp_connect=" + fields.readLongAsInteger(2);
        }
        if (type == 287) {
            return "PhoneLinkState is_linked=" + fields.readLongAsInteger(2) + " link_type=" + fields.readLongAsInteger(3);
        }
        // Field numbers from both maps are merged and duplicates removed; each is formatted with
        // PermissionCallback over the parsed fields, and the results are joined with spaces.
        return "unnamed " + kotlin.collections.CollectionsKt.joinToString(kotlin.collections.CollectionsKt.distinct(kotlin.collections.SetsKt.plus(((LinkedHashMap)fields.primary).keySet(), (Iterable) ((LinkedHashMap)fields.secondary).keySet())), " ", "", "", -1, "...", (Function1<Object, CharSequence>) fields::describe);
    }

    /**
     * Parses protobuf wire format into varint fields and length-delimited fields; returns null on malformed input.
     */
    public static ParsedMessage parseFields(final byte[] array) {
        // Varint fields go to primary as field number to long, and length-delimited fields go to
        // secondary as field number to a copied byte array. LinkedHashMap keeps first-seen order,
        // and a repeated field number keeps its first position but takes its last value.
        final Map primary = new LinkedHashMap();
        final Map secondary = new LinkedHashMap();
        int offset = 0;
        while (offset < array.length) {
            final VarintResult key = readVarint(offset, array);
            if (key == null) {
                return null;
            }
            final int afterKey = key.next;
            final long keyValue = key.value;
            // The key's low three bits are the wire type and the rest is the field number; field
            // number 0 ends the parse with null. Example: bytes 08 96 01 give key 8, meaning field
            // 1 with wire type 0, and the value 22 + (1 << 7) = 150.
            final int fieldNumber = (int)(keyValue >>> 3);
            if (fieldNumber <= 0) {
                return null;
            }
            switch ((int)(keyValue & 0x7L)) {
                case 2: {
                    final Object lengthField = null;
                    final VarintResult length = readVarint(afterKey, array);
                    if (length == null) {
                        return null;
                    }
                    final int dataStart = length.next;
                    final long dataLength = length.value;
                    // The declared length must fit in the bytes left after the length varint, and
                    // a value that reads as negative is refused too; only then is the cast to int
                    // on the next line within range.
                    if (dataLength < 0L || dataLength > array.length - dataStart) {
                        return null;
                    }
                    offset = (int)dataLength + dataStart;
                    secondary.put(fieldNumber, ByteArrays.copyRange(dataStart, offset, array));
                    break;
                }
                case 1: {
                    // Wire type 1 is a fixed 8-byte field and type 5 a fixed 4-byte field; both
                    // are skipped without being stored, so describeMessage never sees them.
                    offset = afterKey + 8;
                    if (offset > array.length) {
                        return null;
                    }
                    break;
                }
                case 0: {
                    final VarintResult value = readVarint(afterKey, array);
                    if (value == null) {
                        return null;
                    }
                    offset = value.next;
                    primary.put(fieldNumber, value.value);
                    break;
                }
                case 5: {
                    offset = afterKey + 4;
                    if (offset > array.length) {
                        return null;
                    }
                    break;
                }
                // Wire types 3, 4, 6 and 7 are not handled, so any of them makes the whole payload
                // count as unparsed.
                default: {
                    return null;
                }
            }
        }
        // Ending exactly on a field boundary is the only success path; an empty array yields empty
        // maps rather than null.
        return new ParsedMessage(primary, secondary);
    }

    /**
     * Returns 0 when granted and -1 when the runtime permission check fails or no package is found
     * for the uid. It returns -2 when the permission is granted but its app op is not allowed.
     */
    public static int checkPermissionCompat(final Context context, final String permission) {
        final int pid = android.os.Process.myPid();
        final int uid = android.os.Process.myUid();
        final String packageName = context.getPackageName();
        // -1 matches PackageManager.PERMISSION_DENIED, so the app-op step is skipped when the
        // plain permission is already denied.
        if (context.checkPermission(permission, pid, uid) == -1) {
            return -1;
        }
        final int sdkInt = Build.VERSION.SDK_INT;
        String permissionToOp;
        // Permissions map to app ops only from API 23; earlier versions, and permissions with no
        // op, go straight to 0.
        if (sdkInt >= 23) {
            permissionToOp = androidx.core.app.AppOpsManagerCompat.permissionToOp(permission);
        }
        else {
            permissionToOp = null;
        }
        int mode;
        if (permissionToOp != null) {
            String opPackage = packageName;
            // Without a package name from the context, the first package registered for this uid
            // is used; if none is registered, the result is -1.
            if (packageName == null) {
                final String[] packagesForUid = context.getPackageManager().getPackagesForUid(uid);
                if (packagesForUid == null || packagesForUid.length <= 0) {
                    return -1;
                }
                opPackage = packagesForUid[0];
            }
            // On API 29 and above, when the uid and package are this app's own, the op is checked
            // first for the calling uid and then, if that passes, for this uid with the own
            // package name. Otherwise the legacy op check is used.
            if (android.os.Process.myUid() == uid && java.util.Objects.equals(context.getPackageName(), opPackage)) {
                if (sdkInt >= 29) {
                    final AppOpsManager appOps = context.getSystemService(AppOpsManager.class);
                    mode = appOps.checkOpNoThrow(permissionToOp, Binder.getCallingUid(), opPackage);
                    // 0 is AppOpsManager.MODE_ALLOWED, so the second check runs only when the
                    // first one allowed the op.
                    if (mode == 0) {
                        mode = appOps.checkOpNoThrow(permissionToOp, uid, context.getOpPackageName());
                    }
                }
                else {
                    mode = androidx.core.app.AppOpsManagerCompat.noteProxyOpNoThrow(context, permissionToOp, opPackage);
                }
            }
            else {
                mode = androidx.core.app.AppOpsManagerCompat.noteProxyOpNoThrow(context, permissionToOp, opPackage);
            }
            // Any mode other than allowed, such as ignored or errored, is reported as -2 rather
            // than -1.
            if (mode != 0) {
                return -2;
            }
        }
        return 0;
    }

    /**
     * Builds lists of decoded byte arrays from an array resource, in one of two shapes. If the
     * first item is a reference, each item names a string array and yields one list; otherwise the
     * resource itself is a string array and yields a single list. Resource id 0 or an empty array
     * gives an empty list.
     */
    public static List loadBase64Arrays(final Resources resources, final int resId) {
        if (resId == 0) {
            return Collections.EMPTY_LIST;
        }
        final TypedArray obtainTypedArray = resources.obtainTypedArray(resId);
        try {
            if (obtainTypedArray.length() == 0) {
                return Collections.EMPTY_LIST;
            }
            final ArrayList<List<byte[]>> list = new ArrayList<List<byte[]>>();
            final int sdkInt = Build.VERSION.SDK_INT;
            int type;
            // TypedArray.getType exists from API 21; older versions read the same type through a
            // TypedValue.
            if (sdkInt >= 21) {
                type = obtainTypedArray.getType(0);
            }
            else {
                final TypedValue typedValue = new TypedValue();
                obtainTypedArray.getValue(0, typedValue);
                type = typedValue.type;
            }
            // Type 1 is TypedValue.TYPE_REFERENCE. Only the first item's type is checked, so a
            // mixed array is read wholly as references or wholly as strings.
            if (type == 1) {
                for (int i = 0; i < obtainTypedArray.length(); ++i) {
                    final int resourceId = obtainTypedArray.getResourceId(i, 0);
                    // Items that do not resolve to a resource id are skipped rather than adding an
                    // empty list, so the outer list can be shorter than the typed array.
                    if (resourceId != 0) {
                        final String[] stringArray = resources.getStringArray(resourceId);
                        final ArrayList<byte[]> list2 = new ArrayList<byte[]>();
                        for (int length = stringArray.length, j = 0; j < length; ++j) {
                            // Flag 0 is Base64.DEFAULT. A string that is not valid Base64 makes
                            // decode throw, and the finally block still recycles the typed array.
                            list2.add(Base64.decode(stringArray[j], 0));
                        }
                        list.add(list2);
                    }
                }
            }
            else {
                final String[] stringArray2 = resources.getStringArray(resId);
                final ArrayList<byte[]> list3 = new ArrayList<byte[]>();
                for (int length2 = stringArray2.length, k = 0; k < length2; ++k) {
                    list3.add(Base64.decode(stringArray2[k], 0));
                }
                list.add(list3);
            }
            return list;
        }
        finally {
            // The typed array is recycled on every path, including the early empty return and
            // exceptions, so it must not be used after this method returns.
            obtainTypedArray.recycle();
        }
    }

    /**
     * Reads two bytes little-endian as an unsigned value from 0 to 65535; for example, bytes 0x34,
     * 0x12 give 0x1234. It reverses putShortLe.
     */
    public static int readShortLe(final int offset, final byte[] array) {
        return (array[offset + 1] & 0xFF) << 8 | (array[offset] & 0xFF);
    }

    /**
     * Reads four bytes little-endian, with the top byte landing in the sign bit, so bytes FF FF FF
     * FF give -1. It reverses putIntLe.
     */
    public static int readIntLe(final int offset, final byte[] array) {
        return (array[offset + 3] & 0xFF) << 24 | (array[offset] & 0xFF) | (array[offset + 1] & 0xFF) << 8 | (array[offset + 2] & 0xFF) << 16;
    }

    /**
     * Encodes unsigned big-endian bytes as a DER INTEGER with a one-byte length. The input must
     * not be empty, because the first byte of the trimmed range is read.
     */
    public static byte[] encodeDerInteger(final byte[] array) {
        int start = 0;
        // Leading zeros are dropped but the last byte is always kept, so an all-zero input encodes
        // as a single zero byte.
        while (start < array.length - 1 && array[start] == 0) {
            ++start;
        }
        byte[] range = ByteArrays.copyRange(start, array.length, array);
        // A first byte with its top bit set would read as negative, so a 0x00 is prefixed.
        // Example: input 00 80 01 trims to 80 01, becomes 00 80 01, and encodes as 02 03 00 80 01.
        if (range[0] < 0) {
            range = ByteArrays.plus(new byte[] { 0 }, range);
        }
        // The length is written as a single byte, which holds only below 128 bytes;
        // rawToDerSignature checks the total it builds from two of these.
        return ByteArrays.plus(new byte[] { 2, (byte)range.length }, range);
    }

    /**
     * Compares the shared cachedLocation with the newest last-known fix from the gps, network and
     * passive providers, and returns whichever has the later getTime. On a tie the cached fix wins
     * because it is added first; null means neither exists.
     */
    public static Location getFreshestLocation(final Context context) {
        final ArrayList<Location> candidates = new ArrayList<Location>();
        final Location cachedLocation = HeadUnitUtils.cachedLocation;
        if (cachedLocation != null) {
            candidates.add(cachedLocation);
        }
        final Location bestLocation = getBestLocation(context);
        if (bestLocation != null) {
            candidates.add(bestLocation);
        }
        final Iterator iterator = candidates.iterator();
        Object newest;
        if (!iterator.hasNext()) {
            newest = null;
        }
        else {
            newest = iterator.next();
            if (iterator.hasNext()) {
                long newestTime = ((Location) newest).getTime();
                do {
                    final Object candidate = iterator.next();
                    final long time = ((Location) candidate).getTime();
                    // Only a strictly later time replaces the current pick, so equal times keep
                    // the earlier candidate.
                    if (newestTime < time) {
                        newest = candidate;
                        newestTime = time;
                    }
                } while (iterator.hasNext());
            }
        }
        return (Location) newest;
    }

    /**
     * Provider order matters only for ties: with equal fix times, a gps fix is kept over network
     * and passive ones.
     */
    public static Location getBestLocation(final Context context) {
        return getBestLocationFrom(context, ListFactory.listOf(new String[] { "gps", "network", "passive" }));
    }

    /**
     * Reads the hotspot name and passphrase through reflection and returns them as a pair, or null
     * if nothing usable is found. On API 30 and above the newer soft AP configuration is tried
     * first and used only when its SSID is non-empty. Otherwise, or if that attempt fails, the
     * older Wi-Fi AP configuration is read.
     */
    public static ValuePair readHotspotConfig(final Context context) {
        try {
            final Object systemService = context.getApplicationContext().getSystemService("wifi");
            // Calling getClass on the service throws when it is null, so a missing Wi-Fi service
            // ends in the outer catch and the method returns null.
            systemService.getClass();
            final WifiManager wifiManager = (WifiManager)systemService;
            final String empty = "";
            if (Build.VERSION.SDK_INT >= 30) {
                try {
                    final Object config = wifiManager.getClass().getMethod("getSoftApConfiguration").invoke(wifiManager);
                    if (config != null) {
                        final Method ssidGetter = config.getClass().getMethod("getSsid");
                        final Method passphraseGetter = config.getClass().getMethod("getPassphrase");
                        final Object ssidValue = ssidGetter.invoke(config);
                        String ssid;
                        // Non-string or null values become empty strings, so the later length
                        // check and the returned pair never hold null.
                        if (ssidValue instanceof String) {
                            ssid = (String)ssidValue;
                        }
                        else {
                            ssid = null;
                        }
                        if (ssid == null) {
                            ssid = "";
                        }
                        final Object passphraseValue = passphraseGetter.invoke(config);
                        String passphrase;
                        if (passphraseValue instanceof String) {
                            passphrase = (String)passphraseValue;
                        }
                        else {
                            passphrase = null;
                        }
                        if (passphrase == null) {
                            passphrase = "";
                        }
                        // An empty SSID from the newer API is not returned; the method falls
                        // through to the legacy lookup below.
                        if (ssid.length() > 0) {
                            return new ValuePair(ssid, passphrase);
                        }
                    }
                }
                catch (Exception ex) {
                    Log4.warn("HotspotConfigReader: Failed to get soft ap config via reflection: " + ex.getMessage());
                }
            }
            // Reflection failures here, such as a missing method, are logged and give null instead
            // of propagating.
            try {
                final Object config = wifiManager.getClass().getMethod("getWifiApConfiguration").invoke(wifiManager);
                if (config != null) {
                    final Field ssidField = config.getClass().getField("SSID");
                    final Field keyField = config.getClass().getField("preSharedKey");
                    final Object ssidValue = ssidField.get(config);
                    String ssid;
                    if (ssidValue instanceof String) {
                        ssid = (String)ssidValue;
                    }
                    else {
                        ssid = null;
                    }
                    if (ssid == null) {
                        ssid = "";
                    }
                    final Object keyValue = keyField.get(config);
                    String key;
                    if (keyValue instanceof String) {
                        key = (String)keyValue;
                    }
                    else {
                        key = null;
                    }
                    final String passphrase = key != null ? key : empty;
                    // The legacy configuration stores the SSID in quotes.
                    final String plainSsid = kotlin.text.StringsKt.startsWith(ssid, "\"", false) && kotlin.text.StringsKt.endsWith(ssid, "\"", false) ? ssid.substring(1, ssid.length() - 1) : ssid;
                    return new ValuePair(plainSsid, passphrase);
                }
                // A null legacy configuration gives null, even if the newer API returned an object
                // with an empty SSID.
                return null;
            }
            catch (Exception ex) {
                Log4.warn("HotspotConfigReader: Failed to get wifi ap config via reflection: " + ex.getMessage());
                return null;
            }
        }
        catch (Exception ex) {
            // Only failures outside the two reflection blocks reach here, such as the service
            // lookup itself.
            KeyLogUtils.logException(ex, new StringBuilder("HotspotConfigReader: Failed to access WifiManager: "));
            return null;
        }
    }

    /**
     * Runs each command in order against the app container, writing outcomes into result and
     * returning whether all succeeded. A command that fails on its own terms records an error and
     * lets the rest run. An unrecognised command reports diagnostics and returns false at once,
     * skipping the commands after it; checked exceptions such as JSON errors are rethrown
     * unchecked.
     */
    public static boolean runAutomationCommands(final Context context, final List commands, final JSONObject result) {
        try {
            final ServiceContainer container = ServiceContainer.from(context);
            // All commands share result's keys, so when two commands fail only the later error
            // text remains.
            boolean allOk = true;
            for (final AutomationCommand command : (List<AutomationCommand>) commands) {
                if (command instanceof Refusal3) {
                    final Refusal3 refused = (Refusal3) command;
                    result.put("error", refused.reason);
                    Log4.info("Automation: refused - ".concat(refused.reason));
                    allOk = false;
                    continue;
                }
                if (command instanceof StartServiceRequest) {
                    final StartServiceRequest intentCommand = (StartServiceRequest) command;
                    // The action and every extra are copied into an explicit intent for
                    // AapService; string extras go in before boolean ones, so a key present in
                    // both maps ends up as the boolean.
                    final Intent intent = new Intent(context, AapService.class);
                    intent.setAction(intentCommand.action);
                    for (final Map.Entry entry : (Set<Map.Entry>) intentCommand.stringExtras.entrySet()) {
                        intent.putExtra((String) entry.getKey(), (String) entry.getValue());
                    }
                    for (final Map.Entry entry : (Set<Map.Entry>) intentCommand.flagExtras.entrySet()) {
                        intent.putExtra((String) entry.getKey(), ((Boolean) entry.getValue()).booleanValue());
                    }
                    androidx.core.content.ContextCompat.startForegroundService(context, intent);
                    continue;
                }
                if (command instanceof SocketEndpoint) {
                    final kotlinx.coroutines.CoroutineScope scope = kotlinx.coroutines.CoroutineScopeKt.CoroutineScope(kotlinx.coroutines.Dispatchers.getIO());
                    final SocketEndpoint backgroundCommand = (SocketEndpoint) command;
                    // The task is launched on the IO pool and not awaited, so its outcome affects
                    // neither allOk nor result.
                    kotlinx.coroutines.BuildersKt.launch(scope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new BackgroundCommandTask(container, backgroundCommand));
                    continue;
                }
                if (command instanceof NightModeCommand) {
                    final AppSettings settings = container.settings;
                    final String mode = ((NightModeCommand) command).mode;
                    // Only the exact strings day and night select those modes; anything else,
                    // including other casing, falls back to AUTO. The service is then asked to
                    // apply the change.
                    settings.setNightMode(mode.equals("day") ? NightMode.DAY : mode.equals("night") ? NightMode.NIGHT : NightMode.AUTO);
                    final Intent intent = new Intent(context, AapService.class);
                    intent.setAction("com.example.openheadunit.aap.action.REQUEST_NIGHT_MODE_UPDATE");
                    androidx.core.content.ContextCompat.startForegroundService(context, intent);
                    continue;
                }
                if (command instanceof ImportSettingsCommand) {
                    final ImportSettingsCommand importCommand = (ImportSettingsCommand) command;
                    final String json = importCommand.json;
                    BackupResult imported;
                    // Inline JSON takes priority over a file path. If both are missing or blank,
                    // Objects.requireNonNull throws and the exception leaves through the catch
                    // below.
                    if (json != null && !kotlin.text.StringsKt.isBlank(json)) {
                        imported = SettingsBackup.importJson(context, importCommand.json, true);
                    }
                    else {
                        final String path = importCommand.path;
                        imported = SettingsBackup.importJson(context, kotlin.io.FilesKt.readText(new File(Objects.requireNonNull(path)), kotlin.text.Charsets.UTF_8), true);
                    }
                    // imported, skipped and restartNeeded are written into the shared result,
                    // overwriting the counts of any earlier import in the same run.
                    final JSONObject counts = result.put("imported", imported.getImportedCount()).put("skipped", imported.getSkippedCount());
                    counts.put("restartNeeded", SettingsBackup.needsRestart(imported.getChanges()));
                    continue;
                }
                if (command instanceof ExportSettingsCommand) {
                    final ExportSettingsCommand exportCommand = (ExportSettingsCommand) command;
                    final JSONObject exported = new JSONObject(SettingsBackup.export(context));
                    final JSONObject settingsJson = exported.optJSONObject("settings");
                    // Counts the secret keys actually removed, so the caller can see that the
                    // export is incomplete; keys absent from the settings are not counted.
                    int withheld = 0;
                    if (settingsJson != null) {
                        // Secret keys never leave the device through automation.
                        for (final String key : (Set<String>) ExportPaths.SECRET_KEYS) {
                            if (settingsJson.has(key)) {
                                settingsJson.remove(key);
                                withheld++;
                            }
                        }
                    }
                    final String path = exportCommand.path;
                    // A non-blank path must pass ExportPaths.isAllowedTarget against the external
                    // storage root and the app's files and Downloads directories. A refused path
                    // records an error and skips writing, and the withheld count is not added in
                    // that case.
                    if (path != null && !kotlin.text.StringsKt.isBlank(path)) {
                        final File externalFilesDir = context.getExternalFilesDir(null);
                        final String filesPath = externalFilesDir != null ? externalFilesDir.getAbsolutePath() : null;
                        final File downloadsDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                        String downloadsPath = null;
                        if (downloadsDir != null) {
                            downloadsPath = downloadsDir.getAbsolutePath();
                        }
                        final java.util.List roots = ByteArrays.filterNotNull(new String[] { filesPath, downloadsPath });
                        if (!ExportPaths.isAllowedTarget(path, getExternalStoragePath(), roots)) {
                            result.put("error", path.concat(" is not a directory this app may write to; use the app's Downloads or files directory"));
                            allOk = false;
                            continue;
                        }
                        final File file = new File(path);
                        SettingsBackup.writeBackup(file, exported.toString());
                        result.put("file", file.getAbsolutePath());
                    }
                    else {
                        // With no path, the filtered settings are embedded in result instead of
                        // being written to a file.
                        result.put("settings", exported);
                    }
                    if (withheld > 0) {
                        result.put("withheld", withheld);
                    }
                    continue;
                }
                if (java.util.Objects.equals(command, StandDownSingletons.second)) {
                    result.put("reset", SettingsBackup.resetToDefaults(context, true).getCount());
                    continue;
                }
                if (command instanceof SetLogLevel) {
                    final AppSettings settings = container.settings;
                    final SetLogLevel levelCommand = (SetLogLevel) command;
                    final String name = levelCommand.level;
                    LogLevel level;
                    // Names map to levels case-sensitively and unknown names fall back to SILENT,
                    // while result echoes the name as given. The level is stored by ordinal, so
                    // reordering LogLevel changes what stored values mean.
                    switch (name) {
                        case "info":
                            level = LogLevel.INFO;
                            break;
                        case "warn":
                            level = LogLevel.WARN;
                            break;
                        case "debug":
                            level = LogLevel.DEBUG;
                            break;
                        case "error":
                            level = LogLevel.ERROR;
                            break;
                        case "verbose":
                            level = LogLevel.VERBOSE;
                            break;
                        default:
                            level = LogLevel.SILENT;
                            break;
                    }
                    settings.preferences().edit().putInt("log-level", level.ordinal()).apply();
                    result.put("level", levelCommand.level);
                    continue;
                }
                if (java.util.Objects.equals(command, StandDownSingletons.fourth)) {
                    LogCaptureState.start(context, container.settings.logCaptureOptions());
                    continue;
                }
                if (java.util.Objects.equals(command, StandDownSingletons.fifth)) {
                    LogCaptureState.stop();
                    continue;
                }
                if (command instanceof ExportLogsCommand) {
                    final AppSettings settings = container.settings;
                    final String path = ((ExportLogsCommand) command).path;
                    // The path is checked only when non-blank; a null or blank path still launches
                    // the export task, which receives that value unchanged.
                    if (path != null && !kotlin.text.StringsKt.isBlank(path)) {
                        final File externalFilesDir = context.getExternalFilesDir(null);
                        final String filesPath = externalFilesDir != null ? externalFilesDir.getAbsolutePath() : null;
                        final File downloadsDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                        final java.util.List roots = ByteArrays.filterNotNull(new String[] { filesPath,
                                downloadsDir != null ? downloadsDir.getAbsolutePath() : null });
                        if (!ExportPaths.isAllowedTarget(path, getExternalStoragePath(), roots)) {
                            result.put("error", path.concat(" is not a directory this app may write to; use the app's Downloads or files directory"));
                            allOk = false;
                            continue;
                        }
                    }
                    kotlinx.coroutines.BuildersKt.launch(kotlinx.coroutines.CoroutineScopeKt.CoroutineScope(kotlinx.coroutines.Dispatchers.getIO()), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new LogExportTask(context, settings, path));
                    // exporting is reported as soon as the task is launched; this method does not
                    // track whether the export itself succeeds.
                    result.put("exporting", true);
                    continue;
                }
                if (command instanceof MarkerCommand) {
                    Log4.info("AutomationMarker: " + ((MarkerCommand) command).text);
                    continue;
                }
                if (java.util.Objects.equals(command, StandDownSingletons.first)) {
                    final ProjectionSession connection = container.connection;
                    // Reports fixed build identifiers together with live connection data: whether
                    // a connection exists, whether its transport is wireless, the Wi-Fi mode, and
                    // the simple class name of the current connection state.
                    result.put("versionName", "4.2.0-beta2-fork.1").put("versionCode", 138)
                            .put("commit", "eb1e1613c23b").put("flavor", "github").put("connected", connection.isActive())
                            .put("wireless", connection.link instanceof java.net.Socket).put("wifiMode", container.settings.getConnectionMode().toString())
                            .put("state", connection.state.getValue().getClass().getSimpleName());
                    continue;
                }
                if (java.util.Objects.equals(command, StandDownSingletons.third)) {
                    final boolean screenOff = ScreenControl.turnScreenOff(context);
                    result.put("screenOff", screenOff);
                    // A screen that could not be turned off marks the run as failed, but later
                    // commands still run.
                    if (!screenOff) {
                        allOk = false;
                    }
                    continue;
                }
                // Reached only for a command type that none of the branches above handle.
                Diagnostics.report();
                return false;
            }
            return allOk;
        }
        catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Shows a QR code for the current hotspot while toggle is checked, retrying when the
     * configuration or the code is not ready yet. attempts is shared across retries and limits
     * them to five, one second apart on handler; after that, error text replaces the QR. Nothing
     * happens, and no retry is scheduled, when toggle is null or unchecked.
     */
    public static final void showHotspotQr(final Switch toggle, final Context context, final ImageView qrView, final View qrContainer, final TextView statusView, final IntHolder attempts, final Handler handler) {
        if (toggle != null && toggle.isChecked()) {
            final ValuePair config = readHotspotConfig(context);
            if (config != null) {
                final Object ssid = config.first;
                if (((CharSequence) ssid).length() > 0) {
                    final String passphrase = (String) config.second;
                    try {
                        // SSID and passphrase are URL-encoded as UTF-8 into the query of a
                        // custom-scheme URL, so characters such as & or spaces in them cannot
                        // break the query.
                        final Bitmap qrCode = UiCompat.generateQrCode("wirelesshelper://config?ssid=" + URLEncoder.encode((String) ssid, "UTF-8") + "&pass="
                                + URLEncoder.encode(passphrase, "UTF-8"));
                        if (qrCode != null) {
                            qrView.setImageBitmap(qrCode);
                            // Visibility 0 is View.VISIBLE and 8 is View.GONE; a successfully
                            // drawn code never schedules a retry, whichever branch returns.
                            if (toggle.isChecked()) {
                                qrContainer.setVisibility(View.VISIBLE);
                                statusView.setVisibility(View.GONE);
                                return;
                            }
                            return;
                        }
                    }
                    catch (Exception e) {
                        Log4.error("ShareHotspotQrDialog: Failed to generate QR: " + e.getMessage(), e);
                    }
                }
            }
            // Every failure path reaches here: no configuration, an empty SSID, a null bitmap, or
            // an exception. Example: with attempts starting at 0, five retries run, with values 1
            // to 5, before the error shows.
            int count = attempts.value;
            if (count < 5) {
                count++;
                attempts.value = count;
                // The retry calls this method again with the same arguments, so it re-reads the
                // toggle and configuration each time; the caller must reset attempts to restart
                // the count.
                handler.postDelayed(() -> showHotspotQr(toggle, context, qrView, qrContainer, statusView, attempts, handler), 1000L);
            }
            else if (toggle.isChecked()) {
                qrView.setImageDrawable(null);
                qrContainer.setVisibility(View.GONE);
                statusView.setText(context.getString(R.string.share_hotspot_qr_error));
                statusView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Updates the setup QR views from an outcome and returns true only for a ShowUrl outcome, even
     * when its QR could not be drawn. A Refuse outcome shows the message chosen by its refusal and
     * returns false; any other outcome reports diagnostics and returns false.
     */
    public static final boolean updateSetupQr(final ImageView imageView, final View view, final TextView textView, final TextView textView2, final DexFormat outcome) {
        int message;
        if (outcome instanceof ShowUrl) {
            final Bitmap qrCode = UiCompat.generateQrCode(((ShowUrl)outcome).url);
            // A null bitmap shows the not-drawn text in textView2 and leaves the QR views as they
            // were.
            if (qrCode != null) {
                imageView.setImageBitmap(qrCode);
                view.setVisibility(View.VISIBLE);
                textView.setVisibility(View.VISIBLE);
                textView2.setVisibility(View.GONE);
            }
            else {
                textView2.setText(R.string.native_aa_setup_qr_not_drawn);
                textView2.setVisibility(View.VISIBLE);
            }
            return true;
        }
        if (outcome instanceof Refuse) {
            final RefusalReason refusal = ((Refuse)outcome).refusal;
            Log4.debug("ProjectionSetupQr: no setup QR to show (" + refusal + ").");
            // Messages are chosen by enum ordinal, so adding or reordering SetupState constants
            // changes which text appears. Ordinals outside 0 to 8 report diagnostics and leave
            // textView2 untouched.
            switch (refusal.ordinal()) {
                default: {
                    Diagnostics.report();
                    return false;
                }
                case 8: {
                    message = R.string.native_aa_setup_qr_dongle;
                    break;
                }
                case 7: {
                    message = R.string.native_aa_setup_qr_no_bluetooth;
                    break;
                }
                case 6: {
                    message = R.string.native_aa_setup_qr_no_address;
                    break;
                }
                case 5: {
                    message = R.string.native_aa_setup_qr_no_bssid;
                    break;
                }
                case 4: {
                    message = R.string.native_aa_setup_qr_no_credentials;
                    break;
                }
                case 3: {
                    message = R.string.native_aa_setup_qr_not_listening;
                    break;
                }
                case 2: {
                    message = R.string.native_aa_setup_qr_transport_not_applied;
                    break;
                }
                case 1: {
                    message = R.string.native_aa_setup_qr_not_hotspot;
                    break;
                }
                case 0: {
                    message = R.string.native_aa_setup_qr_not_running;
                    break;
                }
            }
            textView2.setText(message);
            textView2.setVisibility(View.VISIBLE);
            return false;
        }
        Diagnostics.report();
        return false;
    }

    /**
     * Formats bytes with HexFormatter, separated by spaces and cut to limit bytes. Example: 100
     * bytes with limit 64 give 64 formatted bytes, then an ellipsis and (100 bytes); an array no
     * longer than limit is shown whole with no suffix.
     */
    public static String hexPreview(final int limit, final byte[] array) {
        final String joined = kotlin.collections.ArraysKt.joinToString(array.length > limit ? ByteArrays.copyRange(0, limit, array) : array, " ", "", "", -1, "...", new HexFormatter());
        if (array.length > limit) {
            return joined + " \u2026 (" + array.length + " bytes)";
        }
        return joined;
    }

    /**
     * Builds a label such as uid 10123 (this app) when uid equals ownUid; otherwise the
     * parentheses hold the string nameForUid returns for that uid.
     */
    public static final String describeUid(final int ownUid, final Function1 nameForUid, final int uid) {
        final StringBuilder builder = new StringBuilder("uid ").append(uid).append(" (");
        String s;
        if (uid == ownUid) {
            s = "this app";
        }
        else {
            s = (String)nameForUid.invoke(Integer.valueOf(uid));
        }
        return KeyLogUtils.appendStringChar(builder, s, ')');
    }

    /**
     * Returns the newest GPS fix no older than maxAgeMs, or null. The cached fix counts only when
     * its provider is exactly gps, and it competes with the gps provider's last-known fix; a tie
     * keeps the cached fix.
     */
    public static Location getRecentGpsLocation(final Context context, final long maxAgeMs) {
        final Location cachedLocation = HeadUnitUtils.cachedLocation;
        final Iterator iterator = ByteArrays.filterNotNull(new Location[] {
                cachedLocation == null || !java.util.Objects.equals(cachedLocation.getProvider(), "gps") ? null : cachedLocation,
                getBestLocationFrom(context, java.util.Collections.singletonList("gps")) }).iterator();
        Object newest;
        if (!iterator.hasNext()) {
            newest = null;
        }
        else {
            newest = iterator.next();
            if (iterator.hasNext()) {
                long newestTime = ((Location) newest).getTime();
                do {
                    final Object candidate = iterator.next();
                    final long time = ((Location) candidate).getTime();
                    if (newestTime < time) {
                        newest = candidate;
                        newestTime = time;
                    }
                } while (iterator.hasNext());
            }
        }
        final Location location = (Location) newest;
        // Age is wall-clock now minus the fix time; for example, with maxAgeMs 5000 a fix taken
        // 7000 ms ago gives null. A fix time in the future gives a negative age and is accepted.
        if (location == null || System.currentTimeMillis() - location.getTime() > maxAgeMs) {
            return null;
        }
        return location;
    }

    /**
     * Parses a font-family resource into either a provider-backed family or a list of bundled font
     * files. If the three provider strings at attribute indexes 0, 4 and 5 are all present, the
     * provider form wins and child elements are skipped. Otherwise each font child becomes a
     * FontFile, and a family with no font children gives null.
     */
    public static FontResourcesParserCompat.FamilyResourceEntry parseFontFamily(final XmlResourceParser xmlResourceParser, final Resources resources) throws IOException, XmlPullParserException {
        while (true) {
            final int next = xmlResourceParser.next();
            // Event 2 is START_TAG and 1 is END_DOCUMENT; earlier events are skipped, and a
            // document with no start tag throws.
            if (next == 2 || next == 1) {
                if (next != 2) {
                    throw new XmlPullParserException("No start tag found");
                }
                // require throws unless the first start tag is named font-family.
                xmlResourceParser.require(2, (String)null, "font-family");
                if (xmlResourceParser.getName().equals("font-family")) {
                    final TypedArray obtainAttributes = resources.obtainAttributes(Xml.asAttributeSet((XmlPullParser)xmlResourceParser), StyleableIds.rowAttrs);
                    final String string = obtainAttributes.getString(0);
                    final String string2 = obtainAttributes.getString(4);
                    final String string3 = obtainAttributes.getString(5);
                    final int resourceId = obtainAttributes.getResourceId(1, 0);
                    // Defaults are 1 for the integer at index 2 and 500 for the one at index 3,
                    // and only the provider form uses them. Its byte-array lists come from
                    // loadBase64Arrays with the resource id at index 1, which gives an empty list
                    // when that id is absent.
                    final int integer = obtainAttributes.getInteger(2, 1);
                    final int integer2 = obtainAttributes.getInteger(3, 500);
                    final String string4 = obtainAttributes.getString(6);
                    obtainAttributes.recycle();
                    if (string == null || string2 == null || string3 == null) {
                        final ArrayList<FontResourcesParserCompat.FontFileResourceEntry> list = new ArrayList<>();
                        // Event 3 is END_TAG, so the loop ends at the family's closing tag; only
                        // start tags are examined in between.
                        while (xmlResourceParser.next() != 3) {
                            if (xmlResourceParser.getEventType() != 2) {
                                continue;
                            }
                            if (xmlResourceParser.getName().equals("font")) {
                                final TypedArray obtainAttributes2 = resources.obtainAttributes(Xml.asAttributeSet((XmlPullParser)xmlResourceParser), StyleableIds.itemAttrs);
                                int weightIndex;
                                // Each font attribute has two possible indexes, and the higher one
                                // is preferred when present. The pairs are 8 over 1 for weight
                                // (default 400), 6 over 2 for the italic flag, 9 over 3 for the
                                // ttc index, 7 over 4 for the variation string, and 5 over 0 for
                                // the font resource.
                                if (obtainAttributes2.hasValue(8)) {
                                    weightIndex = 8;
                                }
                                else {
                                    weightIndex = 1;
                                }
                                final int weight = obtainAttributes2.getInt(weightIndex, 400);
                                boolean italic;
                                // Only the value 1 marks italic; 0, the default, and any other
                                // number mean upright.
                                if (1 == obtainAttributes2.getInt(obtainAttributes2.hasValue(6) ? 6 : 2, 0)) {
                                    italic = true;
                                }
                                else {
                                    italic = false;
                                }
                                int ttcIndexIndex;
                                if (obtainAttributes2.hasValue(9)) {
                                    ttcIndexIndex = 9;
                                }
                                else {
                                    ttcIndexIndex = 3;
                                }
                                int variationIndex;
                                if (obtainAttributes2.hasValue(7)) {
                                    variationIndex = 7;
                                }
                                else {
                                    variationIndex = 4;
                                }
                                final String string5 = obtainAttributes2.getString(variationIndex);
                                final int ttcIndex = obtainAttributes2.getInt(ttcIndexIndex, 0);
                                int fontIndex;
                                if (obtainAttributes2.hasValue(5)) {
                                    fontIndex = 5;
                                }
                                else {
                                    fontIndex = 0;
                                }
                                final int resourceId2 = obtainAttributes2.getResourceId(fontIndex, 0);
                                final String string6 = obtainAttributes2.getString(fontIndex);
                                // Every attribute is read before recycle, because the typed array
                                // must not be used after it.
                                obtainAttributes2.recycle();
                                // Any elements nested inside a font are skipped up to its closing
                                // tag before the entry is added.
                                while (xmlResourceParser.next() != 3) {
                                    skipXmlElement(xmlResourceParser);
                                }
                                list.add(new FontResourcesParserCompat.FontFileResourceEntry(string6, weight, italic, string5, ttcIndex, resourceId2));
                            }
                            else {
                                skipXmlElement(xmlResourceParser);
                            }
                        }
                        // A family whose children held no font elements yields null rather than an
                        // empty family.
                        if (list.isEmpty()) {
                            return null;
                        }
                        return new FontResourcesParserCompat.FontFamilyFilesResourceEntry(list.toArray(new FontResourcesParserCompat.FontFileResourceEntry[0]));
                    }
                    else {
                        while (xmlResourceParser.next() != 3) {
                            skipXmlElement(xmlResourceParser);
                        }
                        return new FontResourcesParserCompat.ProviderResourceEntry(new FontRequest(string, string2, string3, loadBase64Arrays(resources, resourceId)), integer, integer2, string4);
                    }
                }
                else {
                    skipXmlElement(xmlResourceParser);
                    return null;
                }
            }
        }
    }

    /**
     * Assumes the parser is on a start tag and advances to the matching end tag, counting nested
     * start tags up and end tags down. Example: on <a><b/></a> the depth goes 1, then 2 at b, 1 at
     * b's end, and 0 at a's end, where the loop stops.
     */
    public static void skipXmlElement(final XmlPullParser xmlPullParser) throws IOException, XmlPullParserException {
        int depth = 1;
        while (depth > 0) {
            final int next = xmlPullParser.next();
            if (next != 2) {
                if (next != 3) {
                    continue;
                }
                --depth;
            }
            else {
                ++depth;
            }
        }
    }

    /**
     * Maps a touch position in source coordinates to a clamped pixel position in the view area.
     */
    public static PixelPoint computeFitRect(float x, final float y, float sourceWidth, float sourceHeight, final int viewWidth, final int viewHeight, final float insetX, final float insetY, final ScaleMode scaleMode, final boolean mirrored) {
        // Source sizes below 1 are raised to 1, so the divisions below never divide by zero.
        if (sourceWidth < 1.0f) {
            sourceWidth = 1.0f;
        }
        if (sourceHeight < 1.0f) {
            sourceHeight = 1.0f;
        }
        // Mirroring flips x within the source width before any scaling, so x 0 maps as if it were
        // the right edge.
        if (mirrored) {
            x = sourceWidth - x;
        }
        // Insets shrink the area used for scaling but are not added as an offset; results are
        // still clamped to the full view size.
        final float areaWidth = viewWidth - insetX;
        final float areaHeight = viewHeight - insetY;
        float mappedX;
        float relativeY;
        // FILL scales each axis independently, ignoring aspect ratio: x 640 of width 1280 on a
        // 1000-wide area maps to 500.
        if (scaleMode == ScaleMode.FILL) {
            mappedX = x / sourceWidth * areaWidth;
            relativeY = y / sourceHeight;
        }
        else {
            final float areaAspect = areaWidth / areaHeight;
            final boolean wider = sourceWidth / sourceHeight > areaAspect;
            boolean matchHeight;
            // COVER and the other modes choose opposite axes: when the source is relatively wider
            // than the area, COVER matches width and the other modes match height.
            if (scaleMode == ScaleMode.COVER) {
                matchHeight = !wider;
            }
            else {
                matchHeight = wider;
            }
            float visibleWidth;
            float visibleHeight;
            if (matchHeight) {
                visibleWidth = areaAspect * sourceHeight;
                visibleHeight = sourceHeight;
            }
            else {
                visibleHeight = sourceWidth / areaAspect;
                visibleWidth = sourceWidth;
            }
            // Positions are measured from the start of the visible window, which is centred in the
            // source. Example: source 1280x720 on a 1000x1000 area in a mode other than FILL or
            // COVER gives aspect 1, a visible 720x720 window and an offset of 280. So x 640 maps
            // to (640 - 280) / 720 * 1000 = 500, and x 0 maps to -389.
            mappedX = (x - (sourceWidth - visibleWidth) / 2.0f) / visibleWidth * areaWidth;
            relativeY = (y - (sourceHeight - visibleHeight) / 2.0f) / visibleHeight;
        }
        final float mappedY = relativeY * areaHeight;
        // Both coordinates are rounded and clamped to the range from 0 through the full view size
        // inclusive, so the -389 from the example becomes 0.
        return new PixelPoint(kotlin.ranges.RangesKt.coerceIn(DexFormat.roundToInt(mappedX), 0, viewWidth), kotlin.ranges.RangesKt.coerceIn(DexFormat.roundToInt(mappedY), 0, viewHeight));
    }

    /**
     * Returns the newest last-known fix among the listed providers, or null when fine-location
     * access is not fully granted, the location service is missing, or no provider has a fix. On
     * equal fix times, the provider listed first wins.
     */
    public static Location getBestLocationFrom(final Context context, final List providers) {
        // checking permission.
        if (checkPermissionCompat(context, "android.permission.ACCESS_FINE_LOCATION") != 0) {
            return null;
        }
        Location best = null;
        try {
            final Object systemService = context.getSystemService("location");
            // getClass throws when the service is null, and the outer catch turns that into a null
            // result.
            systemService.getClass();
            final LocationManager mgr = (LocationManager)systemService;
            final ArrayList<Location> candidates = new ArrayList<Location>();
            for (final String provider : (List<String>) providers) {
                Location lastKnownLocation = null;
                // A failure for one provider, such as an unknown name, is ignored, so the other
                // providers are still tried.
                try {
                    lastKnownLocation = mgr.getLastKnownLocation(provider);
                }
                catch (Exception ex) {
                }
                if (lastKnownLocation != null) {
                    candidates.add(lastKnownLocation);
                }
            }
            final Iterator iterator = candidates.iterator();
            Object newest;
            if (!iterator.hasNext()) {
                newest = null;
            }
            else {
                newest = iterator.next();
                if (iterator.hasNext()) {
                    long newestTime = ((Location) newest).getTime();
                    do {
                        final Object candidate = iterator.next();
                        final long time = ((Location) candidate).getTime();
                        if (newestTime < time) {
                            newest = candidate;
                            newestTime = time;
                        }
                    } while (iterator.hasNext());
                }
            }
            best = (Location) newest;
        }
        catch (Exception ex2) {
        }
        return best;
    }

    /**
     * Turns a USB accessory switch result code into a log line. Known codes get a fixed reason,
     * with -4 and -5 sharing one, and any other code is named as a libusb error. Example: -9
     * yields the stalled-handshake reason followed by (code -9).
     */
    public static String describeAccessoryResult(final int code) {
        String reason;
        switch (code) {
            case -102:
                reason = "the switch call itself failed";
                break;
            case -101:
                reason = "the device could not be opened for the switch";
                break;
            case -12:
                reason = "this unit's USB stack does not support the request";
                break;
            case -9:
                reason = "the device refused the Android Auto handshake (stalled), so it is not offering Android Auto over USB";
                break;
            case -7:
                reason = "the device did not answer the Android Auto handshake in time";
                break;
            case -5:
            case -4:
                reason = "the device left the bus during the switch";
                break;
            case -2:
                reason = "the device does not support the accessory protocol";
                break;
            case -1:
                reason = "the transfer failed on the bus";
                break;
            case 0:
                reason = "the switch succeeded";
                break;
            default:
                reason = StringConcat.appendInt(code, "libusb error ");
                break;
        }
        // The raw code always follows the reason in parentheses, after the same fixed prefix.
        return new StringBuilder("UsbAccessoryMode: AOA switch failed: ").append(reason).append(" (code ").append(code).append(')').toString();
    }

    /**
     * Formats a 16-byte address, collapsing the longest run (at least two) of zero groups to "::".
     */
    public static String formatIpv6(final byte[] array) {
        // Any throwable from the steps below is rethrown unchecked through sneakyThrow.
        try {
            if (array.length != 16) {
                ThrowUtils.throwIllegalArgument("an IPv6 address has 16 bytes");
                return null;
            }
            // Each group is two bytes, big-endian; for example, bytes 0x20 0x01 form group 0x2001.
            final int[] groups = new int[8];
            for (int i = 0; i < 8; ++i) {
                groups[i] = ((array[i * 2] & 0xFF) << 8 | (array[i * 2 + 1] & 0xFF));
            }
            int runStart = -1;
            int runLength = 0;
            int index = 0;
            // Scans for runs of zero groups and keeps the longest; only a strictly longer run
            // replaces it, so the first of two equal runs wins. Example: groups 1, 0, 0, 2, 0, 0,
            // 3, 4 keep the run at index 1 with length 2.
            while (index < 8) {
                if (groups[index] != 0) {
                    ++index;
                    continue;
                }
                int end;
                for (end = index; end < 8 && groups[end] == 0; ++end) {}
                final int length = end - index;
                if (length > runLength) {
                    runStart = index;
                    runLength = length;
                }
                index = end;
            }
            // A lone zero group is never collapsed: with no run of two or more, all eight groups
            // are printed in lowercase hex without leading zeros, joined by colons.
            if (runLength < 2) {
                final StringBuilder builder = new StringBuilder();
                int count = 0;
                for (final int group : groups) {
                    if (++count > 1) {
                        ((Appendable) builder).append((CharSequence) ":");
                    }
                    ((Appendable) builder).append((CharSequence) Integer.toHexString(group));
                }
                return builder.toString();
            }
            if (runStart < 0) {
                ApiHelper.throwIllegalArgument("Requested element count " + runStart + " is less than zero.");
                return null;
            }
            List head;
            // head holds the groups before the run; for example, groups 2001, db8, 0, 0, 0, 0, 0,
            // 1 give runStart 2 and runLength 5, so head holds the first two groups.
            if (runStart == 0) {
                head = kotlin.collections.CollectionsKt.emptyList();
            }
            else if (runStart >= 8) {
                head = kotlin.collections.ArraysKt.toList(groups);
            }
            else if (runStart != 1) {
                final ArrayList list = new ArrayList(runStart);
                head = list;
                int taken = 0;
                for (int j = 0; j < 8; ++j) {
                    list.add(Integer.valueOf(groups[j]));
                    if (++taken == runStart) {
                        break;
                    }
                }
            }
            else {
                head = java.util.Collections.singletonList(groups[0]);
            }
            // Head and tail are joined with colons through NetworkPayloadCodec formatters. An
            // all-zero address has runStart 0 and runLength 8, so both lists around the :: are
            // empty.
            final String joinedHead = kotlin.collections.CollectionsKt.joinToString(head, ":", "", "", -1, "...", new NetworkPayloadCodec(8));
            final int consumed = runStart + runLength;
            if (consumed < 0) {
                ApiHelper.throwIllegalArgument("Requested element count " + consumed + " is less than zero.");
                return null;
            }
            // tail holds the groups after the run; in the example above consumed is 7, so only the
            // last group follows the ::.
            int tailCount = 8 - consumed;
            if (tailCount < 0) {
                tailCount = 0;
            }
            if (tailCount < 0) {
                ApiHelper.throwIllegalArgument("Requested element count " + tailCount + " is less than zero.");
                return null;
            }
            List tail = kotlin.collections.CollectionsKt.emptyList();
            if (tailCount != 0) {
                if (tailCount >= 8) {
                    tail = kotlin.collections.ArraysKt.toList(groups);
                }
                else if (tailCount == 1) {
                    tail = java.util.Collections.singletonList(groups[7]);
                }
                else {
                    final ArrayList list = new ArrayList(tailCount);
                    tail = list;
                    for (int k = 8 - tailCount; k < 8; ++k) {
                        list.add(Integer.valueOf(groups[k]));
                    }
                }
            }
            return joinedHead + "::" + kotlin.collections.CollectionsKt.joinToString(tail, ":", "", "", -1, "...", new NetworkPayloadCodec(9));
        }
        catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Any Exception from describeMessage becomes a line with the exception's class name and a
     * 64-byte hex preview, so log callers get text instead of a failure; Errors still propagate.
     */
    public static String describeSafely(final int type, final byte[] array) {
        try {
            return describeMessage(type, array);
        }
        catch (Exception ex) {
            return "undescribable (" + ex.getClass().getSimpleName() + ") " + hexPreview(64, array);
        }
    }

    /**
     * Throws the given throwable without declaring it: the unchecked cast to T is erased at
     * runtime, so checked exceptions pass through unchanged. The RuntimeException return type lets
     * callers write throw sneakyThrow(t) so the compiler sees the path end, but the method never
     * actually returns.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
        throw (T) thrown;
    }
}

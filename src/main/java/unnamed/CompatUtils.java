/*
 * Mostly static helpers: overflow-aware long arithmetic that uses Long.MIN_VALUE as a sentinel, a
 * key-bundle plist encoder, an enum lookup by code, a data-URL decoder and an emoji-aware delete
 * around the cursor. The instance implements several callback interfaces, mostly as no-ops. Its
 * working parts hand files out as InputStreams, where load opens a stream, release closes it and
 * getObjectClass reports the type, and write a GIF's raw buffer to a file.
 */
package unnamed;

import java.util.Iterator;
import kotlin.enums.EnumEntries;
import kotlin.Pair;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Selection;
import android.text.method.TransformationMethod;
import android.util.Base64;
import android.util.Log;
import android.view.inputmethod.InputConnection;

import androidx.emoji2.text.EmojiSpan;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.cache.DiskCache;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.util.ByteBufferUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.List;

public class CompatUtils implements ResourceEncoder, BitmapCallback, FileHandler, DataEncoder, DigestUpdater2, ActionListener {

    public final int type;

    public CompatUtils(int type) {
        this.type = type;
    }

    // Long.MIN_VALUE marks an unknown input or an overflowed result
    public static long saturatedSubtract(long first, long second) {
        if (first == Long.MIN_VALUE || second == Long.MIN_VALUE) {
            return Long.MIN_VALUE;
        }
        long result = first - second;
        // Subtraction overflows only when the operands differ in sign and the result's sign
        // differs from first's, and exactly then the AND has its sign bit set. Example:
        // Long.MAX_VALUE - (-1) wraps to a negative value, so the sentinel is returned.
        if (((first ^ result) & (second ^ first)) >= 0) {
            return result;
        }
        return Long.MIN_VALUE;
    }

    public static final byte[] encodeKeyBundle(CertificateBundle certificateBundle) throws DecodeException {
        // Builds nine named entries in a fixed order, with strings as text messages and key and
        // certificate bytes as byte data, then turns the pairs into plist XML.
        Pair[] pairArr = {new Pair("HostID", new TextMessage(certificateBundle.hostId)), new Pair("SystemBUID", new TextMessage(certificateBundle.systemBuid)), new Pair("WiFiAddress", new TextMessage(certificateBundle.wifiAddress)), new Pair("DevicePublicKey", new ByteData(certificateBundle.devicePublicKey)), new Pair("DeviceCertificate", new ByteData(certificateBundle.deviceCertificate)), new Pair("HostPrivateKey", new ByteData(certificateBundle.hostPrivateKey)), new Pair("HostCertificate", new ByteData(certificateBundle.hostCertificate)), new Pair("RootPrivateKey", new ByteData(certificateBundle.rootPrivateKey)), new Pair("RootCertificate", new ByteData(certificateBundle.rootCertificate))};
        return HeadunitUtils.toPlistXml(new HidDevice(ByteArrays.asList(pairArr)));
    }

    public static final boolean isWithinMillisRange(long value) {
        // 9223372036854775 is Long.MAX_VALUE / 1000, so any value in range can be multiplied by
        // 1000 without overflow.
        return value >= 0 && value <= 9223372036854775L;
    }

    /**
     * Scans the enum entries in order, and a code that matches none yields UNKNOWN, never null.
     */
    public static ConnectionType3 fromCode(int code) {
        EnumEntries entries = ConnectionType3.entries;
        Iterator positionalIterator = entries.iterator();
        while (positionalIterator.hasNext()) {
            ConnectionType3 connectionType3 = (ConnectionType3) positionalIterator.next();
            if (connectionType3.code == code) {
                return connectionType3;
            }
        }
        return ConnectionType3.UNKNOWN;
    }

    public static ByteArrayInputStream dataUrlToStream(String str) {
        if (!str.startsWith("data:image")) {
            ThrowUtils.throwIllegalArgument("Not a valid image data URL.");
            return null;
        }
        // 44 is ','. Everything before it is the header, which must end with ";base64".
        int iIndexOf = str.indexOf(44);
        if (iIndexOf == -1) {
            ThrowUtils.throwIllegalArgument("Missing comma in data URL.");
            return null;
        }
        if (!str.substring(0, iIndexOf).endsWith(";base64")) {
            ThrowUtils.throwIllegalArgument("Not a base64 image data URL.");
            return null;
        }
        // Flag 0 is Base64.DEFAULT, and the payload is everything after the comma.
        byte[] bArrDecode = Base64.decode(str.substring(iIndexOf + 1), 0);
        return new ByteArrayInputStream(bArrDecode);
    }

    public static ConnectionType3 getDefault() {
        return ConnectionType3.UNKNOWN;
    }

    private final void ignore(Object obj) {
    }

    public static boolean deleteAroundCursor(InputConnection inputConnectionWrapper, Editable editable, int beforeLength, int afterLength, boolean searchBoundaries) {
        // Needs API 19 or later, a non-null editable and non-negative lengths. Otherwise nothing
        // is deleted.
        if (Build.VERSION.SDK_INT < 19 || editable == null || beforeLength < 0 || afterLength < 0) {
            return false;
        }
        int selectionStart = Selection.getSelectionStart(editable);
        int selectionEnd = Selection.getSelectionEnd(editable);
        // Only a collapsed cursor qualifies. A selected range, or no selection at all, returns
        // false.
        if (selectionStart != -1 && selectionEnd != -1 && selectionStart == selectionEnd) {
            // Example: with the cursor at 5, beforeLength 2 and afterLength 3 in a 6-character
            // text, the range is 3 to 6.
            int iMax = Math.max(selectionStart - beforeLength, 0);
            int iMin = Math.min(selectionEnd + afterLength, editable.length());
            if (searchBoundaries) {
                // With searchBoundaries, BundleUtil supplies the ends instead, and -1 from either
                // side aborts.
                iMax = BundleUtil.findBackward(editable, selectionStart, Math.max(beforeLength, 0));
                iMin = BundleUtil.findForward(editable, selectionEnd, Math.max(afterLength, 0));
                if (iMax == -1 || iMin == -1) {
                    return false;
                }
            }
            Object[] spans = editable.getSpans(iMax, iMin, EmojiSpan.class);
            // Text is deleted only when the range touches at least one EmojiSpan. Otherwise false
            // is returned and the text stays as it is.
            if (spans != null && spans.length > 0) {
                // Widen the range so that no span is cut in half
                for (Object obj : spans) {
                    int spanStart = editable.getSpanStart(obj);
                    int spanEnd = editable.getSpanEnd(obj);
                    iMax = Math.min(spanStart, iMax);
                    iMin = Math.max(spanEnd, iMin);
                }
                // Clamp the widened range back into the text's bounds.
                int iMax2 = Math.max(iMax, 0);
                int iMin2 = Math.min(iMin, editable.length());
                // The batch edit reports the deletion as a single change on the input connection.
                inputConnectionWrapper.beginBatchEdit();
                editable.delete(iMax2, iMin2);
                inputConnectionWrapper.endBatchEdit();
                return true;
            }
        }
        return false;
    }

    @Override
    public void onCancel() {
    }

    public void onFlagA(boolean enabled) {
    }

    public void onFlagB(boolean enabled) {
    }

    @Override
    public void onReset() {
    }

    @Override
    public void onEvent(int what, Object obj) {
    }

    public TransformationMethod applyTransformation(TransformationMethod transformationMethod) {
        return transformationMethod;
    }

    @Override
    public Class getDataClass() {
        return InputStream.class;
    }

    @Override
    public void updateDigest(byte[] keyBytes, Object value, MessageDigest messageDigest) {
    }

    @Override
    public Object open(File file) throws FileNotFoundException {
        // Opens a stream that must later be passed to release, which closes it.
        return new FileInputStream(file);
    }

    @Override
    public File resolveFile(Key digestUpdater) {
        return null;
    }

    @Override
    public boolean encode(Object obj, File file, Options options) {
        // asReadOnlyBuffer gives a separate view, so writing does not move the position of the
        // drawable's own buffer.
        GifDrawable gifDrawableWrapper = (GifDrawable) ((Resource) obj).get();
        try {
            ByteBufferUtil.toFile(gifDrawableWrapper.getBuffer().asReadOnlyBuffer(), file);
            return true;
        } catch (IOException e) {
            // 5 is Log.WARN.
            if (Log.isLoggable("GifEncoder", 5)) {
                Log.w("GifEncoder", "Failed to encode GIF drawable data", e);
            }
            return false;
        }
    }

    @Override
    public void prepare(Key digestUpdater, DiskCache.Writer deviceIdentity) {
    }

    @Override
    public int getEncodeStrategy(Options options) {
        return 1;
    }

    @Override
    public void onBitmapLoaded(BitmapPool bitmapPool, Bitmap bitmap) {
    }

    @Override
    public void close(Object obj) throws IOException {
        ((InputStream) obj).close();
    }

    public InputFilter[] applyFilters(InputFilter[] inputFilterArr) {
        return inputFilterArr;
    }

    public ProviderInfo getProviderInfoLegacy(ResolveInfo resolveInfo) {
        // Always throws, whatever the argument.
        throw new IllegalStateException("Unable to get provider info prior to API 19");
    }

    public Signature[] getSignatures(PackageManager packageManager, String str) throws PackageManager.NameNotFoundException {
        // Flag 64 is PackageManager.GET_SIGNATURES.
        return packageManager.getPackageInfo(str, 64).signatures;
    }

    public List getResolvers(PackageManager packageManager, Intent intent) {
        return Collections.emptyList();
    }

    public boolean isSupported() {
        return false;
    }

    public static final long saturatedAdd(long first, long second) {
        if (first == Long.MIN_VALUE || second == Long.MIN_VALUE) {
            return Long.MIN_VALUE;
        }
        long result = first + second;
        // Addition overflows only when both operands share a sign and the result's sign differs.
        // Example: Long.MAX_VALUE + 1 wraps to Long.MIN_VALUE, so the sentinel is returned.
        if (((result ^ first) & (result ^ second)) >= 0) {
            return result;
        }
        return Long.MIN_VALUE;
    }

    public static final long saturatedSubtractToMillis(long first, long second) {
        long jSaturatedSubtract = saturatedSubtract(first, second);
        // Differences beyond about Long.MAX_VALUE / 1000 in either direction would overflow when
        // multiplied by 1000, so they also become the sentinel. Example: first 5 and second 2 give
        // 3000.
        if (jSaturatedSubtract == Long.MIN_VALUE || -9223372036854774L > jSaturatedSubtract || jSaturatedSubtract >= 9223372036854776L) {
            return Long.MIN_VALUE;
        }
        return jSaturatedSubtract * 1000;
    }
}

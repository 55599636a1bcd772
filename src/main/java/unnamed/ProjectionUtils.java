/*
 * Base of the small listener steps and parse results (a Nearby callback step applies itself to
 * the object handed to setState), and the shared static helpers: the projection view's fit to
 * its parent, big-endian reads and writes, coroutine context merging, character checks, Base64
 * and PEM decoding, the Material theme checks of the alert dialog insets, and the app's root
 * shell (getInstance).
 */
package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.View;
import com.google.android.material.internal.ThemeEnforcement;
import kotlin.coroutines.CoroutineContext;
import kotlin.text.CharsKt;
import kotlinx.coroutines.Job;

public class ProjectionUtils {

    /** The open root shell, or a new one; throws ReentrantInitException when su gives no root. */
    public static CacheEntry getInstance() {
        try {
            return CacheEntry.open();
        } catch (java.io.IOException e) {
            throw new ReentrantInitException("no root shell", e);
        }
    }

    /** Applies this step to the given listener or state; a plain result has no step. */
    public void setState(Object value) {
    }

    /**
     * Fits the phone's video (videoWidth x videoHeight) into the view's parent, keeping its
     * aspect: the view is scaled from its top-left corner and moved so the picture is centred.
     */
    public static void updateProjectionLayout(View view, int videoWidth, int videoHeight) {
        View parent = view.getParent() instanceof View ? (View) view.getParent() : view;
        int width = parent.getWidth();
        int height = parent.getHeight();
        if (videoWidth <= 0 || videoHeight <= 0 || width == 0 || height == 0 || view.getWidth() == 0 || view.getHeight() == 0) {
            return;
        }
        float fit = Math.min(width / (float) videoWidth, height / (float) videoHeight);
        float shownWidth = videoWidth * fit;
        float shownHeight = videoHeight * fit;
        view.setPivotX(0.0f);
        view.setPivotY(0.0f);
        view.setScaleX(shownWidth / view.getWidth());
        view.setScaleY(shownHeight / view.getHeight());
        view.setTranslationX((width - shownWidth) / 2.0f - view.getLeft());
        view.setTranslationY((height - shownHeight) / 2.0f - view.getTop());
    }

    public static CoroutineContext mergeFrom(CoroutineContext first, CoroutineContext second) {
        return first.plus(second);
    }

    public static CoroutineContext combine(CoroutineContext first, CoroutineContext second) {
        return first.plus(second);
    }

    public static void cancel(Job job) {
        job.cancel(null);
    }

    public static int checkRadix(int radix) {
        return CharsKt.checkRadix(radix);
    }

    public static boolean isWhitespace(char c) {
        return CharsKt.isWhitespace(c);
    }

    public static boolean isWhitespaceChar(char c) {
        return CharsKt.isWhitespace(c);
    }

    public static boolean charsMatch(char first, char second, boolean ignoreCase) {
        return CharsKt.equals(first, second, ignoreCase);
    }

    public static byte[] decodeBase64(String text) {
        return Base64.decode(text, Base64.DEFAULT);
    }

    /** The DER bytes of a PEM block: its BEGIN/END lines dropped, the body Base64-decoded. */
    public static byte[] decodePkcs8Pem(String pem) {
        return decodeBase64(pem.replaceAll("-----(BEGIN|END)[^-]*-----", "").replaceAll("\\s", ""));
    }

    /** The second byte of a packet as 0..255, or null when it is shorter. */
    public static Integer getSecondByte(byte[] packet) {
        return packet.length < 2 ? null : packet[1] & 0xff;
    }

    public static int readShortBE(int offset, byte[] buffer) {
        return (buffer[offset] & 0xff) << 8 | buffer[offset + 1] & 0xff;
    }

    public static int readIntBE(int offset, byte[] buffer) {
        return readShortBE(offset, buffer) << 16 | readShortBE(offset + 2, buffer);
    }

    public static long readLongBE(int offset, byte[] buffer) {
        return (long) readIntBE(offset, buffer) << 32 | readIntBE(offset + 4, buffer) & 0xffffffffL;
    }

    public static void writeIntBE(int offset, int value, byte[] buffer) {
        for (int i = 0; i < 4; i++) {
            buffer[offset + i] = (byte) (value >>> (24 - 8 * i));
        }
    }

    /**
     * A usbmux packet after the version exchange: a 16-byte big-endian header (protocol, whole
     * length, magic 0xfeedface, 16-bit sent and received counters) and then the payload.
     */
    public static byte[] buildPacket(int protocol, byte[] payload, int sequence, int acknowledgement) {
        byte[] packet = new byte[16 + payload.length];
        writeIntBE(0, protocol, packet);
        writeIntBE(4, packet.length, packet);
        writeIntBE(8, 0xfeedface, packet);
        writeIntBE(12, (sequence & 0xffff) << 16 | acknowledgement & 0xffff, packet);
        System.arraycopy(payload, 0, packet, 16, payload.length);
        return packet;
    }

    /** Fails unless the context's theme is an AppCompat one (Material components need it). */
    public static void checkAppCompatTheme(Context context, AttributeSet set, int defStyleAttr, int defStyleRes) {
        ThemeEnforcement.checkAppCompatTheme(context);
    }

    /** Fails when a text appearance that the given attributes require is not set. */
    public static void checkTextAppearance(Context context, AttributeSet set, int[] attrs, int defStyleAttr, int defStyleRes, int[] textAppearanceIndices) {
        ThemeEnforcement.obtainStyledAttributes(context, set, attrs, defStyleAttr, defStyleRes, textAppearanceIndices).recycle();
    }
}

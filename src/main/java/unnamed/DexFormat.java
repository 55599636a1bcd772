/*
 * Small helpers the app's code shares: rounding (Kotlin's roundToInt), drawable tinting
 * (DrawableCompat), toasts shown on the main thread, an IPv4 address parser, the hex and size
 * formats of the dex writer's annotations, and log lines built on a caller's StringBuilder.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import androidx.core.graphics.drawable.DrawableCompat;

import kotlin.math.MathKt;

public abstract class DexFormat {

    /** The class of Collections.synchronizedCollection, looked up once by ShellJob. */
    public static Class<?> synchronizedListType;

    protected DexFormat() {
    }

    public static int roundToInt(float value) {
        return MathKt.roundToInt(value);
    }

    public static int roundToInt(double value) {
        return MathKt.roundToInt(value);
    }

    public static Drawable wrap(Drawable drawable) {
        return DrawableCompat.wrap(drawable);
    }

    public static void setTint(Drawable drawable, int color) {
        DrawableCompat.setTint(drawable, color);
    }

    /**
     * Shows a toast with the given Toast length (0 short, 1 long). With onMainThread set it is
     * posted to the main looper, so any thread may call it.
     */
    public static void showToast(Context context, CharSequence text, int duration, boolean onMainThread) {
        Runnable show = () -> Toast.makeText(context.getApplicationContext(), text, duration).show();
        if (onMainThread && Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(show);
        } else {
            show.run();
        }
    }

    /**
     * Starts a request: kind 1 is a service intent (in the foreground when asked), anything else an
     * activity, which gets a new task when started from a service.
     */
    public static void start(android.content.Intent intent, int kind, Context context, boolean foreground) {
        if (kind != 1) {
            context.startActivity(intent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK));
        } else if (foreground && android.os.Build.VERSION.SDK_INT >= 26) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    public static void showToast(int textRes, int duration, Context context, boolean onMainThread) {
        showToast(context, context.getString(textRes), duration, onMainThread);
    }

    public static void showResourceToast(int textRes, int duration, Context context, boolean onMainThread) {
        showToast(context, context.getString(textRes), duration, onMainThread);
    }

    public static void showTextToast(Context context, String text, int duration, boolean onMainThread) {
        showToast(context, text, duration, onMainThread);
    }

    public static void showMessage(Context context, String text, int duration, boolean onMainThread) {
        showToast(context, text, duration, onMainThread);
    }

    /** The four octets of a dotted IPv4 address, or null when text is not one (no name lookup). */
    public static byte[] parseAddress(String text) {
        String[] parts = text.trim().split("\\.", -1);
        if (parts.length != 4) return null;
        byte[] octets = new byte[4];
        for (int i = 0; i < 4; i++) {
            if (!parts[i].matches("\\d{1,3}")) return null;
            int value = Integer.parseInt(parts[i]);
            if (value > 255) return null;
            octets[i] = (byte) value;
        }
        return octets;
    }

    /** A 16-bit value as four hex digits. */
    public static String u2(int value) {
        return String.format("%04x", value & 0xffff);
    }

    /** A 32-bit value as eight hex digits. */
    public static String u4(int value) {
        return String.format("%08x", value);
    }

    public static String formatHex(int value) {
        return u4(value);
    }

    public static String formatSize(int value) {
        return u4(value);
    }

    public static String appendAndBuild(StringBuilder builder, String value, String suffix) {
        return builder.append(value).append(suffix).toString();
    }

    public static void logExceptionInfo(Throwable e, StringBuilder builder) {
        AppLog.info(builder.append(e.getMessage()).toString());
    }

    public static void logExceptionWarning(Throwable e, StringBuilder builder) {
        AppLog.warn(builder.append(e.getMessage()).toString());
    }

    /**
     * Decides how UsbPermissionManager treats an attached device: ASKED while a request for it is
     * still open; ASK when the user asked, or when USB projection and automatic requests are both
     * on; else HOLD. The holder (tag 17) keeps the facts and the decision and prints both for the
     * log.
     */
    public static TaggedHolder resolve(UsbAttachmentInfo info) {
        PromptState decision;
        if (info.permissionPending) {
            decision = PromptState.ASKED;
        } else if (info.source == RequestSource.USER || info.listening && info.autoAsk) {
            decision = PromptState.ASK;
        } else {
            decision = PromptState.HOLD;
        }
        return new TaggedHolder(17, info, decision);
    }
}

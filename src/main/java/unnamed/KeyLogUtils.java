/*
 * Static helpers for key events, preferences, logging and small string and number work. The key
 * helpers fill in defaults and hand events to DynavinOwner; broadcastKey sends an in-app
 * ACTION_KEYPRESS broadcast and passes the mapped code to the key handler from ServiceContainer.
 * The rest are one-line wrappers over preferences, Log4 and StringBuilder, several of which change
 * the builder passed in.
 */
package unnamed;

import kotlin.ResultKt;
import kotlin.Pair;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evtavan.openheadunit.App;
import com.evtavan.openheadunit.aap.protocol.proto.Control;

import kotlin.Pair;

public abstract class KeyLogUtils {
    /**
     * Holds the codes 1 to 36 in ascending order.
     */
    public static final int[] KEY_CODES = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 29, 30, 31, 32, 33, 34, 35, 36};

    /**
     * Reads the boolean with its default and compares it with expected through equalsNullSafe, so
     * expected may be null.
     */
    public static boolean prefEquals(AppSettings settings, String key, boolean defaultValue, Boolean expected) {
        return java.util.Objects.equals(expected, settings.getPreferences().getBoolean(key, defaultValue));
    }

    public static boolean isNotNull(Object value) {
        return value != null;
    }

    /**
     * Appends the message to the given builder, which is changed in place, and logs the result at
     * error level; a null message appends "null".
     */
    public static void logException(Exception exception, StringBuilder builder) {
        Log4.error(builder.append(exception.getMessage()).toString());
    }

    /**
     * Despite the name, the joined text is logged at warn level.
     */
    public static void logDebug(String first, String second, String third) {
        Log4.warn(new StringBuilder(first).append(second).append(third).toString());
    }

    public static void logExceptionInfo(Exception exception, StringBuilder builder) {
        Log4.debug(builder.append(exception.getMessage()).toString());
    }

    /**
     * Maps 1 to 9 onto side names; any other value reaches throw null, which raises a
     * NullPointerException.
     */
    public static String constraintSideName(int side) {
        switch (side) {
            case 1:
                return "NONE";
            case 2:
                return "LEFT";
            case 3:
                return "TOP";
            case 4:
                return "RIGHT";
            case 5:
                return "BOTTOM";
            case 6:
                return "BASELINE";
            case 7:
                return "CENTER";
            case 8:
                return "CENTER_X";
            case 9:
                return "CENTER_Y";
            default:
                throw null;
        }
    }

    /**
     * Converts a 1-based value, e.g. 1 gives 0 and 5 gives 4; zero raises a NullPointerException
     * through throw null.
     */
    public static int toZeroBased(int value) {
        if (value == 0) {
            throw null;
        }
        return value - 1;
    }

    public static void broadcastKeyPress(DynavinOwner owner, Context context, int keyCode, int mappedCode, String source, Long timestamp) {
        // The getClass calls fail fast with a NullPointerException when context or source is null.
        context.getClass();
        source.getClass();
        // A press is a down event followed by an up event with the same codes, source and
        // timestamp.
        owner.sendKeyState(context, keyCode, true, mappedCode, source, timestamp);
        owner.sendKeyState(context, keyCode, false, mappedCode, source, timestamp);
    }

    public static void broadcastKey(Context context, int keyCode, boolean isDown, int mappedCode, String source, Long timestamp) {
        context.getClass();
        source.getClass();
        Log4.debug("CarKeyReceiver: Broadcasting key event: code=" + keyCode + ", isDown=" + isDown + ", src=" + source);
        Intent intent = new Intent("com.welt.openheadunit.ACTION_KEYPRESS");
        // Setting the package limits the broadcast to receivers in this app.
        intent.setPackage(context.getPackageName());
        intent.putExtra("route", source);
        // KeyEvent action 0 is down and 1 is up, so isDown true gives action 0.
        intent.putExtra("event", new KeyEvent(!isDown ? 1 : 0, keyCode));
        context.sendBroadcast(intent);
        App.Companion companion = App.Companion;
        // The broadcast carries keyCode while the key handler receives mappedCode.
        ServiceContainer.from(context).keyHandler.handleKey(mappedCode, isDown, timestamp, source);
    }

    public static void broadcastDebugKey(Context context, String action, int keyCode, Pair... extras) {
        context.getClass();
        Intent intent = new Intent("com.example.openheadunit.DEBUG_KEY");
        intent.setPackage(context.getPackageName());
        intent.putExtra("action", action);
        intent.putExtra("keyCode", keyCode);
        Pair[] pairs = extras;
        int count = extras.length;

        for (int index = 0; index < count; ++index) {
            Pair pair = pairs[index];
            // Each pair adds a string extra from first to second; a repeated key replaces the earlier
            // value.
            intent.putExtra((String) pair.getFirst(), (String) pair.getSecond());
        }

        context.sendBroadcast(intent);
    }

    /**
     * defaults is a bit mask: 4 copies keyCode into mappedCode, 8 sets the source to "carkey" and
     * 16 clears the timestamp, e.g. 12 applies the first two and keeps the timestamp.
     */
    public static void sendKey(DynavinOwner owner, Context context, int keyCode, int mappedCode, String source, Long timestamp, int defaults) {
        if ((defaults & 4) != 0) {
            mappedCode = keyCode;
        }

        if ((defaults & 8) != 0) {
            source = "carkey";
        }

        if ((defaults & 16) != 0) {
            timestamp = null;
        }

        owner.dispatchKey(context, keyCode, mappedCode, source, timestamp);
    }

    /**
     * Here bit 16 selects "carkey"; the mapped code is always keyCode and the timestamp always
     * null.
     */
    public static void sendKeyDefault(DynavinOwner owner, Context context, int keyCode, boolean isDown, String source, int defaults) {
        if ((defaults & 16) != 0) {
            source = "carkey";
        }

        owner.sendKeyState(context, keyCode, isDown, keyCode, source, (Long) null);
    }

    public static int hash4(int first, int second, int third, int fourth) {
        // For example (2, 3, 4, 5) gives (2*3+4)*5 = 50; int overflow wraps silently.
        return (first * second + third) * fourth;
    }

    public static int hash3(int base, int multiplier, String text) {
        // A null text throws from hashCode.
        return (base + text.hashCode()) * multiplier;
    }

    public static kotlin.NoWhenBranchMatchedException wrapNonNull(Object value) {
        // The value is passed to ResultKt.throwOnFailure, and the result is always a new ByteValue holding 0
        // whatever the value was.
        ResultKt.throwOnFailure(value);
        return new kotlin.NoWhenBranchMatchedException();
    }

    public static View inflateView(
            LayoutInflater inflater,
            int layoutRes,
            ViewGroup root,
            boolean attachToRoot
    ) {
        // The getClass calls throw a NullPointerException if the inflater or the inflated view is
        // null.
        inflater.getClass();
        View view = inflater.inflate(layoutRes, root, attachToRoot);
        view.getClass();
        return view;
    }

    public static Boolean getBooleanPref(AppSettings settings, String key, boolean defaultValue) {
        return settings.getPreferences().getBoolean(key, defaultValue);
    }

    public static Object getMessageType(int index) {
        // An index outside the Control descriptor's message type list throws from List.get.
        return Control.getDescriptor().getMessageTypes().get(index);
    }

    /**
     * For example (3, 4, "(", ",") gives "(3,4", with nothing appended after the second number.
     */
    public static String joinIntPair(int first, int second, String prefix, String separator) {
        return new StringBuilder(prefix).append(first).append(separator).append(second).toString();
    }

    /**
     * The builder is changed in place and its whole text returned.
     */
    public static String exceptionMessage(Exception exception, StringBuilder builder) {
        builder.append(exception.getMessage());
        return builder.toString();
    }

    public static String concatStrings(String first, String second) {
        return new StringBuilder(first).append(second).toString();
    }

    public static String concatStringChar(String first, String second, char last) {
        return new StringBuilder(first).append(second).append(last).toString();
    }

    /**
     * These append helpers change the builder passed in and return its full text.
     */
    public static String appendIntChar(StringBuilder builder, int value, char last) {
        return builder.append(value).append(last).toString();
    }

    public static String appendLongChar(StringBuilder builder, long value, char last) {
        return builder.append(value).append(last).toString();
    }

    public static String appendStringChar(StringBuilder builder, String value, char last) {
        return builder.append(value).append(last).toString();
    }

    public static String appendTwo(StringBuilder builder, String first, String second) {
        builder.append(first);
        return builder.append(second).toString();
    }

    /**
     * Returns the builder itself so the caller can keep appending before calling toString.
     */
    public static StringBuilder buildMessage(int first, int second, String prefix, String separator, String suffix) {
        return new StringBuilder(prefix).append(first).append(separator).append(second).append(suffix);
    }

    public static void putStringPref(AppSettings settings, String key, String value) {
        // Written with apply, so the call returns without waiting for the write to finish.
        settings.getPreferences().edit().putString(key, value).apply();
    }

    public static void putBooleanPref(AppSettings settings, String key, boolean value) {
        settings.getPreferences().edit().putBoolean(key, value).apply();
    }

    /**
     * Appends the exception message to the builder and logs it at warn level.
     */
    public static void logWarningException(Exception exception, StringBuilder builder) {
        Log4.warn(builder.append(exception.getMessage()).toString());
    }

    public static void logInfo(String first, String second, String third) {
        Log4.info(new StringBuilder(first).append(second).append(third).toString());
    }

    /**
     * Both builder helpers change the builder passed in before logging at info level.
     */
    public static void logInfoBuilder(StringBuilder builder, String text) {
        Log4.info(builder.append(text).toString());
    }

    public static void logInfoBuilderChar(StringBuilder builder, String text, char last) {
        Log4.info(builder.append(text).append(last).toString());
    }
}

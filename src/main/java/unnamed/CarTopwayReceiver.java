/*
 * Opens the hidden TWUtil device API through reflection, starts it and registers a
 * TopwayKeyHandler under the tag "OpenHeadunitKeyRx" so head unit keys arrive on the main looper.
 * The twUtil and handler fields are set together only when setup fully succeeds, and stopListening
 * clears them together. Every teardown, whether from a partial start or a stop, goes through
 * stopTwUtil, which removes the handler and then stops and closes the device. Key broadcasts are
 * handed straight to KeyLogUtils.
 */
package unnamed;

import kotlin.Lazy;
import kotlin.LazyKt;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.List;

/**
 * Listens for Topway head unit keys through the hidden {@code android.tw.john.TWUtil} API,
 * reached by reflection. Keys are delivered to a {@link TopwayKeyHandler} on the main looper.
 */
public final class CarTopwayReceiver implements DynavinOwner {
    private static final String TAG = "CarTopwayReceiver";

    /**
     * Non-null only while listening. startListening checks it to avoid opening a second time, and
     * stopListening checks it to see whether there is anything to stop.
     */
    public Object twUtil;
    public TopwayKeyHandler handler;
    public long lastEventTime;
    public int keyCode = -1;
    /**
     * Computed on the first isSupported call and reused afterwards. The context argument of
     * isSupported is ignored.
     */
    public final Lazy supportedLazy = LazyKt.lazy(() -> {
        try {
            Class.forName("android.tw.john.TWUtil");
            return true;
        } catch (Throwable e) {
            return false;
        }
    });
    public final boolean enabled = true;

    public static void stopTwUtil(Object twUtilInstance) {
        Class<?> cls = twUtilInstance.getClass();
        // Each step has its own try, so a failing removeHandler still lets stop and close run.
        // Failures are only logged.
        for (String methodName : (List<String>) java.util.Arrays.asList("removeHandler", "stop", "close")) {
            try {
                if (java.util.Objects.equals(methodName, "removeHandler")) {
                    Method method = cls.getMethod(methodName, String.class);
                    // Must match the tag passed to addHandler in startListening, or the handler
                    // stays registered.
                    method.invoke(twUtilInstance, "OpenHeadunitKeyRx");
                } else {
                    Method method = cls.getMethod(methodName);
                    method.invoke(twUtilInstance);
                }
            } catch (Throwable error) {
                Log4.warn(TAG + ": TWUtil." + methodName + " failed: " + error);
            }
        }
    }

    @Override
    public final boolean usesKeyMappings() {
        return true;
    }

    @Override
    public final boolean isSticky() {
        return enabled;
    }

    @Override
    public final boolean isSupported(Context context) {
        return (Boolean) supportedLazy.getValue();
    }

    @Override
    public final void startListening(Context context) {
        if (twUtil != null) {
            return;
        }
        Throwable lastError;
        Object instance = null;
        final Context appContext = context.getApplicationContext();
        try {
            Class<?> cls = Class.forName("android.tw.john.TWUtil");
            Constructor<?> constructor = cls.getDeclaredConstructor();
            Object created = constructor.newInstance();

            Method open = cls.getMethod("open", short[].class);
            short[] params = new short[] { 0x201, (short) 0x8201 };
            // Cast to Object so the short array is passed as the single argument instead of being
            // spread as varargs.
            Object openResult = open.invoke(created, (Object) params);
            // Any result that is not an Integer counts as -1, so open is treated as failed.
            // Nothing needs undoing here because instance is still null.
            int openCode = openResult instanceof Integer ? (Integer) openResult : -1;
            if (openCode != 0) {
                Log4.warn(TAG + ": TWUtil.open(/dev/tw) returned " + openCode);
                return;
            }

            // Once opened, a later failure must undo the partial setup.
            instance = created;
            TopwayKeyHandler twHandler = new TopwayKeyHandler(this, appContext, Looper.getMainLooper());

            Method start = cls.getMethod("start");
            start.invoke(instance);
            Method addHandler = cls.getMethod("addHandler", String.class, Handler.class);
            addHandler.invoke(instance, "OpenHeadunitKeyRx", twHandler);

            // Fields are published only after start and addHandler both succeed, so a failure
            // leaves twUtil null and a later call can retry.
            twUtil = instance;
            handler = twHandler;
            Log4.info(TAG + ": Listening for Topway keys on /dev/tw");
            return;
        } catch (Throwable error) {
            lastError = error;
        }

        Log4.error(TAG + ": TWUtil key listener failed", lastError);
        if (instance != null) {
            stopTwUtil(instance);
        }
    }

    @Override
    public final void stopListening() {
        Object instance = twUtil;
        if (instance == null) {
            return;
        }
        // Cleared before the teardown so a repeated stopListening returns early.
        twUtil = null;
        if (handler != null) {
            // A null token removes every pending callback and message, so no queued key reaches
            // the handler after stop.
            handler.removeCallbacksAndMessages(null);
        }
        handler = null;
        stopTwUtil(instance);
        Log4.info(TAG + ": Stopped listening for Topway keys");
    }

    @Override
    public final void dispatchKey(Context context, int androidKeyCode, int repeatCount, String version, Long time) {
        KeyLogUtils.broadcastKeyPress(this, context, androidKeyCode, repeatCount, version, time);
    }

    @Override
    public final void sendKeyState(Context context, int androidKeyCode, boolean isKeyDown, int repeatCount, String version, Long time) {
        KeyLogUtils.broadcastKey(context, androidKeyCode, isKeyDown, repeatCount, version, time);
    }
}

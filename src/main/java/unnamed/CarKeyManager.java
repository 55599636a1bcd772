/*
 * Car key source for Dongfeng units, whose car input service only logs its keys: a background
 * reader (DispatchTask kind 1) follows logcat for the DF_CARINPUT tag and posts each key edge
 * (CarKeyLaunchTask) to the main handler. Every start opens a new generation, so a reader or a
 * queued key of an older one stops or is dropped.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class CarKeyManager implements DynavinOwner {
    static final Pattern KEY_CODE = Pattern.compile("key_?code[=: ]+(\\d+)", Pattern.CASE_INSENSITIVE);
    static final Pattern ACTION = Pattern.compile("action[=: ]+(\\w+)", Pattern.CASE_INSENSITIVE);

    public final Handler handler = new Handler(Looper.getMainLooper());
    public volatile Process process;
    public volatile int generation;
    public volatile boolean active;

    public boolean isActive(int generation) {
        return active && this.generation == generation;
    }

    public boolean isCurrent(Integer generation) {
        return isActive(generation);
    }

    /**
     * Reads one DF_CARINPUT line, such as "I/DF_CARINPUT( 812): keyCode=24 action=0": the key code
     * and whether it went down (action 0 or "DOWN") or up (action 1 or "UP"); null for any other
     * line.
     */
    public static KeyEventData parseKeyLine(String line) {
        Matcher code = KEY_CODE.matcher(line);
        Matcher action = ACTION.matcher(line);
        if (!code.find() || !action.find()) {
            return null;
        }
        String value = action.group(1).toUpperCase(Locale.ROOT);
        boolean down = value.equals("0") || value.equals("DOWN");
        if (!down && !value.equals("1") && !value.equals("UP")) {
            return null;
        }
        return new KeyEventData(Integer.parseInt(code.group(1)), down);
    }

    @Override
    public boolean isSupported(Context context) {
        return (Build.MANUFACTURER + ' ' + Build.BRAND).toLowerCase(Locale.ROOT).contains("dongfeng");
    }

    @Override
    public synchronized void startListening(Context context) {
        if (active) {
            return;
        }
        active = true;
        int current = ++generation;
        Thread reader = new Thread(new DispatchTask(this, current, context.getApplicationContext(), 1), "CarDongfengReceiver");
        reader.setDaemon(true);
        reader.start();
        Log4.info("CarDongfengReceiver: Listening for DF_CARINPUT keys");
    }

    @Override
    public synchronized void stopListening() {
        active = false;
        generation++;
        Process running = process;
        process = null;
        if (running != null) {
            running.destroy();
        }
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void sendKeyState(Context context, int keyCode, boolean down, int mappedCode, String source, Long eventTime) {
        KeyLogUtils.broadcastKey(context, keyCode, down, mappedCode, source, eventTime);
    }

    @Override
    public void dispatchKey(Context context, int keyCode, int mappedCode, String source, Long eventTime) {
        KeyLogUtils.broadcastKeyPress(this, context, keyCode, mappedCode, source, eventTime);
    }

    @Override
    public boolean usesKeyMappings() {
        return true;
    }

    @Override
    public boolean isSticky() {
        return false;
    }
}

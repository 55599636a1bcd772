/*
 * Car key source for FYT units (com.syu.ms): binds the unit's ToolkitService, takes its main
 * module and registers a CarKeyCallback for the key event (133), whose keys are then sent through
 * this source. When the bind fails or the service goes away, an ActionRunnable on the main
 * handler runs execute again after RETRY_MS, until stopListening.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

public final class DeferredTask implements DynavinOwner, ServiceConnection {
    public static final int KEY_EVENT = 133;
    public static final long RETRY_MS = 5000;

    public Context context;
    public final DynavinOwner keySender = this;
    public final CarKeyCallback callback = new CarKeyCallback(this);
    public boolean bound;
    public final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public boolean isSupported(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.syu.ms", 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public void startListening(Context context) {
        this.context = context.getApplicationContext();
        execute();
    }

    public void execute() {
        if (bound || context == null) {
            return;
        }
        Intent intent = new Intent().setClassName("com.syu.ms", "app.ToolkitService");
        bound = context.bindService(intent, this, Context.BIND_AUTO_CREATE);
        if (!bound) {
            AppLog.warn("CarKeyReceiver: the FYT toolkit service could not be bound");
            handler.postDelayed(new ActionRunnable(this, 0), RETRY_MS);
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        IRemoteModule module = new RemoteToolkitProxy(service).queryModule();
        if (module == null) {
            AppLog.warn("CarKeyReceiver: the FYT toolkit has no main module");
            return;
        }
        module.register(callback, KEY_EVENT);
        AppLog.info("CarKeyReceiver: Listening for FYT keys");
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        bound = false;
        handler.postDelayed(new ActionRunnable(this, 0), RETRY_MS);
    }

    @Override
    public void stopListening() {
        handler.removeCallbacksAndMessages(null);
        if (bound && context != null) {
            context.unbindService(this);
        }
        bound = false;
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

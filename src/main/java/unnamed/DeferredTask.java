/*
 * Car key source for FYT units (com.syu.ms): VendorServiceLoader binds the unit's ToolkitService
 * and takes its main module, which registers a CarKeyCallback for the key event (133), whose keys
 * are then sent through this source. When the bind fails or the service goes away, an
 * ActionRunnable on the main handler runs execute again after RETRY_MS, until stopListening.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import java.util.concurrent.CancellationException;

import kotlin.Unit;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CompletableDeferred;
import kotlinx.coroutines.CompletableDeferredKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Deferred;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.GlobalScope;
import kotlinx.coroutines.Job;

public final class DeferredTask implements DynavinOwner, ServiceConnection {
    public static final int KEY_EVENT = 133;
    public static final long RETRY_MS = 5000;

    public Context context;
    public final DynavinOwner keySender = this;
    public final CarKeyCallback callback = new CarKeyCallback(this);
    public boolean bound;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public CompletableDeferred<Object> binder;
    public Job job;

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
        // VendorServiceLoader binds on the main thread, waits for onServiceConnected's binder and
        // hands back the toolkit's main module.
        BooleanHolder bindState = new BooleanHolder();
        binder = CompletableDeferredKt.CompletableDeferred(null);
        Deferred<IBinder> module = BuildersKt.async(GlobalScope.INSTANCE, Dispatchers.getMain(), CoroutineStart.DEFAULT,
                (scope, continuation) -> new VendorServiceLoader(bindState, context, this, binder).load(continuation));
        job = module;
        module.invokeOnCompletion(error -> {
            bound = bindState.value;
            if (error == null) {
                new RemoteModuleProxy(module.getCompleted()).register(callback, KEY_EVENT);
                AppLog.info("CarKeyReceiver: Listening for FYT keys");
            } else if (!(error instanceof CancellationException)) {
                AppLog.warn("CarKeyReceiver: no FYT keys: " + error.getMessage());
                if (!bound) {
                    handler.postDelayed(new ActionRunnable(this, 0), RETRY_MS);
                }
            }
            return Unit.INSTANCE;
        });
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        binder.complete(service);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        bound = false;
        handler.postDelayed(new ActionRunnable(this, 0), RETRY_MS);
    }

    @Override
    public void stopListening() {
        handler.removeCallbacksAndMessages(null);
        if (job != null) {
            job.cancel(null);
        }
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

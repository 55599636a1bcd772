/*
 * Registers a binder listener with the system util_service so this receiver is handed the QF
 * hardware keys, and passes key events on to KeyLogUtils to be broadcast. start stores the
 * application context, sets keysActive and calls register. register looks the service up through
 * findUtilService, sends transaction 2 carrying listenerStub, then links deathRecipient to that
 * binder. serviceBinder remembers which binder holds the listener, so calling register again on
 * the same binder sends nothing. logOnce limits each kind of failure to one log entry for the life
 * of the instance, and stop clears keysActive and drops any pending retryRunnable from the main
 * handler.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;

import java.util.LinkedHashSet;

/**
 * Receives the QF hardware keys by registering a listener ({@code android.qf.util.IUtilEventListener}) with the
 * {@code util_service} binder ({@code android.qf.util.IUtilEventManager}).
 */
public final class QfKeyReceiver implements DynavinOwner {

  private static final String UTIL_SERVICE_NAME = "util_service";

  public final DynavinBinder listenerStub = new DynavinBinder(this, 1);
  public final IBinder.DeathRecipient deathRecipient = this::onServiceDied;
  public final Handler mainHandler = new Handler(Looper.getMainLooper());
  /**
   * Holds the keys logOnce has already logged; logOnce reads and writes it only inside a lock on
   * the set itself.
   */
  public final LinkedHashSet reportedErrors = new LinkedHashSet<>();
  public final KeyClickState serialExecutor = new KeyClickState();
  public final Runnable retryRunnable = this::retryRegister;
  /**
   * Always true, and isEnabled returns it unchanged.
   */
  public final boolean supported = true;

  public Context context;
  /**
   * The binder the listener was last installed on, compared by identity in register; it stays null
   * until a registration fully succeeds.
   */
  public IBinder serviceBinder;
  public int retries;
  /**
   * Volatile, so values written by start and stop are visible to threads other than the writer.
   */
  public volatile boolean keysActive;

  {
    // Gives the stub the listener interface descriptor before any instance can hand it to
    // util_service.
    listenerStub.attachInterface(null, "android.qf.util.IUtilEventListener");
  }

  @Override
  public final boolean usesKeyMappings() {
    return true;
  }

  @Override
  public final boolean isSupported(Context context) {
    return findUtilService() != null;
  }

  @Override
  public final void startListening(Context context) {
    // Stores the application context rather than the caller's, so a short-lived context passed in
    // is not kept.
    this.context = context.getApplicationContext();
    keysActive = true;
    register();
  }

  /**
   * Installs the key listener on util_service and watches the service for death. Returns whether the listener is
   * registered.
   */
  public final boolean register() {
    IBinder iBinder = findUtilService();
    if (iBinder == null) {
      return false;
    }
    // Identity match means the listener is already installed on this exact binder, so a second
    // transaction is skipped.
    if (iBinder == this.serviceBinder) {
      // Still the same binder, listener already inserted
      AppLog.i("CarQfReceiver: Taking QF keys again");
      return true;
    }
    Parcel obtain = Parcel.obtain();
    obtain.getClass();
    Parcel obtain2 = Parcel.obtain();
    obtain2.getClass();
    try {
      // The request carries the manager's interface token and then the listener binder, and is
      // sent as transaction code 2.
      obtain.writeInterfaceToken("android.qf.util.IUtilEventManager");
      obtain.writeStrongBinder(this.listenerStub);
      iBinder.transact(2, obtain, obtain2, 0);
      // Rethrows any exception the service wrote into the reply, so a refusal lands in the catch
      // below.
      obtain2.readException();
      iBinder.linkToDeath(this.deathRecipient, 0);
      // Set only after both the transaction and linkToDeath succeed, so after any failure a later
      // register tries the full registration again.
      this.serviceBinder = iBinder;
      // From now on we are the one getting the QF keys
      AppLog.i("CarQfReceiver: Listening for QF keys on util_service");
    } catch (Exception e) {
      // Every failure shares the key "register", so only the first refusal is logged and later
      // ones are silent.
      logOnce("register", "CarQfReceiver: util_service refused the key listener: ".concat(String.valueOf(e.getMessage())));
      return false;
    } finally {
      // Both parcels are recycled in finally, on success and on failure.
      obtain.recycle();
      obtain2.recycle();
    }
    return true;
  }

  @Override
  public final void stopListening() {
    keysActive = false;
    // Removes a retry that may already be queued on the main looper, so it cannot run after stop.
    mainHandler.removeCallbacks(retryRunnable);
    AppLog.i("CarQfReceiver: Stopped taking QF keys");
  }

  @Override
  public final void sendKeyState(Context context, int key, boolean down, int repeat, String type, Long timestamp) {
    KeyLogUtils.broadcastKey(context, key, down, repeat, type, timestamp);
  }

  @Override
  public final void dispatchKey(Context context, int key, int keyCode, String t, Long timestamp) {
    KeyLogUtils.broadcastKeyPress(this, context, key, keyCode, t, timestamp);
  }

  @Override
  public final boolean isSticky() {
    return supported;
  }

  /**
   * util_service went away: forget its binder and try to register again, every 2 s, up to ten
   * times while keys are active.
   */
  public final void onServiceDied() {
    serviceBinder = null;
    retries = 0;
    AppLog.w("CarQfReceiver: util_service died, registering again");
    mainHandler.post(retryRunnable);
  }

  public final void retryRegister() {
    if (keysActive && !register() && ++retries < 10) {
      mainHandler.postDelayed(retryRunnable, 2000L);
    }
  }

  /**
   * Logs a message only the first time its key is seen.
   */
  public final void logOnce(String key, String message) {
    boolean add;
    synchronized (reportedErrors) {
      // Set.add returns false for a key already present, so repeat calls log nothing; the log call
      // itself happens outside the lock.
      add = reportedErrors.add(key);
    }
    if (add) {
      AppLog.r(message);
    }
  }

  /**
   * Looks up util_service through the hidden ServiceManager by reflection and returns it only if its interface
   * descriptor is the QF key service.
   */
  public final IBinder findUtilService() {
    IBinder l = null;
    try {
      // ServiceManager is not public SDK API, so it is reached by reflection; any Throwable, such
      // as a missing class or method, is logged once and treated as no service.
      Object invoke = Class.forName("android.os.ServiceManager").getMethod("checkService", String.class).invoke(null, UTIL_SERVICE_NAME);
      if (invoke instanceof IBinder) {
        l = (IBinder) invoke;
      }
    } catch (Throwable e) {
      logOnce("lookup", "CarQfReceiver: ServiceManager lookup failed: ".concat(String.valueOf(e)));
    }
    if (l == null) {
      return null;
    }
    String descriptor;
    try {
      descriptor = l.getInterfaceDescriptor();
    } catch (Exception e) {
      logOnce("descriptor", "CarQfReceiver: util_service gave no interface descriptor: ".concat(String.valueOf(e.getMessage())));
      return null;
    }
    // The lookup "descriptor" key is shared with the fetch failure above, so whichever descriptor
    // problem happens first is the only one ever logged.
    if (!java.util.Objects.equals(descriptor, "android.qf.util.IUtilEventManager")) {
      logOnce("descriptor", "CarQfReceiver: util_service is " + descriptor + ", not the QF key service");
      return null;
    }
    return l;
  }
}

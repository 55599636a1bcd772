/*
 * Represents one binding to a service identified by token and passes its connect and disconnect
 * callbacks on to every ServiceConnection in connections, under the owner's connectionMap lock.
 * State moves from 2 (not bound or disconnected) to 3 while binding and to 1 once connected. A
 * delayed handler message with what 1 and the token acts as a bind timeout, and either callback
 * removes it.
 */
package unnamed;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.StrictMode;

import java.util.Collection;
import java.util.HashMap;
import java.util.concurrent.Executor;

public final class ServiceConnectionWrapper implements ServiceConnection {
   public final ServiceBindingManager owner;
   public final HashMap connections;
   public final BindingKey token;
   public boolean bound;
   public int state;
   public IBinder binder;
   public ComponentName componentName;
   public ServiceConnectionWrapper(ServiceBindingManager manager, BindingKey key) {
      owner = manager;
      token = key;
      connections = new HashMap();
      state = 2;
   }

   public void bindService(String action, Executor executor) {
      state = 3;
      // On API 31 and later, StrictMode is relaxed to permit unsafe intent launch for this bind,
      // and the old policy is restored in finally even if binding throws.
      StrictMode.VmPolicy oldPolicy = StrictMode.getVmPolicy();
      if (Build.VERSION.SDK_INT >= 31) {
         StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder(oldPolicy).permitUnsafeIntentLaunch().build());
      }

      try {
         boolean bindResult = owner.tracker.bindTracked(owner.context, action, token.toIntent(owner.context), this, executor);
         bound = bindResult;
         if (bindResult) {
            // Schedule a timeout message for the pending bind.
            Handler handler = owner.handler;
            Message msg = handler.obtainMessage(1, token);
            handler = owner.handler;
            handler.sendMessageDelayed(msg, owner.bindTimeoutMillis);
         } else {
            // A failed bind returns to state 2 and is unbound anyway; an IllegalArgumentException
            // from that unbind is ignored.
            state = 2;

            try {
               owner.tracker.unbindSafely(owner.context, this);
            } catch (IllegalArgumentException ignored) {
            }
         }
      } finally {
         StrictMode.setVmPolicy(oldPolicy);
      }
   }
   @Override
   public void onBindingDied(ComponentName name) {
      // A dead binding is handled exactly like a disconnect.
      onServiceDisconnected(name);
   }
   @Override
   public void onServiceConnected(ComponentName name, IBinder service) {
      HashMap lock = owner.connectionMap;
      synchronized (lock) {
         owner.handler.removeMessages(1, token);
         // Binder and name are stored before listeners are notified, and state becomes 1 only
         // after all of them have run.
         binder = service;
         componentName = name;

         var iterator = ((Collection<ServiceConnection>) connections.values()).iterator();

         while (iterator.hasNext()) {
            iterator.next().onServiceConnected(name, service);
         }

         state = 1;
      }
   }
   @Override
   public void onServiceDisconnected(ComponentName name) {
      HashMap lock = owner.connectionMap;
      synchronized (lock) {
         owner.handler.removeMessages(1, token);
         // The binder is cleared but the component name is kept, recording which component
         // disconnected.
         binder = null;
         componentName = name;

         var iterator = ((Collection<ServiceConnection>) connections.values()).iterator();

         while (iterator.hasNext()) {
            iterator.next().onServiceDisconnected(name);
         }

         state = 2;
      }
   }
}

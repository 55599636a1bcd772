/*
 * Produces a Handler whose messages are flagged asynchronous where the platform allows. API 28 and
 * later use the public factory, earlier releases the three-argument constructor. The static block
 * runs once at class load, building such a handler on the main looper and catching any failure so
 * class initialisation never aborts.
 */
package unnamed;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.Choreographer;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public abstract class HandlerCompat {
   static {
      DefaultDispatcher2 dispatcher = null;

      Object result;
      // Any Throwable, reflection errors included, becomes a ThrowableWrapper, so the initialiser
      // always completes.
      try {
         Handler handler = createAsyncHandler(Looper.getMainLooper());
         result = new DefaultDispatcher2(handler, false);
      } catch (Throwable e) {
         result = new ThrowableWrapper(e);
      }

      if (!(result instanceof ThrowableWrapper)) {
         dispatcher = (DefaultDispatcher2) result;
      }
   }

   private static volatile Choreographer choreographer;

   // Builds an asynchronous handler through reflection; falls back to a plain handler.
   public static final Handler createAsyncHandler(Looper looper) {
      try {
         if (Build.VERSION.SDK_INT >= 28) {
            Method createAsyncMethod = Handler.class.getDeclaredMethod("createAsync",
               Looper.class);

            Object result = createAsyncMethod.invoke(null, looper);
            return (Handler) result;
         } else {
            Constructor<Handler> constructor;
            try {
               constructor = Handler.class.getDeclaredConstructor(Looper.class, Handler.Callback.class, Boolean.TYPE);
            } catch (NoSuchMethodException ignored) {
               return new Handler(looper);
            }

            // The null callback leaves dispatch to handleMessage, and true requests asynchronous
            // messages.
            return constructor.newInstance(looper, null, true);
         }
      } catch (Throwable throwable) {
         throw rethrow(throwable);
      }
   }

   // Rethrows any throwable without declaring it.
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}

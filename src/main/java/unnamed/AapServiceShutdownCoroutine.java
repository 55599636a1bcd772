/*
 * Runs as a coroutine body that restarts the wireless CarPlay manager for an AapService. When the
 * stored disconnect flag is set, the driver prompt is made visible first. After that, start is
 * always attempted.
 */
package unnamed;

import kotlin.ResultKt;
import kotlinx.coroutines.CoroutineScope;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import com.evtavan.openheadunit.aap.AapService;

public final class AapServiceShutdownCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
   public final boolean $disconnect;
   public final AapService service;

   public AapServiceShutdownCoroutine(boolean disconnect, AapService service, Continuation completion) {
      super(2, completion);
      this.$disconnect = disconnect;
      this.service = service;
   }

   @Override
   public final Continuation create(Object value, Continuation completion) {
      return new AapServiceShutdownCoroutine(this.$disconnect, this.service, completion);
   }

   @Override
   public final Object invoke(Object scope, Object completion) {
      // invoke builds a fresh copy, runs its body straight away and returns Unit.INSTANCE.
      AapServiceShutdownCoroutine coroutine = (AapServiceShutdownCoroutine)this.create((CoroutineScope)scope, (Continuation)completion);
      Unit unit = Unit.INSTANCE;
      coroutine.invokeSuspend(unit);
      return unit;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      ResultKt.throwOnFailure(result);
      if (this.$disconnect) {
         CarPlayWirelessManager mgr = this.service.getCarPlayWirelessManager();
         if (mgr != null) {
            mgr.setDriverPromptVisible(true);
         }
      }

      // The manager is fetched again rather than reused, and a null manager skips start without an
      // error.
      CarPlayWirelessManager mgr = this.service.getCarPlayWirelessManager();
      if (mgr != null) {
         mgr.start();
      }

      return Unit.INSTANCE;
   }
}

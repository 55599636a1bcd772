/*
 * Runs as a coroutine body that restarts the wireless CarPlay manager for an AapService. When the
 * stored disconnect flag is set, the driver prompt is made visible first. After that, start is
 * always attempted.
 */
package unnamed;

import com.evtavan.openheadunit.aap.AapService;

public final class AapServiceShutdownCoroutine extends tn2 implements ht0 {
   public final boolean $disconnect;
   public final AapService service;

   public AapServiceShutdownCoroutine(boolean disconnect, AapService service, z60 completion) {
      super(2, completion);
      this.$disconnect = disconnect;
      this.service = service;
   }

   @Override
   public final z60 create(Object value, z60 completion) {
      return new AapServiceShutdownCoroutine(this.$disconnect, this.service, completion);
   }

   @Override
   public final Object invoke(Object scope, Object completion) {
      // invoke builds a fresh copy, runs its body straight away and returns vt2.a.
      AapServiceShutdownCoroutine coroutine = (AapServiceShutdownCoroutine)this.create((w70)scope, (z60)completion);
      vt2 unit = vt2.a;
      coroutine.invokeSuspend(unit);
      return unit;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      ys2.G(result);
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

      return vt2.a;
   }
}

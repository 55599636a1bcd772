/*
 * Supplier whose result depends on index. A value of 0 builds a new AppSettings for the activity
 * on every call, and any other value returns a service field from the activity's ServiceContainer.
 */
package unnamed;

import kotlin.jvm.functions.Function0;
import com.evtavan.openheadunit.connection.carplaynative.CarPlayNativeActivity;

public final class ActivityProvider implements Function0 {
   public final int index;
   public final CarPlayNativeActivity activity;

   public ActivityProvider(CarPlayNativeActivity activity, int index) {
      super();
      this.index = index;
      this.activity = activity;
   }

   @Override
   public final Object invoke() {
      switch (this.index) {
         case 0:
            return new AppSettings(this.activity);
         default:
            return ServiceContainer.from(this.activity).videoDecoder;
      }
   }
}

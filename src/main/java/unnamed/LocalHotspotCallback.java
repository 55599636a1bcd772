/*
 * Reacts to the platform's local-only hotspot callbacks for one P2pGroup and reports a single
 * outcome through resultCallback. Every callback unregisters the group from its registry, and
 * onStarted first publishes the state from stateSupplier. The group's closed flag decides whether
 * the outcome is still wanted. If it is set, nothing is reported, and a reservation that has just
 * arrived is closed.
 */
package unnamed;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import android.net.wifi.WifiManager;

public final class LocalHotspotCallback extends WifiManager.LocalOnlyHotspotCallback {
   public final P2pGroup group;
   public final Function0 stateSupplier;
   public final Function1 resultCallback;

   public LocalHotspotCallback(P2pGroup group, Function0 stateSupplier, Function1 resultCallback) {
      this.group = group;
      this.stateSupplier = stateSupplier;
      this.resultCallback = resultCallback;
   }

   @Override
   public final void onFailed(int reason) {
      // Unregistering comes before the closed check, so it happens on every path.
      this.group.registry.unregister(this.group);
      if(!this.group.closed) {
         // There is only a reservation to clear if an earlier onStarted set started.
         if(this.group.started) {
            P2pGroup.clearReservation(this.group);
         }

         Function1 callback = this.resultCallback;
         FailedStatus failure = new FailedStatus(reason);
         callback.invoke(failure);
      }

   }

   @Override
   public final void onStarted(WifiManager.LocalOnlyHotspotReservation reservation) {
      Function0 supplier = this.stateSupplier;
      HotspotState state = (HotspotState)supplier.invoke();
      this.group.registry.publish(state);
      Object lock = this.group.lock;
      P2pGroup target = this.group;
      boolean accepted;
      // Checking closed and storing the reservation under the group's lock makes them one step for
      // any code that holds the same lock.
      synchronized(lock) {
         if(!target.closed) {
            target.reservation = reservation;
            target.started = true;
            accepted = true;
         } else {
            accepted = false;
         }
      }

      if(!accepted) {
         // the group was closed meanwhile, so the new reservation is released at once
         StateRegistry registry = this.group.registry;
         P2pGroup.closeReservation(reservation);
         registry.unregister(this.group);
      } else {
         P2pGroup current = this.group;
         current.registry.unregister(current);
         // The result info is built from the group and the reservation only after the group is
         // unregistered.
         this.resultCallback.invoke(P2pGroup.createInfo(this.group, reservation));
      }
   }

   @Override
   public final void onStopped() {
      this.group.registry.unregister(this.group);
      if(!this.group.closed) {
         // The reservation is cleared without checking started, unlike in onFailed.
         P2pGroup.clearReservation(this.group);
         this.resultCallback.invoke(PlatformStopped.INSTANCE);
      }

   }
}

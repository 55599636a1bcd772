/*
 * Holds one current listener and a pending event state that handler shares.
 */
package unnamed;

import kotlinx.coroutines.flow.MutableStateFlow;

public final class ListenerHolder {
   public RunFlag listener;
   public final MutableStateFlow pending = kotlinx.coroutines.flow.StateFlowKt.MutableStateFlow(new DataEvent());
   public final MultiRoleAdapter handler = new MultiRoleAdapter(pending, 7);

   /**
    * Acts only for the current listener by identity; a stale listener changes nothing.
    */
   public final synchronized void clearListener(RunFlag listener) {
      if (this.listener != listener) {
         return;
      }
      this.listener = null;
      MutableStateFlow pending = this.pending;
      DataEvent event = new DataEvent();
      pending.setValue(event);
   }
}

/*
 * Describes one cluster display page tied to a display token, with its own binder, buffer,
 * activity time and setting state.
 */
package unnamed;

import android.os.IBinder;

import java.util.UUID;

public final class ClusterPage {
   public final String pageId;
   public final CallbackBinder observer;
   public final TimingWindow buffer;
   public SettingEvent state;
   public final IBinder token;
   public long lastActivity;
   public SettingEvent lastState;
   public int revision;
   public boolean attached;

   public ClusterPage(MultiDisplayController controller, IBinder displayToken) {
      this.token = displayToken;
      // The random UUID suffix keeps each page name distinct.
      this.pageId = "com.welt.openheadunit.cluster.page." + UUID.randomUUID();
      this.buffer = new TimingWindow();
      SettingEvent initial = SettingEvent.PAGE;
      // lastState and state both start as PAGE, so nothing differs between them until one is
      // changed.
      this.lastState = initial;
      this.state = initial;
      this.observer = new CallbackBinder(this, controller);
   }
}

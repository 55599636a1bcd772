/*
 * Describes one cluster display page tied to a display token, with its own binder, buffer,
 * activity time and setting state.
 */
package unnamed;

import android.os.IBinder;

import java.util.UUID;

public final class ClusterPage {
   public final String pageName;
   public final CallbackBinder binder;
   public final TimingWindow buffer;
   public SettingEvent current;
   public final IBinder displayToken;
   public long lastActivityTime;
   public SettingEvent previous;
   public int revision;
   public boolean surfaceAttached;

   public ClusterPage(MultiDisplayController controller, IBinder displayToken) {
      this.displayToken = displayToken;
      // The random UUID suffix keeps each page name distinct.
      this.pageName = "com.welt.openheadunit.cluster.page." + UUID.randomUUID();
      this.buffer = new TimingWindow();
      SettingEvent initial = SettingEvent.PAGE;
      // previous and current both start as PAGE, so nothing differs between them until one is
      // changed.
      this.previous = initial;
      this.current = initial;
      this.binder = new CallbackBinder(this, controller);
   }
}

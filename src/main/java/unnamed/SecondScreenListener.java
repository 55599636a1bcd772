/*
 * Logs add, change and remove events for every display except the default one (id 0). It keeps one
 * summary per display in the shared displayStates map of a DisplayDiagnostics object. Added and
 * changed events both go through logDisplayEvent, which builds a line such as "display added
 * 2:HDMI 1920x1080@320 presentation" and stores the part after "display <event> " as the summary.
 * Removal drops the stored summary for any id.
 */
package unnamed;

import kotlin.text.StringsKt;
import android.hardware.display.DisplayManager;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;

public final class SecondScreenListener implements DisplayManager.DisplayListener {
   public final DisplayDiagnostics listener;
   public final DisplayManager displayManager;

   public SecondScreenListener(DisplayDiagnostics listener, DisplayManager displayManager) {
      this.listener = listener;
      this.displayManager = displayManager;
   }

   @Override
   public final void onDisplayAdded(int displayId) {
      this.logDisplayEvent(displayId, "added");
   }

   @Override
   public final void onDisplayRemoved(int displayId) {
      // This runs before the id check, so even an entry for display 0 is removed.
      this.listener.cache.remove(Integer.valueOf(displayId));
      if(displayId != 0) {
         StringBuilder builder = new StringBuilder("display removed ");
         builder.append(displayId);
         Log4.info("SecondScreen: " + builder.toString());
      }

   }

   @Override
   public final void onDisplayChanged(int displayId) {
      this.logDisplayEvent(displayId, "changed");
   }

   // Logs a secondary display; "changed" events are only logged when the summary differs from the last one.
   public final void logDisplayEvent(int displayId, String event) {
      if(displayId != 0) {
         Display display = this.displayManager.getDisplay(displayId);
         // A display that is already gone when it is looked up comes back null and is skipped
         // without logging.
         if(display != null) {
            DisplayMetrics metrics = new DisplayMetrics();
            display.getRealMetrics(metrics);
            boolean presentation;
            // Flag 8 is Display.FLAG_PRESENTATION
            if(Build.VERSION.SDK_INT >= 19 && (display.getFlags() & 8) != 0) {
               presentation = true;
            } else {
               presentation = false;
            }

            String name = display.getName();
            int width = metrics.widthPixels;
            int height = metrics.heightPixels;
            int density = metrics.densityDpi;
            StringBuilder builder = new StringBuilder("display ");
            builder.append(event);
            builder.append(' ');
            builder.append(displayId);
            builder.append(':');
            builder.append(name);
            builder.append(' ');
            builder.append(width);
            builder.append('x');
            builder.append(height);
            builder.append('@');
            builder.append(density);
            String suffix;
            if(presentation) {
               suffix = " presentation";
            } else {
               suffix = "";
            }

            builder.append(suffix);
            String message = builder.toString();
            // For example, "display changed 2:HDMI 1920x1080@320" yields "2:HDMI 1920x1080@320".
            // An "added" event stores the same form, so a later "changed" event that reports
            // identical metrics is not logged again.
            String summary = StringsKt.removePrefix(message, "display " + event + ' ');
            if(!event.equals("changed") || !summary.equals(this.listener.cache.get(displayId))) {
               this.listener.cache.put(displayId, summary);
               Log4.info("SecondScreen: " + message);
            }
         }
      }

   }
}

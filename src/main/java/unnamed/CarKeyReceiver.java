/*
 * Listens for a head-unit vendor's media-key broadcast and turns its action strings into Android
 * media key codes, which are pressed or clicked through SharedHelpers. register subscribes the
 * receiver and keeps the context. unregister uses that context and then clears it, so it must
 * follow register and does nothing when called a second time. Every received action is logged and
 * recorded, whether mapped or not.
 */
package unnamed;

import kotlin.Pair;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.core.content.ContextCompat;

import kotlin.Pair;

public final class CarKeyReceiver extends BroadcastReceiver implements DynavinOwner {
   public Context context;

   @Override
   public final boolean usesKeyMappings() {
      return true;
   }

   /**
    * Looks the package up with the PackageManager; any Throwable, such as the not-found error, is
    * reported as not installed.
    */
   @Override
   public final boolean isSupported(Context context) {
      try {
         context.getPackageManager().getPackageInfo("com.roadrover.carinfo", 0);
         return true;
      } catch (Throwable e) {
         return false;
      }
   }

   @Override
   public final boolean isSticky() {
      return false;
   }

   @Override
   public final void sendKeyState(Context context, int keyCode, boolean down, int flags, String source, Long eventTime) {
      KeyLogUtils.broadcastKey(context, keyCode, down, flags, source, eventTime);
   }

   @Override
   public final void dispatchKey(Context context, int keyCode, int flags, String source, Long eventTime) {
      KeyLogUtils.broadcastKeyPress(this, context, keyCode, flags, source, eventTime);
   }

   @Override
   public final void onReceive(Context context, Intent intent) {
      KeyMapping mapping = null;
      // Intents with another or a null action are ignored, as are intents without an action extra.
      if(java.util.Objects.equals(intent != null ? intent.getAction() : null, "com.roadrover.frontpane.keyevent.media")) {
         String action = intent.getStringExtra("action");
         if(action != null) {
            // 85 play/pause, 87 next, 88 previous, 89 rewind, 90 fast forward
            switch(action) {
            case "fr_start":
               // Rewind and fast-forward arrive as separate start and end actions, mapped to a key
               // down and a later key up; the other actions become single clicks.
               mapping = new KeyMapping(89, KeyPhase.DOWN);
               break;
            case "ff_end":
               mapping = new KeyMapping(90, KeyPhase.UP);
               break;
            case "fr_end":
               mapping = new KeyMapping(89, KeyPhase.UP);
               break;
            case "next_saved":
            case "search_next":
            case "next":
               mapping = new KeyMapping(87, KeyPhase.CLICK);
               break;
            case "search_pre":
            case "prev":
               mapping = new KeyMapping(88, KeyPhase.CLICK);
               break;
            case "ff_start":
               mapping = new KeyMapping(90, KeyPhase.DOWN);
               break;
            case "play_pause":
               mapping = new KeyMapping(85, KeyPhase.CLICK);
               break;
            default:
               break;
            }

            StringBuilder message = new StringBuilder("CarKeyReceiver: Roadrover media key action=");
            message.append(action);
            message.append(" -> ");
            Object mapped;
            if(mapping != null) {
               mapped = Integer.valueOf(mapping.keyCode);
            } else {
               mapped = "not mapped";
            }

            message.append(mapped);
            Log4.i(message.toString());
            // An unmapped action is still recorded, with key code -1 and the raw action string
            // attached.
            KeyLogUtils.broadcastDebugKey(context, "com.roadrover.frontpane.keyevent.media", mapping != null ? mapping.keyCode : -1, new Pair("action", action));
            if(mapping != null) {
               // The phase ordinal selects the call: 0 gives a click, 1 a press with true and 2 a
               // press with false; any other ordinal does nothing.
               int ordinal = mapping.phase.ordinal();
               if(ordinal != 0) {
                  if(ordinal != 1) {
                     if(ordinal == 2) {
                        KeyLogUtils.sendKeyDefault(this, context, mapping.keyCode, false, "carkey-roadrover", 40);
                     }

                     return;
                  }

                  KeyLogUtils.sendKeyDefault(this, context, mapping.keyCode, true, "carkey-roadrover", 40);
                  return;
               }

               KeyLogUtils.sendKey(this, context, mapping.keyCode, 0, "carkey-roadrover", null, 20);
            }
         }
      }
   }

   @Override
   public final void startListening(Context context) {
      // The receiver is registered before the context is stored, and unregister later relies on
      // that stored context.
      ContextCompat.registerReceiver(context, this, new IntentFilter("com.roadrover.frontpane.keyevent.media"), null, null, ContextCompat.RECEIVER_EXPORTED);
      this.context = context;
      Log4.i("CarKeyReceiver: Listening for Roadrover media keys on com.roadrover.frontpane.keyevent.media");
   }

   @Override
   public final void stopListening() {
      Context context = this.context;
      if(context == null) {
         return;
      }

      // Clearing the field first makes a repeated unregister return early instead of unregistering
      // twice.
      this.context = null;
      context.unregisterReceiver(this);
   }
}

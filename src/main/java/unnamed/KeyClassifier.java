/*
 * Sorts key codes into media and volume groups and decides whether a key is consumed or forwarded,
 * using a map from key code to GestureAction. A custom mapped action always overrides the built-in
 * handling.
 */
package unnamed;

import java.util.Map;
import java.util.Set;

public abstract class KeyClassifier {
   public static final Set specialKeyNames = kotlin.collections.ArraysKt.toSet(new String[]{"projection", "mediasession", "carkey", "key-broadcast", "remote-keycode"});

   public static final boolean isMediaKeyCode(int keyCode) {
      boolean result;
      // Matches one of eight fixed codes; any other value, including a negative one, gives false.
      if (keyCode != 87 && keyCode != 88 && keyCode != 85 && keyCode != 126 && keyCode != 127 && keyCode != 86 && keyCode != 90 && keyCode != 89) {
         result = false;
      } else {
         result = true;
      }

      return result;
   }

   public static final boolean isSpecialKeyEntry(Map map, int keyCode, String key) {
      // Both must hold: the code maps to SPECIAL, and the key name is in specialKeyNames or passes
      // the "carkey-" check.
      return kotlin.jvm.internal.Intrinsics.areEqual(map.get(keyCode), SpecialAction.IGNORE) && (specialKeyNames.contains(key) || kotlin.text.StringsKt.startsWith(key, "carkey-", false));
   }

   public static final boolean isVolumeKeyCode(int keyCode) {
      boolean result;
      if (keyCode != 24 && keyCode != 25 && keyCode != 164) {
         result = false;
      } else {
         result = true;
      }

      return result;
   }

   public static final boolean shouldConsumeMediaKey(int keyCode, Map map, ConsumeMode volumeConsumeMode, Boolean isPlaying) {
      if (!isMediaKeyCode(keyCode)) {
         return false;
      } else {
         GestureAction action = (GestureAction)map.get(keyCode);
         // A custom mapped action means the key is never consumed here.
         if (action != null && !action.equals(SpecialAction.DISABLED)) {
            return false;
         } else {
            boolean passThrough;
            // Ordinal 0 always passes the key through and ordinal 2 always consumes it. Ordinal 1
            // consumes the key only when Intrinsics.areEqual matches isPlaying against Boolean.TRUE, so ordinal
            // 1 with TRUE returns true.
            switch (volumeConsumeMode.ordinal()) {
               case 0:
                  passThrough = true;
                  break;
               case 1:
                  passThrough = true ^ kotlin.jvm.internal.Intrinsics.areEqual(isPlaying, Boolean.TRUE);
                  break;
               case 2:
                  passThrough = false;
                  break;
               default:
                  throw new kotlin.NoWhenBranchMatchedException();
            }

            return !passThrough;
         }
      }
   }

   public static final boolean shouldSendVolumeKey(int keyCode, Map map, boolean volumeNotConsumed, String keyAction) {
      if (!isVolumeKeyCode(keyCode)) {
         return false;
      } else if (volumeNotConsumed) {
         return false;
      } else {
         GestureAction action = (GestureAction)map.get(keyCode);
         // A remote-mute action blocks sending even when no custom action is mapped.
         return (action == null || action.equals(SpecialAction.DISABLED)) && !keyAction.equals("remote-mute");
      }
   }
}

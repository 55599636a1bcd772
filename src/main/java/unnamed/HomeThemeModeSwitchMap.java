/*
 * Builds a lookup table that maps each HomeThemePolicy.Mode ordinal to a case number from 1 to 3.
 * The table is filled once, when the class loads.
 */
package unnamed;

import com.evtavan.openheadunit.main.HomeThemePolicy;

// Ordinal lookup table for switches over HomeThemePolicy.Mode.
public abstract class HomeThemeModeSwitchMap {
   public static final int[] $SwitchMap$com$evtavan$openheadunit$main$HomeThemePolicy$Mode;

   static {
      int[] modes = new int[HomeThemePolicy.Mode.values().length];
      // A NoSuchFieldError for a missing constant is swallowed, so that slot stays 0 and a switch
      // on it falls to its default.
      try {
         modes[HomeThemePolicy.Mode.DAY.ordinal()] = 1;
      } catch (NoSuchFieldError e) {
      }
      try {
         modes[HomeThemePolicy.Mode.DARK.ordinal()] = 2;
      } catch (NoSuchFieldError e) {
      }
      try {
         modes[HomeThemePolicy.Mode.EXTREME_DARK.ordinal()] = 3;
      } catch (NoSuchFieldError e) {
      }
      $SwitchMap$com$evtavan$openheadunit$main$HomeThemePolicy$Mode = modes;
   }
}

/*
 * A Callback bound to a SettingsFragment, an item list and a handler index. invoke passes the
 * fragment, the list and the value to the matching static SettingsFragment handler. Index 3
 * expects a Set, any index above 4 expects a String and the rest expect an Integer; the wrong type
 * throws ClassCastException.
 */
package unnamed;

import kotlin.jvm.functions.Function1;
import com.evtavan.openheadunit.main.SettingsFragment;

import java.util.List;
import java.util.Set;

public final class SettingsFragmentAction implements Function1 {
   public final int index;
   public final SettingsFragment fragment;
   public final List items;

   public SettingsFragmentAction(SettingsFragment fragment, List items, int index) {
      this.index = index;
      this.fragment = fragment;
      this.items = items;
   }

   @Override
   public final Object invoke(Object value) {
      int index = this.index;
      List items = this.items;
      SettingsFragment fragment = this.fragment;
      switch(index) {
      case 0:
         return SettingsFragment.onListChoice(fragment, items, (Integer)value);
      case 1:
         return SettingsFragment.onOptionChoice(fragment, items, (Integer)value);
      case 2:
         return SettingsFragment.onEntryChoice(fragment, items, (Integer)value);
      case 3:
         return SettingsFragment.onMultiChoice(fragment, items, (Set)value);
      case 4:
         return SettingsFragment.onItemChoice(fragment, items, (Integer)value);
      default:
         return SettingsFragment.onTextChoice(fragment, items, (String)value);
      }
   }
}

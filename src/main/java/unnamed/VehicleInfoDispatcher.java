/*
 * Adapts one of eighteen VehicleInfoFragment static handlers to the Callback interface, so one
 * class can stand in for every value-change callback of that fragment.
 */
package unnamed;

import kotlin.jvm.functions.Function1;
import com.evtavan.openheadunit.main.VehicleInfoFragment;

import java.util.Set;

/** Forwards a value to the VehicleInfoFragment handler chosen by {@link #index}. */
public final class VehicleInfoDispatcher implements Function1 {

  /**
   * Passed as the first argument to every handler, which acts on this fragment instance.
   */
  public final VehicleInfoFragment fragment;

  /**
   * Values 0 to 16 each pick one handler; any other value, including negatives, falls through to
   * onTextChanged17.
   */
  public final int index;

  public VehicleInfoDispatcher(VehicleInfoFragment vehicleInfoFragment, int i) {
    this.index = i;
    this.fragment = vehicleInfoFragment;
  }

  @Override
  public final Object invoke(Object obj) {
    // Each case casts to the type its handler takes: Integer for 1, Boolean for 3, Set for 7,
    // String for all others. A value of the wrong type throws ClassCastException before the
    // handler runs.
    switch (this.index) {
      case 0: return VehicleInfoFragment.onTextChanged0(this.fragment, (String) obj);
      case 1: return VehicleInfoFragment.onIntChanged1(this.fragment, (Integer) obj);
      case 2: return VehicleInfoFragment.onTextChanged2(this.fragment, (String) obj);
      case 3: return VehicleInfoFragment.onBooleanChanged3(this.fragment, (Boolean) obj);
      case 4: return VehicleInfoFragment.onTextChanged4(this.fragment, (String) obj);
      case 5: return VehicleInfoFragment.onTextChanged5(this.fragment, (String) obj);
      case 6: return VehicleInfoFragment.onTextChanged6(this.fragment, (String) obj);
      case 7: return VehicleInfoFragment.onSetChanged7(this.fragment, (Set) obj);
      case 8: return VehicleInfoFragment.onTextChanged8(this.fragment, (String) obj);
      case 9: return VehicleInfoFragment.onTextChanged9(this.fragment, (String) obj);
      case 10: return VehicleInfoFragment.onTextChanged10(this.fragment, (String) obj);
      case 11: return VehicleInfoFragment.onTextChanged11(this.fragment, (String) obj);
      case 12: return VehicleInfoFragment.onTextChanged12(this.fragment, (String) obj);
      case 13: return VehicleInfoFragment.onTextChanged13(this.fragment, (String) obj);
      case 14: return VehicleInfoFragment.onTextChanged14(this.fragment, (String) obj);
      case 15: return VehicleInfoFragment.onTextChanged15(this.fragment, (String) obj);
      case 16: return VehicleInfoFragment.onTextChanged16(this.fragment, (String) obj);
      default: return VehicleInfoFragment.onTextChanged17(this.fragment, (String) obj);
    }
  }
}

/*
 * Sends one setting value to one of seven static change handlers on GesturesFragment, picked by
 * the type given at construction. Each instance binds one fragment and one type. apply casts the
 * incoming value to the Integer, Boolean or Float that handler expects and returns the handler's
 * result.
 */
package unnamed;

import kotlin.jvm.functions.Function1;
import com.evtavan.openheadunit.main.GesturesFragment;

public final class GesturesFragmentFunction implements Function1 {
    public final int type;

    public final GesturesFragment fragment;

    public GesturesFragmentFunction(GesturesFragment gesturesFragment, int i) {
        this.type = i;
        this.fragment = gesturesFragment;
    }

    @Override
    public final Object invoke(Object obj) {
        // Types 0 to 2 expect an Integer and types 3 to 5 a Boolean; passing the wrong boxed type
        // throws ClassCastException at the cast.
        switch (this.type) {
            case 0:
                return GesturesFragment.onEdgeZoneChanged(this.fragment, (Integer) obj);
            case 1:
                return GesturesFragment.onTextSizeChanged(this.fragment, (Integer) obj);
            case 2:
                return GesturesFragment.onBackgroundChanged(this.fragment, (Integer) obj);
            case 3:
                return GesturesFragment.onShowClockChanged(this.fragment, (Boolean) obj);
            case 4:
                return GesturesFragment.onShowNavigationChanged(this.fragment, (Boolean) obj);
            case 5:
                return GesturesFragment.onShowTrackChanged(this.fragment, (Boolean) obj);
            // Any type other than 0 to 5 lands here and needs a Float.
            default:
                return GesturesFragment.onOpacityChanged(this.fragment, (Float) obj);
        }
    }
}

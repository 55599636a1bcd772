/*
 * Lookup table that turns a navigation lane shape's ordinal into the dense case numbers the night
 * overlay switches on: straight 1, slight left 2, slight right 3, left 4, right 5, sharp left 6,
 * sharp right 7, U-turn left 8, U-turn right 9. Other shapes stay 0 and fall to the default.
 */
package unnamed;

import com.evtavan.openheadunit.aap.protocol.proto.NavigationStatus.NavigationLane.LaneDirection.Shape;

public abstract class LaneShapeMappings {
    public static final int[] $SwitchMap$com$evtavan$openheadunit$aap$protocol$proto$NavigationStatus$NavigationLane$LaneDirection$Shape;

    static {
        int[] map = new int[Shape.values().length];
        Shape[] order = {Shape.STRAIGHT, Shape.SLIGHT_LEFT, Shape.SLIGHT_RIGHT, Shape.NORMAL_LEFT, Shape.NORMAL_RIGHT,
                Shape.SHARP_LEFT, Shape.SHARP_RIGHT, Shape.U_TURN_LEFT, Shape.U_TURN_RIGHT};
        for (int i = 0; i < order.length; i++) {
            map[order[i].ordinal()] = i + 1;
        }
        $SwitchMap$com$evtavan$openheadunit$aap$protocol$proto$NavigationStatus$NavigationLane$LaneDirection$Shape = map;
    }
}

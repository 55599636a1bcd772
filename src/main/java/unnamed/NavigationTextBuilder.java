/*
 * The road that the next maneuver leads onto, as the navigation overlay, broadcasts and
 * notification show it: the first route step's road name when the phone sends one, else the
 * next-turn detail's road; null when neither holds a non-blank name.
 */
package unnamed;

import com.evtavan.openheadunit.aap.protocol.proto.NavigationStatus.NavigationState;
import com.evtavan.openheadunit.aap.protocol.proto.NavigationStatus.NavigationStep;
import com.evtavan.openheadunit.aap.protocol.proto.NavigationStatus.NextTurnDetail;

public final class NavigationTextBuilder {
    private NavigationTextBuilder() {
    }

    public static String build(NavigationState state, NextTurnDetail detail) {
        if (state != null && state.getStepsCount() > 0) {
            NavigationStep step = state.getSteps(0);
            if (step.hasRoad() && step.getRoad().hasName() && !StringUtils.isBlank(step.getRoad().getName())) {
                return step.getRoad().getName();
            }
        }
        if (detail != null && detail.hasRoad() && !StringUtils.isBlank(detail.getRoad())) {
            return detail.getRoad();
        }
        return null;
    }
}

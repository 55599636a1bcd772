/*
 * Turns one navigation snapshot into three outputs: an overlay model handed to the overlay
 * dispatcher, one broadcast intent that requires a receiver permission, and explicit copies of
 * that intent for each package the supplier returns. sendNavigationUpdate unwraps the optional
 * status entries and derives distance, time, road, event, side, roundabout and destination values.
 * It prefers the first route step's maneuver and the current-position step distance, and falls
 * back to the next-turn detail and next-turn distance. getManeuverText and getNextEventText turn
 * enum values into localized direction labels for that path. The handler keeps no mutable state,
 * so every call rebuilds everything from its snapshot.
 */
package unnamed;

import kotlin.collections.CollectionsKt;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.evtavan.openheadunit.App;
import com.evtavan.openheadunit.aap.protocol.proto.NavigationStatus.NavigationCurrentPosition;
import com.evtavan.openheadunit.aap.protocol.proto.NavigationStatus.NavigationDestinationDistance;
import com.evtavan.openheadunit.aap.protocol.proto.NavigationStatus.NavigationLane;
import com.evtavan.openheadunit.aap.protocol.proto.NavigationStatus.NavigationManeuver;
import com.evtavan.openheadunit.aap.protocol.proto.NavigationStatus.NavigationManeuver.NavigationType;
import com.evtavan.openheadunit.aap.protocol.proto.NavigationStatus.NavigationState;
import com.evtavan.openheadunit.aap.protocol.proto.NavigationStatus.NavigationStep;
import com.evtavan.openheadunit.aap.protocol.proto.NavigationStatus.NavigationStepDistance;
import com.evtavan.openheadunit.aap.protocol.proto.NavigationStatus.NextTurnDetail;
import com.evtavan.openheadunit.aap.protocol.proto.NavigationStatus.NextTurnDetail.NextEvent;
import com.evtavan.openheadunit.aap.protocol.proto.NavigationStatus.NextTurnDistanceEvent;
import com.welt.openheadunit.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Its three collaborators are fixed at construction, and none of its methods changes any field
 * afterwards.
 */
public final class NavigationStatusHandler {
    /**
     * Serves as the Context for localized strings, the notification service, the package name and
     * both broadcast sends.
     */
    public final App app;
    /**
     * Invoked once per update. The result is cast to a Set of String, so the supplier must return
     * that type.
     */
    public final DeferredAction2 packageSupplier;
    /**
     * Receives exactly one dispatch per completed update: a NavigationInfo, or null when the event
     * resolves to UNKNOWN.
     */
    public final DispatchLambda overlay;

    public NavigationStatusHandler(App app, DeferredAction2 packageSupplier, DispatchLambda overlay) {
        this.app = app;
        this.packageSupplier = packageSupplier;
        this.overlay = overlay;
    }

    /**
     * Removes the notification with id 2 through the system NotificationManager. Nothing on the
     * update path calls this, so callers decide when it runs.
     */
    public final void cancelNotification() {
        Object nm = app.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        ((NotificationManager) nm).cancel(2);
    }

    /**
     * Chooses the label by ordinal, not by constant, so the result depends on the declaration
     * order of NavigationType. Reordering that enum would silently change the labels. Any ordinal
     * above 42 is reported and yields null, and the caller then uses that null as its direction
     * text.
     */
    public final String getManeuverText(NavigationType maneuver) {
        // Grouped by the ordinal of the maneuver type
        switch (maneuver.ordinal()) {
            // Ordinals 30 to 35 share the generic roundabout label, so every roundabout variant
            // reads the same here.
            case 30:
            case 31:
            case 32:
            case 33:
            case 34:
            case 35:
                return this.app.getString(R.string.nav_action_roundabout);
            case 0:
                return this.app.getString(R.string.nav_action_unknown);
            case 2:
                return this.app.getString(R.string.nav_action_name_change);
            case 1:
                return this.app.getString(R.string.nav_action_depart);
            // Ordinals 3 through 29 all produce the plain turn label, whatever their direction or
            // ramp kind. Side is added separately by the caller.
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
            case 26:
            case 27:
            case 28:
            case 29:
                return this.app.getString(R.string.nav_action_turn);
            case 36:
                return this.app.getString(R.string.nav_action_straight);
            case 37:
                return this.app.getString(R.string.nav_action_ferry);
            case 38:
                return this.app.getString(R.string.nav_action_ferry_train);
            // Ordinals 39 to 42 all give the destination label, whichever side the destination is
            // on.
            case 39:
            case 40:
            case 41:
            case 42:
                return this.app.getString(R.string.nav_action_destination);
            default:
                Diagnostics.report();
                return null;
        }
    }

    /**
     * Like getManeuverText, this switches on ordinal, so it relies on the declaration order of
     * NextEvent. It gives finer labels than the maneuver version, such as slight, sharp and
     * U-turn. Ordinals above 17 are reported and return null.
     */
    public final String getNextEventText(NextEvent nextTurn) {
        // Grouped by the ordinal of the next event
        switch (nextTurn.ordinal()) {
            case 0:
                return this.app.getString(R.string.nav_action_unknown);
            case 1:
                return this.app.getString(R.string.nav_action_depart);
            case 2:
                return this.app.getString(R.string.nav_action_name_change);
            case 3:
                return this.app.getString(R.string.nav_action_slight_turn);
            case 4:
                return this.app.getString(R.string.nav_action_turn);
            case 5:
                return this.app.getString(R.string.nav_action_sharp_turn);
            case 6:
                return this.app.getString(R.string.nav_action_uturn);
            case 7:
                return this.app.getString(R.string.nav_action_on_ramp);
            case 8:
                return this.app.getString(R.string.nav_action_off_ramp);
            // Ordinals 9 and 10 share the merge label.
            case 9:
            case 10:
                return this.app.getString(R.string.nav_action_merge);
            case 11:
                return this.app.getString(R.string.nav_action_roundabout_enter);
            case 12:
                return this.app.getString(R.string.nav_action_roundabout_exit);
            case 13:
                return this.app.getString(R.string.nav_action_roundabout);
            case 14:
                return this.app.getString(R.string.nav_action_straight);
            case 15:
                return this.app.getString(R.string.nav_action_ferry);
            case 16:
                return this.app.getString(R.string.nav_action_ferry_train);
            case 17:
                return this.app.getString(R.string.nav_action_destination);
            default:
                Diagnostics.report();
                return null;
        }
    }

    /**
     * Builds every derived value first and then publishes in a fixed order: overlay dispatch,
     * permission-guarded broadcast, then per-package copies. When an enum value falls outside the
     * handled constants, the method reports it and returns early, so no overlay dispatch and no
     * broadcast happen for that snapshot.
     */
    public final void sendNavigationUpdate(NavigationSnapshot snapshot) {
        NavigationValue detailEntry = snapshot.nextTurnDetail;
        // Each entry is optional: a null entry means that part of the status is absent. A non-null
        // entry's value must have the cast type or the cast throws.
        NextTurnDetail nextTurnDetail = detailEntry != null ? (NextTurnDetail) detailEntry.value : null;
        NavigationValue distanceEntry = snapshot.nextTurnDistance;
        NextTurnDistanceEvent nextTurnDistance = distanceEntry != null ? (NextTurnDistanceEvent) distanceEntry.value : null;
        NavigationValue stateEntry = snapshot.navigationState;
        NavigationState navigationState = stateEntry != null ? (NavigationState) stateEntry.value : null;
        NavigationValue positionEntry = snapshot.currentPosition;
        NavigationCurrentPosition cp = positionEntry != null ? (NavigationCurrentPosition) positionEntry.value : null;

        // Step distance is read only when the current position exists and carries one. The
        // distance and time below prefer it over the next-turn event.
        NavigationStepDistance navigationStepDistance = cp != null && cp.hasStepDistance() ? cp.getStepDistance() : null;

        Integer distanceMeters = null;
        // Distance precedence: meters from the step distance first, otherwise the next-turn
        // event's meters. Only the fallback is checked for negatives here, so -1 from the
        // next-turn event becomes null. A negative step distance stays and is filtered only for
        // the overlay further down.
        if (navigationStepDistance != null && navigationStepDistance.hasDistance()
                && navigationStepDistance.getDistance().hasMeters()) {
            distanceMeters = navigationStepDistance.getDistance().getMeters();
        } else if (nextTurnDistance != null && nextTurnDistance.hasDistanceMeters()) {
            distanceMeters = nextTurnDistance.getDistanceMeters();
            if (distanceMeters < 0)
                distanceMeters = null;
        }

        Integer timeSeconds = null;
        // Step time is clamped into the int range. For example, -5 becomes 0 and 3000000000
        // becomes 2147483647.
        if (navigationStepDistance != null && navigationStepDistance.hasTimeToStepSeconds()) {
            long value = navigationStepDistance.getTimeToStepSeconds();
            if (value < 0L)
                value = 0L;
            timeSeconds = (int) (value > Integer.MAX_VALUE ? Integer.MAX_VALUE : value);
        } else if (nextTurnDistance != null) {
            timeSeconds = nextTurnDistance.getTimeToTurnSeconds();
            if (timeSeconds < 0)
                timeSeconds = null;
        }

        // After this, text is never null. The broadcast gets "" when the builder returns null, and
        // the overlay treats blank text as no road.
        String text = NavigationTextBuilder.build(navigationState, nextTurnDetail);
        if (text == null)
            text = "";

        // Only a non-blank current road name is kept. car_head then turns a missing name into ""
        // for the broadcast.
        String roadName = null;
        if (cp != null && cp.hasCurrentRoad() && cp.getCurrentRoad().hasName()) {
            String roadTitle = cp.getCurrentRoad().getName();
            if (roadTitle != null) {
                roadName = roadTitle;
                if (StringUtils.isBlank(roadTitle))
                    roadName = null;
            }
        }
        String car_head = roadName == null ? "" : roadName;

        // navigationType comes from the first step only, and only when that step has a maneuver
        // with a type. Later steps are never consulted anywhere in this method.
        NavigationType navigationType = null;
        if (navigationState != null) {
            NavigationStep navigationStep = (NavigationStep) ListUtils.firstOrNull(navigationState.getStepsList());
            NavigationManeuver maneuver = navigationStep != null && navigationStep.hasManeuver() ? navigationStep.getManeuver() : null;
            navigationType = maneuver == null || !maneuver.hasType() ? null : maneuver.getType();
        }

        // Event precedence: the detail's explicit next turn, then a mapping from the first step's
        // maneuver type, then UNKNOWN. For example, TURN_SHARP_LEFT maps to SHARP_TURN and
        // MERGE_SIDE_UNSPECIFIED maps to MERGE.
        int event;
        if (nextTurnDetail != null && nextTurnDetail.hasNextTurn()) {
            event = nextTurnDetail.getNextTurn().getNumber();
        } else if (navigationType != null) {
            switch (navigationType) {
                case UNKNOWN:
                    event = NextEvent.UNKNOWN.getNumber();
                    break;
                case DEPART:
                    event = NextEvent.DEPART.getNumber();
                    break;
                case NAME_CHANGE:
                    event = NextEvent.NAME_CHANGE.getNumber();
                    break;
                case TURN_SLIGHT_LEFT:
                case TURN_SLIGHT_RIGHT:
                    event = NextEvent.SLIGHT_TURN.getNumber();
                    break;
                case TURN_NORMAL_LEFT:
                case TURN_NORMAL_RIGHT:
                    event = NextEvent.TURN.getNumber();
                    break;
                case TURN_SHARP_LEFT:
                case TURN_SHARP_RIGHT:
                    event = NextEvent.SHARP_TURN.getNumber();
                    break;
                case U_TURN_LEFT:
                case U_TURN_RIGHT:
                case ON_RAMP_U_TURN_LEFT:
                case ON_RAMP_U_TURN_RIGHT:
                    event = NextEvent.U_TURN.getNumber();
                    break;
                case ON_RAMP_SLIGHT_LEFT:
                case ON_RAMP_SLIGHT_RIGHT:
                case ON_RAMP_NORMAL_LEFT:
                case ON_RAMP_NORMAL_RIGHT:
                case ON_RAMP_SHARP_LEFT:
                case ON_RAMP_SHARP_RIGHT:
                    event = NextEvent.ON_RAMP.getNumber();
                    break;
                case OFF_RAMP_SLIGHT_LEFT:
                case OFF_RAMP_SLIGHT_RIGHT:
                case OFF_RAMP_NORMAL_LEFT:
                case OFF_RAMP_NORMAL_RIGHT:
                    event = NextEvent.OFFRAMP.getNumber();
                    break;
                case FORK_LEFT:
                case FORK_RIGHT:
                    event = NextEvent.FORK.getNumber();
                    break;
                case MERGE_LEFT:
                case MERGE_RIGHT:
                case MERGE_SIDE_UNSPECIFIED:
                    event = NextEvent.MERGE.getNumber();
                    break;
                // KEEP_LEFT and KEEP_RIGHT collapse into STRAIGHT for the event number. Their side
                // is still kept by the side mapping below.
                case KEEP_LEFT:
                case KEEP_RIGHT:
                case STRAIGHT:
                    event = NextEvent.STRAIGHT.getNumber();
                    break;
                case ROUNDABOUT_ENTER:
                    event = NextEvent.ROUNDABOUT_ENTER.getNumber();
                    break;
                case ROUNDABOUT_EXIT:
                    event = NextEvent.ROUNDABOUT_EXIT.getNumber();
                    break;
                case ROUNDABOUT_ENTER_AND_EXIT_CW:
                case ROUNDABOUT_ENTER_AND_EXIT_CW_WITH_ANGLE:
                case ROUNDABOUT_ENTER_AND_EXIT_CCW:
                case ROUNDABOUT_ENTER_AND_EXIT_CCW_WITH_ANGLE:
                    event = NextEvent.ROUNDABOUT_ENTER_AND_EXIT.getNumber();
                    break;
                case FERRY_BOAT:
                    event = NextEvent.FERRY_BOAT.getNumber();
                    break;
                case FERRY_TRAIN:
                    event = NextEvent.FERRY_TRAIN.getNumber();
                    break;
                case DESTINATION:
                case DESTINATION_STRAIGHT:
                case DESTINATION_LEFT:
                case DESTINATION_RIGHT:
                    event = NextEvent.DESTINATION.getNumber();
                    break;
                // An unhandled maneuver type abandons the whole update, so nothing is dispatched
                // or broadcast.
                default:
                    Diagnostics.report();
                    return;
            }
        } else {
            event = NextEvent.UNKNOWN.getNumber();
        }

        // Side precedence: the detail's side, then the left or right in the maneuver type.
        // STRAIGHT, roundabouts, ferries, unspecified merges and plain destinations leave side
        // null.
        Integer side = null;
        if (nextTurnDetail != null && nextTurnDetail.hasSide()) {
            side = nextTurnDetail.getSide().getNumber();
        } else if (navigationType != null) {
            switch (navigationType) {
                case KEEP_LEFT:
                case TURN_SLIGHT_LEFT:
                case TURN_NORMAL_LEFT:
                case TURN_SHARP_LEFT:
                case U_TURN_LEFT:
                case ON_RAMP_U_TURN_LEFT:
                case ON_RAMP_SLIGHT_LEFT:
                case ON_RAMP_NORMAL_LEFT:
                case ON_RAMP_SHARP_LEFT:
                case OFF_RAMP_SLIGHT_LEFT:
                case OFF_RAMP_NORMAL_LEFT:
                case FORK_LEFT:
                case MERGE_LEFT:
                case DESTINATION_LEFT:
                    side = NextTurnDetail.Side.LEFT.getNumber();
                    break;
                case KEEP_RIGHT:
                case TURN_SLIGHT_RIGHT:
                case TURN_NORMAL_RIGHT:
                case TURN_SHARP_RIGHT:
                case U_TURN_RIGHT:
                case ON_RAMP_U_TURN_RIGHT:
                case ON_RAMP_SLIGHT_RIGHT:
                case ON_RAMP_NORMAL_RIGHT:
                case ON_RAMP_SHARP_RIGHT:
                case OFF_RAMP_SLIGHT_RIGHT:
                case OFF_RAMP_NORMAL_RIGHT:
                case FORK_RIGHT:
                case MERGE_RIGHT:
                case DESTINATION_RIGHT:
                    side = NextTurnDetail.Side.RIGHT.getNumber();
                    break;
                default:
                    break;
            }
        }

        // Holds the first step's maneuver type as its number. It is read without the has-checks
        // used for navigationType, and it is converted back with forNumber for the roundabout test
        // and the overlay maneuver.
        Integer car_next_type = null;
        if (navigationState != null) {
            NavigationStep navigationStep = (NavigationStep) ListUtils.firstOrNull(navigationState.getStepsList());
            NavigationManeuver maneuver = navigationStep == null ? null : navigationStep.getManeuver();
            NavigationType type = maneuver == null ? null : maneuver.getType();
            car_next_type = type == null ? null : Integer.valueOf(type.getNumber());
        }

        // Roundabout exit number and angle come from the first step, otherwise from the next turn detail
        Integer car_next_number = null;
        NavigationStep numberStep = navigationState != null ? (NavigationStep) ListUtils.firstOrNull(navigationState.getStepsList()) : null;
        NavigationManeuver numberManeuver = numberStep == null ? null : numberStep.getManeuver();
        if (numberManeuver != null) {
            // The exit number is taken whenever the first step has a maneuver, even a
            // non-roundabout one, so the detail's turn number is used only when no step maneuver
            // exists. The overlay shows it only for roundabouts.
            car_next_number = numberManeuver.getRoundaboutExitNumber();
        } else if (nextTurnDetail != null && nextTurnDetail.hasTurnNumber()) {
            car_next_number = nextTurnDetail.getTurnNumber();
        }
        Integer car_next_angle = null;
        NavigationStep angleStep = navigationState != null ? (NavigationStep) ListUtils.firstOrNull(navigationState.getStepsList()) : null;
        NavigationManeuver angleManeuver = angleStep == null ? null : angleStep.getManeuver();
        if (angleManeuver != null) {
            // The angle follows the same precedence as the exit number: step maneuver first, then
            // the detail's turn angle.
            car_next_angle = angleManeuver.getRoundaboutExitAngle();
        } else if (nextTurnDetail != null && nextTurnDetail.hasTurnAngle()) {
            car_next_angle = nextTurnDetail.getTurnAngle();
        }

        // The direction label comes from the step's maneuver type, then the detail's next turn,
        // then the unknown label. It feeds both the overlay direction and the broadcast.
        String car_next_direction;
        NavigationStep directionStep = navigationState != null ? (NavigationStep) ListUtils.firstOrNull(navigationState.getStepsList()) : null;
        NavigationManeuver directionManeuver = directionStep == null ? null : directionStep.getManeuver();
        NavigationType directionType = directionManeuver == null ? null : directionManeuver.getType();
        if (directionType != null) {
            car_next_direction = this.getManeuverText(directionType);
        } else if (nextTurnDetail != null && nextTurnDetail.hasNextTurn()) {
            NextEvent nextTurn = nextTurnDetail.getNextTurn();
            car_next_direction = this.getNextEventText(nextTurn);
        } else {
            car_next_direction = this.app.getString(R.string.nav_action_unknown);
        }

        // Only the first destination in the list is used for distance, time to arrival and ETA.
        NavigationDestinationDistance destination = cp == null ? null : (NavigationDestinationDistance) ListUtils.firstOrNull(cp.getDestinationDistancesList());

        Integer distance_dest = null;
        // A negative destination distance becomes null, so the broadcast never carries a negative
        // destination distance.
        if (destination != null && destination.hasDistance() && destination.getDistance().hasMeters()) {
            distance_dest = destination.getDistance().getMeters();
            if (distance_dest < 0)
                distance_dest = null;
        }

        Long time_arrival = null;
        // A negative time to arrival likewise becomes null.
        if (destination != null && destination.hasTimeToArrivalSeconds()) {
            time_arrival = destination.getTimeToArrivalSeconds();
            if (time_arrival < 0)
                time_arrival = null;
        }

        String eta = null;
        // The ETA string is passed through only when it is present and non-blank.
        if (destination != null && destination.hasEstimatedTimeAtArrival()) {
            String time = destination.getEstimatedTimeAtArrival();
            if (time != null && !StringUtils.isBlank(time))
                eta = time;
        }

        // Builds one short code per lane of the first step, as long as that step has at least one
        // lane.
        if (navigationState != null) {
            NavigationStep navigationStep = (NavigationStep) ListUtils.firstOrNull(navigationState.getStepsList());
            if (navigationStep != null && navigationStep.getLanesCount() != 0) {
                List<String> laneTexts = new ArrayList<>();

                for (NavigationLane lane : navigationStep.getLanesList()) {
                    // Only a lane's first direction is considered. A lane with no directions
                    // produces no entry at all.
                    NavigationLane.LaneDirection direction = (NavigationLane.LaneDirection) ListUtils.firstOrNull(lane.getLaneDirectionsList());
                    String laneText;
                    if (direction == null) {
                        laneText = null;
                    } else {
                        NavigationLane.LaneDirection.Shape shape = direction.getShape();
                        // The LaneShapeMappings table turns the shape's ordinal into the case
                        // numbers below. A null shape becomes -1, and any unmapped value falls to
                        // default, so both show as "?".
                        switch (shape == null ? -1
                                : LaneShapeMappings.$SwitchMap$com$evtavan$openheadunit$aap$protocol$proto$NavigationStatus$NavigationLane$LaneDirection$Shape[shape.ordinal()]) {
                            case 1:
                                laneText = "S";
                                break;
                            case 2:
                                laneText = "SL";
                                break;
                            case 3:
                                laneText = "SR";
                                break;
                            case 4:
                                laneText = "L";
                                break;
                            case 5:
                                laneText = "R";
                                break;
                            case 6:
                                laneText = "HL";
                                break;
                            case 7:
                                laneText = "HR";
                                break;
                            case 8:
                                laneText = "UL";
                                break;
                            case 9:
                                laneText = "UR";
                                break;
                            default:
                                laneText = "?";
                                break;
                        }
                        // Highlighted lanes are wrapped in brackets
                        if (direction.getIsHighlighted())
                            laneText = "[" + laneText + ']';
                    }
                    // Lanes without a direction leave laneText null and are dropped here, so the
                    // list never contains null.
                    if (laneText != null) {
                        laneTexts.add(laneText);
                    }
                }

                if (!laneTexts.isEmpty()) {
                    this.app.getString(R.string.night_overlay_lanes, ListUtils.joinToString(laneTexts, " | ", null, 62));
                }
            }
        }

        // Only the LEFT and RIGHT side numbers get a label. Null or any other side number gives no
        // label.
        String sideText;
        if (side == null || side != NextTurnDetail.Side.LEFT.getNumber()) {
            if (side == null || side != NextTurnDetail.Side.RIGHT.getNumber()) {
                sideText = null;
            } else {
                sideText = this.app.getString(R.string.night_overlay_right);
            }
        } else {
            sideText = this.app.getString(R.string.night_overlay_left);
        }
        // Without a side label, the overlay shows the bare direction. Otherwise both are formatted
        // together; for example the turn label plus the left label goes through
        // night_overlay_direction.
        String overlayDirection;
        if (sideText == null) {
            overlayDirection = car_next_direction;
        } else {
            overlayDirection = this.app.getString(R.string.night_overlay_direction, car_next_direction, sideText);
        }

        // The roundabout test uses the step's maneuver type when forNumber resolves it. The event
        // number is checked only when there is no resolvable type, so a resolved non-roundabout
        // type is never overridden by the event.
        boolean isRoundabout = false;
        NavigationType maneuverType = car_next_type != null ? NavigationType.forNumber(car_next_type) : null;
        if (maneuverType != null) {
            switch (maneuverType) {
                case ROUNDABOUT_ENTER:
                case ROUNDABOUT_EXIT:
                case ROUNDABOUT_ENTER_AND_EXIT_CW:
                case ROUNDABOUT_ENTER_AND_EXIT_CW_WITH_ANGLE:
                case ROUNDABOUT_ENTER_AND_EXIT_CCW:
                case ROUNDABOUT_ENTER_AND_EXIT_CCW_WITH_ANGLE:
                    isRoundabout = true;
                    break;
                default:
                    break;
            }
        } else {
            NextEvent nextEvent = NextEvent.forNumber(event);
            if (nextEvent != null) {
                switch (nextEvent) {
                    case ROUNDABOUT_ENTER:
                    case ROUNDABOUT_EXIT:
                    case ROUNDABOUT_ENTER_AND_EXIT:
                        isRoundabout = true;
                        break;
                    default:
                        break;
                }
            }
        }

        // The overlay gets a model only when the event is not UNKNOWN. An UNKNOWN event dispatches
        // null while still sending the broadcasts.
        NavigationInfo navigationInfo = null;
        if (event != NextEvent.UNKNOWN.getNumber()) {
            // Negative or missing distance and time become null here. This is where a negative
            // step distance is finally removed, but only for the overlay; the broadcast keeps the
            // raw values.
            Integer distanceValue = distanceMeters != null && distanceMeters >= 0 ? distanceMeters : null;
            Integer timeValue = timeSeconds != null && timeSeconds >= 0 ? timeSeconds : null;
            // The overlay's road line is the builder text, not the current road name, which goes
            // only into the broadcast.
            String roadValue = !StringUtils.isBlank(text) ? text : null;

            String roundaboutText = null;
            // Only positive values are shown. For example, exit 2 with angle 90 gives two
            // formatted parts joined by the separator, and exit 2 with angle 0 gives only the exit
            // part.
            if (isRoundabout) {
                List<String> roundaboutParts = new ArrayList<>();
                if (car_next_number != null && car_next_number > 0)
                    roundaboutParts.add(this.app.getString(R.string.night_overlay_exit_number, car_next_number));
                if (car_next_angle != null && car_next_angle > 0)
                    roundaboutParts.add(this.app.getString(R.string.night_overlay_exit_angle, car_next_angle));
                if (!roundaboutParts.isEmpty())
                    roundaboutText = ListUtils.joinToString(roundaboutParts, " \u00b7 ", null, 62);
            }

            // Maps the step's maneuver type onto the overlay's smaller NavManeuver set. Keep and
            // slight turns share a value, ramps lose their sharpness, and UNKNOWN and NAME_CHANGE
            // give null so the event fallback below runs.
            NavigationType maneuverTypeFromNumber = car_next_type != null ? NavigationType.forNumber(car_next_type) : null;
            NavManeuver navManeuver = null;
            if (maneuverTypeFromNumber != null) {
                switch (maneuverTypeFromNumber) {
                    case ROUNDABOUT_ENTER:
                    case ROUNDABOUT_EXIT:
                    case ROUNDABOUT_ENTER_AND_EXIT_CW:
                    case ROUNDABOUT_ENTER_AND_EXIT_CW_WITH_ANGLE:
                    case ROUNDABOUT_ENTER_AND_EXIT_CCW:
                    case ROUNDABOUT_ENTER_AND_EXIT_CCW_WITH_ANGLE:
                        navManeuver = NavManeuver.ROUNDABOUT;
                        break;
                    case UNKNOWN:
                    case NAME_CHANGE:
                        navManeuver = null;
                        break;
                    case DEPART:
                        navManeuver = NavManeuver.DEPART;
                        break;
                    case KEEP_LEFT:
                    case TURN_SLIGHT_LEFT:
                        navManeuver = NavManeuver.TURN_SLIGHT_LEFT;
                        break;
                    case TURN_NORMAL_LEFT:
                        navManeuver = NavManeuver.TURN_LEFT;
                        break;
                    case TURN_SHARP_LEFT:
                        navManeuver = NavManeuver.TURN_SHARP_LEFT;
                        break;
                    case U_TURN_LEFT:
                    case ON_RAMP_U_TURN_LEFT:
                        navManeuver = NavManeuver.U_TURN_LEFT;
                        break;
                    case ON_RAMP_SLIGHT_LEFT:
                    case ON_RAMP_NORMAL_LEFT:
                    case ON_RAMP_SHARP_LEFT:
                    case OFF_RAMP_SLIGHT_LEFT:
                    case OFF_RAMP_NORMAL_LEFT:
                        navManeuver = NavManeuver.RAMP_LEFT;
                        break;
                    case FORK_LEFT:
                        navManeuver = NavManeuver.FORK_LEFT;
                        break;
                    case MERGE_LEFT:
                    case MERGE_RIGHT:
                    case MERGE_SIDE_UNSPECIFIED:
                        navManeuver = NavManeuver.MERGE;
                        break;
                    case STRAIGHT:
                        navManeuver = NavManeuver.STRAIGHT;
                        break;
                    case KEEP_RIGHT:
                    case TURN_SLIGHT_RIGHT:
                        navManeuver = NavManeuver.TURN_SLIGHT_RIGHT;
                        break;
                    case TURN_NORMAL_RIGHT:
                        navManeuver = NavManeuver.TURN_RIGHT;
                        break;
                    case TURN_SHARP_RIGHT:
                        navManeuver = NavManeuver.TURN_SHARP_RIGHT;
                        break;
                    case U_TURN_RIGHT:
                    case ON_RAMP_U_TURN_RIGHT:
                        navManeuver = NavManeuver.U_TURN_RIGHT;
                        break;
                    case ON_RAMP_SLIGHT_RIGHT:
                    case ON_RAMP_NORMAL_RIGHT:
                    case ON_RAMP_SHARP_RIGHT:
                    case OFF_RAMP_SLIGHT_RIGHT:
                    case OFF_RAMP_NORMAL_RIGHT:
                        navManeuver = NavManeuver.RAMP_RIGHT;
                        break;
                    case FORK_RIGHT:
                        navManeuver = NavManeuver.FORK_RIGHT;
                        break;
                    case FERRY_BOAT:
                        navManeuver = NavManeuver.FERRY_BOAT;
                        break;
                    case FERRY_TRAIN:
                        navManeuver = NavManeuver.FERRY_TRAIN;
                        break;
                    case DESTINATION:
                    case DESTINATION_STRAIGHT:
                    case DESTINATION_LEFT:
                    case DESTINATION_RIGHT:
                        navManeuver = NavManeuver.DESTINATION;
                        break;
                    // A type not covered here abandons the whole update, skipping both the overlay
                    // dispatch and the broadcasts.
                    default:
                        Diagnostics.report();
                        return;
                }
            }

            // Without a usable maneuver type, fall back to the next event and its side
            if (navManeuver == null) {
                NextEvent nextEvent = NextEvent.forNumber(event);
                if (nextEvent != null) {
                    // Directional events need a known side. A TURN with a null side, or any side
                    // other than left or right, gives a null maneuver, while MERGE, STRAIGHT,
                    // roundabouts, ferries and destination need none.
                    boolean leftSide = side != null && side == NextTurnDetail.Side.LEFT.getNumber();
                    boolean rightSide = side != null && side == NextTurnDetail.Side.RIGHT.getNumber();
                    switch (nextEvent) {
                        case UNKNOWN:
                        case NAME_CHANGE:
                            navManeuver = null;
                            break;
                        case DEPART:
                            navManeuver = NavManeuver.DEPART;
                            break;
                        case SLIGHT_TURN:
                            navManeuver = leftSide ? NavManeuver.TURN_SLIGHT_LEFT : (rightSide ? NavManeuver.TURN_SLIGHT_RIGHT : null);
                            break;
                        case TURN:
                            navManeuver = leftSide ? NavManeuver.TURN_LEFT : (rightSide ? NavManeuver.TURN_RIGHT : null);
                            break;
                        case SHARP_TURN:
                            navManeuver = leftSide ? NavManeuver.TURN_SHARP_LEFT : (rightSide ? NavManeuver.TURN_SHARP_RIGHT : null);
                            break;
                        case U_TURN:
                            navManeuver = leftSide ? NavManeuver.U_TURN_LEFT : (rightSide ? NavManeuver.U_TURN_RIGHT : null);
                            break;
                        case ON_RAMP:
                        case OFFRAMP:
                            navManeuver = leftSide ? NavManeuver.RAMP_LEFT : (rightSide ? NavManeuver.RAMP_RIGHT : null);
                            break;
                        case FORK:
                            navManeuver = leftSide ? NavManeuver.FORK_LEFT : (rightSide ? NavManeuver.FORK_RIGHT : null);
                            break;
                        case MERGE:
                            navManeuver = NavManeuver.MERGE;
                            break;
                        case ROUNDABOUT_ENTER:
                        case ROUNDABOUT_EXIT:
                        case ROUNDABOUT_ENTER_AND_EXIT:
                            navManeuver = NavManeuver.ROUNDABOUT;
                            break;
                        case STRAIGHT:
                            navManeuver = NavManeuver.STRAIGHT;
                            break;
                        case FERRY_BOAT:
                            navManeuver = NavManeuver.FERRY_BOAT;
                            break;
                        case FERRY_TRAIN:
                            navManeuver = NavManeuver.FERRY_TRAIN;
                            break;
                        case DESTINATION:
                            navManeuver = NavManeuver.DESTINATION;
                            break;
                        default:
                            Diagnostics.report();
                            return;
                    }
                }
            }
            // navManeuver can still be null here, for example after a name-change event or a turn
            // with no side, so the overlay model must accept a null maneuver.
            navigationInfo = new NavigationInfo(
                    overlayDirection,
                    distanceValue,
                    timeValue,
                    roadValue,
                    roundaboutText,
                    navManeuver);
        }

        // The overlay is always updated before any broadcast, including with null, which is what
        // ends an overlay after an UNKNOWN event.
        this.overlay.invoke(navigationInfo);
        // The broadcast carries the unfiltered values: distance may be negative from the step
        // distance, text may be "", the event is a raw number, and car_head is "" when no road
        // name exists.
        IntentBuilder broadcastIntent = new IntentBuilder(distanceMeters,
                timeSeconds,
                text,
                event,
                car_next_direction,
                side,
                car_next_number,
                car_next_angle,
                distance_dest,
                time_arrival,
                eta,
                car_head);
        Context appContext = this.app.getApplicationContext();
        // This send names a receiver permission, so only receivers holding that permission get
        // this copy.
        appContext.sendBroadcast(broadcastIntent, "com.welt.openheadunit.permission.NAVIGATION_UPDATE");

        // The package list is fetched fresh on every update, so changes to the supplied set take
        // effect on the next snapshot.
        Iterable<String> packages = (Set<String>) this.packageSupplier.invoke();
        String currentPackage = appContext.getPackageName();
        // A missing own package name becomes "", so the self-exclusion below still compares
        // against a defined value.
        if (currentPackage == null)
            currentPackage = "";
        // Every entry is trimmed before filtering, so names padded with whitespace still match the
        // filter and the own package name.
        List<String> trimmedPackages = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(packages, 10));
        for (String p : packages) {
            trimmedPackages.add(StringUtils.trim(p).toString());
        }

        // Only valid package names other than our own receive a targeted copy
        List<String> filteredPackages = new ArrayList<>();
        int size = trimmedPackages.size();
        int index = 0;
        while (index < size) {
            String it = trimmedPackages.get(index);
            index++;
            // A package is kept only when the registry filter accepts it and it is not this app,
            // so the app never sends itself a targeted duplicate.
            if (PackageFilterRegistry.filter.accepts(it) && !it.equals(currentPackage))
                filteredPackages.add(it);
        }
        // Duplicates are removed and the order is sorted, so each package gets at most one copy in
        // a fixed order. For example, " b", "a" and "b" end up as "a" then "b".
        List<String> targets = (List<String>) ListUtils.sorted(ListUtils.distinct(ListUtils.toList(filteredPackages)));
        for (String pkg : targets) {
            // Each copy is a new Intent built from the broadcast one with an explicit package, so
            // setPackage never changes the shared intent.
            Intent globalIntent = new Intent(broadcastIntent).setPackage(pkg);
            // These targeted copies are sent without the permission argument that the first
            // broadcast used.
            appContext.sendBroadcast(globalIntent);
        }
    }
}

/*
 * Navigation maneuver kinds, from departure through turns, ramps, forks, merges, roundabouts and
 * ferries to destination.
 */
package unnamed;

public enum NavManeuver {
    DEPART,
    STRAIGHT,
    TURN_SLIGHT_LEFT,
    TURN_LEFT,
    TURN_SHARP_LEFT,
    U_TURN_LEFT,
    RAMP_LEFT,
    FORK_LEFT,
    MERGE,
    ROUNDABOUT,
    TURN_SLIGHT_RIGHT,
    TURN_RIGHT,
    TURN_SHARP_RIGHT,
    U_TURN_RIGHT,
    RAMP_RIGHT,
    FORK_RIGHT,
    FERRY_BOAT,
    FERRY_TRAIN,
    DESTINATION,
}

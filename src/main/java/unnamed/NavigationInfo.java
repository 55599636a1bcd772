/*
 * Immutable value for one maneuver. equals and hashCode use all six fields. maneuver must be
 * non-null, because its equals and hashCode are called directly, while the other fields may be
 * null.
 */
package unnamed;

/** The next navigation maneuver. */
public final class NavigationInfo {
    public final String maneuver;
    public final Integer distanceMeters;
    public final Integer timeToManeuverSeconds;
    public final String road;
    public final String details;
    public final NavManeuver icon;

    public NavigationInfo(String maneuver, Integer distanceMeters, Integer timeToManeuverSeconds, String road, String details, NavManeuver icon) {
        this.maneuver = maneuver;
        this.distanceMeters = distanceMeters;
        this.timeToManeuverSeconds = timeToManeuverSeconds;
        this.road = road;
        this.details = details;
        this.icon = icon;
    }

    @Override
    public boolean equals(Object other) {
        boolean equal;
        if (this != other) {
            // The Integer and String fields are compared null-tolerantly with Objects.equals, but
            // icon is compared by reference.
            equal = other instanceof NavigationInfo && maneuver.equals(((NavigationInfo) other).maneuver) && java.util.Objects.equals(distanceMeters, ((NavigationInfo) other).distanceMeters) && java.util.Objects.equals(timeToManeuverSeconds, ((NavigationInfo) other).timeToManeuverSeconds) && java.util.Objects.equals(road, ((NavigationInfo) other).road) && java.util.Objects.equals(details, ((NavigationInfo) other).details) && this.icon == ((NavigationInfo) other).icon;
        } else {
            equal = true;
        }
        return equal;
    }

    @Override
    public int hashCode() {
        int maneuver = this.maneuver.hashCode() * 31;
        Integer distance = this.distanceMeters;
        int distanceHash;
        if (distance == null) {
            distanceHash = 0;
        } else {
            distanceHash = distance.hashCode();
        }
        // Each null field adds 0 and each step multiplies by 31. Example: with every nullable
        // field null, the result is maneuver.hashCode() times 31 to the fifth power.
        int timeHash = (31 * (maneuver + distanceHash)) + (this.timeToManeuverSeconds == null ? 0 : this.timeToManeuverSeconds.hashCode());
        int roadHash = this.road == null ? 0 : this.road.hashCode();
        int detailsHash = this.details == null ? 0 : this.details.hashCode();
        return (31 * ((31 * ((31 * timeHash) + roadHash)) + detailsHash)) + (this.icon == null ? 0 : this.icon.hashCode());
    }

    @Override
    public String toString() {
        // The log text starts with "Navigation(", not the class name.
        return "Navigation(maneuver=" + this.maneuver + ", distanceMeters=" + this.distanceMeters + ", timeToManeuverSeconds=" + this.timeToManeuverSeconds + ", road=" + this.road + ", details=" + this.details + ", icon=" + this.icon + ")";
    }
}

/*
 * Holds five NavigationValue fields as a mutable value object with value-style equality, hashing
 * and a readable string. copy builds a new snapshot that shares the same five references, so the
 * holder can change independently while the values themselves stay shared.
 */
package unnamed;

/**
 * NavigationSnapshot — a point-in-time copy of the navigation values.
 */
public final class NavigationSnapshot {

    /**
     * The fields are public and mutable, and any may be null; the no-argument constructor leaves
     * all five unset.
     */
    public NavigationValue clusterStatus;
    public NavigationValue nextTurnDetail;
    public NavigationValue nextTurnDistance;
    public NavigationValue navigationState;
    public NavigationValue currentPosition;

    public NavigationSnapshot(NavigationValue clusterStatus, NavigationValue nextTurnDetail, NavigationValue nextTurnDistance, NavigationValue navigationState, NavigationValue currentPosition) {
        this.clusterStatus = clusterStatus;
        this.nextTurnDetail = nextTurnDetail;
        this.nextTurnDistance = nextTurnDistance;
        this.navigationState = navigationState;
        this.currentPosition = currentPosition;
    }

    public NavigationSnapshot() {
        this(null, null, null, null, null);
    }

    /**
     * A null snapshot throws NullPointerException on the first field read.
     */
    public static NavigationSnapshot copy(NavigationSnapshot snapshot) {
        NavigationValue clusterStatus = snapshot.clusterStatus;
        NavigationValue nextTurnDetail = snapshot.nextTurnDetail;
        NavigationValue nextTurnDistance = snapshot.nextTurnDistance;
        NavigationValue navigationState = snapshot.navigationState;
        NavigationValue currentPosition = snapshot.currentPosition;
        return new NavigationSnapshot(clusterStatus, nextTurnDetail, nextTurnDistance, navigationState, currentPosition);
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof NavigationSnapshot)) return false;
        NavigationSnapshot that = (NavigationSnapshot) other;
        // Fields are compared one by one through Intrinsics.areEqual in declaration order, stopping at the first
        // mismatch; hashCode uses the same order.
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.clusterStatus, that.clusterStatus)) return false;
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.nextTurnDetail, that.nextTurnDetail)) return false;
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.nextTurnDistance, that.nextTurnDistance)) return false;
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.navigationState, that.navigationState)) return false;
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.currentPosition, that.currentPosition)) return false;
        return true;
    }

    @Override
    public final int hashCode() {
        // Folds the five hashes with multiplier 31, counting null as 0. Example: with only
        // clusterStatus set and a hash of 1, the result is 31^4 = 923521; with all fields null it
        // is 0. Changing a field after the snapshot is placed in a hash set changes its hash, and
        // the set can no longer find it.
        NavigationValue clusterStatus = this.clusterStatus;
        int hashCode = (clusterStatus == null ? 0 : clusterStatus.hashCode()) * 31;
        NavigationValue nextTurnDetail = this.nextTurnDetail;
        int hashCode2 = (hashCode + (nextTurnDetail == null ? 0 : nextTurnDetail.hashCode())) * 31;
        NavigationValue nextTurnDistance = this.nextTurnDistance;
        int hashCode3 = (hashCode2 + (nextTurnDistance == null ? 0 : nextTurnDistance.hashCode())) * 31;
        NavigationValue navigationState = this.navigationState;
        int hashCode4 = (hashCode3 + (navigationState == null ? 0 : navigationState.hashCode())) * 31;
        NavigationValue currentPosition = this.currentPosition;
        return hashCode4 + (currentPosition != null ? currentPosition.hashCode() : 0);
    }

    @Override
    public final String toString() {
        // Null fields print as null.
        return "NavigationSnapshot(clusterStatus=" + this.clusterStatus + ", nextTurnDetail=" + this.nextTurnDetail + ", nextTurnDistance=" + this.nextTurnDistance + ", navigationState=" + this.navigationState + ", currentPosition=" + this.currentPosition + ")";
    }
}

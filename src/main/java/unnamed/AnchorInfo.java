/*
 * Anchor for laying out children along one axis: a child position and the pixel coordinate its
 * edge should sit at, taken from the start or the end depending on layoutFromEnd. helper supplies
 * padding bounds, child edges and total space, and must be set before either assign method runs.
 * reset marks the anchor as unset.
 */
package unnamed;

import android.view.View;

public final class AnchorInfo {

    public int position;

    public int coordinate;

    public boolean layoutFromEnd;

    public boolean valid;

    public AxisHelper helper;

    public AnchorInfo() {
        reset();
    }

    public final void assignCoordinateFromPadding() {
        // Anchoring from the end uses the end-after-padding bound; otherwise the
        // start-after-padding bound is used.
        this.coordinate = this.layoutFromEnd ? this.helper.getEndAfterPadding() : this.helper.getStartAfterPadding();
    }

    public final void assignFromView(int i, View view) {
        AxisHelper axisHelper = this.helper;
        int lastTotalSpace = axisHelper.lastTotalSpace;
        // spaceChange is how much the total space has grown since lastTotalSpace was recorded;
        // Integer.MIN_VALUE there means no earlier value, so the change counts as 0.
        int spaceChange = Integer.MIN_VALUE == lastTotalSpace ? 0 : axisHelper.getTotalSpace() - axisHelper.lastTotalSpace;
        this.position = i;
        // When space did not shrink, the child's current edge is used, and for end anchoring it is
        // shifted by the growth; for example, a decorated end of 500 with space grown from 900 to
        // 1000 gives 600.
        if (spaceChange >= 0) {
            if (this.layoutFromEnd) {
                int end = this.helper.getDecoratedEnd(view);
                AxisHelper current = this.helper;
                this.coordinate = end + (Integer.MIN_VALUE == current.lastTotalSpace ? 0 : current.getTotalSpace() - current.lastTotalSpace);
                return;
            }
            this.coordinate = this.helper.getDecoratedStart(view);
            return;
        }
        // Space shrank and anchoring is from the start: keep the child's start, but if there is
        // room before it and the child would overflow the end, pull it toward the start by the
        // overflow, at most by that room.
        if (!this.layoutFromEnd) {
            int start = this.helper.getDecoratedStart(view);
            int startMargin = start - this.helper.getStartAfterPadding();
            this.coordinate = start;
            if (startMargin > 0) {
                int estimatedEnd = start + this.helper.getDecoratedMeasurement(view);
                // previousEndMargin is the gap after the child under the old space; when it is
                // negative, meaning the child already overhung the end, the end limit widens by
                // that much.
                int previousEndMargin = (this.helper.getEndAfterPadding() - spaceChange) - this.helper.getDecoratedEnd(view);
                int endReference = this.helper.getEndAfterPadding() - Math.min(0, previousEndMargin);
                int endMargin = endReference - estimatedEnd;
                if (endMargin < 0) {
                    // Example: start 50 with start padding 0, measurement 400 and end limit 420
                    // give estimatedEnd 450 and endMargin -30, so the coordinate becomes 50 -
                    // min(50, 30) = 20.
                    this.coordinate -= Math.min(startMargin, -endMargin);
                    return;
                }
                return;
            }
            return;
        }
        // Space shrank and anchoring is from the end: the coordinate is the end bound minus the
        // old end gap. If that gap is positive and the child would overflow the start, the
        // coordinate moves toward the end by the overflow, at most by the gap.
        int previousEndMargin = (this.helper.getEndAfterPadding() - spaceChange) - this.helper.getDecoratedEnd(view);
        int childEnd = this.helper.getEndAfterPadding() - previousEndMargin;
        this.coordinate = childEnd;
        if (previousEndMargin > 0) {
            int estimatedStart = childEnd - this.helper.getDecoratedMeasurement(view);
            int startReference = this.helper.getStartAfterPadding();
            int startMargin = estimatedStart - (Math.min(this.helper.getDecoratedStart(view) - startReference, 0) + startReference);
            if (startMargin < 0) {
                this.coordinate = Math.min(previousEndMargin, -startMargin) + this.coordinate;
            }
        }
    }

    public final void reset() {
        // Position -1 and coordinate Integer.MIN_VALUE mean no anchor is set.
        this.position = -1;
        this.coordinate = Integer.MIN_VALUE;
        this.layoutFromEnd = false;
        this.valid = false;
    }

    public final String toString() {
        StringBuilder sb = new StringBuilder("AnchorInfo{mPosition=");
        sb.append(this.position);
        sb.append(", mCoordinate=");
        sb.append(this.coordinate);
        sb.append(", mLayoutFromEnd=");
        sb.append(this.layoutFromEnd);
        sb.append(", mValid=");
        return FragmentHelpers.appendBoolAndChar(sb, this.valid, '}');
    }
}

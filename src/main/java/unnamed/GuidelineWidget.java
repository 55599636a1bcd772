/*
 * A guideline widget for the constraint solver: a zero-thickness line whose single anchor, top for
 * orientation 0 and left for orientation 1, fills every anchor slot. addConstraints ties that
 * anchor to the parent by one rule: a fixed offset from the start, a fixed offset from the end, or
 * a fraction of the end. beginOffset wins over endOffset, and endOffset wins over percent. resolve
 * then places the widget at its anchor's solved margin and sizes it from the parent.
 */
package unnamed;

public final class GuidelineWidget extends ConstraintWidget {
    public ConstraintAnchor anchor;
    public int orientation;
    /**
     * A value of -1 means unset for percent, beginOffset and endOffset; addConstraints uses the
     * first one, in that order, that differs from -1.
     */
    public float percent = -1.0f;
    public int beginOffset = -1;
    public int endOffset = -1;

    /**
     * Orientation 0 starts on the top anchor, and every entry of anchors points to it, so any side
     * lookup through that array yields the one guide anchor.
     */
    public GuidelineWidget() {
        anchor = topAnchor;
        orientation = 0;
        anchorList.clear();
        anchorList.add(anchor);
        for (int i = 0; i < anchors.length; i++) {
            anchors[i] = anchor;
        }
    }

    @Override
    public final void addConstraints(ConstraintSystem system) {
        ConstraintWidgetContainer p = (ConstraintWidgetContainer) parent;
        if (p == null) return;
        ConstraintAnchor start = p.getAnchor(2);
        ConstraintAnchor end = p.getAnchor(4);
        boolean isEndMargin = false;
        // isEndMargin becomes true when the parent's matchConstraintDefaults entry for the
        // guideline's axis is 2; it is index 0 here and is re-checked with index 1 for orientation
        // 0.
        if (parent != null && parent.matchConstraintDefaults[0] == 2) {
            isEndMargin = true;
        }
        if (orientation == 0) {
            start = p.getAnchor(3);
            end = p.getAnchor(5);
            isEndMargin = false;
            if (parent != null && parent.matchConstraintDefaults[1] == 2) {
                isEndMargin = true;
            }
        }
        if (beginOffset != -1) {
            SolverVariable guideVar = system.createObjectVariable(anchor);
            SolverVariable startVar = system.createObjectVariable(start);
            // Equality with strength 8 (guide = start + beginOffset), so a beginOffset of 16 puts
            // the guide 16 past the parent's start anchor.
            system.addEquality(guideVar, startVar, beginOffset, 8);
            if (!isEndMargin) return;
            SolverVariable endVar = system.createObjectVariable(end);
            // Only with isEndMargin: also keeps the parent's end at or beyond the guide, with the
            // weaker strength 5.
            system.addGreaterThan(endVar, guideVar, 0, 5);
        } else if (endOffset != -1) {
            SolverVariable guideVar = system.createObjectVariable(anchor);
            SolverVariable endVar = system.createObjectVariable(end);
            // The offset is negated, so an endOffset of 16 places the guide 16 before the parent's
            // end anchor.
            system.addEquality(guideVar, endVar, -endOffset, 8);
            if (!isEndMargin) return;
            system.addGreaterThan(guideVar, system.createObjectVariable(start), 0, 5);
            system.addGreaterThan(endVar, guideVar, 0, 5);
        } else if (percent != -1.0f) {
            SolverVariable guideVar = system.createObjectVariable(anchor);
            SolverVariable endVar = system.createObjectVariable(end);
            float value = percent;
            // The row gets coefficient -1 on the guide and percent on the end variable; the start
            // anchor takes no part in the percent case.
            LinearRow row = system.createRow();
            row.storage.put(guideVar, -1.0f);
            row.storage.put(endVar, value);
            system.addConstraint(row);
        }
    }

    @Override
    public final ConstraintAnchor getAnchor(int i) {
        // Only a side that matches the orientation returns the guide anchor, and the first group
        // of sides returns null. Any other side, including the one for the opposite orientation,
        // throws an AssertionError that names the side.
        switch (KeyLogUtils.toZeroBased(i)) {
            case 0:
            case 5:
            case 6:
            case 7:
            case 8:
                return null;
            case 1:
            case 3:
                if (orientation == 1) {
                    return anchor;
                }
                break;
            case 2:
            case 4:
                if (orientation == 0) {
                    return anchor;
                }
                break;
            default:
                break;
        }
        throw new AssertionError(KeyLogUtils.constraintSideName(i));
    }

    @Override
    public final boolean isResolvable() {
        return true;
    }

    @Override
    public final void resolve(ConstraintSystem system) {
        ConstraintWidget parent = this.parent;
        if (parent == null) return;

        // Throws NullPointerException at once if system is null, before the margin is read.
        system.getClass();
        int value = ConstraintSystem.getMargin(anchor);
        // Orientation 1 takes x from the margin and copies the parent height with width 0.
        // Otherwise y comes from the margin, the parent width is copied and height is 0.
        if (orientation == 1) {
            xPosition = value;
            yPosition = 0;
            setHeight(parent.getHeight());
            setWidth(0);
            return;
        }
        xPosition = 0;
        yPosition = value;
        setWidth(parent.getWidth());
        setHeight(0);
    }

    public final void setOrientation(int orientation) {
        // Does nothing for the same orientation; otherwise it rebuilds anchorList and anchors so
        // they hold only the new left or top anchor.
        if (this.orientation == orientation) return;
        this.orientation = orientation;
        anchorList.clear();
        if (this.orientation == 1) {
            anchor = leftAnchor;
        } else {
            anchor = topAnchor;
        }
        anchorList.add(anchor);
        for (int i = 0; i < anchors.length; i++) {
            anchors[i] = anchor;
        }
    }
}

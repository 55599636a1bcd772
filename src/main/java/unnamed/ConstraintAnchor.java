/*
 * Models one side anchor of a layout widget that can be linked to an anchor on another widget with
 * a margin. Links are two-way: connectTo records the target here and adds this anchor to the
 * target's dependents set, and disconnect removes it again. canConnect decides which anchor types
 * may pair. getMargin picks between margin and goneMargin from the owners' V values, and
 * initSolverVariable keeps one ek2 per anchor.
 */
package unnamed;

import java.util.HashSet;
import java.util.Iterator;

public final class ConstraintAnchor {
    /**
     * Anchors that point at this one; the set is created on the first incoming connection, so it
     * stays null for anchors nobody targets.
     */
    public HashSet dependents = null;
    public ConstraintAnchor target;
    public final int type;
    public final a60 owner;
    public int margin = 0;
    /**
     * -1 means no separate margin is set; getMargin consults this value only when it is above -1.
     */
    public int goneMargin = -1;
    public ek2 solverVariable;

    public ConstraintAnchor(a60 constraintWidget, int type) {
        this.owner = constraintWidget;
        this.type = type;
    }
    public final void connect(ConstraintAnchor constraintAnchor, int margin) {
        connectTo(constraintAnchor, margin, -1, false);
    }
    /**
     * A null target disconnects and reports success. Unless forced, an incompatible pair returns
     * false and leaves this anchor unchanged. Margins of zero or less are stored as 0, while the
     * gone margin is stored as given.
     */
    public final boolean connectTo(ConstraintAnchor newTarget, int newMargin, int newGoneMargin, boolean forced) {
        if (newTarget == null) {
            disconnect();
            return true;
        } else if (!forced && !canConnect(newTarget)) {
            return false;
        } else {
            this.target = newTarget;
            if (newTarget.dependents == null) {
                newTarget.dependents = new HashSet();
            }
            HashSet hashSet = this.target.dependents;
            if (hashSet != null) {
                hashSet.add(this);
            }
            if (newMargin > 0) {
                this.margin = newMargin;
            } else {
                this.margin = 0;
            }
            this.goneMargin = newGoneMargin;
            return true;
        }
    }
    public final int getMargin() {
        // Example: with margin 16 and goneMargin 4, the result is 0 if the owner's V is 8, 4 if
        // the target owner's V is 8, and 16 otherwise; with goneMargin -1 it is 16 unless the
        // owner's V is 8.
        if (this.owner.V == 8) {
            return 0;
        }
        int gone = this.goneMargin;
        if (gone <= -1) {
            return this.margin;
        }
        ConstraintAnchor currentTarget = this.target;
        return (currentTarget == null || currentTarget.owner.V != 8) ? this.margin : gone;
    }
    public final ConstraintAnchor getSideAnchor() {
        // Zero-based types 1 to 4 map to the owner's z, A, x and y anchors, types 0 and 5 to 8
        // have none, and any other type fails with AssertionError.
        switch (KeyLogUtils.toZeroBased(this.type)) {
            case 1 -> {
                return this.owner.z;
            }
            case 2 -> {
                return this.owner.A;
            }
            case 3 -> {
                return this.owner.x;
            }
            case 4 -> {
                return this.owner.y;
            }
            case 0, 5, 6, 7, 8 -> {
                return null;
            }
            default -> {
                throw new AssertionError(KeyLogUtils.constraintSideName(this.type));
            }
        }
    }
    /**
     * True as soon as one dependent's side anchor has a target; the scan stops at the first hit.
     */
    public final boolean hasDependentConnection() {
        HashSet hashSet = this.dependents;
        if (hashSet == null) {
            return false;
        }
        Iterator it = hashSet.iterator();
        while (it.hasNext()) {
            if (((ConstraintAnchor) it.next()).getSideAnchor().isConnected()) {
                return true;
            }
        }
        return false;
    }
    public final boolean isConnected() {
        return this.target != null;
    }
    public final boolean canConnect(ConstraintAnchor constraintAnchor) {
        if (constraintAnchor == null) {
            return false;
        }
        a60 constraintWidget = constraintAnchor.owner;
        int otherType = constraintAnchor.type;
        int ownType = this.type;
        // Identical types always pair, except type 6, which also needs the w flag set on both
        // owners.
        if (otherType == ownType) {
            if (ownType != 6 || (constraintWidget.w && this.owner.w)) {
                return true;
            }
            return false;
        }
        switch (KeyLogUtils.toZeroBased(ownType)) {
            case 2:
            case 4:
                boolean verticalMatch = otherType == 3 || otherType == 5;
                // An other owner of type my0 also accepts type 9 here and type 8 in the branch
                // below.
                if (constraintWidget instanceof my0) {
                    if (verticalMatch || otherType == 9) {
                        return true;
                    }
                    return false;
                }
                return verticalMatch;
            case 1:
            case 3:
                boolean horizontalMatch = otherType == 2 || otherType == 4;
                if (constraintWidget instanceof my0) {
                    if (horizontalMatch || otherType == 8) {
                        return true;
                    }
                    return false;
                }
                return horizontalMatch;
            case 0:
            case 5:
            case 7:
            case 8:
                return false;
            case 6:
                if (otherType == 6 || otherType == 8 || otherType == 9) {
                    return false;
                }
                return true;
            default:
                throw new AssertionError(KeyLogUtils.constraintSideName(ownType));
        }
    }
    public final void disconnect() {
        ConstraintAnchor constraintAnchor = this.target;
        if (constraintAnchor != null) {
            HashSet hashSet = constraintAnchor.dependents;
            if (hashSet != null) {
                hashSet.remove(this);
            }
        }
        // Resetting goneMargin to -1 makes a later getMargin fall back to margin.
        this.target = null;
        this.margin = 0;
        this.goneMargin = -1;
    }
    public final void initSolverVariable() {
        ek2 variable = this.solverVariable;
        // The first call creates the variable; later calls call c on the same instance instead of
        // allocating a new one.
        if (variable == null) {
            this.solverVariable = new ek2(1);
        } else {
            variable.c();
        }
    }
    public final String toString() {
        return this.owner.W + ":" + KeyLogUtils.constraintSideName(this.type);
    }
}

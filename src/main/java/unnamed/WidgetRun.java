/*
 * Models one axis of a widget's layout as nodes in a dependency graph: a start node, an end node
 * and a dimension node, all owned by this run. Static helpers wire nodes together and find the
 * node that a constraint anchor points at on another widget. Once both targets of a start/end
 * anchor pair are resolved, applyConstraint can compute the size when it is still open, then place
 * the start and end nodes. Subclasses supply the wiring, the write-back to the widget and the
 * reset and resolved checks.
 */
package unnamed;

public abstract class WidgetRun implements PathElement {
    public PathTimingCalculator pathTiming;
    /**
     * Chooses how applyConstraint sizes a dimension whose dimensionBehavior is 3. Mode 0 fills the
     * available span, 1 takes the wrap value capped by the span, 2 scales the ratio target's size,
     * and 3 applies the widget's dimension ratio to the other axis.
     */
    public int resolutionMode;
    /**
     * Edge nodes of this run; other runs link to them through connect and the anchor lookups
     * below.
     */
    public final DependencyNode startDependency = new DependencyNode(this);
    public final DependencyNode endDependency = new DependencyNode(this);
    public final DimensionDependency dimensionDependency = new DimensionDependency(this);
    public int dependencyWeight = 1;
    public int resolvedOffset = 0;
    public boolean resolved = false;
    public int dimensionBehavior = 0;

    public ConstraintWidget widget;

    public WidgetRun(ConstraintWidget constraintWidget) {
        this.widget = constraintWidget;
    }

    /**
     * Makes a two-way link: node lists target as a dependency, and target lists node as a
     * dependent. The margin is assigned rather than added, so a node keeps only the margin from
     * its latest connect call.
     */
    public static void connect(DependencyNode node, DependencyNode target, int margin) {
        node.dependencies.add(target);
        node.margin = margin;
        target.dependents.add(node);
    }

    /**
     * Maps the side code of the anchor's target to a node on the target's owner: 1 and 3 are the
     * horizontal start and end, 2 and 4 the vertical start and end, and 5 the vertical center.
     * Returns null when the anchor is unconnected or the code is anything else.
     */
    public static DependencyNode getTargetNode(ConstraintAnchor anchor) {
        ConstraintAnchor target = anchor.target;
        if (target == null) {
            return null;
        }
        ConstraintWidget owner = target.owner;
        WidgetRun horizontalRun = owner.horizontalRun;
        VerticalRun verticalRun = owner.verticalRun;
        int side = KeyLogUtils.toZeroBased(target.type);
        if (side == 1) {
            return horizontalRun.startDependency;
        }
        if (side == 2) {
            return verticalRun.startDependency;
        }
        if (side == 3) {
            return horizontalRun.endDependency;
        }
        if (side == 4) {
            return verticalRun.endDependency;
        }
        if (side != 5) {
            return null;
        }
        return verticalRun.centerDependency;
    }

    /**
     * Looks only in the run for the given orientation (0 horizontal, otherwise vertical). Codes 1
     * and 2 give its start node, 3 and 4 its end node, and anything else, including 5, gives null.
     */
    public static DependencyNode getTargetNodeForOrientation(ConstraintAnchor anchor, int orientation) {
        ConstraintAnchor target = anchor.target;
        if (target == null) {
            return null;
        }
        ConstraintWidget owner = target.owner;
        WidgetRun run = orientation == 0 ? owner.horizontalRun : owner.verticalRun;
        int side = KeyLogUtils.toZeroBased(target.type);
        if (side != 1 && side != 2) {
            if (side != 3 && side != 4) {
                return null;
            }
            return run.endDependency;
        }
        return run.startDependency;
    }

    /**
     * Makes node depend on target and on this run's own dimension node, and stores the offset and
     * the supplied dimension node on it. Node is registered as a dependent of target and of the
     * supplied dimension node.
     */
    public final void connectWithDimension(DependencyNode node, DependencyNode target, int offset, DimensionDependency dimensionDependency) {
        node.dependencies.add(target);
        node.dependencies.add(this.dimensionDependency);
        node.offset = offset;
        node.dimensionDependency = dimensionDependency;
        target.dependents.add(node);
        dimensionDependency.dependents.add(node);
    }

    public abstract void applyDependencies();

    public abstract void applyToWidget();

    public final void applyConstraint(ConstraintAnchor startAnchor, ConstraintAnchor endAnchor, int orientation) {
        DependencyNode startTarget = getTargetNode(startAnchor);
        DependencyNode endTarget = getTargetNode(endAnchor);
        // Nothing is computed until both target nodes hold values, so a later call after they
        // resolve is needed.
        if (startTarget.resolved && endTarget.resolved) {
            // Margins move the span inward. For example, targets at 0 and 200 with margins 10 and
            // 20 give start 10, end 180 and available 170.
            int start = startAnchor.getMargin() + startTarget.value;
            int end = endTarget.value - endAnchor.getMargin();
            int available = end - start;
            // Size is derived here only while it is still open and the behavior is 3; other sizes
            // must already be resolved elsewhere.
            if (!this.dimensionDependency.resolved && this.dimensionBehavior == 3) {
                int mode = this.resolutionMode;
                if (mode != 0) {
                    if (mode != 1) {
                        if (mode != 2) {
                            if (mode == 3) {
                                ConstraintWidget constraintWidget = this.widget;
                                WidgetRun horizontalRun = constraintWidget.horizontalRun;
                                WidgetRun verticalRun = constraintWidget.verticalRun;
                                // If both axes are ratio-driven (behavior 3 and mode 3), neither
                                // can be derived from the other, so nothing is resolved here.
                                if (horizontalRun.dimensionBehavior != 3 || horizontalRun.resolutionMode != 3 || verticalRun.dimensionBehavior != 3 || verticalRun.resolutionMode != 3) {
                                    DependencyNode otherDimension = orientation == 0 ? verticalRun.dimensionDependency : horizontalRun.dimensionDependency;
                                    if (otherDimension.resolved) {
                                        float dimensionRatio = constraintWidget.dimensionRatio;
                                        // Adding 0.5 before truncating rounds positive values to
                                        // the nearest integer. With ratio 2 and an other-axis size
                                        // of 200, a horizontal run gets 400 and a vertical run
                                        // gets 100.
                                        this.dimensionDependency.resolve(orientation == 1 ? (int) ((otherDimension.value / dimensionRatio) + 0.5f) : (int) ((dimensionRatio * otherDimension.value) + 0.5f));
                                    }
                                }
                            }
                        } else {
                            ConstraintWidget constraintWidget = this.widget;
                            ConstraintWidget ratioTarget = constraintWidget.ratioTarget;
                            if (ratioTarget != null) {
                                DependencyNode targetDimension = (orientation == 0 ? ratioTarget.horizontalRun : ratioTarget.verticalRun).dimensionDependency;
                                if (targetDimension.resolved) {
                                    float f = orientation == 0 ? constraintWidget.horizontalRatioScale : constraintWidget.verticalRatioScale;
                                    // Example: a ratio target that is 300 wide with
                                    // horizontalRatioScale 0.5 gives 150.5, truncated to 150,
                                    // before resolveDimension applies the widget's limits.
                                    this.dimensionDependency.resolve(resolveDimension((int) ((targetDimension.value * f) + 0.5f), orientation));
                                }
                            }
                        }
                    } else {
                        DimensionDependency dimensionDependency = this.dimensionDependency;
                        // Example: a wrap value of 80 and an available span of 60 resolve to 60,
                        // assuming resolveDimension leaves 80 unchanged.
                        dimensionDependency.resolve(Math.min(resolveDimension(dimensionDependency.wrapValue, orientation), available));
                    }
                } else {
                    this.dimensionDependency.resolve(resolveDimension(available, orientation));
                }
            }
            if (this.dimensionDependency.resolved) {
                DependencyNode startNode = this.startDependency;
                DependencyNode endNode = this.endDependency;
                int size = this.dimensionDependency.value;
                // When the size exactly fills the span, both edges sit on the margin-adjusted ends
                // and bias plays no part.
                if (size == available) {
                    startNode.resolve(start);
                    endNode.resolve(end);
                    return;
                }
                ConstraintWidget constraintWidget = this.widget;
                float bias = orientation == 0 ? constraintWidget.horizontalBias : constraintWidget.verticalBias;
                // When both anchors point at the same node, the widget is centered on that node:
                // bias becomes 0.5 and the margins are dropped.
                if (startTarget == endTarget) {
                    start = startTarget.value;
                    end = endTarget.value;
                    bias = 0.5f;
                }
                // Bias shares out the free space. For example, start 10, end 110, size 60 and bias
                // 0.5 give 20 + 10.5 = 30.5, so start is 30 and end is 90.
                startNode.resolve((int) (((end - start - size) * bias) + (start + 0.5f)));
                endNode.resolve(startNode.value + this.dimensionDependency.value);
            }
        }
    }

    /**
     * Orientation 0 uses the width limits and any other value the height limits. The size is first
     * raised to the minimum, but when the maximum is positive the result is min(maximum, size),
     * with no lower bound. Example: minWidth 50, maxWidth 0, size 30 gives 50.
     */
    public final int resolveDimension(int size, int orientation) {
        int max;
        int min;
        ConstraintWidget constraintWidget = this.widget;
        if (orientation == 0) {
            int maxWidth = constraintWidget.maxWidth;
            max = Math.max(constraintWidget.minWidth, size);
            if (maxWidth > 0) {
                max = Math.min(maxWidth, size);
            }
            return max == size ? size : max;
        }
        int maxHeight = constraintWidget.maxHeight;
        max = Math.max(constraintWidget.minHeight, size);
        if (maxHeight > 0) {
            min = Math.min(maxHeight, size);
        } else {
            return max == size ? size : max;
        }
        return min;
    }

    public abstract void resetResolution();

    public abstract boolean isResolved();

    /**
     * Returns 0 while the dimension is open, so callers cannot tell an unresolved run from one
     * with zero size.
     */
    public long getResolvedSize() {
        if (this.dimensionDependency.resolved) {
            return this.dimensionDependency.value;
        }
        return 0L;
    }
}

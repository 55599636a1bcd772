/*
 * Resolves a barrier widget's single position from the positions of the widgets it references.
 * applyToWidget wires the barrier's start node to one edge node of each referenced child, and
 * links the barrier's own edges to that start node. update then reduces the resolved child edges
 * to a minimum or maximum plus the margin. applyDependencies copies that value into the widget's
 * resolved X or Y, and resetResolution clears it for another pass.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;

public final class BarrierAnchorRule extends WidgetRun {
    public BarrierAnchorRule(WidgetBase widgetBase) {
        super(widgetBase);
    }

    @Override // unnamed.WidgetRun
    public final void update(PathElement dependency) {
        // The min/max scan below reads the values of the child edges wired in by applyToWidget, so
        // that wiring must happen first.
        Barrier barrier = (Barrier) this.widget;
        int type = barrier.type;
        DependencyNode dependencyNode = this.start;
        Iterator it = dependencyNode.dependencies.iterator();
        // -1 marks that no value has been seen yet. With no dependencies, min stays -1 and max
        // stays 0, so a margin of 5 resolves to 4 for types 0/2 and to 5 otherwise.
        int min = -1;
        int max = 0;
        // Example: child values 10, 40 and 25 with margin 8 resolve to 18 for type 0 and 48 for
        // type 1.
        while (it.hasNext()) {
            int value = ((DependencyNode) it.next()).value;
            if (min == -1 || value < min) {
                min = value;
            }
            if (max < value) {
                max = value;
            }
        }
        // Types 0 and 2 take the lowest position of their references, the others the highest.
        if (type == 0 || type == 2) {
            dependencyNode.resolve(min + barrier.margin);
        } else {
            dependencyNode.resolve(max + barrier.margin);
        }
    }

    @Override // unnamed.WidgetRun
    public final boolean isResolved() {
        // Always reports unresolved, whatever the start node holds.
        return false;
    }

    @Override // unnamed.WidgetRun
    public final void applyToWidget() {
        WidgetBase widgetBase = this.widget;
        if (widgetBase instanceof Barrier) {
            DependencyNode dependencyNode = this.start;
            // The start node is flagged resolved here, before any of its dependencies are attached
            // below.
            dependencyNode.resolved = true;
            ArrayList dependencies = dependencyNode.dependencies;
            Barrier barrier = (Barrier) widgetBase;
            int type = barrier.type;
            boolean allowsGone = barrier.allowsGone;
            // Type 0/1 follow the horizontal start/end, 2/3 the vertical start/end; visibility 8 is gone.
            if (type != 0) {
                if (type == 1) {
                    // Each barrier type tags the start node with its own node type: 0→4, 1→5, 2→6,
                    // 3→7.
                    dependencyNode.type = 5;
                    for (int i = 0; i < barrier.count; i++) {
                        WidgetBase child = barrier.widgets[i];
                        if (allowsGone || child.visibility != 8) {
                            DependencyNode node = child.horizontal.end;
                            // The link goes both ways: the child edge lists the barrier as a
                            // dependent, and the barrier lists the edge as a dependency, which is
                            // what update iterates.
                            node.dependents.add(dependencyNode);
                            dependencies.add(node);
                        }
                    }
                    // The barrier's own start and end along the same axis are made dependents of
                    // its start node.
                    addDependency(this.widget.horizontal.start);
                    addDependency(this.widget.horizontal.end);
                    return;
                }
                if (type == 2) {
                    dependencyNode.type = 6;
                    for (int i = 0; i < barrier.count; i++) {
                        WidgetBase child = barrier.widgets[i];
                        if (allowsGone || child.visibility != 8) {
                            DependencyNode node = child.vertical.start;
                            node.dependents.add(dependencyNode);
                            dependencies.add(node);
                        }
                    }
                    addDependency(this.widget.vertical.start);
                    addDependency(this.widget.vertical.end);
                    return;
                }
                if (type == 3) {
                    dependencyNode.type = 7;
                    for (int i = 0; i < barrier.count; i++) {
                        WidgetBase child = barrier.widgets[i];
                        if (allowsGone || child.visibility != 8) {
                            DependencyNode node = child.vertical.end;
                            node.dependents.add(dependencyNode);
                            dependencies.add(node);
                        }
                    }
                    addDependency(this.widget.vertical.start);
                    addDependency(this.widget.vertical.end);
                    return;
                }
                // Types outside 0–3 leave the start node with no node type and no dependencies.
                return;
            }
            dependencyNode.type = 4;
            for (int i = 0; i < barrier.count; i++) {
                WidgetBase child = barrier.widgets[i];
                if (allowsGone || child.visibility != 8) {
                    DependencyNode node = child.horizontal.start;
                    node.dependents.add(dependencyNode);
                    dependencies.add(node);
                }
            }
            addDependency(this.widget.horizontal.start);
            addDependency(this.widget.horizontal.end);
        }
    }

    @Override // unnamed.WidgetRun
    public final void applyDependencies() {
        WidgetBase widgetBase = this.widget;
        if (widgetBase instanceof Barrier) {
            int type = ((Barrier) widgetBase).type;
            DependencyNode dependencyNode = this.start;
            // Types 2 and 3 are vertical and write Y; types 0 and 1 write X.
            if (type != 0 && type != 1) {
                widgetBase.resolvedY = dependencyNode.value;
            } else {
                widgetBase.resolvedX = dependencyNode.value;
            }
        }
    }

    @Override // unnamed.WidgetRun
    public final void resetResolution() {
        // anchorState is cleared together with the start node, so no state from the previous pass
        // survives.
        anchorState = null;
        this.start.reset();
    }

    /**
     * Makes the given node depend on this run's start node, recording the edge on both sides.
     */
    public final void addDependency(DependencyNode dependencyNode) {
        DependencyNode startNode = this.start;
        startNode.dependents.add(dependencyNode);
        dependencyNode.dependencies.add(startNode);
    }
}

/*
 * Computes the extreme offsets reachable through a graph of DependencyNode anchors, each belonging
 * to a WidgetRun. minPathTime and maxPathTime walk each node's targets recursively, adding each
 * target's margin. They cross a run from its end anchor back to its start, or from start to end,
 * using the run's resolved size. The graph field and pending list are not read by these static
 * walks.
 */
package unnamed;

import java.util.ArrayList;

public final class PathTimingCalculator {
    public WidgetRun graph = null;
    public final ArrayList pending = new ArrayList();

    public PathTimingCalculator(final WidgetRun run) {
        this.graph = run;
    }

    /**
     * Returns the smallest offset reachable from node when it sits at n. Example: for a run's end
     * anchor at 100 with resolved size 40 and start margin 8, the start side is reached at 60 and
     * the margin step gives 52, so the result is at most 52.
     */
    public static long minPathTime(final DependencyNode node, final long n) {
        final WidgetRun run = node.run;
        final ArrayList targets = node.targets;
        // Barrier runs end the walk at the current offset.
        if (run instanceof BarrierAnchorRule) {
            return n;
        }
        final int size = targets.size();
        long min = n;
        for (int i = 0; i < size; ++i) {
            final PathElement element = (PathElement)targets.get(i);
            if (element instanceof DependencyNode) {
                final DependencyNode dependencyNode = (DependencyNode)element;
                // Targets in the same run are skipped; the run itself is crossed only by the size
                // step below.
                if (dependencyNode.run != run) {
                    min = Math.min(min, minPathTime(dependencyNode, dependencyNode.margin + n));
                }
            }
        }
        if (node == run.endDependency) {
            final DependencyNode startDependency = run.startDependency;
            final long n2 = n - run.getResolvedSize();
            return Math.min(Math.min(min, minPathTime(startDependency, n2)), n2 - startDependency.margin);
        }
        return min;
    }

    public static long maxPathTime(final DependencyNode node, final long n) {
        final WidgetRun run = node.run;
        final ArrayList targets = node.targets;
        if (run instanceof BarrierAnchorRule) {
            return n;
        }
        final int size = targets.size();
        long max = n;
        for (int i = 0; i < size; ++i) {
            final PathElement element = (PathElement)targets.get(i);
            if (element instanceof DependencyNode) {
                final DependencyNode dependencyNode = (DependencyNode)element;
                if (dependencyNode.run != run) {
                    max = Math.max(max, maxPathTime(dependencyNode, dependencyNode.margin + n));
                }
            }
        }
        // Mirrors minPathTime: only a start anchor crosses the run, adding its resolved size to
        // reach the end side.
        if (node != run.startDependency) {
            return max;
        }
        final DependencyNode endDependency = run.endDependency;
        final long n2 = n + run.getResolvedSize();
        return Math.max(Math.max(max, maxPathTime(endDependency, n2)), n2 - endDependency.margin);
    }
}

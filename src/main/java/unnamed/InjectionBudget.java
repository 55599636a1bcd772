/*
 * Decides per NAL unit type whether to act on a unit. The mode picks a target type, every
 * interval-th matching unit is acted on, and a nonzero budget caps the total number of actions.
 * describe formats the counters as text.
 */
package unnamed;

import kotlin.ranges.RangesKt;

public final class InjectionBudget {
    public final InjectionMode mode;
    public final int interval;
    public final int budget;
    public long candidatesSeen;
    public long injected;

    public InjectionBudget(InjectionMode mode, int interval, int budget) {
        this.mode = mode;
        // The interval is clamped to 2..100000; for example, 1 becomes 2, so at most every second
        // candidate is chosen.
        this.interval = RangesKt.coerceIn(interval, 2, 100_000);
        // Negative budgets become 0, which decide treats as unlimited and describe prints as no
        // budget.
        this.budget = budget < 0 ? 0 : budget;
    }

    public final String describe() {
        String cap = budget == 0 ? "no budget" : ("budget " + injected + "/" + budget);
        return mode + " 1-in-" + interval + ", " + candidatesSeen + " candidates seen, " + injected + " injected" + ", " + cap;
    }

    public final StartCodeMode decide(int nalType) {
        Integer target;
        // Ordinal 0 has no target, so it never counts candidates. Ordinals 1 and 4 target 9, 2 and
        // 5 target 8, and 3 targets 10.
        switch (mode.ordinal()) {
            case 0:
                target = null;
                break;
            case 1:
                target = 9;
                break;
            case 2:
                target = 8;
                break;
            case 3:
                target = 10;
                break;
            case 4:
                target = 9;
                break;
            case 5:
                target = 8;
                break;
            default:
                Unreachable.fail();
                return null;
        }
        if (target == null || nalType != target.intValue()) return StartCodeMode.NONE;
        candidatesSeen++;
        // Candidates are still counted after the budget is spent, so candidatesSeen keeps rising
        // while injected stops.
        if (budget != 0 && injected >= budget) return StartCodeMode.NONE;
        // Example: with interval 3, the 3rd, 6th and 9th candidates are acted on.
        if ((candidatesSeen % interval) != 0L) return StartCodeMode.NONE;
        injected++;
        // Ordinal 4 hides the start code; every other mode that reaches this point drops the unit.
        switch (mode.ordinal()) {
            case 0: return StartCodeMode.NONE;
            case 4: return StartCodeMode.HIDE_START_CODE;
            default: return StartCodeMode.DROP;
        }
    }
}

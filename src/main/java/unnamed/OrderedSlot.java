/*
 * Pairs a GoalSolver owner with a SolverTerm slot and orders the slot against a SolverTerm by
 * index; toString prints the term's strengths and then the term.
 */
package unnamed;

public final class OrderedSlot implements Comparable {

    public SolverTerm variable;
    public final GoalSolver owner;

    public OrderedSlot(GoalSolver goal) {
        this.owner = goal;
    }

    @Override
    public final int compareTo(Object obj) {
        // The argument is cast to SolverTerm, not OrderedSlot; the sign of the index difference
        // gives the order.
        SolverTerm solverTerm = (SolverTerm) obj;
        return this.variable.index - solverTerm.index;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("[ ");
        SolverTerm solverTerm = this.variable;
        if (solverTerm != null) {
            // Only the first nine strengths are printed, and nothing is printed when no term is
            // set.
            for (int i = 0; i < 9; i++) {
                sb.append(this.variable.strengths[i]);
                sb.append(" ");
            }
        }
        sb.append("] ");
        sb.append(this.variable);
        return sb.toString();
    }
}

/*
 * Holds a decision and an optional reachability flag in final fields. equals compares both fields
 * null-safely. hashCode is the decision's hash times 31 plus the flag's hash, with a null flag
 * counting as 0, and toString prints both fields.
 */
package unnamed;

public final class Snapshot3 {
    public final Decision2 decision;
    public final Boolean reachable;

    public Snapshot3(Decision2 decision, Boolean reachable) {
        this.decision = decision;
        this.reachable = reachable;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Snapshot3)) {
            return false;
        }
        Snapshot3 other = (Snapshot3) o;
        if (!java.util.Objects.equals(decision, other.decision)) {
            return false;
        }
        if (!java.util.Objects.equals(reachable, other.reachable)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        int result = decision.hashCode() * 31;
        Boolean reachable = this.reachable;
        return result + (reachable == null ? 0 : reachable.hashCode());
    }

    @Override
    public final String toString() {
        return "Snapshot(decision=" + decision + ", reachable=" + reachable + ")";
    }
}

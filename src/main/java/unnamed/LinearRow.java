/*
 * One equation row of a linear constraint solver, read as variable = constantValue + sum of
 * coefficient times term, with the coefficients kept in a RowVariables storage. The create methods
 * build a row, and pickPivot chooses an entering variable. makePivot solves the row for that
 * variable, and the substitute methods fold solved variables or other rows back into it.
 */
package unnamed;

import java.util.ArrayList;

public class LinearRow {
    public boolean isSimpleDefinition = false;
    public float constantValue = 0.0f;
    public ek2 variable = null;
    public RowVariables storage;
    public final ArrayList variables = new ArrayList();

    /**
     * The storage is bound both to this row and to the shared cache.
     */
    public LinearRow(StateHolder cache) {
        this.storage = new ArrayLinkedRow(this, cache);
    }

    /**
     * Adds a pair of error terms from the system at the given strength, one with coefficient +1
     * and one with -1.
     */
    public final void addSingleError(ConstraintSystem system, int strength) {
        this.storage.put(system.createErrorVariable(strength), 1.0f);
        this.storage.put(system.createErrorVariable(strength), -1.0f);
    }

    /**
     * A negative margin is stored as its absolute value with all three signs flipped, which
     * multiplies the whole equation by -1; for example margin -5 gives constant 5 with first +1,
     * second -1, slack -1. A zero margin leaves constantValue as it was.
     */
    public final void createRowLowerThan(ek2 first, ek2 second, ek2 slack, int margin) {
        boolean negative = false;
        if (margin != 0) {
            if (margin < 0) {
                margin *= -1;
                negative = true;
            }
            this.constantValue = margin;
        }
        if (!negative) {
            this.storage.put(first, -1.0f);
            this.storage.put(second, 1.0f);
            this.storage.put(slack, 1.0f);
            return;
        }
        this.storage.put(first, 1.0f);
        this.storage.put(second, -1.0f);
        this.storage.put(slack, -1.0f);
    }

    /**
     * Same as createRowLowerThan except that the slack's sign is reversed in both branches.
     */
    public final void createRowGreaterThan(ek2 first, ek2 second, ek2 slack, int margin) {
        boolean negative = false;
        if (margin != 0) {
            if (margin < 0) {
                margin *= -1;
                negative = true;
            }
            this.constantValue = margin;
        }
        if (!negative) {
            this.storage.put(first, -1.0f);
            this.storage.put(second, 1.0f);
            this.storage.put(slack, -1.0f);
            return;
        }
        this.storage.put(first, 1.0f);
        this.storage.put(second, -1.0f);
        this.storage.put(slack, 1.0f);
    }


    public ek2 pickPivot(boolean[] excluded) {
        return pickPivotExcluding(excluded, null);
    }

    /**
     * Picks the variable with the most negative coefficient among those of type 3 or 4 that are
     * neither excluded by their b index nor equal to skipped. Because minValue starts at 0, only
     * strictly negative coefficients qualify, and null means none did; for example coefficients -1
     * (type 3), -3 (type 4) and -5 (type 1) pick the -3 variable.
     */
    public final ek2 pickPivotExcluding(boolean[] excluded, ek2 skipped) {
        ek2 candidate;
        int count = this.storage.getCurrentSize();
        ek2 best = null;
        float minValue = 0.0f;
        for (int i = 0; i < count; i++) {
            float value = this.storage.getVariableValue(i);
            if (value < 0.0f) {
                candidate = this.storage.getVariable(i);
                if ((excluded == null || !excluded[candidate.b]) && candidate != skipped) {
                    int type = candidate.l;
                    if ((type == 3 || type == 4) && value < minValue) {
                        minValue = value;
                        best = candidate;
                    }
                }
            }
        }
        return best;
    }

    /**
     * Moves the current basic variable back into the terms at -1, giving 0 = constant + terms. The
     * pivot's coefficient c is then removed and everything is divided by -c, so the row reads
     * pivot = (constant + rest) / -c; for example c = -2 with constant 6 yields constant 3.
     */
    public final void makePivot(ek2 pivot) {
        ek2 previous = this.variable;
        if (previous != null) {
            this.storage.put(previous, -1.0f);
            this.variable = null;
        }
        float divisor = this.storage.remove(pivot, true) * -1.0f;
        this.variable = pivot;
        if (divisor != 1.0f) {
            this.constantValue /= divisor;
            this.storage.divideByAmount(divisor);
        }
    }

    /**
     * Only when solved.f is set: its term is replaced by solved.e times its coefficient, added to
     * the constant, and the term is removed.
     */
    public final void substituteVariable(ek2 solved, boolean updateRow) {
        if (solved.f) {
            float amount = this.storage.get(solved);
            this.constantValue = solved.e * amount + this.constantValue;
            this.storage.remove(solved, updateRow);
            if (updateRow) {
                solved.b(this);
            }
        }
    }

    public void substituteRow(LinearRow row, boolean updateRow) {
        // The constant grows by the other row's constant times the factor that useRow returns
        // while merging that row's terms into this one.
        this.constantValue = (row.constantValue * this.storage.useRow(row, updateRow)) + this.constantValue;
        if (updateRow) {
            row.variable.b(this);
        }
    }

    /**
     * Leaves storage unset; it must be assigned before any method that uses it.
     */
    public LinearRow() {
    }

    /**
     * Renders for example "0 = - x + 2.0 y": the head is "0" when there is no basic variable, zero
     * coefficients are skipped, coefficients of 1 print only the name, and "0.0" is appended when
     * no term was written.
     */
    @Override
    public String toString() {
        boolean hasTerm;
        String head = this.variable == null ? "0" : "" + this.variable;
        String result = head + " = ";
        if (this.constantValue != 0.0f) {
            result = result + this.constantValue;
            hasTerm = true;
        } else {
            hasTerm = false;
        }
        int count = this.storage.getCurrentSize();
        for (int i = 0; i < count; i++) {
            ek2 entry = this.storage.getVariable(i);
            if (entry != null) {
                float value = this.storage.getVariableValue(i);
                if (value != 0.0f) {
                    String name = entry.toString();
                    if (!hasTerm) {
                        if (value < 0.0f) {
                            result = result + "- ";
                            value *= -1.0f;
                        }
                    } else if (value > 0.0f) {
                        result = result + " + ";
                    } else {
                        result = result + " - ";
                        value *= -1.0f;
                    }
                    if (value == 1.0f) {
                        result = result + name;
                    } else {
                        result = result + value + " " + name;
                    }
                    hasTerm = true;
                }
            }
        }
        return !hasTerm ? result + "0.0" : result;
    }
}

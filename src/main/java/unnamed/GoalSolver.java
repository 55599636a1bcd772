/*
 * Keeps a growable, ordered list of goal rows, each a variable carrying nine strength-ordered
 * coefficients in values, plus a running constantValue. substituteRow folds a definition row into
 * the goal: it adds to or overwrites coefficients and drops rows that cancel to zero. addRow and
 * removeRow keep each row's inGoal flag in step with list membership, and pickPivot scans the list
 * for the most negative row. rowCursor is shared scratch state, since every method points its
 * current at the row in hand, so after any call it simply holds the last row visited.
 */
package unnamed;

import java.util.Arrays;

public final class GoalSolver extends LinearRow {

    /**
     * Backing array; only the first size slots hold rows, in insertion order, and addRow doubles
     * it when full.
     */
    public SolverVariable[] rows = new SolverVariable[128];

    public int size = 0;

    public final OrderedSlot rowCursor;

    public GoalSolver(StateHolder owner) {
        super(owner);
        rowCursor = new OrderedSlot(this);
    }

    // Picks the row whose strength coefficients, compared from the highest
    // strength down, are the most negative; rows flagged in excluded are skipped.
    @Override
    public final SolverVariable pickPivot(boolean[] excluded) {
        // Index of the best row so far, -1 until some row qualifies; null is returned when none
        // does, for example when size is 0 or every row is excluded.
        int pivot = -1;

        pick:
        for (int i = 0; i < size; i++) {
            SolverVariable candidate = rows[i];
            if (excluded[candidate.id]) continue;
            rowCursor.current = candidate;
            // The first candidate qualifies only if its highest-index nonzero coefficient is
            // negative; a row of all zeros or one led by a positive value is passed over.
            if (pivot == -1) {
                for (int d = 8; d >= 0; d--) {
                    float b = rowCursor.current.values[d];
                    if (b > 0f) continue pick;
                    if (b < 0f) {
                        pivot = i;
                        continue pick;
                    }
                }
            } else {
                SolverVariable benchmark = rows[pivot];
                // Later candidates are compared from index 8 down and the first differing
                // coefficient decides: with the pivot at values[8]=0, values[7]=-2 and a candidate
                // at values[8]=-1, the candidate wins at index 8 and index 7 is never read. Ties
                // keep the earlier row.
                for (int d = 8; d >= 0; d--) {
                    float b = benchmark.values[d];
                    float c = rowCursor.current.values[d];
                    if (c == b) continue;
                    if (c < b) {
                        pivot = i;
                    }
                    continue pick;
                }
            }
        }

        return pivot != -1 ? rows[pivot] : null;
    }

    @Override
    public final void substituteRow(LinearRow definition, boolean hasVariable) {
        // A definition with no variable is ignored entirely, so the goal and constantValue stay
        // unchanged.
        SolverVariable v = definition.variable;
        if (v == null) return;

        // Each entry (var, value) is scaled by the defining variable's nine coefficients: with
        // coeffs[3]=2 and value 0.5, var gains 1.0 at index 3.
        float[] coeffs = v.values;
        GoalEntries entries = definition.storage;
        int count = entries.size();
        for (int i = 0; i < count; i++) {
            SolverVariable var = entries.variableAt(i);
            float value = entries.valueAt(i);

            rowCursor.current = var;

            if (var.inGoal) {
                boolean allZero = true;

                for (int d = 0; d < 9; d++) {
                    rowCursor.current.values[d] += coeffs[d] * value;

                    // Results smaller than 1E-4 in magnitude are snapped to zero so rounding noise
                    // cannot keep a cancelled row alive.
                    if (Math.abs(rowCursor.current.values[d]) < 1E-4f) {
                        rowCursor.current.values[d] = 0f;
                    } else {
                        allZero = false;
                    }
                }

                // A row whose coefficients all cancelled out leaves the goal.
                if (allZero) {
                    rowCursor.owner.removeRow(rowCursor.current);
                }
            } else {

                // A variable not yet in the goal has its old coefficients overwritten, not added
                // to, before it is appended.
                for (int d = 0; d < 9; d++) {
                    float coefficient = coeffs[d];

                    if (coefficient != 0f) {
                        float amount = coefficient * value;
                        if (Math.abs(amount) < 1E-4f) {
                            amount = 0f;
                        }

                        rowCursor.current.values[d] = amount;
                    } else {
                        rowCursor.current.values[d] = 0f;
                    }
                }

                addRow(var);
            }

            // The constant grows by definition.constantValue times each entry's value, once per
            // entry.
            this.constantValue += definition.constantValue * value;
        }

        // The substituted variable leaves the goal last, after its coefficients have been used for
        // every entry.
        removeRow(v);
    }

    public final void addRow(SolverVariable v) {
        // Capacity doubles when the next row would not fit, 128 to 256 and so on. No duplicate
        // check is made here; substituteRow only adds variables whose inGoal is false.
        if (size + 1 > rows.length) {
            rows = Arrays.copyOf(rows, rows.length * 2);
            SolverVariable[] locals = Arrays.copyOf(rows, rows.length * 2);
        }

        rows[size] = v;

        size++;

        if (size > 1) {
            int lastId = v.id;
        }

        v.inGoal = true;
        v.joinGoal(this);
    }

    public final void removeRow(SolverVariable v) {
        // Linear search removes only the first match and shifts later rows left, keeping their
        // order; a variable not in the list is left untouched, inGoal included.
        for (int i = 0; i < size; i++) {
            if (rows[i] != v) continue;

            for (int j = i; j < size - 1; j++) {
                rows[j] = rows[j + 1];
            }

            size--;
            v.inGoal = false;
            break;
        }
    }

    @Override
    public final String toString() {
        String result = " goal -> (" + constantValue + ") : ";

        // Each row's text comes from the cursor's toString with current pointed at that row.
        for (int i = 0; i < size; i++) {
            rowCursor.current = rows[i];
            result += rowCursor + " ";
        }

        return result;
    }
}

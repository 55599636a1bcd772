/*
 * Plain mutable holder for a timestamp and two integer values, with no logic.
 */
package unnamed;

public final class StateSnapshot {
    public long timestamp;
    public int firstValue;
    public int secondValue;
}

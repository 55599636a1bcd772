/*
 * Tells quick repeated taps apart for a TouchHandler of the tap kind: the handler keeps the time of
 * the last tap here and sets repeatTap when a tap follows the previous one within 300 ms; onTap is
 * what the view does on each tap.
 */
package unnamed;

public abstract class TapTracker {
    public long lastTapTime;
    public boolean repeatTap;

    public abstract void onTap();
}

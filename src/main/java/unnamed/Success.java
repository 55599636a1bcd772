/*
 * TooltipPopup.tryStart's answer when a start is allowed: the reason the last group ended (null
 * before any) and which start this is within the last minute (1 to 3).
 */
package unnamed;

public final class Success extends HeadUnitUtils3 {
    public final WakeReason lastReason;
    public final int attempt;

    public Success(WakeReason lastReason, int attempt) {
        this.lastReason = lastReason;
        this.attempt = attempt;
    }

    @Override
    public String toString() {
        return "Success(lastReason=" + lastReason + ", attempt=" + attempt + ")";
    }
}

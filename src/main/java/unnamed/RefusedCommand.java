/*
 * Automation step that refuses the request with a reason, reported in the result's "error".
 */
package unnamed;

public final class RefusedCommand implements AutomationCommand {
    public final String reason;

    public RefusedCommand(String reason) {
        this.reason = reason;
    }

    @Override
    public String toString() {
        return "Refused(reason=" + reason + ')';
    }
}

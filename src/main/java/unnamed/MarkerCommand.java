/*
 * Automation step that writes a marker line into the log.
 */
package unnamed;

public final class MarkerCommand implements AutomationCommand {
    public final String text;

    public MarkerCommand(String text) {
        this.text = text;
    }
}

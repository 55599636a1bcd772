/*
 * Automation step that sets the night mode: "day", "night" or "auto".
 */
package unnamed;

public final class NightModeCommand implements AutomationCommand {
    public final String mode;

    public NightModeCommand(String mode) {
        this.mode = mode;
    }
}

/*
 * Automation step that exports the settings to a file path, or into the result without one.
 */
package unnamed;

public final class ExportSettingsCommand implements AutomationCommand {
    public final String path;

    public ExportSettingsCommand(String path) {
        this.path = path;
    }
}

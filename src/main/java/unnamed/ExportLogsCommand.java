/*
 * Automation step that exports the logs, to a folder path when one is given.
 */
package unnamed;

public final class ExportLogsCommand implements AutomationCommand {
    public final String path;

    public ExportLogsCommand(String path) {
        this.path = path;
    }
}

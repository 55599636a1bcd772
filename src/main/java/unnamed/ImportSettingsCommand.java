/*
 * Automation step that imports settings from inline JSON or, without it, from a file path.
 */
package unnamed;

public final class ImportSettingsCommand implements AutomationCommand {
    public final String json;
    public final String path;

    public ImportSettingsCommand(String json, String path) {
        this.json = json;
        this.path = path;
    }
}

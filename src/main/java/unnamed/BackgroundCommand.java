/*
 * Automation step run off the main thread: connect to a phone at an IP address.
 */
package unnamed;

public final class BackgroundCommand implements AutomationCommand {
    public final String ip;

    public BackgroundCommand(String ip) {
        this.ip = ip;
    }
}

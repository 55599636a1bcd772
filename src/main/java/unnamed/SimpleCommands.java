/*
 * Automation steps that carry no values.
 */
package unnamed;

public enum SimpleCommands implements AutomationCommand {
    STATUS,
    RESET_SETTINGS,
    SCREEN_OFF,
    START_LOG_CAPTURE,
    STOP_LOG_CAPTURE
}

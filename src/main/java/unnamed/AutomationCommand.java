/*
 * One step of an external automation request (an adb "am" or Tasker intent), as ActionCommands
 * parses it and HeadUnitUtils.runAutomationCommands carries it out.
 */
package unnamed;

public interface AutomationCommand {
}

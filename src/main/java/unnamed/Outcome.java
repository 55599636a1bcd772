/*
 * An automation step as the first commit's step classes name their type: the socket endpoint that
 * ACTION_CONNECT dials (SocketEndpoint), a refusal with its reason (Refusal3) and five steps with no
 * values (StandDownSingletons). It is an AutomationCommand, which runAutomationCommands carries out.
 */
package unnamed;

public interface Outcome extends AutomationCommand {
}

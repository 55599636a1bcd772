/*
 * Base of the events that the CarPlay box session's reducer returns (commands to the box, end of
 * session, log lines).
 */
package unnamed;

public abstract class SessionEvent2 {
}

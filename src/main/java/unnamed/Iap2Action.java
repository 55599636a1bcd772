/*
 * Action that the iAP2 handshake returns for its session to carry out: a message to send, a line
 * to log, an error to report, or a task to run.
 */
package unnamed;

public abstract class Iap2Action {
}

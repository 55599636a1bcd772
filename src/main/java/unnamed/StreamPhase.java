/*
 * The phase of a box stream session (StreamState.phase): starting, idle after START, linked to the
 * phone (LinkState), or ended with a reason. The phases are session states too, so a session's
 * state flow can carry them.
 */
package unnamed;

public abstract class StreamPhase extends ProjectionEventSource {
}

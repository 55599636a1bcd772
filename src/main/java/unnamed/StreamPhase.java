/*
 * A phase of the CarPlay box session (starting, idle, linked with or without a phone, halted,
 * ended). The session publishes its phase in the same kind of state flow as an Android Auto
 * session, so a phase is a ProjectionEventSource.
 */
package unnamed;

public abstract class StreamPhase extends ProjectionEventSource {
}

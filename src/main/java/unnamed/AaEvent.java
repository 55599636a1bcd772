/*
 * One Android Auto report from the manufacturer's Bluetooth stack, as the report tracker
 * (SizeLimitedCache's session slot) holds it: the tracker generation it was taken in and its
 * elapsed-realtime timestamp, which decides how long a handoff may still act on it.
 */
package unnamed;

public final class AaEvent {
    public final long generation;
    public final long timestamp;

    public AaEvent(long generation, long timestamp) {
        this.generation = generation;
        this.timestamp = timestamp;
    }
}

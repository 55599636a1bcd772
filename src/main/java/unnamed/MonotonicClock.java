/*
 * Singleton clock that returns System.nanoTime(), boxed as a Long: the time base of the RTP push
 * sender's timestamps, pacing and keyframe refresh.
 */
package unnamed;

public final class MonotonicClock {
    public static final MonotonicClock INSTANCE = new MonotonicClock();

    private MonotonicClock() {
    }

    public Object invoke() {
        return Long.valueOf(System.nanoTime());
    }
}

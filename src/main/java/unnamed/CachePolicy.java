/*
 * How phone audio is matched to the head unit's clock (the "audio matching mode" setting): OHU
 * keeps latency with the app's own jitter buffer alone, TIME_STRETCH also runs the native
 * time-stretcher between the stream and the buffer. config is the stretcher's channel count.
 */
package unnamed;

public enum CachePolicy {
    OHU("OHU", 0),
    TIME_STRETCH("Time-stretch", 2);

    public final String name;
    public final int config;

    CachePolicy(String name, int config) {
        this.name = name;
        this.config = config;
    }
}

/*
 * Provides five distinct stateless Outcome instances, so callers can only tell them apart by
 * reference identity.
 */
package unnamed;

public final class StandDownSingletons implements Outcome {

            public static final StandDownSingletons first = new StandDownSingletons();
            public static final StandDownSingletons second = new StandDownSingletons();
            public static final StandDownSingletons third = new StandDownSingletons();
            public static final StandDownSingletons fourth = new StandDownSingletons();
            public static final StandDownSingletons fifth = new StandDownSingletons();
        }

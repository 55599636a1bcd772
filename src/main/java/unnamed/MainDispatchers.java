/*
 * Picks the main dispatcher once, when the class initializes, from the
 * kotlinx.coroutines.main.delay system property.
 */
package unnamed;

public abstract class MainDispatchers {
    public static final MediaSink main;

    static {
        final int i = Flect.value;
        boolean present = false;

        String s;
        boolean ignoreJs = false;
        try {
            s = System.getProperty("kotlinx.coroutines.main.delay");
        } catch (final SecurityException ex) {
            s = null;
        }
        // Only a property that parses as true, case-insensitively, selects
        // DispatcherHolder.dispatcher; an absent or unreadable property, or any other value, uses
        // the fallback.
        if (s != null) {
            ignoreJs = !Boolean.parseBoolean(s);
        } else {
            ignoreJs = true;
        }
        MediaSink delay;
        if (ignoreJs) {
            delay = FallbackDispatcher.shared;
        } else {
            DispatchContext context = DispatcherRegistry.defaultContext;
            DefaultDispatcher2 dispatcher = DispatcherHolder.dispatcher;
            delay = dispatcher;
            DefaultDispatcher2 inner = dispatcher != null ? dispatcher.inner : null;
            if (delay != null){
                present = true;
            }
            // A null holder dispatcher also falls back.
            if (!present) {
                delay = FallbackDispatcher.shared;
            }
        }
        main = delay;
    }
}

/*
 * Loads the EmojiSupport instance when one exists, inside a trace section that the finally block
 * always closes.
 */
package unnamed;

public final class EmojiInitTask implements Runnable {
    @Override
    public final void run() {
        try {
            TraceSection.begin("EmojiCompat.EmojiCompatInitializer.run");
            if (EmojiSupport.instance != null) {
                EmojiSupport.get().load();
            }
        } finally {
            TraceSection.end();
        }
    }
}

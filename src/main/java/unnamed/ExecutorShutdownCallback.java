/*
 * Wraps another emoji metadata callback so that delivering either the loaded repo or the failure
 * also shuts down a given thread pool.
 */
package unnamed;

import androidx.emoji2.text.EmojiCompat;
import androidx.emoji2.text.MetadataRepo;

import java.util.concurrent.ThreadPoolExecutor;

public final class ExecutorShutdownCallback extends EmojiCompat.MetadataRepoLoaderCallback {
    public final EmojiCompat.MetadataRepoLoaderCallback containers;
    public final ThreadPoolExecutor executor;

    @Override
    public final void onLoaded(MetadataRepo result) {
        // The finally block shuts the executor down even when the delegate throws. Shutdown lets
        // already queued tasks finish but rejects new ones.
        try {
            this.containers.onLoaded(result);
        } finally {
            this.executor.shutdown();
        }
    }

    @Override
    public final void onFailed(Throwable cause) {
        try {
            this.containers.onFailed(cause);
        } finally {
            this.executor.shutdown();
        }
    }

    public ExecutorShutdownCallback( EmojiCompat.MetadataRepoLoaderCallback containers,  ThreadPoolExecutor executor) {
        this.containers = containers;
        this.executor = executor;
    }
}

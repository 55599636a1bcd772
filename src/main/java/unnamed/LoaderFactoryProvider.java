/*
 * One object serves three roles, chosen by which interface is called. create builds a URI loader
 * picked by kind, load starts one background thread that runs the EmojiCompat setup work,
 * and get returns the ConnectivityManager system service. The two constructors differ in which
 * context they keep.
 */
package unnamed;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.net.ConnectivityManager;

import androidx.emoji2.text.EmojiCompat;

import com.bumptech.glide.util.GlideSuppliers;

import java.io.InputStream;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class LoaderFactoryProvider implements LayoutFactory, EmojiCompat.MetadataRepoLoader, GlideSuppliers.GlideSupplier {
    /**
     * Chooses the loader that create builds; the one-argument constructor always sets it to 3.
     */
    public final int kind;
    public final Context appContext;

    public LoaderFactoryProvider(final Context context) {
        super();
        this.kind = 3;
        // Keeps the application context rather than the given one.
        this.appContext = context.getApplicationContext();
    }

    public LoaderFactoryProvider(final Context context, final int kind) {
        this.kind = kind;
        // Stores the context exactly as given, without switching to the application context.
        this.appContext = context;
    }

    @Override
    public com.bumptech.glide.load.model.ModelLoader create(final StateHolder listenerRegistry) {
        final int kind = this.kind;
        final Context appContext = this.appContext;
        // Kinds 0 to 2 give a ContextUriLoader that calls back into this provider, and kinds 5 to
        // 7 give a MediaUriLoader with mode 0, 1 or 2. Kind 9 gives a ResourceUriLoader fed with
        // AssetFileDescriptor. Every other kind, including 3, gives a ResourceUriLoader fed with
        // InputStream.
        switch (kind) {
            case 0:
                return new ContextUriLoader(appContext, this);
            case 1:
                return new ContextUriLoader(appContext, this);
            case 2:
                return new ContextUriLoader(appContext, this);
            case 5:
                return new MediaUriLoader(appContext, 0);
            case 6:
                return new MediaUriLoader(appContext, 1);
            case 7:
                return new MediaUriLoader(appContext, 2);
            case 9:
                return new ResourceUriLoader(appContext, listenerRegistry.findFactory(Integer.class, AssetFileDescriptor.class));
            default:
                return new ResourceUriLoader(appContext, listenerRegistry.findFactory(Integer.class, InputStream.class));
        }
    }

    @Override
    public void load(final EmojiCompat.MetadataRepoLoaderCallback serviceContainer) {
        final java.util.concurrent.ThreadFactory threadFactory = runnable -> new Thread(runnable, "EmojiCompatInitializer");
        // Zero core threads, at most one worker and an unbounded deque, so queued work runs one
        // task at a time on a single thread. That thread ends after 15 seconds idle.
        final ThreadPoolExecutor executor = new ThreadPoolExecutor(0, 1, 15L, TimeUnit.SECONDS, new LinkedBlockingDeque<Runnable>(), threadFactory);
        executor.allowCoreThreadTimeOut(true);
        // Hands this provider, the container and the executor itself to DispatchRunnable2, so that
        // task can go on using the same executor.
        executor.execute(new DispatchRunnable2(this, serviceContainer, executor, 4));
    }

    @Override
    public Object get() {
        return (ConnectivityManager) this.appContext.getSystemService("connectivity");
    }
}

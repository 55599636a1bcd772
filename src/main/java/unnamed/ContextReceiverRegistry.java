/*
 * Holds two untyped slots, context and cache, whose contents depend on the constructor used. They
 * hold a Context and a Class for create, a receiver and a PopupHelper for broadcast registration,
 * or a Context with a lazily made ArrayMap3 for menu-item wrappers. Each method casts the slots to
 * the types it needs, so calling a method that does not match how the object was built throws
 * ClassCastException.
 */
package unnamed;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import android.content.Context;
import android.content.IntentFilter;
import android.net.Uri;
import android.view.MenuItem;

import java.io.File;

public abstract class ContextReceiverRegistry implements LayoutFactory {
    public Object context;

    public Object cache;

    public ContextReceiverRegistry(ContextSource baseContext, ProductMetadata productMetaData) {
        context = baseContext;
        cache = productMetaData;
    }

    @Override
    public com.bumptech.glide.load.model.ModelLoader create(StateHolder moshi) {
        Class c = (Class) cache;
        // Builds loaders for File and Uri models of the stored class from the given StateHolder
        // and passes both to the media-store loader factory.
        return new MediaStoreUriLoaderFactory((Context) context, moshi.build(File.class, c), moshi.build(Uri.class, c), c);
    }

    public void unregisterReceiver() {
        ReceiverStub receiver = (ReceiverStub) context;
        if (receiver != null) {
            try {
                ((PopupHelper) cache).context.unregisterReceiver(receiver);
            } catch (IllegalArgumentException ignored) {
            }
            context = null;
        }
    }

    public MenuItem wrapMenuItem(MenuItem menuItem) {
        if (menuItem instanceof CompatMenuItem) {
            CompatMenuItem item = (CompatMenuItem) menuItem;
            if (cache == null) {
                cache = new ArrayMap3();
            }
            ArrayMap3 menuItemCache = (ArrayMap3) cache;
            // Wrappers are cached per item, so repeated calls return the same wrapper; items that
            // are not CompatMenuItem pass through unchanged.
            MenuItem wrapper = (MenuItem) menuItemCache.getOrDefault(item, null);
            if (wrapper == null) {
                wrapper = new WrappedMenuItem((Context) context, item);
                menuItemCache.put(item, wrapper);
            }
            return wrapper;
        }
        return menuItem;
    }

    public void registerReceiver() {
        // Unregisters first so the same receiver is never registered twice.
        unregisterReceiver();
        IntentFilter filter = getIntentFilter();
        // A missing filter, or one with no actions, registers nothing.
        if (filter != null && filter.countActions() != 0) {
            if ((ReceiverStub) context == null) {
                context = new ReceiverStub(this, 0);
            }
            ((PopupHelper) cache).context.registerReceiver((ReceiverStub) context, filter);
        }
    }

    public ContextReceiverRegistry(Context context, Class clazz) {
        this.context = context;
        cache = clazz;
    }

    public ContextReceiverRegistry(Context context) {
        this.context = context;
    }

    public ContextReceiverRegistry(PopupHelper popupHelper) {
        cache = popupHelper;
    }

    public abstract Object resolveValue(ContinuationImpl continuation);

    public abstract String getAction();

    public abstract void onEvent();

    public abstract int getReceiverId();

    public abstract IntentFilter getIntentFilter();
}

/*
 * Wraps a Context so that getResources and getAssets, and also getTheme and setTheme when
 * ThemedResources is supported, go through compat objects built from the base context. wrap is the
 * entry point: it passes through contexts that are already wrapped or already use these resource
 * types. Otherwise it returns one cached wrapper per base context, creating it on the first
 * request. The cache is a list of weak references guarded by lock, so wrappers that nothing else
 * references can be collected, and their empty slots are pruned on the next wrap.
 */
package unnamed;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Build;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Themed context wrapper.
 * Replaces the resources of the wrapped context with ThemedResources when supported, together with its own theme;
 * otherwise WeakContextResources is used and the base theme is kept.
 * Wrappers are cached weakly so the same context is not wrapped twice.
 */
public final class ThemeContextWrapper extends ContextWrapper {
    /**
     * Every read and write of wrapperRefs happens while holding this lock.
     */
    public final static Object lock = new Object();
    /**
     * Stays null until the first wrap call that reaches the cache; any entry can be cleared by the
     * collector at any time.
     */
    public static ArrayList wrapperRefs;
    public final CompatResources compatResources;
    public final Resources.Theme compatTheme;

    public ThemeContextWrapper(Context base) {
        super(base);
        // With ThemedResources a separate theme is created and loaded with the base theme's
        // contents through setTo, so later setTheme calls change only this wrapper's theme;
        // otherwise compatTheme stays null and theme calls go to ContextWrapper.
        if (ThemedResources.isSupported()) {
            this.compatResources = new ThemedResources(this, base.getResources());
            this.compatTheme = this.compatResources.newTheme();
            this.compatTheme.setTo(base.getTheme());
        } else {
            this.compatResources = new WeakContextResources(this, base.getResources());
            this.compatTheme = null;
        }
    }

    /**
     * Returns a {@link ThemeContextWrapper} for the context. If the input Context is already a {@link ThemeContextWrapper}
     * or already uses compat resources, it is returned as-is. If no matching wrapper exists, a new one is created and cached.
     */
    public static Context wrap(Context context) {
        if (context instanceof ThemeContextWrapper) {
            return context;
        }
        if (context.getResources() instanceof WeakContextResources) {
            return context;
        }
        if (context.getResources() instanceof ThemedResources) {
            return context;
        }
        // Wrapping happens only below SDK 21 or when ThemedResources is supported; in every other
        // case the context comes back unwrapped.
        if (Build.VERSION.SDK_INT < 21 || ThemedResources.isSupported()) {
            synchronized (lock) {
                if (wrapperRefs != null) {
                    // Remove empty weak references
                    for (int i = wrapperRefs.size() - 1; i >= 0; i--) {
                        Reference ref = (Reference) wrapperRefs.get(i);
                        if (ref == null || ref.get() == null) {
                            wrapperRefs.remove(i);
                        }
                    }
                    // Check for a cached match
                    for (int i = wrapperRefs.size() - 1; i >= 0; i--) {
                        Reference ref = (Reference) wrapperRefs.get(i);
                        ContextWrapper wrapper = null;
                        if (ref != null) {
                            wrapper = (ThemeContextWrapper) ref.get();
                        }
                        // The match is by identity of the base context, not by equals.
                        if (wrapper != null && wrapper.getBaseContext() == context) {
                            return wrapper;
                        }
                    }
                } else {
                    wrapperRefs = new ArrayList();
                }
                // The wrapper is created and stored while the lock is still held, so two threads
                // wrapping the same context cannot both add one.
                ThemeContextWrapper result = new ThemeContextWrapper(context);
                wrapperRefs.add(new WeakReference(result));
                return result;
            }
        }
        return context;
    }

    @Override
    public final AssetManager getAssets() {
        return this.compatResources.getAssets();
    }

    @Override
    public final Resources getResources() {
        return this.compatResources;
    }

    @Override
    public final Resources.Theme getTheme() {
        if (this.compatTheme != null) {
            return this.compatTheme;
        }
        return super.getTheme();
    }

    @Override
    public final void setTheme(int resid) {
        if (this.compatTheme != null) {
            // applyStyle with force true lets the new style's attributes replace values already in
            // the theme.
            this.compatTheme.applyStyle(resid, true);
        } else {
            super.setTheme(resid);
        }
    }

}

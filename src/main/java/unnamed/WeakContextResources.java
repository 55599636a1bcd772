/*
 * Resources wrapper whose getDrawable loads the drawable and, while the context is still
 * reachable, reports the id and drawable to the DrawableManager singleton.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import java.lang.ref.WeakReference;

/**
 * WeakContextResources holds a weak reference to the Context.
 */
public final class WeakContextResources extends ResourcesWrapper {
    /**
     * Because the reference is weak, these resources don't keep the context from being collected.
     * Once it is cleared, drawables still load but are no longer reported.
     */
    public final WeakReference contextRef;

    public WeakContextResources(ThemeContextWrapper context, Resources resources) {
        super(resources);
        contextRef = new WeakReference<>(context);
    }

    @Override
    public final Drawable getDrawable(int id) {
        Drawable d = loadDrawable(id);
        Context context = (Context) contextRef.get();
        if (d != null && context != null) {
            DrawableManager.get().onDrawableLoaded(context, id, d);
        }
        return d;
    }
}

/*
 * Font-load callback that applies a newly loaded typeface to the owner's TextPaint and then passes
 * the event on to the wrapped delegate; load failures are passed straight through.
 */
package unnamed;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextPaint;

public final class TypefaceApplier extends ProfileInstallUtils {
    public final Context context;
    public final ProfileInstallUtils delegate;
    public final TextPaint paint;
    public final TextStyle owner;

    @Override
    public final void onFontLoaded(Typeface resolvedTypeface, boolean isFallback) {
        Context context = this.context;
        TextPaint paint = this.paint;
        // The paint is updated before the delegate hears of the load, so the delegate sees the new
        // typeface already applied.
        this.owner.updateTypeface(context, paint, resolvedTypeface);
        this.delegate.onFontLoaded(resolvedTypeface, isFallback);
    }

    @Override
    public final void onFontLoadFailed(int error) {
        this.delegate.onFontLoadFailed(error);
    }

    public TypefaceApplier(TextStyle owner, Context context, TextPaint paint, ProfileInstallUtils delegate) {
        this.owner = owner;
        this.context = context;
        this.paint = paint;
        this.delegate = delegate;
    }
}

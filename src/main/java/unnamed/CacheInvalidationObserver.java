/*
 * Watches the Google services settings provider for TooltipPopup's cache role: any change sets the
 * store's dirty flag, so its next refresh clears the cached lookups once.
 */
package unnamed;

import android.database.ContentObserver;

import java.util.concurrent.atomic.AtomicBoolean;

public final class CacheInvalidationObserver extends ContentObserver {
    public final TooltipPopup store;

    public CacheInvalidationObserver(TooltipPopup store) {
        super(null);
        this.store = store;
    }

    @Override
    public void onChange(boolean selfChange) {
        ((AtomicBoolean) this.store.mContext).set(true);
    }
}

/*
 * The process-wide cache of Google services settings that AppUtils.isGservicesAllowed reads:
 * values already parsed as booleans and raw strings, by key. ensureRegistered watches the settings
 * provider once; any change there empties both caches and replaces version, so a value fetched
 * before the change is not cached after it. Callers lock on the store.
 */
package unnamed;

import android.content.ContentResolver;
import android.database.ContentObserver;

import java.util.HashMap;

public final class DefaultVM {
    public static final DefaultVM store = new DefaultVM();

    public final HashMap<String, Object> booleanCache = new HashMap<>();
    public final HashMap<String, String> stringCache = new HashMap<>();
    public Object version = new Object();
    public boolean registered;

    public void ensureRegistered(ContentResolver resolver) {
        if (registered) {
            return;
        }
        registered = true;
        resolver.registerContentObserver(Regexes.CONTENT_URI, true, new ContentObserver(null) {
            @Override
            public void onChange(boolean selfChange) {
                synchronized (DefaultVM.this) {
                    booleanCache.clear();
                    stringCache.clear();
                    version = new Object();
                }
            }
        });
    }
}

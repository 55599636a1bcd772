/*
 * Builds Glide load data for UrlKey models. It reuses one canonical UrlKey per URL through an
 * optional cache. The fetch timeout comes from the request options, with a default of 2500 under
 * the Glide timeout key.
 */
package unnamed;

import java.util.ArrayDeque;

public final class GlideUrlModelLoader implements UriLoader {
    public static final OptionKey TIMEOUT_OPTION = OptionKey.withDefault(2500, "com.bumptech.glide.load.model.stream.HttpGlideUrlLoader.Timeout");
    public final MultiRoleAdapter modelCache;

    public GlideUrlModelLoader(MultiRoleAdapter multiRoleAdapter) {
        this.modelCache = multiRoleAdapter;
    }

    @Override // unnamed.UriLoader
    public LoadData buildLoadData(Object model, int width, int height, Options options) {
        UrlKey urlKey = (UrlKey) model;
        MultiRoleAdapter multiRoleAdapter = this.modelCache;
        if (multiRoleAdapter != null) {
            BoundedCache cache = (RecycleQueue) multiRoleAdapter.cache;
            // A pooled lookup key is used only for the get and then goes back to the pool, so
            // lookups do not create a new key each time.
            PooledKey obtain = PooledKey.obtain(urlKey);
            Object cached = cache.get(obtain);
            ArrayDeque queue = PooledKey.pool;
            synchronized (queue) {
                queue.offer(obtain);
            }
            UrlKey cachedKey = (UrlKey) cached;
            if (cachedKey == null) {
                // On a miss, a fresh pooled key maps the URL to itself, so later requests for an
                // equal URL reuse this instance.
                cache.put(PooledKey.obtain(urlKey), urlKey);
            } else {
                urlKey = cachedKey;
            }
        }
        return new LoadData(urlKey, new UrlStreamFetcher(urlKey, ((Integer) options.getValue(TIMEOUT_OPTION)).intValue()));
    }

    @Override // unnamed.UriLoader
    public boolean handles(Object model) {
        UrlKey urlKey = (UrlKey) model;
        // Accepts every model, so any UrlKey can be loaded by this loader.
        return true;
    }
}

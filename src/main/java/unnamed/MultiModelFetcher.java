/*
 * Walks a list of source keys and, for each, looks up a file in the disk cache keyed by the source
 * key and the request signature. It then tries the model loaders registered for that file until
 * one yields load data whose data class has a load path. That fetch is started with this object as
 * its callback, and results are forwarded to the LoadCallback tagged with the current key and 3.
 * sourceIndex, loaderIndex, modelLoaders and cacheFile persist between calls, so each
 * startNextLoad resumes where the last one stopped.
 */
package unnamed;

import java.io.File;
import java.util.List;

public final class MultiModelFetcher implements FetcherCallback, DataGenerator {
    public final List sourceKeys;
    public final RequestContext requestContext;
    public final LoadCallback callback;

    public int loaderIndex;
    /**
     * Starts at -1 so that the first increment selects index 0.
     */
    public int sourceIndex = -1;
    public h91 currentKey;
    public List modelLoaders;
    public File cacheFile;
    /**
     * Volatile, so cancel sees the latest value written by startNextLoad.
     */
    public volatile pn1 loadData;

    public MultiModelFetcher(List sourceKeys, RequestContext requestContext,
                             LoadCallback callback) {
        this.sourceKeys = sourceKeys;
        this.requestContext = requestContext;
        this.callback = callback;
    }

    @Override
    public final boolean startNextLoad() {
        while (true) {
            // Remaining loaders for the current file are tried first. If all of them fail this
            // returns false without moving on, and the next call advances to the next source key.
            if (modelLoaders != null && loaderIndex < modelLoaders.size()) {
                loadData = null;
                boolean started = false;
                while (!started && loaderIndex < modelLoaders.size()) {
                    qn1 loader = (qn1) modelLoaders.get(loaderIndex++);
                    loadData = loader.b(cacheFile, requestContext.width, requestContext.height, requestContext.options);
                    if (loadData != null && requestContext.getLoadPath(loadData.c.getDataClass()) != null) {
                        started = true;
                        loadData.c.loadData(requestContext.priority, this);
                    }
                }
                return started;
            }

            sourceIndex++;
            if (sourceIndex >= sourceKeys.size()) {
                return false;
            }

            h91 sourceKey = (h91) sourceKeys.get(sourceIndex);
            wa0 dataCacheKey = new wa0(sourceKey, requestContext.signature);
            cacheFile = requestContext.diskCacheProvider.getDiskCache().get(dataCacheKey);
            // On a cache miss the exhausted loader list is left in place, so the loop goes on to
            // the next key.
            if (cacheFile != null) {
                currentKey = sourceKey;
                modelLoaders = requestContext.glide.getRegistry().getModelLoaders(cacheFile);
                loaderIndex = 0;
            }
        }
    }

    @Override
    public final void onDataReady(Object data) {
        // Relies on loadData being set, which holds once startNextLoad has started a fetch;
        // currentKey is passed twice.
        callback.onSuccess(currentKey, data, loadData.c, 3, currentKey);
    }

    @Override
    public final void onLoadFailed(Exception e) {
        callback.onFailed(currentKey, e, loadData.c, 3);
    }

    @Override
    public final void cancel() {
        pn1 current = loadData;
        if (current != null) {
            current.c.cancel();
        }
    }
}

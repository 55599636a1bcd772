/*
 * Looks for a file in the disk cache for the current request and starts loading it. It first
 * resolves which resource classes the model's class can reach, caching that list in the registry,
 * then walks each pair of source key and resource class, building a DataCacheKey and probing the
 * disk cache. On a hit it tries the model loaders registered for File until one gives load data
 * the helper can fetch. The cursor fields persist between calls, so each startNext resumes where
 * the previous call stopped, and fetcher results come back through onDataReady and onLoadFailed.
 */
package unnamed;

import androidx.collection.ArrayMap;
import java.util.Collections;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

public final class LoadPathGenerator implements DataFetcherGenerator, DataFetcherReadyCallback {
    public final DecodeHelper decodeHelper;
    public final FetcherCallback callback;
    /**
     * Index into the source key list; with pathIndex and modelLoaderIndex it forms the resume
     * cursor for startNext.
     */
    public int sourceIndex;
    /**
     * Starts at -1 so the first advance in startNext lands on resource class 0.
     */
    public int pathIndex = -1;
    public DigestUpdater currentSourceKey;
    public List modelLoaders;
    public int modelLoaderIndex;
    /**
     * Written in startNext and read by cancel and the callbacks; volatile makes the latest write
     * visible across threads.
     */
    public volatile ModelLoaderData loadData;
    public File cacheFile;
    public DataCacheKey cacheKey;

    public LoadPathGenerator(DecodeHelper decodeHelper, FetcherCallback callback) {
        this.decodeHelper = decodeHelper;
        this.callback = callback;
    }

    @Override
    public final boolean startNext() {
        List resolutionPath;
        ArrayList sourceKeys = this.decodeHelper.getModelKeys();
        // With no source keys there is nothing to look up, so nothing is started.
        if (sourceKeys.isEmpty()) {
            return false;
        }
        DecodeHelper decodeHelper = this.decodeHelper;
        Registry registry = decodeHelper.glide.getRegistry();
        Class<?> modelTransformation = decodeHelper.model.getClass();
        Class<?> resourceClass = decodeHelper.resourceClass;
        Class<?> transcodeClass = decodeHelper.transcodeClass;
        TaggedHolder taggedHolder = registry.taggedHolder;
        // Reuse the pooled lookup key if one is available.
        MultiClassKey andSet = (MultiClassKey) ((AtomicReference) taggedHolder.primary).getAndSet(null);
        // Taking the pooled key with getAndSet(null) keeps two concurrent callers from mutating
        // the same key object; after the lookup it is put back with set for the next caller.
        if (andSet == null) {
            andSet = new MultiClassKey(modelTransformation, resourceClass, transcodeClass);
        } else {
            andSet.first = modelTransformation;
            andSet.second = resourceClass;
            andSet.third = transcodeClass;
        }
        // The map is locked only for the lookup; a miss yields null and triggers the rebuild
        // below.
        synchronized (((ArrayMap) taggedHolder.secondary)) {
            resolutionPath = (List) ((ArrayMap) taggedHolder.secondary).getOrDefault(andSet, null);
        }
        ((AtomicReference) taggedHolder.primary).set(andSet);
        // On a miss, collect each distinct resource class reachable from a data class registered
        // for the model that also has at least one load path to the transcode class; two data
        // classes reaching the same resource class add it once.
        if (resolutionPath == null) {
            ArrayList arrayList = new ArrayList();
            List registeredList = registry.modelLoaderRegistry.getRegisteredList(modelTransformation);
            int size = registeredList.size();
            for (int i = 0; i < size; i++) {
                Class<?> dataClass = (Class) registeredList.get(i);
                List findAssignableTypes = registry.dataRegistry.findAssignableTypes(dataClass, resourceClass);
                int assignableCount = findAssignableTypes.size();
                for (int j = 0; j < assignableCount; j++) {
                    Class<?> registeredResourceClass = (Class) findAssignableTypes.get(j);
                    if (!registry.loadPathRegistry.getLoadPaths(registeredResourceClass, transcodeClass).isEmpty() && !arrayList.contains(registeredResourceClass)) {
                        arrayList.add(registeredResourceClass);
                    }
                }
            }
            // Cached as an unmodifiable list under the model, resource and transcode classes, so
            // later calls skip this scan.
            registry.taggedHolder.putCachedList(modelTransformation, resourceClass, transcodeClass, Collections.unmodifiableList(arrayList));
            resolutionPath = arrayList;
        }
        if (resolutionPath.isEmpty()) {
            // An empty path list is accepted only when the requested output is File; any other
            // transcode class throws.
            if (File.class.equals(this.decodeHelper.transcodeClass)) {
                return false;
            }
            throw new IllegalStateException("Failed to find any load path from " + String.valueOf(this.decodeHelper.model.getClass()) + " to " + this.decodeHelper.transcodeClass);
        }
        // Each pass either advances to the next key and class pair and probes the disk cache, or
        // tries the loaders for a found file. Classes vary fastest: with 2 keys and 3 classes the
        // order is (0,0), (0,1), (0,2), (1,0), and false is returned after (1,2).
        while (true) {
            List loaders = this.modelLoaders;
            // No loaders yet, or all tried, so move on to the next pair.
            if (loaders == null || this.modelLoaderIndex >= loaders.size()) {
                int nextPathIndex = this.pathIndex + 1;
                this.pathIndex = nextPathIndex;
                if (nextPathIndex >= resolutionPath.size()) {
                    int nextSourceIndex = this.sourceIndex + 1;
                    this.sourceIndex = nextSourceIndex;
                    if (nextSourceIndex >= sourceKeys.size()) {
                        return false;
                    }
                    this.pathIndex = 0;
                }
                DigestUpdater digestUpdater = (DigestUpdater) sourceKeys.get(this.sourceIndex);
                Class<?> registeredResourceClass = (Class) resolutionPath.get(this.pathIndex);
                ResourceTransformation transformation = this.decodeHelper.getTransformation(registeredResourceClass);
                DecodeHelper helper = this.decodeHelper;
                // The cache key combines the global key, source key, signature, size,
                // transformation, resource class and options, so a change in any of them probes a
                // different entry.
                this.cacheKey = new DataCacheKey(helper.glide.key, digestUpdater, helper.signature, helper.width, helper.height, transformation, registeredResourceClass, helper.options);
                File file = helper.diskCache.getDiskCache().get(this.cacheKey);
                this.cacheFile = file;
                // On a miss the loader fields stay exhausted and the loop advances again.
                if (file != null) {
                    this.currentSourceKey = digestUpdater;
                    this.modelLoaders = this.decodeHelper.glide.getRegistry().getModelLoaders(file);
                    this.modelLoaderIndex = 0;
                }
            } else {
                // Cleared so no fetcher from an earlier attempt remains for cancel or the
                // callbacks.
                this.loadData = null;
                boolean started = false;
                // Loaders are tried in order and modelLoaderIndex moves past each before it is
                // used, so a later call resumes after it. A loader counts only if it returns load
                // data whose data class the helper has a fetcher for.
                while (!started && this.modelLoaderIndex < this.modelLoaders.size()) {
                    List loaderList = this.modelLoaders;
                    int index = this.modelLoaderIndex;
                    this.modelLoaderIndex = index + 1;
                    UriLoader uriLoader = (UriLoader) loaderList.get(index);
                    File file = this.cacheFile;
                    DecodeHelper helper = this.decodeHelper;
                    this.loadData = uriLoader.buildLoadData(file, helper.width, helper.height, helper.options);
                    if (this.loadData != null && this.decodeHelper.hasFetcherFor(this.loadData.fetcher.getDataClass()) != null) {
                        this.loadData.fetcher.load(this.decodeHelper.priority, this);
                        started = true;
                    }
                }
                // If every loader for this file is rejected, false is returned without moving on
                // to another pair.
                return started;
            }
        }
    }

    @Override
    public final void onDataReady(Object obj) {
        // currentSourceKey is the source key whose cache hit supplied this file; the cache key and
        // the constant 4 are passed along unchanged.
        this.callback.onDataFetcherReady(this.currentSourceKey, obj, this.loadData.fetcher, 4, this.cacheKey);
    }

    @Override
    public final void onLoadFailed(Exception exc) {
        // Failures report the cache key, not the source key.
        this.callback.onDataFetcherFailed(this.cacheKey, exc, this.loadData.fetcher, 4);
    }

    @Override
    public final void cancel() {
        ModelLoaderData modelLoaderData = this.loadData;
        // Before any attempt, or after one is cleared, loadData is null and cancel does nothing.
        if (modelLoaderData != null) {
            modelLoaderData.fetcher.cancel();
        }
    }
}

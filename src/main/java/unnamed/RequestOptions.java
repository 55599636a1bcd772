/*
 * Holds load settings behind chainable mutators that change either this object or, when auto-clone
 * is on, a fresh clone. Every setter records what it touched as a bit in flags. apply copies from
 * another instance only the fields whose bits that instance has set, then unions the bits and
 * merges the options map. clone gives the copy its own options and transformations containers and
 * clears the lock and auto-clone state. Equality and hashing cover the setting values but not
 * flags, useUnlimitedSourcePool or isTransformationAllowed.
 */
package unnamed;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public abstract class RequestOptions implements Cloneable {
    public boolean isTransformationRequired;
    public boolean isMemoryCacheable;
    /**
     * When true, every mutator redirects to a clone and leaves this instance unchanged; clone
     * resets the flag, so the redirect happens at most once per call.
     */
    public boolean isAutoCloneEnabled;
    public Options options;
    public DigestUpdater signature;
    public Class resourceClass;
    public boolean isTransformationAllowed;
    /**
     * Bits mark which fields were explicitly set: 4 disk cache strategy, 8 priority, 256 memory
     * cacheable, 512 override size, 1024 signature, 2048 transformations, 4096 resource class,
     * 32768 theme, 131072 isTransformationRequired, 1048576 unlimited source pool.
     */
    public int flags;
    /**
     * Checked by checkLocked after each mutation; clone always produces an unlocked copy.
     */
    public boolean isLocked;
    public int overrideWidth;
    public int overrideHeight;
    public ModeFilter diskCacheStrategy = ModeFilter.ACCEPT_2;
    public LoadPriority priority = LoadPriority.NORMAL;
    public CachedHashCodeMap transformations;
    public boolean useUnlimitedSourcePool;
    public Resources.Theme theme;

    /**
     * Defaults are: memory cacheable, no override size (-1 for both), empty signature, empty
     * options and transformations, resource class Object, and transformations allowed. flags
     * starts at 0, so applying a fresh instance copies no fields and only merges its options.
     */
    public RequestOptions() {
        this.isMemoryCacheable = true;
        this.overrideWidth = -1;
        this.overrideHeight = -1;
        this.signature = EmptySignature.EMPTY;
        this.options = new Options();
        this.transformations = new CachedHashCodeMap();
        this.resourceClass = Object.class;
        this.isTransformationAllowed = true;
    }

    /**
     * True when any bit of key is present in flag; callers here pass single-bit keys.
     */
    public static boolean isSet(int flag, int key) {
        return (flag & key) != 0;
    }

    public RequestOptions apply(RequestOptions o) {
        if (this.isAutoCloneEnabled) {
            return clone().apply(o);
        }
        // Each block copies one field only when o marked it as set, so untouched defaults in o
        // never overwrite values chosen here.
        if (isSet(o.flags, 1048576)) {
            this.useUnlimitedSourcePool = o.useUnlimitedSourcePool;
        }
        if (isSet(o.flags, 4)) {
            this.diskCacheStrategy = o.diskCacheStrategy;
        }
        if (isSet(o.flags, 8)) {
            this.priority = o.priority;
        }
        // Bits 16/32, 64/128 and 8192/16384 form exclusive pairs: when o carries one, this clears
        // the partner (for example -33 is ~32), and the union below then adds o's own bit.
        if (isSet(o.flags, 16)) {
            this.flags &= -33;
        }
        if (isSet(o.flags, 32)) {
            this.flags &= -17;
        }
        if (isSet(o.flags, 64)) {
            this.flags &= -129;
        }
        if (isSet(o.flags, 128)) {
            this.flags &= -65;
        }
        if (isSet(o.flags, 256)) {
            this.isMemoryCacheable = o.isMemoryCacheable;
        }
        if (isSet(o.flags, 512)) {
            this.overrideHeight = o.overrideHeight;
            this.overrideWidth = o.overrideWidth;
        }
        if (isSet(o.flags, 1024)) {
            this.signature = o.signature;
        }
        if (isSet(o.flags, 4096)) {
            this.resourceClass = o.resourceClass;
        }
        if (isSet(o.flags, 8192)) {
            this.flags &= -16385;
        }
        if (isSet(o.flags, 16384)) {
            this.flags &= -8193;
        }
        if (isSet(o.flags, 32768)) {
            this.theme = o.theme;
        }
        if (isSet(o.flags, 131072)) {
            this.isTransformationRequired = o.isTransformationRequired;
        }
        // Transformations merge rather than replace: o's entries override matching classes, and
        // other entries here remain.
        if (isSet(o.flags, 2048)) {
            this.transformations.putAll(o.transformations);
            this.isTransformationAllowed = o.isTransformationAllowed;
        }
        // The union comes last, so partner bits cleared above stay cleared unless o itself has
        // them.
        this.flags |= o.flags;
        // Options are merged whatever flags o carries.
        this.options.values.putAllFrom(o.options.values);
        checkLocked();
        return this;
    }

    @Override
    public RequestOptions clone() {
        try {
            // Object.clone copies fields shallowly; the two containers are then rebuilt so edits
            // to the copy don't reach this instance's options or transformations.
            RequestOptions o = (RequestOptions) super.clone();
            o.options = new Options();
            o.options.values.putAllFrom(this.options.values);
            o.transformations = new CachedHashCodeMap();
            o.transformations.putAll(this.transformations);
            // A clone starts unlocked and without auto-clone, even when this instance has either
            // set.
            o.isLocked = false;
            o.isAutoCloneEnabled = false;
            return o;
        } catch (CloneNotSupportedException e) {
            ErrorFormatter.handle(e);
            return null;
        }
    }

    public final RequestOptions setResourceClass(Class key) {
        if (this.isAutoCloneEnabled) {
            return this.clone().setResourceClass(key);
        }
        this.resourceClass = key;
        this.flags |= 4096;
        checkLocked();
        return this;
    }

    public final RequestOptions setDiskCacheStrategy(ModeFilter l) {
        if (this.isAutoCloneEnabled) {
            return clone().setDiskCacheStrategy(l);
        }
        this.diskCacheStrategy = l;
        this.flags |= 4;
        checkLocked();
        return this;
    }

    public final boolean isEquivalentTo(RequestOptions o) {
        // The float comparison is always true, so the result rests on the field checks;
        // diskCacheStrategy is compared with equals, while priority is compared by identity.
        if (Float.compare(1.0f, 1.0f) == 0) {
            char[] chars = HandlerHolder.CHARS;
            if (this.isMemoryCacheable == o.isMemoryCacheable && this.overrideWidth == o.overrideWidth && this.overrideHeight == o.overrideHeight && this.isTransformationRequired == o.isTransformationRequired && this.diskCacheStrategy.equals(o.diskCacheStrategy) && this.priority == o.priority && this.options.equals(o.options) && this.transformations.equals(o.transformations) && this.resourceClass.equals(o.resourceClass) && this.signature.equals(o.signature) && HandlerHolder.objectsEqual(this.theme, o.theme)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean equals(Object that) {
        return !(that instanceof RequestOptions) ? false : this.isEquivalentTo((RequestOptions) that);
    }

    public final RequestOptions transform(DownsampleMode k, BitmapTransform t) {
        if (this.isAutoCloneEnabled) {
            return this.clone().transform(k, t);
        }
        setOption(DownsampleMode.DOWNSAMPLE_STRATEGY, k);
        return this.setTransformation(t, false);
    }

    /**
     * Height is the first parameter; apply copies both sizes together under bit 512.
     */
    public final RequestOptions override(int height, int width) {
        if (this.isAutoCloneEnabled) {
            return clone().override(height, width);
        }
        this.overrideHeight = height;
        this.overrideWidth = width;
        this.flags |= 512;
        checkLocked();
        return this;
    }

    @Override
    public int hashCode() {
        char[] chars = HandlerHolder.CHARS;
        // Constants and nulls are mixed in first, then the same fields that isEquivalentTo
        // compares, so equal instances hash equally.
        int hash = HandlerHolder.combineHash(Float.floatToIntBits(1.0F), 17);
        hash = HandlerHolder.combineHash(0, hash);
        hash = HandlerHolder.hashObject(hash, null);
        hash = HandlerHolder.combineHash(0, hash);
        hash = HandlerHolder.hashObject(hash, null);
        hash = HandlerHolder.combineHash(0, hash);
        hash = HandlerHolder.hashObject(hash, null);
        hash = HandlerHolder.combineHash(this.isMemoryCacheable ? 1 : 0, hash);
        hash = HandlerHolder.combineHash(this.overrideWidth, hash);
        hash = HandlerHolder.combineHash(this.overrideHeight, hash);
        hash = HandlerHolder.combineHash(this.isTransformationRequired ? 1 : 0, hash);
        hash = HandlerHolder.combineHash(1, hash);
        hash = HandlerHolder.combineHash(0, hash);
        hash = HandlerHolder.combineHash(0, hash);
        hash = HandlerHolder.hashObject(hash, this.diskCacheStrategy);
        hash = HandlerHolder.hashObject(hash, this.priority);
        hash = HandlerHolder.hashObject(hash, this.options);
        hash = HandlerHolder.hashObject(hash, this.transformations);
        hash = HandlerHolder.hashObject(hash, this.resourceClass);
        hash = HandlerHolder.hashObject(hash, this.signature);
        return HandlerHolder.hashObject(hash, this.theme);
    }

    public final RequestOptions useLowPriority() {
        if (this.isAutoCloneEnabled) {
            return clone().useLowPriority();
        }
        this.priority = LoadPriority.LOW;
        this.flags |= 8;
        checkLocked();
        return this;
    }

    public final RequestOptions removeOption(OptionKey key) {
        if (this.isAutoCloneEnabled) {
            return this.clone().removeOption(key);
        }
        this.options.values.remove(key);
        checkLocked();
        return this;
    }

    public final void checkLocked() {
        if (!this.isLocked) {
            return;
        }
        ErrorThrower.throwIllegalState("You cannot modify locked T, consider clone()");
    }

    public final RequestOptions setOption(OptionKey key, Object value) {
        if (this.isAutoCloneEnabled) {
            return this.clone().setOption(key, value);
        }
        HeadUnitUtils2.requireNonNull(key);
        HeadUnitUtils2.requireNonNull(value);
        this.options.values.put(key, value);
        checkLocked();
        return this;
    }

    public final RequestOptions setSignature(DigestUpdater signature) {
        if (this.isAutoCloneEnabled) {
            return this.clone().setSignature(signature);
        } else {
            this.signature = signature;
            this.flags |= 1024;
            this.checkLocked();
            return this;
        }
    }

    public final RequestOptions disableMemoryCache() {
        if (this.isAutoCloneEnabled) {
            return this.clone().disableMemoryCache();
        } else {
            this.isMemoryCacheable = false;
            this.flags |= 256;
            this.checkLocked();
            return this;
        }
    }

    /**
     * A null theme clears bit 32768 and removes the theme option; a non-null theme sets both, so
     * flags and options stay in step.
     */
    public final RequestOptions setTheme(Resources.Theme theme) {
        if (this.isAutoCloneEnabled) {
            return this.clone().setTheme(theme);
        } else {
            this.theme = theme;
            if (theme != null) {
                this.flags |= 32768;
                return setOption(ThemeOption.THEME, theme);
            } else {
                this.flags &= -32769;
                return removeOption(ThemeOption.THEME);
            }
        }
    }

    public final RequestOptions downsample(CenterCrop centerCrop) {
        // The default strategy is read before the auto-clone check; the clone path reads it again.
        DownsampleMode downsampleStrategy = DownsampleMode.DEFAULT;
        if (this.isAutoCloneEnabled) {
            return this.clone().downsample(centerCrop);
        } else {
            this.setOption(DownsampleMode.DOWNSAMPLE_STRATEGY, downsampleStrategy);
            // This registers the crop as required, unlike transform, which passes false.
            return this.setTransformation(centerCrop, true);
        }
    }

    public final RequestOptions setTransformation(ResourceTransformation transformation, boolean isRequired) {
        if (this.isAutoCloneEnabled) {
            return this.clone().setTransformation(transformation, isRequired);
        } else {
            // One transformation is registered for four resource classes. Bitmap gets it directly,
            // Drawable and BitmapDrawable share one drawable wrapper, and AnimatedResource gets a
            // bitmap wrapper, all with the same isRequired.
            DrawableTransformWrapper drawableTransformation = new DrawableTransformWrapper(transformation, isRequired);
            this.putTransformation(Bitmap.class, transformation, isRequired);
            this.putTransformation(Drawable.class, drawableTransformation, isRequired);
            this.putTransformation(BitmapDrawable.class, drawableTransformation, isRequired);
            this.putTransformation(AnimatedResource.class, new BitmapTransformWrapper(transformation), isRequired);
            this.checkLocked();
            return this;
        }
    }

    public final RequestOptions putTransformation(Class resourceClass, ResourceTransformation transformation, boolean isRequired) {
        if (this.isAutoCloneEnabled) {
            return this.clone().putTransformation(resourceClass, transformation, isRequired);
        } else {
            HeadUnitUtils2.requireNonNull(transformation);
            this.transformations.put(resourceClass, transformation);
            // 67584 is 2048 | 65536, and 2048 is the bit apply checks before merging
            // transformations. isTransformationAllowed drops to false once any transformation is
            // put.
            this.flags |= 67584;
            this.isTransformationAllowed = false;
            if (isRequired) {
                // 198656 adds 131072, the bit apply uses to copy isTransformationRequired; a false
                // isRequired never clears an earlier true.
                this.flags |= 198656;
                this.isTransformationRequired = true;
            }
            this.checkLocked();
            return this;
        }
    }

    public final RequestOptions useUnlimitedSourcePool() {
        if (this.isAutoCloneEnabled) {
            return this.clone().useUnlimitedSourcePool();
        } else {
            this.useUnlimitedSourcePool = true;
            this.flags |= 1048576;
            this.checkLocked();
            return this;
        }
    }
}

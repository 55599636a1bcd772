/*
 * Drives a GIF animation by loading its frames one after another through the image request
 * pipeline and pushing each ready frame to the registered animated drawables. loadNextFrame takes
 * the current frame's delay, advances the decoder's frame pointer and starts a request into a
 * FrameTarget. onFrameReady swaps the current frame, updates loop counts and calls loadNextFrame
 * again, so each delivery triggers the next load. The started, loading and loadCancelled flags
 * gate this chain, and replaced or cancelled frames go to the main-thread handler with message
 * code 2.
 */
package unnamed;

import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.ArrayList;

public final class GifFrameLoader {
    public final Observer requestManager;
    public final GifFrameDecoder gifDecoder;
    public final Handler handler;
    public boolean started;
    /**
     * True while a request is in flight; loadNextFrame does nothing until onFrameReady clears it,
     * so only one frame loads at a time.
     */
    public boolean loading;
    public ImageRequestBuilder requestBuilder;
    public final ArrayList callbacks;
    public int width;
    /**
     * The initial bitmap given to the constructor, kept until the first loaded frame replaces it
     * and then returned to bitmapPool.
     */
    public Bitmap firstFrame;
    public int byteSize;
    public int height;
    public FrameTarget currentFrame;
    public boolean loadCancelled;
    public final BitmapRecycler bitmapPool;
    public FrameTarget nextFrame;
    /**
     * A frame that arrived while stopped; the next loadNextFrame delivers it before starting any
     * new load.
     */
    public FrameTarget pendingFrame;

    public GifFrameLoader(
            final com.bumptech.glide.a glide,
            final GifFrameDecoder gifDecoder,
            final int width,
            final int height,
            final Bitmap target
    ) {
        super();
        final BitmapRecycler bitmapPool = glide.b;
        final ContextWrapper context = glide.d;
        final Observer requestManager = com.bumptech.glide.a.e(context.getBaseContext());
        final Observer requestManager2 = com.bumptech.glide.a.e(context.getBaseContext());
        final ImageRequestBuilder bitmapRequest = new ImageRequestBuilder(
                requestManager2.glide, requestManager2, Bitmap.class, requestManager2.glideContext
        ).apply(Observer.BITMAP_OPTIONS);
        // Every frame request is fixed to the given width and height and skips the memory cache.
        final ImageRequestBuilder requestBuilder = bitmapRequest.apply(
                ((ImageRequestOptions) ((ImageRequestOptions) ((ImageRequestOptions) ((ImageRequestOptions) new ImageRequestOptions()
                        .diskCacheStrategy(ModeFilter.REJECT_ALL)).useAnimationPool()).skipMemoryCache()).override(
                        width, height
                ))
        );
        this.callbacks = new ArrayList();
        this.requestManager = requestManager;
        // The handler runs on the main looper, so messages sent to it are handled on the main
        // thread.
        final Handler handler = new Handler(
                Looper.getMainLooper(),
                new MessageHandler2(this, 0)
        );
        this.bitmapPool = bitmapPool;
        this.handler = handler;
        this.requestBuilder = requestBuilder;
        this.gifDecoder = gifDecoder;
        this.setFrameTransformation(IdentityTransformation.INSTANCE, target);
    }

    public final void loadNextFrame() {
        if (this.started && !this.loading) {
            FrameTarget pendingFrame = this.pendingFrame;
            if (pendingFrame != null) {
                this.pendingFrame = null;
                this.onFrameReady(pendingFrame);
            } else {
                this.loading = true;
                final GifFrameDecoder gifDecoder = this.gifDecoder;
                final GifHeaderInfo header = gifDecoder.header;
                final int frameCount = header.frameCount;
                int framePointer;
                int delay;

                // An empty header or a pointer below 0 yields delay 0, and an out-of-range pointer
                // yields -1. Example: pointer -1 with 5 frames waits 0 ms and moves to frame 0;
                // pointer 2 whose frame delay is 100 schedules frame 3 for now + 100.
                if (frameCount > 0 && (framePointer = gifDecoder.framePointer) >= 0) {
                    if (framePointer >= 0 && framePointer < frameCount) {
                        delay = ((GifFrameInfo) header.frames.get(framePointer)).delay;
                    } else {
                        delay = -1;
                    }
                } else {
                    delay = 0;
                }

                final long targetTime = SystemClock.uptimeMillis() + delay;
                // The modulo wraps from the last frame back to 0 and needs frameCount above 0.
                final int nextIndex = gifDecoder.framePointer = (gifDecoder.framePointer + 1) % gifDecoder.header.frameCount;
                this.nextFrame = new FrameTarget(this.handler, nextIndex, targetTime);
                final ImageRequestBuilder requestBuilder = this.requestBuilder;
                // A new random signature per request gives each frame load its own key.
                final SignatureKey signature = new SignatureKey(Math.random());
                final ImageRequestBuilder request = requestBuilder
                        .apply((ImageRequestOptions) (new ImageRequestOptions()).signature(signature))
                        .load(gifDecoder);
                request.into(nextFrame, null, request, UiCompat.zeroValue);
            }
        }
    }

    public final void onFrameReady(final FrameTarget frame) {
        this.loading = false;
        if (this.loadCancelled) {
            // After cancellation the frame is not shown but handed straight to the handler.
            handler.obtainMessage(2, frame).sendToTarget();
        } else if (!started) {
            pendingFrame = frame;
        } else {
            if (frame.resource != null) {
                final Bitmap firstFrame = this.firstFrame;
                if (firstFrame != null) {
                    bitmapPool.put(firstFrame);
                    this.firstFrame = null;
                }

                final FrameTarget previousFrame = currentFrame;
                currentFrame = frame;

                final ArrayList callbacks = this.callbacks;

                // Walking from the end keeps the loop correct if a drawable removes itself from
                // callbacks during its turn.
                for (int index = callbacks.size() - 1; index >= 0; index--) {
                    final AnimatedGifDrawable drawable = (AnimatedGifDrawable) callbacks.get(index);
                    Drawable.Callback callback = drawable.getCallback();

                    // Walk up to the outermost callback that is not itself a drawable.
                    while (callback instanceof Drawable) {
                        callback = ((Drawable) callback).getCallback();
                    }

                    // With no non-drawable host at the top of the chain, the drawable is stopped
                    // instead of having its loop counted.
                    if (callback == null) {
                        drawable.stop();
                        drawable.invalidateSelf();
                    } else {
                        drawable.invalidateSelf();
                        final GifFrameLoader frameLoader = drawable.state.frameLoader;
                        final FrameTarget current = frameLoader.currentFrame;
                        int frameIndex = current != null ? current.index : -1;
                        // A loop is counted each time the frame just made current is the last one,
                        // index frameCount - 1.
                        if (frameIndex == frameLoader.gifDecoder.header.frameCount - 1) {
                            drawable.loopCount += 1;
                        }

                        frameIndex = drawable.maxLoopCount;
                        // A maxLoopCount of -1 never stops; with maxLoopCount 2 the drawable stops
                        // when the second pass reaches the last frame.
                        if (frameIndex != -1 && drawable.loopCount >= frameIndex) {
                            drawable.stop();
                        }
                    }
                }

                if (previousFrame != null) {
                    handler.obtainMessage(2, previousFrame).sendToTarget();
                }
            }

            // Runs even when the frame has no resource, so the chain keeps going.
            this.loadNextFrame();
        }
    }

    public final void setFrameTransformation(
            final ResourceTransformation transformation,
            final Bitmap bitmap
    ) {
        HeadUnitUtils2.checkNotNull(transformation, "Argument must not be null");
        HeadUnitUtils2.checkNotNull(bitmap, "Argument must not be null");
        this.firstFrame = bitmap;
        final ImageRequestBuilder builder = requestBuilder;
        final ImageRequestOptions options = new ImageRequestOptions();
        this.requestBuilder = builder.apply(options.transform(transformation, true));
        this.byteSize = HandlerHolder.byteSizeOf(bitmap);
        this.width = bitmap.getWidth();
        this.height = bitmap.getHeight();
    }

}

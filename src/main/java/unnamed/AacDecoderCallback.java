/*
 * Receives asynchronous MediaCodec events for an AAC decoder and routes them to the owning
 * AacDecoder and its AacStream. Every handler first checks that the codec passed in is still
 * owner.codec, so events from a replaced codec are dropped. Errors report an unknown format as -1
 * values and run the owner's error handler, and free input slots are queued for the feeder. Format
 * changes are applied under the owner's lock. Decoded output is copied into a pooled array, the
 * codec buffer is released, and the copy goes to the mixer under the lock and then back to the
 * pool.
 */
package unnamed;

import android.media.MediaCodec;
import android.media.MediaFormat;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public final class AacDecoderCallback extends MediaCodec.Callback {
    public final AacDecoder owner;
    public final AacStream listener;

    public AacDecoderCallback(AacDecoder owner, AacStream listener) {
        super();
        this.owner = owner;
        this.listener = listener;
    }

    @Override
    public void onError(MediaCodec codec, MediaCodec.CodecException e) {
        // The getClass calls throw NullPointerException on a null argument before any decoder
        // state is read.
        codec.getClass();
        e.getClass();
        AacDecoder aacDecoder = this.owner;
        synchronized (aacDecoder.lock) {
            if (aacDecoder.codec == codec) {
                Log4.d("AAC Codec Error", e);
                AacStream aacStream = this.listener;
                // The -1 values report that no valid format is known, before the owner's error
                // handler runs.
                aacStream.reportFormat(-1, -1, -1);
                aacDecoder.errorHandler.handle();
            }
        }
    }

    @Override
    public void onInputBufferAvailable(MediaCodec codec, int index) {
        codec.getClass();
        AacDecoder aacDecoder = this.owner;
        if (aacDecoder.running && aacDecoder.codec == codec) {
            // Runs without the lock; the slot keeps both codec and index because an index only
            // means something for the codec that issued it.
            aacDecoder.inputBuffers.offer(new InputBufferSlot(codec, index));
        }
    }

    @Override
    public void onOutputFormatChanged(MediaCodec codec, MediaFormat format) {
        codec.getClass();
        format.getClass();
        AacDecoder aacDecoder = this.owner;
        synchronized (aacDecoder.lock) {
            if (aacDecoder.codec == codec) {
                aacDecoder.applyOutputFormat(format, this.listener);
            }
        }
    }

    @Override
    public void onOutputBufferAvailable(MediaCodec codec, int index, MediaCodec.BufferInfo info) {
        codec.getClass();
        info.getClass();
        int size = info.size;
        int flags = info.flags;
        long presentationTimeUs = info.presentationTimeUs;
        int offset = info.offset;
        // The format is read once up front; while it is null no format has been applied yet, and
        // the buffer is dropped.
        PcmFormat mediaFormat = this.listener.pcmFormat;
        byte[] pcmData = null;
        try {
            // Flag 2 marks codec-config buffers, which carry no samples
            if (!(this.owner.running && this.owner.codec == codec && mediaFormat != null && size > 0 && (flags & 2) == 0)) {
                return;
            }
            ByteBuffer buffer = codec.getOutputBuffer(index);
            if (buffer == null) {
                return;
            }
            // Only size bytes starting at offset are copied, so later steps pass size along rather
            // than relying on the array length.
            pcmData = this.owner.obtainBuffer(size);
            ((Buffer) buffer).position(offset);
            buffer.get(pcmData, 0, size);
            this.owner.trackPresentationTime(codec, presentationTimeUs);
        } catch (Exception e) {
            // A failed copy returns the array to the pool at once and nulls it, so the mixer step
            // is skipped and the final recycle cannot run twice.
            if (pcmData != null) {
                this.owner.recycleBuffer(pcmData);
            }
            pcmData = null;
            Log4.d("Error copying AAC output", e);
        } finally {
            try {
                // Runs on every path, including both early returns, so the codec always gets its
                // output slot back; failures are logged only while the decoder is running.
                codec.releaseOutputBuffer(index, false);
            } catch (Exception e) {
                if (this.owner.running) {
                    Log4.d("Error releasing AAC output", e);
                }
            }
        }
        if (pcmData == null || mediaFormat == null) {
            return;
        }
        try {
            AacDecoder aacDecoder = this.owner;
            // The running and codec checks are repeated under the lock because the decoder may
            // have been stopped or swapped while the copy ran outside it.
            synchronized (aacDecoder.lock) {
                if (aacDecoder.running && aacDecoder.codec == codec) {
                    AacStream aacStream = this.listener;
                    if (aacStream.pcmFormat != null) {
                        aacDecoder.feedMixer(pcmData, size, mediaFormat, presentationTimeUs);
                        aacDecoder.onSamplesWritten(size, mediaFormat);
                    }
                }
            }
        } catch (Exception e) {
            AacDecoder aacDecoder = this.owner;
            synchronized (aacDecoder.lock) {
                if (aacDecoder.running && aacDecoder.codec == codec) {
                    aacDecoder.errorHandler.handle();
                }
            }
            Log4.d("Error feeding decoded AAC to mixer", e);
        } finally {
            // The pooled array goes back whether or not feeding succeeded.
            this.owner.recycleBuffer(pcmData);
        }
    }
}

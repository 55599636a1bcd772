/*
 * Feeds an in-memory ByteBuffer to MediaExtractor or MediaMetadataRetriever by wrapping it in a
 * new ByteBufferMediaDataSource on each call. The Object argument must be a ByteBuffer, or the
 * cast throws ClassCastException.
 */
package unnamed;

import android.media.MediaExtractor;
import android.media.MediaMetadataRetriever;

import java.io.IOException;
import java.nio.ByteBuffer;

public final class ByteBufferMediaSource implements MediaInspector {
    @Override
    public final void extractFrom(MediaExtractor mediaExtractor, Object obj) throws IOException {
        mediaExtractor.setDataSource(new ByteBufferMediaDataSource((ByteBuffer) obj));
    }

    @Override
    public final void retrieveFrom(MediaMetadataRetriever mediaMetadataRetriever, Object obj) {
        mediaMetadataRetriever.setDataSource(new ByteBufferMediaDataSource((ByteBuffer) obj));
    }
}

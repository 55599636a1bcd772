package unnamed;

import android.media.MediaExtractor;
import android.media.MediaMetadataRetriever;

import java.io.IOException;

/**
 * Inspects a media source.
 */
public interface MediaInspector {
    /**
     * Reads from a media source through the given retriever.
     * @param retriever The MediaMetadataRetriever instance.
     * @param source The media source.
     */
    void retrieveFrom(MediaMetadataRetriever retriever, Object source);

    /**
     * Reads from a media source through the given extractor.
     * @param extractor The MediaExtractor instance.
     * @param source The media source.
     * @throws IOException If an I/O error occurs.
     */
    void extractFrom(MediaExtractor extractor, Object source) throws IOException;
}

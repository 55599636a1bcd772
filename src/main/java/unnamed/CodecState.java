/*
 * Whether the video decoder has a started codec; DecoderStateCheck compares it with a snapshot.
 */
package unnamed;

public enum CodecState {
    STOPPED,
    STARTED
}

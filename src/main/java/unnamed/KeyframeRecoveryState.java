/*
 * Keyframe recovery of the projection screen: the decoder run (its stop generation) that recovery
 * was armed for, and whether a keyframe was requested and received in it.
 */
package unnamed;

public final class KeyframeRecoveryState {
    public long decoderGeneration;
    public boolean requested;
    public boolean received;
}

/*
 * When the head unit keeps a media key instead of sending it to the phone (see
 * KeyClassifier.shouldConsumeMediaKey): never, only while something is playing, or always.
 */
package unnamed;

public enum ConsumeMode {
    NEVER,
    WHEN_PLAYING,
    ALWAYS
}

/*
 * Which output an audio playback test ran on: the native AAudio stream or the Java AudioTrack. The
 * onboarding audio step and the test tone record it and name it in the result they show.
 */
package unnamed;

public enum AudioBackend {
    AAUDIO,
    AUDIOTRACK
}

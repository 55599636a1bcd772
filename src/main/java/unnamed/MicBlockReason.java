/*
 * Why the head unit declines the phone's request to open the microphone: the user turned the
 * microphone off in settings, or the unit has none. NONE lets the request through.
 */
package unnamed;

public enum MicBlockReason {
    NONE,
    USER_SETTING,
    NO_MICROPHONE
}

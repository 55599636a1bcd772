/*
 * Four codec event kinds, whose ordinals follow declaration order.
 */
package unnamed;

public enum CodecEvent {

    FED,
    NO_INPUT_BUFFER,
    DROPPED_TOO_LARGE,
    ERROR;
}

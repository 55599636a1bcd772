/*
 * Enumerates four prompt states; ordinals follow declaration order, starting with ASK.
 */
package unnamed;

public enum PromptState {
    ASK,
    DEFER,
    ASKED,
    HOLD
}

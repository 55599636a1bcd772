/*
 * Two constants, ONE_MODE and ANDROID_ASKS, with no fields or methods.
 */
package unnamed;

public enum PromptMode {
    ONE_MODE,
    ANDROID_ASKS
}

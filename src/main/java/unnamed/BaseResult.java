/*
 * Base of the small result values that a step reports: a failure with its reason code, a thrown
 * exception, or an event such as Wi-Fi started.
 */
package unnamed;

public abstract class BaseResult {
}

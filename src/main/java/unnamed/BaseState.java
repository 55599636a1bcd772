/*
 * The base of a fixed state value, such as BooleanStateBase's one boolean.
 */
package unnamed;

public abstract class BaseState {
}

/*
 * Final subclass of SavedStateBase that adds no members.
 */
package unnamed;

public final class DefaultSessionHandler extends SavedStateBase {
}

/*
 * What an event channel's find returns when it holds nothing for the ticket, told apart from any
 * value by its type (DispatchLambda kind 13).
 */
package unnamed;

public final class UnsetResult {
    public static final UnsetResult INSTANCE = new UnsetResult();

    private UnsetResult() {
    }
}

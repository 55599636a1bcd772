/*
 * Five-argument callback contract that also marks implementations as Kotlin functions.
 */
package unnamed;

public interface TransportListener extends kotlin.Function {
    void onDispatch(Object arg1, Object arg2, String arg3, Object arg4, IdentityStability arg5);
}

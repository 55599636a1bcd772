/*
 * Ways a hint can be closed or answered by the user.
 */
package unnamed;

public enum HintResult {
    GOT_IT,
    OUTSIDE,
    BACK,
    HOLD,
    LEFT
}

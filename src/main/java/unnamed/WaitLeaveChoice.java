/*
 * Two choices whose ordinals follow declaration order: WAIT is 0, LEAVE is 1.
 */
package unnamed;

public enum WaitLeaveChoice {
    WAIT,
    LEAVE;
}

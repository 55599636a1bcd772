/*
 * Three outcome constants whose declared order fixes ordinals 0 to 2.
 */
package unnamed;

public enum FailureMode {
    Data, Retry, GiveUp
}

/*
 * Three outcome constants whose declared order fixes ordinals 0 to 2: what one bulk transfer of the
 * NCM link gave (data to feed, a retry, or too many quick failures).
 */
package unnamed;

public enum ReadOutcome {
    Data, Retry, GiveUp
}

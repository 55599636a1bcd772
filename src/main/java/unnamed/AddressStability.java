/*
 * Whether the access point or WiFi Direct group of this unit keeps its name and address across
 * bring-ups: seen to repeat, given a new address each time, renamed each time, or not yet known.
 */
package unnamed;

public enum AddressStability {
    STABLE,
    CHANGED,
    RENAMED,
    UNCONFIRMED
}

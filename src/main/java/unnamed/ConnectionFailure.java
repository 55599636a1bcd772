/*
 * Four constants with no fields or methods, naming connection failure kinds.
 */
package unnamed;

public enum ConnectionFailure {
    NO_HOST_SUPPORT,
    EMPTY_BUS,
    CYCLING_ADAPTER,
    NONE_USABLE
}

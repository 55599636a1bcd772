/*
 * The companion object of AapTransport2 (its static holder); it has no members of its own.
 */
package unnamed;

public final class AapTransportCompanion {
}

/*
 * A Transport subclass that adds nothing; all its behaviour comes from Transport.
 */
package unnamed;

public final class EmptyTransport extends Transport {
}

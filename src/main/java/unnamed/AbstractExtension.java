/*
 * Abstract subtype of n71 that adds no members.
 */
package unnamed;

public abstract class AbstractExtension extends n71 {}

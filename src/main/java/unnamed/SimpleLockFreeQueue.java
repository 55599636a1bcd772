/*
 * Final LockFreeQueue subclass that adds no members and only fixes the type.
 */
package unnamed;

public final class SimpleLockFreeQueue extends LockFreeQueue {}

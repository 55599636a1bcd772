/*
 * Base of the work items that the lockdown session queues and carries out in order.
 */
package unnamed;

public abstract class BaseType {
}

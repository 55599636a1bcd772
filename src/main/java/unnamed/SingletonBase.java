/*
 * Base of the effects that the CarPlay session manager's reducer returns (end, log, refusal,
 * markers); the manager carries each out by its type.
 */
package unnamed;

public abstract class SingletonBase {
}

/*
 * The key of one delayed action in DelayedActionScheduler's pending map: scheduling again under the
 * same key replaces that entry's action, and DispatchRunnable2 kind 8 removes the entry by it.
 */
package unnamed;

public class ActionKey {
}

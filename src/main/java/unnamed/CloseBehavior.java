/*
 * Four ways of handling closing, from keeping open to not closable.
 */
package unnamed;

public enum CloseBehavior {
   KEEP_OPEN,
   CLOSE_NOW,
   CLOSE_AFTER_REMOVAL,
   NOT_CLOSABLE;
}

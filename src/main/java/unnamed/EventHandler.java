/*
 * A handler kept by TooltipPopup's debounced role (two of them) beside its data sources.
 */
package unnamed;

public interface EventHandler {
}

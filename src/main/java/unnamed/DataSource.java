/*
 * A source of values handed to TooltipPopup's debounced role (four of them) and to
 * ComplexColorParser; both only keep it.
 */
package unnamed;

public interface DataSource {
}

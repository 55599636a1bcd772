/*
 * The target end of a link that ComplexColorParser's link form records in payload.
 */
package unnamed;

public interface LinkTarget {
}

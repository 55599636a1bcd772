/*
 * The source end of a link that ComplexColorParser's link form records in extra, with the target
 * and the link's value.
 */
package unnamed;

public interface LinkSource {
}

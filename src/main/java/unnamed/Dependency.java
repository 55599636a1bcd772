/*
 * One input of an AssembledService.
 */
package unnamed;

public interface Dependency {
}

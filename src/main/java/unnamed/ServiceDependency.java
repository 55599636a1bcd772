/*
 * The service input of a CompositeService.
 */
package unnamed;

public interface ServiceDependency {
}

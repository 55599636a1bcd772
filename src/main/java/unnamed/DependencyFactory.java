/*
 * An input of an AssembledService that makes further objects for it.
 */
package unnamed;

public interface DependencyFactory extends InstanceFactory {
}

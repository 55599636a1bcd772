/*
 * Makes one instance on request; a TypedHolder of kind 5 or 27 builds its service this way.
 */
package unnamed;

public interface InstanceFactory {
    Object create();
}

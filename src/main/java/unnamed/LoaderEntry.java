/*
 * Immutable triple pairing a data class and a resource class with the LayoutFactory that handles
 * them.
 */
package unnamed;

public final class LoaderEntry {
   public final Class dataClass;
   public final Class resourceClass;
   public final LayoutFactory factory;

   public LoaderEntry(Class dataClass, Class resourceClass, LayoutFactory factory) {
      this.dataClass = dataClass;
      this.resourceClass = resourceClass;
      this.factory = factory;
   }
}

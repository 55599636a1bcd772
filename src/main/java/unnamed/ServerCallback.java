/*
 * Declares taking a snapshot of some state and resetting it.
 */
package unnamed;

public interface ServerCallback {

   Object snapshot();

   void reset();

}

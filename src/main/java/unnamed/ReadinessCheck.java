/*
 * Tells whether its owner is ready to be used.
 */
package unnamed;

public interface ReadinessCheck {
    boolean isReady();
}

/*
 * Makes a new, empty working object each time it is asked (a pool's factory).
 */
package unnamed;

public interface TypeProvider {
    Object createBuffer();
}

/*
 * Registers and unregisters TrimMemoryListener instances.
 */
package unnamed;

public interface TrimMemoryRegistry {
    void addOnTrimMemoryListener(TrimMemoryListener listener);

    void removeOnTrimMemoryListener(TrimMemoryListener listener);
}

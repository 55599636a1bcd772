/*
 * Interface extending eb1 that exposes an androidx.activity.b dispatcher getter.
 */
package unnamed;

public interface HasBackPressedDispatcher extends eb1 {
    androidx.activity.b getOnBackPressedDispatcher();
}

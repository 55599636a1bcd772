/*
 * Pairs a lifecycle source with access to its saved-state registry.
 */
package unnamed;

/**
 * An object that exposes a saved-state registry next to its lifecycle.
 */
interface SavedStateOwner extends LifecycleSource {

    SavedStateRegistry2 getSavedStateRegistry();
}

/*
 * Saves and restores the saved-state handles of a view-model store in its owner's saved-state
 * registry (enableSavedStateHandles registers it). restore reads the registry's bundle once, when
 * the owner is created; saveState merges what was restored but not yet handed out with the state
 * of every live handle.
 */
package unnamed

import android.os.Bundle
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelStoreOwner
import androidx.savedstate.SavedStateRegistry

class HandlesProvider(
    private val registry: SavedStateRegistry,
    private val storeOwner: ViewModelStoreOwner,
) : SavedStateRegistry.SavedStateProvider, LifecycleEventObserver {
    private var restored = false

    @JvmField
    var restoredState: Bundle? = null

    fun restore() {
        if (!restored) {
            restoredState = registry.consumeRestoredStateForKey("androidx.lifecycle.internal.SavedStateHandlesProvider")
            restored = true
        }
    }

    override fun saveState(): Bundle {
        val state = Bundle()
        restoredState?.let { state.putAll(it) }
        for ((key, handle) in getSavedStateHandlesVM(storeOwner).handles) {
            val saved = handle.savedStateProvider().saveState()
            if (saved != Bundle.EMPTY) {
                state.putBundle(key, saved)
            }
        }
        restored = false
        return state
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if (event == Lifecycle.Event.ON_CREATE) {
            source.lifecycle.removeObserver(this)
            restore()
        }
    }
}

/*
 * Keeps the saved-state handles of a view-model store, by view-model key, so createSavedStateHandle
 * gives a view model the same handle again after a configuration change.
 */
package unnamed

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel

class SavedStateHandlesViewModel : ViewModel() {
    @JvmField
    val handles: MutableMap<String, SavedStateHandle> = LinkedHashMap()
}

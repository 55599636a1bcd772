/*
 * Builds the saved state for the SavedStateHandlesProvider key: restoreState takes the bundle
 * stored under that key from the SavedStateRegistry2 once and merges it over earlier restored
 * state, and a() builds the bundle to save. Saving copies the restored state, then adds one bundle
 * per entry of the lazily created HandleRegistry map, replacing restored entries with the same
 * key.
 */
package unnamed;

import kotlin.Lazy;
import kotlin.LazyKt;
import android.os.Bundle;

import java.util.Map;

public final class SavedStateSaver implements ua2 {
    public Bundle restoredState;
    public boolean restored;
    public final SavedStateRegistry2 owner;
    public final Lazy providers;

    public SavedStateSaver(final SavedStateRegistry2 savedStateRegistryOwner, final g23 owner) {
        this.owner = savedStateRegistryOwner;
        // The registry is built on the first getProvider call, from a ProviderFactory given the
        // owner passed in here.
        this.providers = LazyKt.lazy(new ProviderFactory(owner, 3));
    }

    @Override
    public Bundle a() {
        Bundle outState = new Bundle();
        Bundle savedState = this.restoredState;
        if (savedState != null) {
            outState.putAll(savedState);
        }
        // Entries whose bundle compares equal to Bundle.EMPTY under equalsNullSafe are not
        // written, so a restored value under that key stays.
        for (Object result : getProvider().map.entrySet()) {
            String key = (String) ((Map.Entry) result).getKey();
            Bundle savedState2 = ((pa2) ((Map.Entry) result).getValue()).e.a();

            if (!java.util.Objects.equals(savedState2, Bundle.EMPTY)) {
                outState.putBundle(key, savedState2);
            }
        }
        // Clearing the flag lets the next restoreState call take from the registry again.
        this.restored = false;
        return outState;
    }

    public HandleRegistry getProvider() {
        return (HandleRegistry) this.providers.getValue();
    }

    public void restoreState() {
        if (!this.restored) {
            // Skipped while the flag is set, so the registry's bundle is taken only once between
            // saves.
            Bundle bundle = this.owner.takeRestoredState("androidx.lifecycle.internal.SavedStateHandlesProvider");
            Bundle result = new Bundle();
            Bundle savedState = this.restoredState;

            if (savedState != null) {
                result.putAll(savedState);
            }
            if (bundle != null) {
                result.putAll(bundle);
            }
            this.restoredState = result;
            this.restored = true;
            // Forces the lazy registry to be created once restored state is in place.
            getProvider();
        }
    }
}

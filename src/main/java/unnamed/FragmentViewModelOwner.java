/*
 * Gives a Fragment-bound object its own lifecycle, saved-state registry and view-model store, and
 * supplies the default creation extras used when view models are built for it. ensureInitialized
 * creates the lifecycle registry and saved-state controller lazily and together, and every getter
 * calls it first. readyCallback runs once, right after both exist. handleLifecycleEvent does not
 * initialize anything, so a getter or ensureInitialized must have run before it is called.
 */
package unnamed;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;

import androidx.fragment.app.Fragment;

import java.util.Map;

public final class FragmentViewModelOwner implements ViewModelCreationExtrasProvider, SavedStateRegistryOwner, ViewModelStoreOwner {

    public final Fragment fragment;
    public final EntryCache viewModelStore;
    public final androidx.fragment.app.h readyCallback;
    /**
     * Stays null until ensureInitialized runs, and its null check is the only guard against
     * initializing twice.
     */
    public LifecycleRegistry lifecycleRegistry = null;
    public SavedStateRegistryController savedStateController = null;

    public FragmentViewModelOwner(final Fragment fragment, final EntryCache viewModelStore, final androidx.fragment.app.h readyCallback) {
        super();

        this.fragment = fragment;
        this.viewModelStore = viewModelStore;
        this.readyCallback = readyCallback;
    }

    public void handleLifecycleEvent(final LifecycleEvent event) {
        this.lifecycleRegistry.handleLifecycleEvent(event);
    }

    public void ensureInitialized() {
        if (this.lifecycleRegistry == null) {
            this.lifecycleRegistry = new LifecycleRegistry(this);
            this.savedStateController = new SavedStateRegistryController(this);
            // Attaching happens before readyCallback runs, so the callback already sees an
            // attached controller.
            this.savedStateController.performAttach();

            this.readyCallback.run();
        }
    }

    @Override
    public CreationExtras getDefaultViewModelCreationExtras() {
        final Fragment fragment = this.fragment;
        final Context context = fragment.requireContext().getApplicationContext();
        final Application application;

        Context current = context;

        // Unwrap the context until the Application is found.
        while (true) {
            // A context that is not a ContextWrapper ends the search with no Application. Because
            // Application is itself a ContextWrapper, the Application test must come after this
            // one, and other wrappers are peeled one base context at a time.
            if (!(current instanceof ContextWrapper)) {
                application = null;
                break;
            } else if (current instanceof Application) {
                application = (Application) current;
                break;
            } else {
                current = ((ContextWrapper) current).getBaseContext();
            }
        }

        final MutableCreationExtras extras = new MutableCreationExtras();
        final Map map = extras.map;

        // The application entry is omitted when none was found, while the saved-state and store
        // owner keys are always set.
        if (application != null) {
            map.put(NetworkInfoUtils.styleType13, application);
        }

        map.put(ResultKt.savedStateOwnerKey, fragment);
        map.put(ResultKt.viewModelStoreOwnerKey, this);

        if (fragment.getArguments() != null) {
            map.put(ResultKt.defaultArgsKey, fragment.getArguments());
        }

        return extras;
    }

    @Override
    public Lifecycle getLifecycle() {
        this.ensureInitialized();

        return this.lifecycleRegistry;
    }

    @Override
    public SavedStateRegistry getSavedStateRegistry() {
        this.ensureInitialized();

        return this.savedStateController.savedStateRegistry;
    }

    @Override
    public EntryCache getViewModelStore() {
        this.ensureInitialized();

        return this.viewModelStore;
    }
}

/*
 * Supplies a saved-state Bundle by delegating to target. kind selects both the target's expected
 * type and which call is made, so a mismatched pair fails the cast.
 */
package unnamed;

import android.os.Bundle;

import androidx.activity.ComponentActivity;

public final class ActivitySavedStateProvider implements StateBundleProvider {

    public final int kind;

    public final Object target;

    public ActivitySavedStateProvider(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override // unnamed.StateBundleProvider
    public final Bundle provideBundle() {
        switch (this.kind) {
            case 0:
                return ComponentActivity.e((androidx.fragment.app.q) this.target);
            case 1:
                return ((androidx.fragment.app.t) this.target).T();
            default:
                return pa2.a((pa2) this.target);
        }
    }
}

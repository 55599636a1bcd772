/*
 * Resolves the fragment strict-mode policy and logs strict-mode violations under the
 * FragmentManager tag, only when that manager's debug logging is on.
 */
package unnamed;

import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

public abstract class StrictModeHelper {
    public static final FragmentPolicy defaultPolicy = FragmentPolicy.INSTANCE;

    /**
     * Climbs the parent-fragment chain until it reaches null, then always returns defaultPolicy,
     * whatever the fragments in the chain hold.
     */
    public static FragmentPolicy findPolicy(Fragment fragment) {
        while (fragment != null) {
            if (fragment.isAdded()) {
                fragment.getParentFragmentManager();
            }
            fragment = fragment.getParentFragment();
        }
        return defaultPolicy;
    }

    public static void logViolation(FragmentException fragmentException) {
        // Level 3 is Log.DEBUG, which matches the Log.d call below, so violations are skipped
        // unless debug logging is enabled.
        if (FragmentManager.isLoggingEnabled(3)) {
            String strName = fragmentException.fragment.getClass().getName();
            Log.d("FragmentManager", "StrictMode violation in ".concat(strName), fragmentException);
        }
    }
}

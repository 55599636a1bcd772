/*
 * Works out which runtime permissions the onboarding still has to ask for (PermissionChecks'
 * catalogue for this SDK, less those granted) and keeps the answer in the onboarding's store.
 */
package unnamed;

import androidx.fragment.app.FragmentActivity;

import java.util.List;

public final class PermissionResolver {
    public static List<String> resolve(FragmentActivity activity, OnboardingStore store) {
        List<String> missing = PermissionChecks.getRequestablePermissions(activity);
        store.missingPermissions = missing;
        return missing;
    }
}

/*
 * What the onboarding has found out while it runs: the runtime permissions still missing, as
 * PermissionResolver (the shared resolver) last answered.
 */
package unnamed;

import java.util.Collections;
import java.util.List;

public final class OnboardingStore {
    public static final PermissionResolver resolver = new PermissionResolver();
    /** The store that the onboarding's steps share. */
    public static final OnboardingStore shared = new OnboardingStore();

    public volatile List<String> missingPermissions = Collections.emptyList();
}

/*
 * FragmentStateException whose message tells which target-fragment operation was attempted on
 * which fragment.
 */
package unnamed;

import androidx.fragment.app.Fragment;

public final class TargetFragmentException extends FragmentStateException {
    public TargetFragmentException(Fragment fragment, int i) {
        // i == 1 selects the get-target-fragment message. Any other value selects the request-code
        // message.
        super(fragment, i == 1 ? "Attempting to get target fragment from fragment " + fragment : "Attempting to get target request code from fragment " + fragment);
    }

    public TargetFragmentException(Fragment fragment, Fragment fragment2, int i) {
        super(fragment, "Attempting to set target fragment " + fragment2 + " with request code " + i + " for fragment " + fragment);
    }
}

/*
 * Exception raised for a fragment's retain-instance access; its message names the action and
 * includes the fragment's toString.
 */
package unnamed;

import androidx.fragment.app.Fragment;

public final class RetainInstanceException extends FragmentStateException {
    /** {@code kind} 1 reports setting the retain-instance flag, any other value reading it. */
    public RetainInstanceException(Fragment fragment, int kind) {
        super(fragment, (kind == 1
                ? "Attempting to set retain instance for fragment "
                : "Attempting to get retain instance for fragment ") + fragment);
    }
}

/*
 * Base unchecked exception that carries the Fragment it concerns, together with a message.
 */
package unnamed;

import androidx.fragment.app.Fragment;

public abstract class FragmentException extends RuntimeException {
    public final Fragment fragment;

    public FragmentException(Fragment fragment, String str) {
        super(str);
        this.fragment = fragment;
    }
}

/*
 * Forwards every fragment attach callback to the host fragment's own onAttachFragment, so the host
 * handles each attached fragment.
 */
package unnamed;

import androidx.fragment.app.Fragment;

public final class FragmentAttachListener implements AttachCallback {

    public final Fragment host;

    public FragmentAttachListener(Fragment fragment) {
        this.host = fragment;
    }

    @Override
    public final void onAttachFragment(Fragment fragment) {
        this.host.onAttachFragment(fragment);
    }
}

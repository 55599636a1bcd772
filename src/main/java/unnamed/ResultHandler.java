/*
 * Told when a fragment activity gets attached.
 */
package unnamed;

import androidx.fragment.app.FragmentActivity;

public interface ResultHandler {
    void onAttachFragment(FragmentActivity activity);
}

/*
 * Sends one kind of result callback to PermissionsFragment. Kind 0 handles a map of permission
 * results, and any other kind handles an activity result.
 */
package unnamed;

import com.evtavan.openheadunit.main.PermissionsFragment;

import java.util.Map;

public final class PermissionsCallback implements androidx.activity.result.ActivityResultCallback {
    public final int kind;
    public final PermissionsFragment fragment;

    public PermissionsCallback(PermissionsFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }


    @Override
    public final void onActivityResult(Object obj) {
        int i = this.kind;
        PermissionsFragment fragment = this.fragment;
        // obj must match the kind. A wrong type throws ClassCastException at the cast.
        switch (i) {
            case 0:
                PermissionsFragment.handlePermissionResults(fragment, (Map) obj);
                return;
            default:
                PermissionsFragment.handleActivityResult(fragment, (androidx.activity.result.ActivityResult) obj);
                return;
        }
    }

}

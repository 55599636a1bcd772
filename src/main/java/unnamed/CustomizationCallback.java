/*
 * Routes a result to the fragment: kind 0 treats it as a picked Uri, any other kind as a
 * permission map.
 */
package unnamed;

import android.net.Uri;

import com.evtavan.openheadunit.main.CustomizationFragment;

import java.util.Map;

public final class CustomizationCallback implements androidx.activity.result.ActivityResultCallback {
    public final int kind;
    public final CustomizationFragment fragment;

    public CustomizationCallback(CustomizationFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onActivityResult(Object obj) {
        // Each cast follows kind, so a callback built with the wrong kind for its result throws
        // ClassCastException.
        switch (this.kind) {
            case 0:
                CustomizationFragment fragment = this.fragment;
                CustomizationFragment.onUriPicked(fragment, (Uri) obj);
                return;
            default:
                CustomizationFragment fragment2 = this.fragment;
                CustomizationFragment.onPermissionsResult(fragment2, (Map) obj);
                return;
        }
    }
}

/*
 * One callback class serves every result launcher: action picks the OnboardingActivity handler and
 * the type the result is cast to. A result of another type throws ClassCastException.
 */
package unnamed;

import android.net.Uri;

import com.evtavan.openheadunit.main.OnboardingActivity;

import java.util.List;
import java.util.Map;

/** Routes a result to the matching {@link OnboardingActivity} handler. */
public final class OnboardingCallback implements androidx.activity.result.ActivityResultCallback {
    public final int action;
    public final OnboardingActivity activity;

    public OnboardingCallback(OnboardingActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public void onActivityResult(Object arg) {
        final int action = this.action;
        final OnboardingActivity activity = this.activity;
        // 0 is a permission map, 1 and 2 are ActivityResults, 3 and 4 are Uris, 5 is a Boolean,
        // and any other value is a list of picked files.
        switch (action) {
            case 0: OnboardingActivity.onPermissionsResult(activity, (Map) arg); return;
            case 1: OnboardingActivity.onIntentResult(activity, (androidx.activity.result.ActivityResult) arg); return;
            case 2: OnboardingActivity.onSettingsResult(activity, (androidx.activity.result.ActivityResult) arg); return;
            case 3: OnboardingActivity.onDocumentPicked(activity, (Uri) arg); return;
            case 4: OnboardingActivity.onFilePicked(activity, (Uri) arg); return;
            case 5: OnboardingActivity.onPermissionResult(activity, (Boolean) arg); return;
            default: OnboardingActivity.onFilesPicked(activity, (List) arg); return;
        }
    }
}

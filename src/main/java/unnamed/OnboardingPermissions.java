/*
 * Builds the onboarding permission list and starts permission requests or the settings screen.
 * renderItems rebuilds one row per permission from PermissionChecks.getPermissionsForSdk and shows
 * a check mark or a grant button from the live granted state. Each button's click handler gets
 * this object and its PermissionRequest. requestMissingPermissions sends every requestable
 * permission through permissionRequester in one launch. openAppSettings goes through
 * intentLauncher and moves to a broader target at each failure.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.button.MaterialButton;
import com.welt.openheadunit.R;

import java.util.ArrayList;
import java.util.LinkedHashSet;

/**
 * Renders the live permission checklist and drives the permission requests.
 */
public final class OnboardingPermissions {
    public final FragmentActivity activity;
    public final LinearLayout container;
    public final ActivityResultLauncher permissionRequester;
    public final ActivityResultLauncher intentLauncher;
    /**
     * Collects every permission ever requested, in first-request order and without duplicates; the
     * set is never cleared.
     */
    public final LinkedHashSet requestedPermissions;

    public OnboardingPermissions(FragmentActivity activity, LinearLayout container, ActivityResultLauncher permissionRequester,
            ActivityResultLauncher intentLauncher) {
        this.activity = activity;
        this.container = container;
        this.permissionRequester = permissionRequester;
        this.intentLauncher = intentLauncher;
        requestedPermissions = new LinkedHashSet<>();
    }

    /**
     * Open the application settings so that the user can grant permissions manually; falls back
     * to the general settings screen.
     */
    public final void openAppSettings() {
        ActivityResultLauncher intentLauncher = this.intentLauncher;
        try {
            // Any exception from the app-details launch falls through to the general settings
            // screen; if that also fails, only a message is shown.
            intentLauncher.launch(new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", getPackageUri()));
            return;
        } catch (Exception e) {
            try {
                intentLauncher.launch(new Intent("android.settings.SETTINGS"));
            } catch (Exception e1) {
                Toasts.show(R.string.cannot_open_settings, 0, activity, true);
            }
            return;
        }
    }

    public final Uri getPackageUri() {
        // Builds a package: URI from the activity's package name, which the app-details settings
        // intent expects.
        return Uri.parse("package:" + activity.getPackageName());
    }

    /**
     * Rebuild the checklist: one row per requirement with text + status (check mark if granted,
     * otherwise a button to grant it).
     */
    public final void renderItems() {
        LinearLayout container = this.container;
        LayoutInflater inflater = LayoutInflater.from(container.getContext());
        // Clears old rows first so that calling this again after a permission change does not
        // duplicate them.
        container.removeAllViews();
        ArrayList permissions = PermissionChecks.getPermissionsForSdk();
        int size = permissions.size();
        int i = 0;
        while (i < size) {
            PermissionRequest permissionRequest = (PermissionRequest) permissions.get(i);
            i++;
            // Inflated without attaching to the container, so the row is added explicitly at the
            // end of the loop.
            View row = inflater.inflate(R.layout.layout_onboarding_permission_item, container, false);
            TextView title = (TextView) row.findViewById(R.id.perm_title);
            TextView description = (TextView) row.findViewById(R.id.perm_help);
            ImageView granted = (ImageView) row.findViewById(R.id.perm_status_check);
            View requestButton = (MaterialButton) row.findViewById(R.id.perm_status_button);
            String titleText = container.getContext().getString(permissionRequest.titleRes);
            if (permissionRequest.optional) {
                // An optional permission's title is wrapped in the optional format string.
                titleText = container.getContext().getString(R.string.perm_optional_format, titleText);
            }
            title.setText(titleText);
            description.setText(container.getContext().getString(permissionRequest.helpRes));
            Context context = container.getContext();
            boolean isGranted = permissionRequest.isGranted(context);
            granted.setVisibility(isGranted ? View.VISIBLE : View.GONE);
            requestButton.setVisibility(isGranted ? View.GONE : View.VISIBLE);
            // The listener is attached even when the button is hidden.
            requestButton.setOnClickListener(v -> grant(permissionRequest));
            container.addView(row);
        }
    }

    /**
     * A row's grant button: overlay and write-settings open their system pages; a runtime
     * permission asked before and refused for good opens the app's settings page; any other is
     * requested.
     */
    public final void grant(PermissionRequest request) {
        if (request.group == PermissionGroup.OVERLAY || request.group == PermissionGroup.WRITE_SETTINGS) {
            String action = request.group == PermissionGroup.OVERLAY ? "android.settings.action.MANAGE_OVERLAY_PERMISSION" : "android.settings.action.MANAGE_WRITE_SETTINGS";
            try {
                intentLauncher.launch(new Intent(action, getPackageUri()));
            } catch (Exception e) {
                openAppSettings();
            }
            return;
        }
        for (String permission : request.getPermissions()) {
            if (requestedPermissions.contains(permission) && !PermissionHelper.shouldShowRationale(activity, permission)) {
                openAppSettings();
                return;
            }
        }
        requestedPermissions.addAll(request.getPermissions());
        permissionRequester.launch(request.getPermissions().toArray(new String[0]));
    }

    /**
     * Request all permissions that are still missing via the standard permission dialog.
     */
    public final void requestMissingPermissions() {
        ArrayList toRequest = PermissionChecks.getRequestablePermissions(this.activity);
        // When nothing is left to request, no dialog is launched and the set is not changed.
        if (!toRequest.isEmpty()) {
            requestedPermissions.addAll(toRequest);
            Object[] permissions = toRequest.toArray(new String[0]);
            permissionRequester.launch(permissions);
        }
    }
}

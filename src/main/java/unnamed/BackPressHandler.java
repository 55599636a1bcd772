/*
 * Handles system back presses in one of four ways chosen by mode, each bound to a host object.
 * Modes 0 to 2 belong to the projection, CarPlay box and CarPlay native activities, and their
 * callback starts enabled. Mode 3 serves a FragmentManager and starts disabled.
 */
package unnamed;

import android.app.Activity;

import androidx.fragment.app.FragmentManager;

import com.evtavan.openheadunit.aap.AapProjectionActivity;
import com.evtavan.openheadunit.aap.AapService;
import com.evtavan.openheadunit.connection.carplaybox.CarPlayBoxActivity;
import com.evtavan.openheadunit.connection.carplaynative.CarPlayNativeActivity;


public final class BackPressHandler extends androidx.activity.OnBackPressedCallback {
    public final int mode;
    public final Object host;

    public BackPressHandler(BaseActivity activity, int i) {
        super(true);
        this.mode = i;
        this.host = activity;
    }

    public BackPressHandler(final FragmentManager fragmentManager) {
        super(false);
        this.mode = 3;
        this.host = fragmentManager;
    }

    @Override // androidx.activity.OnBackPressedCallback
    public final void handleOnBackPressed() {
        switch (this.mode) {
            case 0:
                // On a locked unit, back asks for the device lock instead of leaving projection.
                if (VideoFocusState.unitLocked) {
                    AapProjectionActivity aapProjectionActivity = (AapProjectionActivity) this.host;
                    DeviceAdminHelper.requestLock(aapProjectionActivity, "AapProjectionActivity (Back on a locked unit)");
                    return;
                } else {
                    AapProjectionActivity aapProjectionActivity2 = (AapProjectionActivity) this.host;
                    aapProjectionActivity2.exitProjection();
                    return;
                }
            case 1:
                Activity carPlayBoxActivity = (CarPlayBoxActivity) this.host;
                int i = CarPlayBoxActivity.UNUSED_FLAG;
                AapService service = AapService.instance;
                AapService currentService = AapService.instance;
                // The CarPlay box session comes from the running service; with no service or
                // session, only the activity is finished.
                CarPlayBoxSession aaSession = currentService == null ? null : (CarPlayBoxSession) currentService.carPlayBoxSession.getValue();
                if (aaSession != null) {
                    // The session is shut down before finish, so leaving the screen also ends the
                    // session.
                    aaSession.shutdown("user exit");
                }
                carPlayBoxActivity.finish();
                return;
            case 2:
                // Back never exits directly here; the dialog makes the decision.
                CarPlayNativeActivity.showExitDialog((CarPlayNativeActivity) this.host);
                return;
            default:
                final FragmentManager fragmentManager = (FragmentManager) this.host;
                // Pending fragment transactions run first, so the enabled check sees the current
                // back stack.
                fragmentManager.executePendingTransactions();
                if (fragmentManager.getBackStackEntryCount() > 0) {
                    fragmentManager.popBackStackImmediate();
                    return;
                } else {
                    // When fragment handling is off, the press goes back to the activity's
                    // dispatcher.
                    if (!fragmentManager.getFragments().isEmpty()) fragmentManager.getFragments().get(0).requireActivity().getOnBackPressedDispatcher().onBackPressed();
                    return;
                }
        }
    }
}

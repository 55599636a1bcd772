/*
 * Watches system UI visibility changes and, when the relevant flag is clear, schedules a delayed
 * task 2 seconds later. mode tells which target and flag apply: 0 (activity constructor) posts a
 * new ProjectionSetupTask2 on the main looper, and 1 (VisibilityState constructor) posts the
 * VisibilityState itself on the view.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.evtavan.openheadunit.aap.AapProjectionActivity;

public final class UiVisibilityListener implements View.OnSystemUiVisibilityChangeListener {
    public final Object target;
    public final View view;
    public final int mode;

    public UiVisibilityListener(View view, VisibilityState visibilityState) {
        this.mode = 1;
        this.view = view;
        this.target = visibilityState;
    }

    @Override // android.view.View.OnSystemUiVisibilityChangeListener
    public final void onSystemUiVisibilityChange(int visibility) {
        int currentMode = this.mode;
        View view = this.view;
        switch (currentMode) {
            case 0:
                AapProjectionActivity aapProjectionActivity = (AapProjectionActivity) this.target;
                // Bit 4 is View.SYSTEM_UI_FLAG_FULLSCREEN. Each change with it clear posts a new
                // task, and earlier posts are not cancelled, so rapid changes can queue several.
                if ((visibility & 4) == 0) {
                    new Handler(Looper.getMainLooper()).postDelayed(new ProjectionSetupTask2(aapProjectionActivity, view, 2), 2000L);
                    break;
                }
                break;
            default:
                VisibilityState visibilityState = (VisibilityState) this.target;
                if ((visibility & 2) == 0) {
                    // Bit 2 is View.SYSTEM_UI_FLAG_HIDE_NAVIGATION. Removing before posting keeps
                    // at most one run pending, so each change restarts the 2-second wait.
                    view.removeCallbacks(visibilityState);
                    view.postDelayed(visibilityState, 2000L);
                    break;
                }
                break;
        }
    }

    public UiVisibilityListener(View view, AapProjectionActivity aapProjectionActivity) {
        this.mode = 0;
        this.target = aapProjectionActivity;
        this.view = view;
    }
}

/*
 * One layout-change listener whose kind picks the reaction: kind 0 reports a CarPlay container's
 * new size to its activity, kind 3 lays a projection view out again when its parent changes size,
 * and kind 4 marks a screen-config sync dirty.
 */
package unnamed;

import android.view.View;

import com.evtavan.openheadunit.connection.carplaynative.CarPlayNativeActivity;
import com.evtavan.openheadunit.view.ProjectionView;

public final class LayoutChangeListener implements View.OnLayoutChangeListener {
    public final Object target;
    public final int kind;

    public LayoutChangeListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        boolean resized = right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop;
        switch (kind) {
            case 0:
                if (resized) ((CarPlayNativeActivity) target).reportSize(right - left, bottom - top);
                break;
            case 3: {
                ProjectionView view = (ProjectionView) target;
                if (resized && view.appliesProjectionScale) {
                    ProjectionUtils.updateProjectionLayout(view, view.videoWidth, view.videoHeight);
                }
                break;
            }
            default:
                ((ScreenConfigSync) target).markDirty();
                break;
        }
    }
}

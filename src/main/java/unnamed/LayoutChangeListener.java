/*
 * One layout-change listener whose kind picks the reaction: kind 0 reports a CarPlay container's
 * new size to its activity, kind 3 lays a projection view out again when its parent changes size,
 * and kind 4 marks a screen-config sync dirty. The targets of kinds 0 and 4 take the calls through
 * SizeReceiver and DirtyMarker, which their classes implement.
 */
package unnamed;

import android.view.View;

import com.evtavan.openheadunit.view.ProjectionView;

public final class LayoutChangeListener implements View.OnLayoutChangeListener {
    /** A container's owner that hears its new size (the native CarPlay activity). */
    public interface SizeReceiver {
        void reportSize(int width, int height);
    }

    /** An owner that recomputes its state on the next pass after a layout change. */
    public interface DirtyMarker {
        void markDirty();
    }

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
                if (resized) ((SizeReceiver) target).reportSize(right - left, bottom - top);
                break;
            case 3: {
                ProjectionView view = (ProjectionView) target;
                if (resized && view.appliesProjectionScale) {
                    ProjectionUtils.updateProjectionLayout(view, view.videoWidth, view.videoHeight);
                }
                break;
            }
            default:
                ((DirtyMarker) target).markDirty();
                break;
        }
    }
}

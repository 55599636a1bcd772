/*
 * Empty View for the projection activity that is transparent, clickable and focusable, so it can
 * take touch and focus without drawing anything.
 */
package unnamed;

import android.graphics.Color;
import android.view.View;

import com.evtavan.openheadunit.aap.AapProjectionActivity;

public final class ProjectionTouchView extends View {
    public ProjectionTouchView(AapProjectionActivity activity) {
        super(activity, null);
        setBackgroundColor(Color.TRANSPARENT);
        setClickable(true);
        setFocusable(true);
    }
}

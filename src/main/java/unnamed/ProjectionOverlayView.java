/*
 * A plain View over the projection screen that starts hidden, takes no clicks or focus and is
 * skipped by accessibility, so it never intercepts input meant for the content below.
 */
package unnamed;

import android.view.View;

import com.evtavan.openheadunit.aap.AapProjectionActivity;

public final class ProjectionOverlayView extends View {
    public int shownAlpha;

    public ProjectionOverlayView(AapProjectionActivity context) {
        super(context);
        setClickable(false);
        setFocusable(false);
        setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        setVisibility(View.GONE);
        // Starts at -1 until something assigns it; getShownAlpha reports it as is.
        shownAlpha = -1;
    }

    public final int getShownAlpha() {
        return shownAlpha;
    }
}

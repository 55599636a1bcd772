/*
 * Words for the dpi picker: the name of each pane (DpiKey) on its card, and the expected layout
 * line under the slider.
 */
package unnamed;

import android.content.Context;

import com.welt.openheadunit.R;

public final class DpiLabels {
    private DpiLabels() {
    }

    public static String paneLabel(Context context, DpiKey pane) {
        switch (pane) {
            case WIDESCREEN:
                return context.getString(R.string.dpi_pane_widescreen);
            case PORTRAIT:
                return context.getString(R.string.dpi_pane_portrait);
            case VERTICAL_RAIL:
                return context.getString(R.string.dpi_pane_vertical_rail);
            case HORIZONTAL_RAIL:
                return context.getString(R.string.dpi_pane_horizontal_rail);
            default:
                return context.getString(R.string.dpi_pane_canonical);
        }
    }

    /** "pane, W x H dp", or null when the density gives a screen class with no pane. */
    public static String expectedText(Context context, LayoutEstimate estimate) {
        DpiKey pane = estimate.layout.dpiKey;
        if (pane == null) {
            return null;
        }
        return context.getString(R.string.dpi_expected_layout,
                paneLabel(context, pane), estimate.widthDp, estimate.heightDp);
    }
}

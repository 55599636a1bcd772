/*
 * LinearLayout whose measured width is capped at fragment.dp(720).
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.evtavan.openheadunit.connection.wifi.scan.WifiScanSettingsFragment;

public final class LimitedWidthLayout extends LinearLayout {
    public final WifiScanSettingsFragment fragment;

    public LimitedWidthLayout(Context context, WifiScanSettingsFragment fragment) {
        super(context);
        this.fragment = fragment;
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width is forced EXACTLY to the smaller of the offered size and the cap; for example,
        // 1200 offered with a 1080 cap measures 1080. Height passes through unchanged.
        super.onMeasure(View.MeasureSpec.makeMeasureSpec(Math.min(View.MeasureSpec.getSize(widthMeasureSpec), fragment.dp(720)), View.MeasureSpec.EXACTLY), heightMeasureSpec);
    }
}

/*
 * Static display helpers: thin wrappers over platform calls, the Material alert dialog's
 * background insets read from the theme, and setup of a video presentation on an auxiliary
 * display. The presentation path resolves the display from settings, uses or detects its size,
 * derives x and y scale factors from a resolution table so the picture fills the part left after
 * margins, then builds and shows the presentation. Each failure on that path is logged and returns
 * null instead of throwing.
 */
package unnamed;

import android.app.Activity;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.view.ContextThemeWrapper;
import android.view.Display;
import android.view.WindowManager;

import com.evtavan.openheadunit.decoder.video.VideoDecoder;
import com.welt.openheadunit.R;

public abstract class DisplayUtils2 {
    /**
     * Volatile so a write on one thread is seen by readers on other threads.
     */
    public static volatile boolean enabled = true;

    public static boolean isActivityDestroyed(Activity activity) {
        return activity.isDestroyed();
    }

    public static void applyOverrideConfiguration(ContextThemeWrapper context, Configuration configuration) {
        context.applyOverrideConfiguration(configuration);
    }

    public static Rect getRealScreenRect(WindowManager windowManager) {
        Display defaultDisplay = windowManager.getDefaultDisplay();
        Point point = new Point();
        // getRealSize counts the full physical display, so the rect spans it all from 0,0.
        defaultDisplay.getRealSize(point);
        return new Rect(0, 0, point.x, point.y);
    }

    public static Rect getAlertDialogInsets(ContextThemeWrapper context) {
        int[] iArr = new int[0];
        ProjectionUtils.checkAppCompatTheme(context, null, R.attr.alertDialogStyle, R.style.MaterialAlertDialog_MaterialComponents);
        ProjectionUtils.checkTextAppearance(context, null, AttrIdTables.attrIds15, R.attr.alertDialogStyle, R.style.MaterialAlertDialog_MaterialComponents, iArr);
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(null, AttrIdTables.attrIds15, R.attr.alertDialogStyle, R.style.MaterialAlertDialog_MaterialComponents);
        // Indices 0 to 3 of attrIds15 are read as bottom, end, start and top; each falls back to
        // the matching mtrl dimension when the theme sets none.
        int dimensionPixelSize = obtainStyledAttributes.getDimensionPixelSize(2, context.getResources().getDimensionPixelSize(R.dimen.mtrl_alert_dialog_background_inset_start));
        int dimensionPixelSize2 = obtainStyledAttributes.getDimensionPixelSize(3, context.getResources().getDimensionPixelSize(R.dimen.mtrl_alert_dialog_background_inset_top));
        int dimensionPixelSize3 = obtainStyledAttributes.getDimensionPixelSize(1, context.getResources().getDimensionPixelSize(R.dimen.mtrl_alert_dialog_background_inset_end));
        int dimensionPixelSize4 = obtainStyledAttributes.getDimensionPixelSize(0, context.getResources().getDimensionPixelSize(R.dimen.mtrl_alert_dialog_background_inset_bottom));
        // Recycled once all four values are read, as TypedArray requires.
        obtainStyledAttributes.recycle();
        // With layout direction 1 start and end swap, so the Rect's left and right follow the
        // screen; otherwise start is left.
        if (Build.VERSION.SDK_INT >= 17 && context.getResources().getConfiguration().getLayoutDirection() == 1) {
            int i = dimensionPixelSize3;
            dimensionPixelSize3 = dimensionPixelSize;
            dimensionPixelSize = i;
        }
        return new Rect(dimensionPixelSize, dimensionPixelSize2, dimensionPixelSize3, dimensionPixelSize4);
    }

    public static AuxDisplayPresentation createAuxDisplayPresentation(ContextWrapper context, AppSettings settings,
            ProjectionSession session, ClusterMapViewport viewport, DisplayInfo2 displayInfo) {
        // A missing display is reported and yields null before any detection work.
        Display display = ((android.hardware.display.DisplayManager) context.getSystemService("display")).getDisplay(settings.getAuxDisplayId());
        if (display == null) {
            AppLog.warn("AuxDisplayPresentation: display " + settings.getAuxDisplayId() + " is not attached");
            return null;
        }
        // A caller-supplied displayInfo skips detection; otherwise a failed detection also ends
        // with null.
        if (displayInfo == null) {
            displayInfo = SecondScreenManager.getPreferredVideoSize(context, settings);
            if (displayInfo == null) {
                AppLog.warn("AuxDisplayPresentation: display " + settings.getAuxDisplayId() + " cannot carry a second screen");
                return null;
            }
        }
        VideoProfile match = VideoProfiles.layoutFor(displayInfo.width, displayInfo.height, displayInfo.dpi);
        Float one = 1.0F;
        kotlin.Pair size = VideoResolutionMapper.getResolution(match.resolution);
        ValuePair scale;
        // Without a table size for the match the picture stays unscaled at 1 by 1.
        if (size == null) {
            scale = new ValuePair(one, one);
        } else {
            int width = ((Number) size.getFirst()).intValue();
            int height = ((Number) size.getSecond()).intValue();
            // The part left after the margins is never taken as smaller than one pixel
            int visibleWidth = width - match.widthMargin;
            int clampedWidth = visibleWidth < 1 ? 1 : visibleWidth;
            int visibleHeight = height - match.heightMargin;
            int clampedHeight = visibleHeight >= 1 ? visibleHeight : 1;
            // Example: width 1920 and marginWidth 120 leave 1800 pixels, so widthScale is
            // 1920/1800, about 1.067; a margin of 1920 or more clamps to 1 and the scale becomes
            // 1920.
            Float widthScale = (float) width / clampedWidth;
            Float heightScale = (float) height / clampedHeight;
            scale = new ValuePair(widthScale, heightScale);
        }
        float scaleX = ((Number) scale.first).floatValue();
        float scaleY = ((Number) scale.second).floatValue();
        AuxDisplayPresentation presentation = null;
        try {
            // Any exception from getting the decoder, building or showing the presentation is
            // caught below.
            VideoDecoder decoder = ServiceContainer.from(context).videoDecoder;
            // The decoder is shared: once the aux display closes, the phone sends the main screen a fresh keyframe.
            android.content.DialogInterface.OnDismissListener callback = dialog -> session.requestVideoFocus();
            presentation = new AuxDisplayPresentation(context, display, decoder, scaleX, scaleY, viewport, callback);
            presentation.show();
            AppLog.info("AuxDisplayPresentation: the auxiliary display is up on " + display.getDisplayId());
            return presentation;
        } catch (Exception e) {
            // presentation is non-null here only when show() threw, so that instance is dismissed,
            // with any error from dismiss ignored.
            if (presentation != null) {
                try {
                    presentation.dismiss();
                } catch (Throwable ignored) {
                }
            }
            KeyLogUtils.logException(e, new StringBuilder("AuxDisplayPresentation: could not open the auxiliary display: "));
            return null;
        }
    }
}

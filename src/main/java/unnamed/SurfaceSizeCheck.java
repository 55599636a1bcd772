/*
 * Work proceeds in three stages behind a staleness check: the captured view, surface and size must
 * still match the activity's live projection. Under the screen config's lock, the size is mapped
 * to the configured orientation and compared with the usable size, and tolerances or known
 * resolutions can excuse a difference. After the lock, a version change triggers refresh. The
 * expected size and a settings hash are cached only while the projection is on screen, and a real
 * mismatch is reported to the activity last.
 */
package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import android.graphics.Rect;
import android.view.Surface;
import android.view.View;

import com.evtavan.openheadunit.App;
import com.evtavan.openheadunit.aap.AapProjectionActivity;
import com.evtavan.openheadunit.view.ProjectionView;


/**
 * Compares the projection surface's real size with the configured one, adjusts the
 * configuration on a mismatch and remembers the surface size in the settings.
 */
public final class SurfaceSizeCheck implements Function0 {
    public final View view;
    /**
     * width and height are the size under check. They are first compared with the view's own
     * measurements and then with the usable size.
     */
    public final int width;
    public final int height;
    public final AapProjectionActivity activity;
    public final Surface surface;

    public SurfaceSizeCheck(View view, int width, int height, AapProjectionActivity activity, Surface surface) {
        this.view = view;
        this.width = width;
        this.height = height;
        this.activity = activity;
        this.surface = surface;
    }

    @Override
    public final Object invoke() {
        View view = this.view;
        int width = this.width;
        int height = this.height;
        AapProjectionActivity aapProjectionActivity = this.activity;
        Surface surface = this.surface;
        // z stays true only if the view measures exactly width by height. A ProjectionView is
        // measured by its holder's surface frame, any other view by its layout size.
        boolean z = true;
        if (view instanceof ProjectionView) {
            Rect surfaceFrame = ((ProjectionView) view).getHolder().getSurfaceFrame();
            if (surfaceFrame.width() != width || surfaceFrame.height() != height) {
                z = false;
            }
        } else if (view.getWidth() != width || view.getHeight() != height) {
            z = false;
        }
        VideoRenderer projectionView = aapProjectionActivity.projectionView;
        // projectionView must be initialized; otherwise throwUninitialized throws.
        if (projectionView == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("projectionView");
            throw null;
        }
        // Any stale input ends the call with no changes: another view, a replaced or untracked
        // surface, or a size that no longer matches.
        if (projectionView == view && aapProjectionActivity.currentSurface == surface && aapProjectionActivity.getSurfaceTracker().isCurrent(surface) && z) {
            HeadUnitScreenConfig config = HeadUnitScreenConfig.INSTANCE;
            // surfaceW and surfaceH are read before any adjustment, so the final mismatch log
            // shows the previous expected size.
            int surfaceW = config.getSurfaceWidth();
            int surfaceH = config.getSurfaceHeight();
            boolean mismatch;
            boolean refresh;
            synchronized (config) {
                // The config version is captured so that a change made inside this block can be
                // detected afterwards, and refresh can then run outside the lock.
                long version = HeadUnitScreenConfig.version;
                // The check is skipped in preview mode, while the size is locked, when surface
                // checks are disabled, or when either dimension is zero or negative.
                if (!App.isPreview && !HeadUnitScreenConfig.sizeLocked && HeadUnitScreenConfig.surfaceCheckEnabled && width > 0 && height > 0) {
                    OrientationMode orientation = HeadUnitScreenConfig.orientation;
                    // Ordinal 0 puts the larger side first, ordinal 1 the smaller side, and
                    // ordinal 2 keeps the size as given. For example, 1080x1920 becomes 1920x1080
                    // under ordinal 0. Other ordinals throw.
                    int ordinal = orientation.ordinal();
                    Size2 actual;
                    if (ordinal != 0) {
                        if (ordinal != 1) {
                            if (ordinal != 2) {
                                throw new kotlin.NoWhenBranchMatchedException();
                            }
                            actual = new Size2(width, height);
                        } else {
                            actual = new Size2(Math.min(width, height), Math.max(width, height));
                        }
                    } else {
                        actual = new Size2(Math.max(width, height), Math.min(width, height));
                    }
                    int aw = actual.width;
                    int ah = actual.height;
                    int dw = Math.abs(aw - HeadUnitScreenConfig.usableWidth);
                    int dh = Math.abs(ah - HeadUnitScreenConfig.usableHeight);
                    // A difference of up to 4 pixels per axis counts as a match. Usable 1920x1080
                    // against actual 1918x1080 gives dw 2 and dh 0, and the canvas is reset to the
                    // usable size.
                    if (dw <= 4 && dh <= 4) {
                        HeadUnitScreenConfig.canvas = new CanvasSpec(HeadUnitScreenConfig.usableWidth, HeadUnitScreenConfig.usableHeight, HeadUnitScreenConfig.dpi);
                        mismatch = false;
                    } else {
                        kotlin.Pair[] resolutions = VideoResolutionMapper.resolutions;
                        kotlin.Pair requested = VideoResolutionMapper.getResolution(HeadUnitScreenConfig.videoResolution);
                        kotlin.Pair negotiated = HeadUnitScreenConfig.negotiatedSize();
                        // An axis that differs is excused when it equals the negotiated or the
                        // requested resolution on that axis. For example, usable width 1900
                        // against an actual and negotiated width of 1920 is ignored.
                        if (dw > 0 && (((Number) negotiated.getFirst()).intValue() == aw || ((Number) requested.getFirst()).intValue() == aw)
                                || dh > 0 && (((Number) negotiated.getSecond()).intValue() == ah || ((Number) requested.getSecond()).intValue() == ah)) {
                            AppLog.info("[UI_DEBUG_FIX] Surface mismatch detected but matches negotiated resolution. Usable: " + HeadUnitScreenConfig.usableWidth + "x" + HeadUnitScreenConfig.usableHeight + ", Actual surface: " + aw + "x" + ah + ". Ignoring.");
                            mismatch = false;
                        } else {
                            // Usable size scaled by the absolute layout scale; for example,
                            // 1280x720 at scale 0.5 gives 640x360.
                            int scaledBw = Math.round(HeadUnitScreenConfig.usableWidth * Math.abs(config.getScaleX()));
                            int scaledBh = Math.round(HeadUnitScreenConfig.usableHeight * Math.abs(config.getScaleY()));
                            // The difference counts as a real mismatch unless the scale changes
                            // the size and the actual size lies within 4 pixels of the scaled one.
                            // At a scaled 640x360, an actual 642x360 is ignored.
                            if ((scaledBw == HeadUnitScreenConfig.usableWidth && scaledBh == HeadUnitScreenConfig.usableHeight) || Math.abs(aw - scaledBw) > 4 || Math.abs(ah - scaledBh) > 4) {
                                AppLog.info("[UI_DEBUG_FIX] Surface mismatch detected! Usable: " + HeadUnitScreenConfig.usableWidth + "x" + HeadUnitScreenConfig.usableHeight + ", Actual surface: " + aw + "x" + ah + " (diff: " + dw + "x" + dh + ")");
                                // The actual size becomes both the canvas and the surface size.
                                // The next log shows the usable size and margins as read after
                                // setSurfaceSize.
                                HeadUnitScreenConfig.canvas = new CanvasSpec(aw, ah, HeadUnitScreenConfig.dpi);
                                config.setSurfaceSize(aw, ah);
                                AppLog.info("[UI_DEBUG_FIX] Recalculated: usable=" + HeadUnitScreenConfig.usableWidth + "x" + HeadUnitScreenConfig.usableHeight + ", margins: w=" + config.getMarginWidth() + ", h=" + config.getMarginHeight() + ", per-side: L=" + config.getMarginLeft() + " T=" + config.getMarginTop() + " R=" + config.getMarginRight() + " B=" + config.getMarginBottom());
                                mismatch = true;
                            } else {
                                AppLog.info("[UI_DEBUG_FIX] Surface mismatch detected but matches layout-scaled " + HeadUnitScreenConfig.layoutName + " view. Usable: " + HeadUnitScreenConfig.usableWidth + "x" + HeadUnitScreenConfig.usableHeight + ", Actual surface: " + aw + "x" + ah + ". Ignoring.");
                                mismatch = false;
                            }
                        }
                    }
                } else {
                    mismatch = false;
                }
                // A refresh is needed only if the version changed during the locked block.
                refresh = HeadUnitScreenConfig.version != version;
            }
            if (refresh) {
                config.refresh();
            }
            // The cached size is written only while the projection is on screen. All three entries
            // are rewritten when any of them differs from the expected width, height or settings
            // hash.
            boolean remember = HeadUnitScreenConfig.isOnScreen(aapProjectionActivity);
            int expectedW = config.getSurfaceWidth();
            int expectedH = config.getSurfaceHeight();
            int settingsHash = config.settingsHash(aapProjectionActivity.getSettings());
            if (remember && (aapProjectionActivity.getSettings().getPreferences().getInt("cached-surface-width", 0) != expectedW
                    || aapProjectionActivity.getSettings().getPreferences().getInt("cached-surface-height", 0) != expectedH
                    || aapProjectionActivity.getSettings().getPreferences().getInt("cached-surface-settings-hash", 0) != settingsHash)) {
                // Each entry uses its own edit and apply, so the three writes are separate
                // asynchronous commits.
                aapProjectionActivity.getSettings().getPreferences().edit().putInt("cached-surface-width", expectedW).apply();
                aapProjectionActivity.getSettings().getPreferences().edit().putInt("cached-surface-height", expectedH).apply();
                aapProjectionActivity.getSettings().getPreferences().edit().putInt("cached-surface-settings-hash", settingsHash).apply();
            } else if (!remember) {
                AppLog.info("[UI_DEBUG_FIX] Not remembering the " + width + "x" + height + " surface: the projection is not on screen (keyguard, dark screen or picture-in-picture)");
            }
            // The activity is notified last, after the config refresh and the cache update.
            if (mismatch) {
                AppLog.info("[UI_DEBUG_FIX] Surface mismatch! Expected: " + surfaceW + "x" + surfaceH + ", Actual: " + width + "x" + height);
                aapProjectionActivity.onSurfaceMismatch();
            }
        }
        return Unit.INSTANCE;
    }
}

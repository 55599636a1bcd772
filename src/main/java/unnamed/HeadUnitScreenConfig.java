/*
 * The projection screen's geometry, shared app-wide and guarded by the instance's monitor. The
 * window that owns it (ownerToken, handed out by ImmersiveHelper) writes its measured canvas and
 * insets as geometry; recompute turns them into the usable size (the canvas, where the phone's
 * picture is drawn), the margins around it (the insets), the density and the codec resolution
 * chosen in the settings. SurfaceSizeCheck compares the surface the video really got with the
 * usable size and corrects it through setSurfaceSize. Every change bumps version, and a stale
 * flag marks a geometry that its owner has to measure again.
 */
package unnamed;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.hardware.display.DisplayManager;
import android.os.Build;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.view.Display;

import com.evtavan.openheadunit.App;
import com.evtavan.openheadunit.aap.protocol.proto.Control;

import java.lang.ref.WeakReference;
import java.util.Objects;

public final class HeadUnitScreenConfig {
    public static final HeadUnitScreenConfig INSTANCE = new HeadUnitScreenConfig();
    public static final HeadUnitScreenConfig instance = INSTANCE;

    /** The token of the window whose measurements the config holds; null while no window owns it. */
    public static Object ownerToken;
    /** Set when the owner's layout changed and its geometry has to be measured again. */
    public static boolean stale;
    /** Bumped on every change of the usable size, margins, density or resolution. */
    public static long version;
    /** The owner's canvas (its size inside the insets, turned to the projection's orientation) and insets. */
    public static WindowGeometry geometry;
    /** A layout computed for the current canvas; dropped when the canvas changes. */
    public static Object cachedLayout;
    /** The size of the owner's window, insets included. */
    public static int anchorWidth;
    public static int anchorHeight;
    public static CanvasSpec canvas;
    public static int usableWidth;
    public static int usableHeight;
    public static int dpi;
    public static OrientationMode orientation = OrientationMode.AS_READ;
    /** The orientation that the running stream was drawn in, null before a stream. */
    public static Orientation streamOrientation;
    /** The codec resolution asked of the phone (Settings > resolution; the largest that fits the canvas on Auto). */
    public static Control.Service.MediaSinkService.VideoConfiguration.VideoCodecResolutionType videoResolution =
            Control.Service.MediaSinkService.VideoConfiguration.VideoCodecResolutionType._800x480;
    public static String layoutName = "800x480";
    /** While set, a measured surface never changes the size (a fixed projection size). */
    public static boolean sizeLocked;
    public static boolean surfaceCheckEnabled = true;

    public ScreenMode lastMode;
    public boolean hasOwner;
    private int marginLeft;
    private int marginTop;
    private int marginRight;
    private int marginBottom;
    /** The projection's horizontal and vertical layout scale; -1 horizontally on a mirrored (HUD) screen. */
    private float scaleX = 1f;
    private float scaleY = 1f;
    private WeakReference<Context> ownerWindow;

    private HeadUnitScreenConfig() {
    }

    /** Whether the window with this token owns the config and its geometry is current. */
    public synchronized boolean isConfiguredFor(Object token) {
        return ownerToken == token && geometry != null && !stale;
    }

    /** A window that goes away gives up the config; its geometry stays until the next owner measures. */
    public synchronized void removeToken(Object token) {
        if (ownerToken == token) {
            ownerToken = null;
            hasOwner = false;
            stale = true;
        }
    }

    /** Derives usable size, margins, density, orientation and codec resolution from the owner's geometry. */
    public synchronized void recompute(Context context, DisplayMetrics metrics, AppSettings settings) {
        WindowGeometry g = geometry;
        if (g == null) {
            return;
        }
        ownerWindow = new WeakReference<>(context);
        CanvasSpec c = g.canvas;
        canvas = c;
        anchorWidth = c.width + g.left + g.right;
        anchorHeight = c.height + g.top + g.bottom;
        orientation = c.width >= c.height ? OrientationMode.LANDSCAPE : OrientationMode.PORTRAIT;
        scaleX = settings.isMirrored() ? -1f : 1f;
        scaleY = 1f;
        VideoResolution chosen = VideoResolution.AUTO;
        for (VideoResolution r : VideoResolution.values()) {
            if (r.id == settings.getResolutionId()) {
                chosen = r;
            }
        }
        if (chosen == VideoResolution.AUTO) {
            // Auto takes the largest resolution whose long side fits the canvas's long side.
            int longSide = Math.max(c.width, c.height);
            chosen = VideoResolution._800x480;
            for (VideoResolution r : VideoResolution.values()) {
                if (r != VideoResolution.AUTO && r.width <= longSide && r.width > chosen.width) {
                    chosen = r;
                }
            }
        }
        apply(c.width, c.height, c.dpi, g.left, g.top, g.right, g.bottom, chosen.codecResolution);
    }

    /** The surface really measures width x height: that becomes the usable size, margins kept. */
    public synchronized void setSurfaceSize(int width, int height) {
        apply(width, height, dpi, marginLeft, marginTop, marginRight, marginBottom, videoResolution);
    }

    private void apply(int width, int height, int density, int left, int top, int right, int bottom,
                       Control.Service.MediaSinkService.VideoConfiguration.VideoCodecResolutionType resolution) {
        if (usableWidth == width && usableHeight == height && dpi == density && marginLeft == left && marginTop == top
                && marginRight == right && marginBottom == bottom && videoResolution == resolution) {
            return;
        }
        usableWidth = width;
        usableHeight = height;
        dpi = density;
        marginLeft = left;
        marginTop = top;
        marginRight = right;
        marginBottom = bottom;
        videoResolution = resolution;
        kotlin.Pair size = VideoResolutionMapper.getResolution(resolution);
        layoutName = size.getFirst() + "x" + size.getSecond();
        version++;
    }

    /** Tells the log what the projection now uses; runs outside the lock after a change of version. */
    public void notifyChanged() {
        Log4.info("[UI_DEBUG] HeadUnitScreenConfig v" + version + ": usable " + usableWidth + "x" + usableHeight + " at " + dpi
                + " dpi, margins L=" + marginLeft + " T=" + marginTop + " R=" + marginRight + " B=" + marginBottom + ", video " + layoutName);
    }

    public void refresh() {
        notifyChanged();
    }

    /** The resolution the phone draws at: the codec resolution asked of it. */
    public static kotlin.Pair negotiatedSize() {
        return VideoResolutionMapper.getResolution(videoResolution);
    }

    /**
     * The density for a projection in this orientation on this display: the DPI set in the
     * settings, or else the display's own density.
     */
    public static int resolveDensity(AppSettings settings, Orientation orientation, int displayId) {
        int set = settings.getDpi();
        if (set > 0) {
            return set;
        }
        Context context = App.context;
        if (context == null) {
            return DisplayMetrics.DENSITY_DEFAULT;
        }
        DisplayManager displays = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
        Display display = displays != null ? displays.getDisplay(displayId) : null;
        if (display == null) {
            return context.getResources().getDisplayMetrics().densityDpi;
        }
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        return metrics.densityDpi;
    }

    /** Whether the projection is really seen: in front, not in picture-in-picture, screen on and unlocked. */
    public static boolean isOnScreen(Activity activity) {
        if (activity.isFinishing() || (Build.VERSION.SDK_INT >= 24 && activity.isInPictureInPictureMode())) {
            return false;
        }
        PowerManager power = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
        KeyguardManager keyguard = (KeyguardManager) activity.getSystemService(Context.KEYGUARD_SERVICE);
        return (power == null || power.isInteractive()) && (keyguard == null || !keyguard.isKeyguardLocked());
    }

    /** Whether the config was last measured on this activity's window. */
    public static boolean isOurWindow(Activity activity) {
        WeakReference<Context> owner = INSTANCE.ownerWindow;
        return owner != null && owner.get() == activity;
    }

    /** A hash of the settings that shape the surface, so a cached surface size is dropped when one changes. */
    public int settingsHash(AppSettings settings) {
        return Objects.hash(settings.getDpi(), settings.getResolutionId(), settings.getInsetLeft(), settings.getInsetTop(),
                settings.getInsetRight(), settings.getInsetBottom(), settings.getDisplayType(), settings.isMirrored());
    }

    public int getSurfaceWidth() {
        return usableWidth + marginLeft + marginRight;
    }

    public int getSurfaceHeight() {
        return usableHeight + marginTop + marginBottom;
    }

    public float getScaleX() {
        return scaleX;
    }

    public float getScaleY() {
        return scaleY;
    }

    public int getMarginWidth() {
        return marginLeft + marginRight;
    }

    public int getMarginHeight() {
        return marginTop + marginBottom;
    }

    public int getMarginLeft() {
        return marginLeft;
    }

    public int getMarginTop() {
        return marginTop;
    }

    public int getMarginRight() {
        return marginRight;
    }

    public int getMarginBottom() {
        return marginBottom;
    }
}

/*
 * Puts a window's system bars, cutout handling and bar colors into one of four ScreenMode setups,
 * and keeps one ScreenConfigSync holder per content view whose padding follows the current screen
 * state. apply is the main entry point. It calls configureWindow first, then fetches or creates
 * the holder for the view and copies the mode, active flag and callback onto it. It then records
 * or releases the holder's token in the shared HeadUnitScreenConfig.instance, drops cached insets
 * that no longer match, and requests a new insets pass and layout. configureWindow takes a bar
 * controller (WindowInsetsControllerCompat), sets the visibility flags, then reads the stored "system-bar-color"
 * preference and hands it to applyStatusBarColor. holdersByView and activeHolder are static, so
 * every window in the process shares them.
 */
package unnamed;

import androidx.core.graphics.Insets;

import kotlin.jvm.functions.Function0;
import androidx.core.view.WindowInsetsControllerCompat;

import android.content.SharedPreferences;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.Objects;
import java.util.WeakHashMap;

/**
 * Immersive mode helper.
 *
 * <p>Manages status bar, navigation bar, and display cutout handling of a window and
 * applies padding insets to the content view through per-view holders.</p>
 */
public final class ImmersiveHelper
{
    /**
     * Per-view holders. Each View instance maps to one {@link ScreenConfigSync}, held weakly;
     * the WeakHashMap drops entries when the views are garbage collected.
     */
    public final static WeakHashMap holdersByView = new WeakHashMap();

    /**
     * The holder most recently applied as active.
     */
    public static WeakReference activeHolder;

    /**
     * Applies immersive mode configuration to the given window/view.
     * Creates or retrieves a per-view {@link ScreenConfigSync} holder, stores the settings on it
     * and, when active, records it in {@link HeadUnitScreenConfig}.
     *
     * @param primaryWindow the primary Activity window
     * @param contentView   the content view to consume insets on
     * @param mode          the screen mode
     * @param isActive      true if this pane is the currently active surface
     * @param callback      stored on the holder (may be null)
     */
    public static void apply(Window primaryWindow, final View contentView, ScreenMode mode,
                             boolean isActive, Function0 callback) {
        // The window is reconfigured on every call, even when a holder already exists, so
        // repeating a call with the same mode reapplies the bar flags and the stored color.
        configureWindow(primaryWindow, mode);

        // Retrieve or create the per-view holder
        ScreenConfigSync holder = null;
        // The map value is itself a WeakReference, so a holder can be collected while its view is
        // still alive; a cleared reference is handled like a missing entry, and a fresh holder
        // replaces it under the same view key.
        Reference ref = (Reference) holdersByView.get(contentView);
        if (ref != null) {
            holder = (ScreenConfigSync) ref.get();
        }
        if (holder == null) {
            holder = new ScreenConfigSync(primaryWindow, contentView);
            holdersByView.put(contentView, new WeakReference(holder));
        }

        // Register the holder's listener when the view is attached
        if (androidx.core.view.ViewCompat.isAttachedToWindow(holder.view)) {
            holder.registerPrefsListener();
        }

        // Update holder fields
        holder.mode = mode;
        // These fields are overwritten on each call, so the last call for a view wins; a null
        // callback clears any callback stored earlier.
        holder.isActive = isActive;
        holder.onApplied = callback;

        // Track active/inactive state
        if (isActive) {
            // The config instance is the lock for its owner fields. When the new active token
            // differs from ownerToken, cachedLayout is dropped before the owner is replaced, so
            // state cached for another holder is never handed to this one; a repeat call with the
            // same token keeps the cache.
            activeHolder = new WeakReference(holder);
            HeadUnitScreenConfig config = HeadUnitScreenConfig.instance;
            Object token = holder.token;
            synchronized (config) {
                if (config.ownerToken != token) {
                    config.cachedLayout = null;
                    config = HeadUnitScreenConfig.instance;
                }
                config.ownerToken = token;
                config = HeadUnitScreenConfig.instance;
                config.lastMode = mode;
                config.hasOwner = true;
            }
        } else {
            // An inactive holder gives up its token and clears activeHolder only when activeHolder
            // points at this same holder, so another holder that is active stays recorded.
            HeadUnitScreenConfig.instance.removeToken(holder.token);
            // Clear this holder from activeHolder if it is the currently active one
            Reference activeRef = activeHolder;
            ScreenConfigSync activeScreen = activeRef != null ? (ScreenConfigSync) activeRef.get() : null;
            if (activeScreen == holder) {
                activeHolder = null;
            }
            // pendingLayout is dropped here only for inactive holders; an active holder keeps it
            // unless the state check below clears it.
            holder.pendingLayout = null;
        }

        // Clear cached insets if they have changed or are absent
        AppliedInsets applied = holder.lastState;
        ScreenState appliedPolicy = applied != null ? applied.policy : null;
        // lastState remembers the screen state its insets were computed for; when that differs
        // from currentScreenState, or nothing was applied yet, both the cached insets and the
        // pending layout are discarded so stale padding is not reused.
        if (!java.util.Objects.equals(appliedPolicy, holder.currentScreenState())) {
            holder.lastState = null;
            holder.pendingLayout = null;
        }

        // If view has not been laid out yet, seed padding from the current screen state
        if (holder.view.getWidth() == 0 && holder.lastState == null) {
            // Width 0 means the view has not been laid out yet, so padding is taken straight from
            // the current state and the first layout pass already has it.
            Insets ins = holder.currentScreenState().insets;
            holder.view.setPadding(ins.left, ins.top, ins.right, ins.bottom);
        }

        // Mark dirty and request layout
        holder.markDirty();
        // These requests come after all holder fields are updated, so the next insets dispatch and
        // layout pass see the new mode, active flag and cleared caches.
        holder.updateObserver();
        androidx.core.view.ViewCompat.requestApplyInsets(holder.view);
        holder.view.requestLayout();
    }

    /**
     * Calls {@link #apply(Window, View, ScreenMode, boolean, Supplier)} with {@code isActive}
     * taken from bit 8 of {@code flags} and no callback.
     *
     * @param primaryWindow the primary window
     * @param contentView   the content view to configure
     * @param mode          the screen mode
     * @param flags         option bits
     */
    public static void applyWithFlags(Window primaryWindow, View contentView, ScreenMode mode, int flags) {
        // Only the bit with value 8 is read: flags 8 or 9 give isActive true, flags 1 or 0 give
        // false, and every other bit is ignored here.
        apply(primaryWindow, contentView, mode, (flags & 8) != 0, null);
    }

    /**
     * Applies the given color to the status bar and adjusts the bar icon appearance to it.
     * For {@link ScreenMode#NONE} and {@link ScreenMode#STATUS_ONLY} the navigation bar is colored too.
     * Only acts on SDK 21-34, when {@code color != 0} and mode is not
     * {@link ScreenMode#IMMERSIVE} / {@link ScreenMode#IMMERSIVE_WITH_NOTCH}.
     *
     * @param window the window whose status bar color is set
     * @param color  the ARGB status bar color; 0 means no change
     * @param mode   the current screen mode
     */
    public static void applyStatusBarColor(Window window, int color, ScreenMode mode) {
        if (Build.VERSION.SDK_INT < 21) return; // Pre-Lollipop does not support colored system bars
        // A zero color, which is also the default when no preference is stored, leaves the bars
        // and icon appearance untouched.
        if (color == 0) return;

        // From SDK 35 on nothing happens, so only SDK 21 to 34 get colored bars; immersive modes
        // also leave the colors alone.
        if (Build.VERSION.SDK_INT >= 21 && Build.VERSION.SDK_INT < 35) {
            if (mode == ScreenMode.IMMERSIVE || mode == ScreenMode.IMMERSIVE_WITH_NOTCH) {
                return;
            }

            // useWhiteText is true whenever contrastTextColor returns anything other than -1, and
            // the same flag drives both the status bar and the navigation bar appearance.
            boolean useWhiteText = HomeUiHelper.contrastTextColor(color) != -1;

            // Set the status bar color
            View decorView = window.getDecorView();
            WindowInsetsControllerCompat controller = new WindowInsetsControllerCompat(window, decorView);
            window.setStatusBarColor(color);
            // The color is set before the appearance flag; the status bar takes it through
            // setMuted and the navigation bar below through setActive.
            controller.setAppearanceLightStatusBars(useWhiteText);

            // For NONE and STATUS_ONLY modes, also set the navigation bar color
            if (mode == ScreenMode.NONE || mode == ScreenMode.STATUS_ONLY) {
                window.setNavigationBarColor(color);
                controller.setAppearanceLightNavigationBars(useWhiteText);
            }
        }
    }

    /**
     * Configures the window's system bars according to the given screen mode.
     * Applies cutout mode, bar visibility, system UI visibility flags and, outside
     * immersive modes, the stored system bar color.
     *
     * @param window the window to configure
     * @param mode   the new screen mode
     */
    public static void configureWindow(Window window, ScreenMode mode) {
        // Always applied regardless of mode
        window.addFlags(128);

        // Cutout mode -- SDK 28+; always SHORT_EDGES (1)
        if (Build.VERSION.SDK_INT >= 28) {
            // The attributes are changed in place and written back with setAttributes, which is
            // what makes the new cutout mode take effect.
            WindowManager.LayoutParams attrs = window.getAttributes();
            attrs.layoutInDisplayCutoutMode = 1;
            window.setAttributes(attrs);
        }

        // Both methods build a new controller on each call and keep none of them.
        View decorView2 = window.getDecorView();
        WindowInsetsControllerCompat controller = new WindowInsetsControllerCompat(window, decorView2);

        // Only NONE fits the decor to the system windows; on SDK 35+ only while targetSdkVersion < 35.
        if (Build.VERSION.SDK_INT >= 30) {
            // For example, on an SDK 35 device an app targeting 34 passes true while one targeting
            // 35 passes false; every mode other than NONE passes false on any SDK from 30.
            boolean draw = false;
            if (mode == ScreenMode.NONE) {
                if (Build.VERSION.SDK_INT < 35) {
                    draw = true;
                } else {
                    if (window.getContext().getApplicationInfo().targetSdkVersion < 35) {
                        draw = true;
                    } else {
                        draw = false;
                    }
                }
            }
            window.setDecorFitsSystemWindows(draw);
        }

        // Show or hide the system bars depending on mode
        switch (mode) {
            case NONE:
                controller.show(7);
                break;
            case IMMERSIVE:
            case IMMERSIVE_WITH_NOTCH:
                controller.hide(7);
                controller.setSystemBarsBehavior(WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
                break;
            case STATUS_ONLY:
                controller.hide(1);
                controller.show(2);
                controller.setSystemBarsBehavior(WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
                break;
            default:
                // A mode outside the four cases is reported through Diagnostics.unexpectedBranch
                // and returns before any visibility flags or colors are touched.
                Diagnostics.unexpectedBranch();
                return;
        }

        // Apply systemUiVisibility flags based on mode
        int sysFlags;
        switch (mode) {
            case NONE:
                // Below SDK 30 the window flag 1024 is cleared for NONE and added for every other
                // mode; from SDK 30 it is left alone here.
                if (Build.VERSION.SDK_INT < 30) {
                    window.clearFlags(1024);
                }
                sysFlags = 256; // SYSTEM_UI_FLAG_LAYOUT_STABLE only
                break;
            case IMMERSIVE:
            case IMMERSIVE_WITH_NOTCH:
                if (Build.VERSION.SDK_INT >= 19) {
                    sysFlags = 5894;
                } else {
                    sysFlags = 1799;
                }
                if (Build.VERSION.SDK_INT < 30) {
                    window.addFlags(1024);
                }
                break;
            case STATUS_ONLY:
                if (Build.VERSION.SDK_INT >= 19) {
                    sysFlags = 5380;
                } else {
                    sysFlags = 1285;
                }
                if (Build.VERSION.SDK_INT < 30) {
                    window.addFlags(1024);
                }
                break;
            default:
                Diagnostics.unexpectedBranch();
                return;
        }
        // setSystemUiVisibility replaces the whole flag value, so flags left from an earlier mode
        // do not linger.
        window.getDecorView().setSystemUiVisibility(sysFlags);

        if (mode != ScreenMode.IMMERSIVE && mode != ScreenMode.IMMERSIVE_WITH_NOTCH) {
            // In all other modes: apply status bar color if on SDK 21+.
            if (Build.VERSION.SDK_INT >= 21) {
                window.addFlags(Integer.MIN_VALUE);
                if (Build.VERSION.SDK_INT < 35) {
                    // Load the persisted status bar color from AppSettings
                    SharedPreferences prefs = new AppSettings(Objects.requireNonNull(window.getContext())).getPreferences();
                    int color = prefs.getInt("system-bar-color", 0);
                    applyStatusBarColor(window, color, mode);
                    // A nonzero color was just applied together with its icon appearance, and
                    // returning keeps the reset below from undoing it; with color 0, on SDK 35 or
                    // later, or below SDK 21, control falls through to the reset.
                    if (color != 0) {
                        return;
                    }
                }
            } else if (Build.VERSION.SDK_INT >= 19) {
                // Only SDK 19 and 20 reach this branch; the second flag is cleared just for NONE
                // and STATUS_ONLY.
                window.clearFlags(67108864);
                // For NONE and STATUS_ONLY modes, also manage the navigation bar flag
                if (mode == ScreenMode.NONE || mode == ScreenMode.STATUS_ONLY) {
                    window.clearFlags(134217728);
                }
            }
            // Reset the bar appearance to its default state
            controller.setAppearanceLightStatusBars(false);
            controller.setAppearanceLightNavigationBars(false);
        }
    }

    /**
     * Sets up (or tears down) the legacy system UI visibility listener for SDK &lt; 19
     * in immersive modes.
     *
     * @param window the window to set up the listener on
     * @param mode   the current screen mode
     */
    public static void setupLegacyImmersive(Window window, ScreenMode mode) {
        // From SDK 19 the method returns at once and never touches the listener; below it,
        // immersive modes install a UiVisibilityListener built from the decor view's flags as they
        // are at this moment, and every other mode removes the listener.
        if (Build.VERSION.SDK_INT >= 19) return;
        View decorView = window.getDecorView();
        boolean needsAutoHide = Build.VERSION.SDK_INT < 19
                && (mode == ScreenMode.IMMERSIVE || mode == ScreenMode.IMMERSIVE_WITH_NOTCH);
        if (needsAutoHide) {
            // Set up the system UI visibility listener
            int origFlags = decorView.getSystemUiVisibility();
            VisibilityState state = new VisibilityState(decorView, origFlags, 1);
            decorView.setOnSystemUiVisibilityChangeListener(new UiVisibilityListener(decorView, state));
        } else {
            // Clear the listener when not needed
            decorView.setOnSystemUiVisibilityChangeListener(null);
        }
    }
}

/*
 * Keeps a view's padding and the shared HeadUnitScreenConfig matched to the view's size, insets,
 * orientation and saved settings. The constructor hooks attach state, layout changes and window
 * insets. onPreDraw does the main work: it compares the wanted ScreenState and current padding
 * with the last applied insets and measurement. When this instance is active, is ImmersiveHelper's
 * active holder and holds the owner token, it writes a new WindowGeometry into
 * HeadUnitScreenConfig under that object's lock. markDirty and drawCount let a pass notice that it
 * was invalidated while running, and a PendingLayout callback runs once the configuration is
 * current.
 */
package unnamed;

import androidx.core.graphics.Insets;

import kotlin.jvm.functions.Function0;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;

import com.evtavan.openheadunit.App;

import java.lang.ref.Reference;

public final class ScreenConfigSync implements ViewTreeObserver.OnPreDrawListener, View.OnAttachStateChangeListener, LayoutChangeListener.DirtyMarker {
    /**
     * While false, onPreDraw never writes HeadUnitScreenConfig and markDirty leaves its stale flag
     * alone.
     */
    public            boolean                   isActive;
    /**
     * Insets last applied to the view. Null means none yet, and onPreDraw then stops before
     * measuring.
     */
    public            AppliedInsets             lastState;
    public            Function0                  onApplied;
    /**
     * A callback waiting for the configuration to settle; any mismatch in onPreDraw, or a detach,
     * drops it.
     */
    public            PendingLayout             pendingLayout;
    public            ViewTreeObserver          observer;
    public            ScreenMode                mode;
    /**
     * Size and applied insets seen on the last completed pre-draw pass.
     */
    public            Layout                    lastMeasurement;
    public            SharedPreferences         prefs;
    /**
     * Kept in a field because SharedPreferences holds change listeners only weakly.
     */
    public final      PreferenceChangeHandler   prefsListener;
    public final      AppSettings               settings;
    /**
     * Identity token compared with HeadUnitScreenConfig.ownerToken to tell whether this instance
     * owns the shared configuration.
     */
    public final      Object                    token;
    public final      View                      view;
    public final      Window                    window;
    /**
     * Bumped by every markDirty, so onPreDraw can tell whether it was marked dirty while running.
     */
    public            long                      drawCount;
    public            boolean                   layoutDirty;

    public ScreenConfigSync(Window window, View view) {
        // getClass() only forces a NullPointerException for a null view.
        view.getClass();
        this.window = window;
        this.view = view;
        this.token = new Object();
        Context context = view.getContext();
        context.getClass();
        this.settings = new AppSettings(context);
        this.mode = ScreenMode.NONE;
        this.prefsListener = new PreferenceChangeHandler(this, 2);
        // Attach callbacks cover later attachments. A view that is already attached gets no
        // callback for its current attachment, so the prefs listener is registered directly below.
        view.addOnAttachStateChangeListener(this);
        updateObserver();
        view.addOnLayoutChangeListener(new LayoutChangeListener(this, 4));
        androidx.core.view.ViewCompat.setOnApplyWindowInsetsListener(view, new MultiCallbackAdapter(this, 11));
        if (androidx.core.view.ViewCompat.isAttachedToWindow(view)) {
            registerPrefsListener();
        }
    }

    /**
     * True only when this instance owns the screen, no layout is pending, and insets have been
     * applied with the IME hidden. The last measurement, screen state and padding must also all
     * equal what the view has now.
     */
    public final boolean isScreenConfigCurrent() {
        AppliedInsets appliedInsets;
        if (!isOwnerActive() || this.view.isLayoutRequested() || (appliedInsets = this.lastState) == null || appliedInsets.imeVisible) {
            return false;
        }
        View view = this.view;
        if (!java.util.Objects.equals(this.lastMeasurement, new Layout(view.getWidth(), view.getHeight(), appliedInsets))) {
            return false;
        }
        AppliedInsets appliedInsets2 = this.lastState;
        if (!java.util.Objects.equals(appliedInsets2 != null ? appliedInsets2.policy : null, currentScreenState())) {
            return false;
        }
        AppliedInsets appliedInsets3 = this.lastState;
        return java.util.Objects.equals(appliedInsets3 != null ? appliedInsets3.padding : null, currentPadding());
    }

    /**
     * Needs three things: isActive set, ImmersiveHelper's weakly held active holder being this
     * very instance, and HeadUnitScreenConfig configured for token. A cleared reference reads as
     * null and fails.
     */
    public final boolean isOwnerActive() {
        if (this.isActive) {
            Reference reference = ImmersiveHelper.activeHolder;
            if (java.util.Objects.equals(reference != null ? (ScreenConfigSync) reference.get() : null, this) && HeadUnitScreenConfig.INSTANCE.isConfiguredFor(this.token)) {
                return true;
            }
        }
        return false;
    }

    public final void updateObserver() {
        ViewTreeObserver viewTreeObserver = this.view.getViewTreeObserver();
        ViewTreeObserver viewTreeObserver2 = this.observer;
        // A view gets a new ViewTreeObserver when attached, so the listener moves to the current
        // one. Removing from a dead observer throws IllegalStateException, so isAlive is checked
        // first.
        if (viewTreeObserver2 != viewTreeObserver) {
            if (viewTreeObserver2 != null) {
                Object obj = null;
                if (viewTreeObserver2.isAlive()) {
                    obj = viewTreeObserver2;
                }
                if (obj != null) {
                    viewTreeObserver2.removeOnPreDrawListener(this);
                }
            }
            viewTreeObserver.removeOnPreDrawListener(this);
            viewTreeObserver.addOnPreDrawListener(this);
            this.observer = viewTreeObserver;
        }
    }

    /**
     * Always marks the local measurement dirty. Only when active and holding the owner token does
     * it also flag the shared config stale, under its lock.
     */
    public final void markDirty() {
        this.layoutDirty = true;
        this.drawCount++;
        if (!this.isActive) {
            return;
        }
        HeadUnitScreenConfig screenConfig = HeadUnitScreenConfig.INSTANCE;
        Object obj = this.token;
        synchronized (screenConfig) {
            if (HeadUnitScreenConfig.ownerToken == obj) {
                HeadUnitScreenConfig.stale = true;
            }
        }
    }

    /**
     * Does nothing while prefs is set. A failed lookup leaves prefs null, so the next attach tries
     * again.
     */
    public final void registerPrefsListener() {
        if (this.prefs != null) {
            return;
        }
        SharedPreferences sharedPreferences = null;
        try {
            Context context = this.view.getContext();
            sharedPreferences = context.getSharedPreferences("settings", 0);
        } catch (Exception ignored) {
        }
        if (sharedPreferences != null) {
            sharedPreferences.registerOnSharedPreferenceChangeListener(this.prefsListener);
            this.prefs = sharedPreferences;
        }
    }

    public final Insets currentPadding() {
        View view = this.view;
        return Insets.of(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), view.getPaddingBottom());
    }

    /**
     * Builds the wanted state from screen mode, whether legacy insets apply, insets from settings,
     * orientation, and a density resolved for the target orientation and display.
     */
    public final ScreenState currentScreenState() {
        boolean legacyInsets;
        ScreenMode screenMode = this.mode;
        if (screenMode == ScreenMode.NONE) {
            // Legacy insets apply only in mode NONE, and then only when the device SDK or the
            // app's target SDK is below 35.
            legacyInsets = Build.VERSION.SDK_INT < 35 || this.window.getContext().getApplicationInfo().targetSdkVersion < 35;
        } else {
            legacyInsets = false;
        }
        AppSettings appSettings = this.settings;
        Insets insets = Insets.of(appSettings.getInsetLeft(), appSettings.getInsetTop(), appSettings.getInsetRight(), appSettings.getInsetBottom());
        View view = this.view;
        int orientation = view.getResources().getConfiguration().orientation;
        int currentOrientation = view.getResources().getConfiguration().orientation;
        Context context = view.getContext();
        context.getClass();
        int displayId = DisplayTargets.getCurrentDisplayId(context);
        OrientationSetting orientationSetting = appSettings.getOrientationSetting();
        boolean isLandscape = currentOrientation == 2;
        boolean isPortrait = currentOrientation == 1;
        int ordinal = orientationSetting.ordinal();
        Orientation targetOrientation = Orientation.LANDSCAPE;
        // Orientation settings 0 and 1 follow the configuration: 2 gives LANDSCAPE, 1 gives
        // PORTRAIT, anything else AS_READ. Settings 2 and 3 keep LANDSCAPE, 4 and 5 force
        // PORTRAIT, and any other ordinal reaches Unreachable.fail.
        if (ordinal == 0 || ordinal == 1) {
            if (!isLandscape) {
                targetOrientation = isPortrait ? Orientation.PORTRAIT : Orientation.AS_READ;
            }
        } else if (ordinal == 4 || ordinal == 5) {
            targetOrientation = Orientation.PORTRAIT;
        } else if (ordinal != 2 && ordinal != 3) {
            Unreachable.fail();
            return null;
        }
        int density = HeadUnitScreenConfig.resolveDensity(appSettings, targetOrientation, displayId);
        return new ScreenState(screenMode, legacyInsets, insets, orientation, density);
    }

    /**
     * Returning true lets the frame draw; false cancels it so the view is laid out again first.
     */
    public final boolean onPreDraw() {
        if (this.view.isLayoutRequested()) {
            return true;
        }
        // Nothing is measured until the view has a positive size.
        if (this.view.getWidth() <= 0 || this.view.getHeight() <= 0) {
            return true;
        }
        Layout layout = this.lastMeasurement;
        // Fast path when prefs are registered, nothing is dirty or pending, and size, padding and
        // orientation equal the last measurement. From API 21 that is enough. Below it, the IME
        // state must also be unchanged, read as whether a text editor has focus.
        if (this.prefs != null && !this.layoutDirty && this.pendingLayout == null && layout != null && layout.width == this.view.getWidth() && layout.height == this.view.getHeight() && layout.insets.padding.left == this.view.getPaddingLeft() && layout.insets.padding.top == this.view.getPaddingTop() && layout.insets.padding.right == this.view.getPaddingRight() && layout.insets.padding.bottom == this.view.getPaddingBottom() && layout.insets.policy.orientation == this.view.getResources().getConfiguration().orientation) {
            if (Build.VERSION.SDK_INT >= 21) {
                return true;
            }
            boolean imeVisible = layout.insets.imeVisible;
            View currentFocus = this.window.getCurrentFocus();
            if (imeVisible == (currentFocus != null && currentFocus.onCheckIsTextEditor())) {
                return true;
            }
        }
        // Below API 21 no insets are dispatched, so the state is computed here and its insets set
        // as padding directly. A padding change cancels this frame.
        if (Build.VERSION.SDK_INT < 21) {
            ScreenState currentScreenState = currentScreenState();
            View currentFocus2 = this.window.getCurrentFocus();
            boolean textEditorFocused = currentFocus2 != null && currentFocus2.onCheckIsTextEditor();
            this.lastState = new AppliedInsets(currentScreenState, currentScreenState.insets, textEditorFocused);
            // With a text editor focused, any waiting layout callback is dropped.
            if (textEditorFocused) {
                this.pendingLayout = null;
            }
            Insets currentPadding = currentPadding();
            Insets targetPadding = currentScreenState.insets;
            if (!java.util.Objects.equals(currentPadding, targetPadding)) {
                this.view.setPadding(targetPadding.left, targetPadding.top, targetPadding.right, targetPadding.bottom);
                return false;
            }
        }
        AppliedInsets appliedInsets = this.lastState;
        if (appliedInsets == null) {
            return true;
        }
        // If the wanted state or the padding has drifted since insets were applied, the applied
        // state is discarded and a new insets pass requested; this frame draws unchanged.
        if (!appliedInsets.policy.equals(currentScreenState()) || !appliedInsets.padding.equals(currentPadding())) {
            markDirty();
            this.lastState = null;
            this.pendingLayout = null;
            androidx.core.view.ViewCompat.requestApplyInsets(this.view);
            return true;
        }
        int width = this.view.getWidth();
        int height = this.view.getHeight();
        Layout layout2 = new Layout(width, height, appliedInsets);
        boolean ownsScreen;
        if (this.isActive) {
            Reference reference = ImmersiveHelper.activeHolder;
            ownsScreen = (reference != null ? (ScreenConfigSync) reference.get() : null) == this;
        } else {
            ownsScreen = false;
        }
        // changed is true when the view was marked dirty, or when size or applied insets differ
        // from the last measurement.
        boolean changed = this.layoutDirty || !java.util.Objects.equals(this.lastMeasurement, layout2);
        long drawCountBefore = this.drawCount;
        // Only the owner writes the shared config, never while the IME shows, and only when
        // something changed or the config is not yet set for this token.
        if (ownsScreen && !appliedInsets.imeVisible && (changed || !HeadUnitScreenConfig.INSTANCE.isConfiguredFor(this.token))) {
            HeadUnitScreenConfig screenConfig = HeadUnitScreenConfig.INSTANCE;
            Object obj = this.token;
            Context context = this.view.getContext();
            context.getClass();
            DisplayMetrics displayMetrics = this.view.getResources().getDisplayMetrics();
            displayMetrics.getClass();
            AppSettings appSettings = this.settings;
            Insets insets = appliedInsets.padding;
            int left = insets.left;
            int top = insets.top;
            int right = insets.right;
            int bottom = insets.bottom;
            ScreenState screenState = appliedInsets.policy;
            int orientation = screenState.orientation;
            int density = screenState.density;
            appSettings.getClass();
            boolean versionChanged;
            synchronized (screenConfig) {
                long versionBefore = HeadUnitScreenConfig.version;
                // Inside the lock, the owner token and a positive size are required again before
                // anything is written.
                if (HeadUnitScreenConfig.ownerToken == obj && width > 0 && height > 0) {
                    boolean restricted = App.isRestricted;
                    Boolean allowed = DeviceAdminHelper.isAllowed(context);
                    Boolean blocked = DeviceAdminHelper.isBlocked(context);
                    // A null from DeviceAdminHelper counts as permitted. Only an explicit FALSE
                    // for allowed, an explicit TRUE for blocked, or App.isRestricted stops the
                    // write.
                    if (!restricted && (!java.util.Objects.equals(allowed, Boolean.FALSE) && !java.util.Objects.equals(blocked, Boolean.TRUE))) {
                        Orientation targetOrientation = BaseModule.resolveOrientation(appSettings.getOrientationSetting(), orientation == 2, orientation == 1);
                        // If the applied density no longer equals what the settings resolve to,
                        // the applied state is outdated and nothing is written.
                        if (density == HeadUnitScreenConfig.resolveDensity(appSettings, targetOrientation, DisplayTargets.getCurrentDisplayId(context))) {
                            int innerWidth = width - (left + right);
                            int innerHeight = height - (top + bottom);
                            // Padding is taken off the view size: 1280x720 with 100 left padding
                            // gives 1180x720. If padding leaves no positive area, the full size is
                            // used.
                            Size2 size = (innerWidth <= 0 || innerHeight <= 0) ? new Size2(width, height) : new Size2(innerWidth, innerHeight);
                            Size2 size2 = BaseModule.orientSize(size.width, size.height, targetOrientation);
                            boolean portraitBefore = size.width < size.height;
                            int canvasWidth = size2.width;
                            int canvasHeight = size2.height;
                            // Insets rotate with the canvas when its aspect flips.
                            boolean swapped = portraitBefore != (canvasWidth < canvasHeight);
                            CanvasSpec canvasSpec = new CanvasSpec(canvasWidth, canvasHeight, density);
                            WindowGeometry windowGeometry = HeadUnitScreenConfig.geometry;
                            CanvasSpec canvasSpec2 = windowGeometry != null ? windowGeometry.canvas : null;
                            // A different canvas drops cachedLayout so it is not reused at the new
                            // size.
                            if (canvasSpec2 != null && !canvasSpec2.equals(canvasSpec)) {
                                HeadUnitScreenConfig.cachedLayout = null;
                            }
                            // If orientSize turns 1180x720 into 720x1180, swapped is true and the
                            // insets are written rotated: top as left, left as top, bottom as
                            // right, right as bottom.
                            HeadUnitScreenConfig.geometry = new WindowGeometry(canvasSpec, size, swapped ? top : left, swapped ? left : top, swapped ? bottom : right, swapped ? right : bottom);
                            HeadUnitScreenConfig.stale = false;
                            // Anchors are read before recompute only so a change can be logged.
                            int anchorWidth = HeadUnitScreenConfig.anchorWidth;
                            int anchorHeight = HeadUnitScreenConfig.anchorHeight;
                            screenConfig.recompute(context, displayMetrics, appSettings);
                            if (anchorWidth != HeadUnitScreenConfig.anchorWidth || anchorHeight != HeadUnitScreenConfig.anchorHeight) {
                                StringBuilder sb = new StringBuilder("[UI_DEBUG] HeadUnitScreenConfig: anchor ");
                                sb.append(anchorWidth);
                                sb.append("x");
                                sb.append(anchorHeight);
                                sb.append(" -> ");
                                sb.append(HeadUnitScreenConfig.anchorWidth);
                                sb.append("x");
                                sb.append(HeadUnitScreenConfig.anchorHeight);
                                Log4.info(sb.append(", measured on the activity window").toString());
                            }
                        }
                    }
                }
                // version is compared inside the lock, but notifyChanged runs only after leaving
                // it.
                versionChanged = HeadUnitScreenConfig.version != versionBefore;
            }
            if (versionChanged) {
                screenConfig.notifyChanged();
            }
        }
        this.lastMeasurement = layout2;
        // layoutDirty is cleared only if no markDirty ran during this pass; otherwise it stays set
        // for the next pass.
        if (this.drawCount == drawCountBefore) {
            this.layoutDirty = false;
        }
        // onApplied fires on a change when this instance is inactive, or when it is active and
        // owns the screen.
        if (changed && (!this.isActive || ownsScreen)) {
            Function0 supplier = this.onApplied;
            if (supplier != null) {
                supplier.invoke();
            }
        }
        View view3 = this.view;
        PendingLayout pendingLayout = this.pendingLayout;
        // A pending layout survives only while this instance owns the screen with the IME hidden,
        // and its screen state, padding, size and target still match what it recorded; any
        // mismatch discards it.
        if (pendingLayout != null) {
            View target = pendingLayout.target;
            ScreenState screenState2 = pendingLayout.screenState;
            if (this.isActive) {
                Reference reference = ImmersiveHelper.activeHolder;
                if ((reference != null ? (ScreenConfigSync) reference.get() : null) == this) {
                    AppliedInsets appliedInsets3 = this.lastState;
                    if ((appliedInsets3 == null || !appliedInsets3.imeVisible) && screenState2.equals(currentScreenState()) && pendingLayout.padding.equals(currentPadding()) && pendingLayout.width == view3.getWidth() && pendingLayout.height == view3.getHeight() && pendingLayout.targetRef.equals(new ViewRef(target))) {
                        // If it matches but the config is not yet current, or the target still
                        // needs layout, it waits for a later pass.
                        if (isScreenConfigCurrent() && !target.isLayoutRequested()) {
                            // Cleared before the callback so it fires once, even if the callback
                            // leads to another pass.
                            this.pendingLayout = null;
                            pendingLayout.callback.invoke();
                            if (this.isActive) {
                                Reference reference2 = ImmersiveHelper.activeHolder;
                                if ((reference2 != null ? (ScreenConfigSync) reference2.get() : null) == this) {
                                    AppliedInsets appliedInsets4 = this.lastState;
                                    // onApplied runs again only if ownership held through the
                                    // callback and the applied policy still equals the recorded
                                    // state.
                                    if (java.util.Objects.equals(appliedInsets4 != null ? appliedInsets4.policy : null, screenState2)) {
                                        Function0 supplier2 = this.onApplied;
                                        if (supplier2 != null) {
                                            supplier2.invoke();
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        this.pendingLayout = null;
                    }
                } else {
                    this.pendingLayout = null;
                }
            } else {
                this.pendingLayout = null;
            }
        }
        // Cancels drawing while any layout is requested, so the frame waits for the new layout.
        return !this.view.isLayoutRequested();
    }

    /**
     * A new attachment can bring a new ViewTreeObserver, so the listeners are re-registered, the
     * state is marked dirty and a fresh insets pass is requested.
     */
    public final void onViewAttachedToWindow(View view) {
        view.getClass();
        registerPrefsListener();
        updateObserver();
        markDirty();
        androidx.core.view.ViewCompat.requestApplyInsets(this.view);
    }

    /**
     * Undoes the attach work: unregisters prefs, drops any pending layout, removes the pre-draw
     * listener if its observer is alive, and forgets the observer so the next attach adds it
     * again. markDirty makes that attach run a full pass.
     */
    public final void onViewDetachedFromWindow(View view) {
        view.getClass();
        SharedPreferences preferences = this.prefs;
        if (preferences != null) {
            preferences.unregisterOnSharedPreferenceChangeListener(this.prefsListener);
        }
        this.prefs = null;
        this.pendingLayout = null;
        ViewTreeObserver viewTreeObserver = this.observer;
        if (viewTreeObserver != null) {
            if (!viewTreeObserver.isAlive()) {
                viewTreeObserver = null;
            }
            if (viewTreeObserver != null) {
                viewTreeObserver.removeOnPreDrawListener(this);
            }
        }
        this.observer = null;
        markDirty();
    }
}

/*
 * Lists the head unit's displays as DisplayInfo3 records and picks the one the projection should
 * use. It turns that choice into a display context or activity launch options, and also holds
 * small drawable, outline, ripple and window helpers. listDisplays feeds getExternalDisplays and
 * resolveTarget, which keep only valid displays other than id 0 and sort them. resolveTarget reads
 * the stored mode and display id from AppSettings, and makeLaunchOptions calls it on every launch.
 * The only shared state is lastLog, which resolveTarget uses to log each distinct decision once.
 * Display calls are guarded by API-level checks, and failures fall back to display 0, null or an
 * empty list.
 */
package unnamed;

import kotlin.collections.CollectionsKt;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.ColorStateList;
import android.graphics.Outline;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RippleDrawable;
import android.hardware.display.DisplayManager;
import android.net.wifi.p2p.WifiP2pGroup;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;

import com.evtavan.openheadunit.App;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** Where the projection goes: the displays of the head unit, plus small drawable, outline and platform helpers. */
public abstract class DisplayTargets {

    /** The displays the head unit has; empty before API 17 or when they cannot be listed. */
    public static List listDisplays(Context context) {
        DisplayManager displayManager;
        if (Build.VERSION.SDK_INT < 17) {
            // Display and DisplayManager.getDisplays need API 17, so older releases report no
            // displays and every caller ends up on the built-in display 0.
            return CollectionsKt.emptyList();
        }
        try {
            // The service is fetched by name and type-checked rather than cast, so an unexpected
            // or missing service yields the empty list instead of a ClassCastException.
            Object system_service = context.getSystemService("display");
            displayManager = null;
            if (system_service instanceof DisplayManager) {
                displayManager = (DisplayManager) system_service;
            }
            if (displayManager == null) {
                return CollectionsKt.emptyList();
            }
            Display[] displays = displayManager.getDisplays();

            // A null array is treated as zero displays, so the loop below simply runs zero times.
            if (displays == null) {
                displays = new Display[0];
            }
            ArrayList arrayList = new ArrayList(displays.length);
            int i = 0;
            int length = displays.length;
            while (i < length) {
                Display display2 = displays[i];
                // Each Display is turned into a DisplayInfo3 here, so callers only see a snapshot
                // taken at this moment, not the live Display.
                arrayList.add(describeDisplay(display2));
                i++;
            }
            return arrayList;
        } catch (Exception e) {
            // Any failure while listing is logged and reported as no displays, which callers treat
            // as a reason to use the built-in display.
            DexFormat.logExceptionInfo(e, new StringBuilder("DisplayTargets: could not list the displays: "));
            return CollectionsKt.emptyList();
        }
    }

    /** The displays worth projecting on: every valid display other than the built-in one, sorted. */
    public static List getExternalDisplays(Context context) {
        // Example: displays 0, 2 (invalid) and 3 give a list holding only display 3.
        List listDisplays = listDisplays(context);
        ArrayList arrayList = new ArrayList();
        for (Object next : listDisplays) {
            DisplayInfo3 displayInfo = (DisplayInfo3) next;
            // Id 0 is treated as the built-in display; invalid displays are dropped so a detached
            // screen is never offered.
            if (displayInfo.valid && displayInfo.displayId != 0) {
                arrayList.add(next);
            }
        }

        return CollectionsKt.sortedWith(arrayList, new SortComparator2(new SortKeyComparator(5), 0));
    }

    /** Chooses the display to project on, and says why. */
    public static Choice resolveTarget(Context context, AppSettings appSettings) {
        List listDisplays = listDisplays(context);
        // The stored integer is mapped to ProjectionMode by ordinal, so reordering that enum changes
        // what already stored settings mean.
        int i = appSettings.getPreferences().getInt("preferred-display-mode", 0);
        ProjectionMode[] values = ProjectionMode.values();
        // An out-of-range stored mode falls back to the built-in display
        ProjectionMode mode = i >= 0 && i < values.length ? values[i] : ProjectionMode.DEFAULT;
        // The preferred id is only consulted in SECONDARY mode; 0 is the default when none was
        // stored.
        int i2 = appSettings.getPreferences().getInt("preferred-display-id", 0);
        // Launching on another display relies on ActivityOptions.setLaunchDisplayId, available
        // from API 26, which makeLaunchOptions also checks.
        boolean z = Build.VERSION.SDK_INT >= 26;
        Choice choice;
        if (mode == ProjectionMode.DEFAULT) {
            choice = new Choice(0, "the built-in display was chosen");
        } else if (!z) {
            choice = new Choice(0, "this Android release cannot open the projection on another display");
        } else {
            // Same filter and ordering as getExternalDisplays, applied to the list already fetched
            // so the log line below describes the same snapshot.
            ArrayList arrayList = new ArrayList();
            for (Object next : listDisplays) {
                DisplayInfo3 displayInfo = (DisplayInfo3) next;
                if (displayInfo.valid && displayInfo.displayId != 0) {
                    arrayList.add(next);
                }
            }
            List secondaries = CollectionsKt.sortedWith(arrayList, new SortComparator2(new SortKeyComparator(5), 0));
            if (secondaries.isEmpty()) {
                choice = new Choice(0, "no external display is attached");
            } else if (mode == ProjectionMode.SECONDARY) {
                Object objP0 = null;
                Iterator it = secondaries.iterator();
                while (it.hasNext()) {
                    Object next = it.next();
                    if (((DisplayInfo3) next).displayId == i2) {
                        objP0 = next;
                        break;
                    }
                }
                // Example: stored id 2 with sorted secondaries [3, 5] finds nothing, so the choice
                // falls to display 3 with a reason saying display 2 is gone.
                DisplayInfo3 displayInfo2 = (DisplayInfo3) objP0;
                if (displayInfo2 != null) {
                    choice = new Choice(displayInfo2.displayId, DexFormat.appendAndBuild(new StringBuilder("the chosen display "), displayInfo2.name, " is attached"));
                } else {
                    choice = new Choice(((DisplayInfo3) CollectionsKt.first(secondaries)).displayId,
                            FragmentHelpers.newBuilderWithInt("the chosen display ", i2, " is gone, using ").append(((DisplayInfo3) CollectionsKt.first(secondaries)).name)
                            .toString());
                }
            } else {
                choice = new Choice(((DisplayInfo3) CollectionsKt.first(secondaries)).displayId, "the attached display ".concat(((DisplayInfo3) CollectionsKt.first(secondaries)).name));
            }
        }
        // The message also lists every display, including the built-in and invalid ones, so a
        // change in attached screens changes the text and is logged again even if the chosen id
        // stays the same.
        String str = "DisplayTargets: projecting on display " + choice.displayId + " because " + choice.reason + " [" + CollectionsKt.joinToString(listDisplays, ", ", "", "", -1, "...", new SessionCallbacks(3)) + "]";
        // Only log when the decision changes
        if (!str.equals(lastLog)) {
            lastLog = str;
            Log4.i(str);
        }
        return choice;
    }

    /**
     * Last message logged by resolveTarget; null until the first call and shared by every caller.
     */
    public static String lastLog;

    /**
     * Returns null for a null drawable. With a tint list, returns a wrapped and mutated drawable,
     * with the tint mode set when one is given. Without one, the same drawable comes back, mutated
     * in place below API 23.
     */
    public static Drawable tintDrawable(Drawable drawable, ColorStateList colorStateList, PorterDuff.Mode mode) {
        boolean z = Build.VERSION.SDK_INT < 23;
        if (drawable == null) {
            return null;
        }
        if (colorStateList != null) {
            Drawable drawableMutate = androidx.core.graphics.drawable.DrawableCompat.wrap(drawable).mutate();
            if (mode != null) {
                androidx.core.graphics.drawable.DrawableCompat.setTintMode(drawableMutate, mode);
            }
            return drawableMutate;
        }
        if (z) {
            drawable.mutate();
        }
        return drawable;
    }

    /**
     * Layers drawable2 over drawable; when either is null the other is returned as is. An
     * intrinsic size of -1 means the overlay has none, so the base's size is used in its place.
     */
    public static Drawable overlayDrawable(Drawable drawable, Drawable drawable2) {
        int intrinsicWidth;
        if (drawable == null) {
            return drawable2;
        }
        if (drawable2 == null) {
            return drawable;
        }
        int intrinsicWidth2 = drawable2.getIntrinsicWidth();
        if (intrinsicWidth2 == -1) {
            intrinsicWidth2 = drawable.getIntrinsicWidth();
        }
        int intrinsicHeight = drawable2.getIntrinsicHeight();
        if (intrinsicHeight == -1) {
            intrinsicHeight = drawable.getIntrinsicHeight();
        }
        // Shrink the overlay to fit inside the base drawable, keeping its aspect ratio
        if (intrinsicWidth2 > drawable.getIntrinsicWidth() || intrinsicHeight > drawable.getIntrinsicHeight()) {
            // Example: base 100x50 (ratio 2.0) and overlay 200x200 (ratio 1.0): 1.0 < 2.0, so
            // height becomes 50 and width 50. An overlay of 200x50 (ratio 4.0) instead gets width
            // 100 and height 25.
            float intrinsicWidth3 = (float) intrinsicWidth2 / intrinsicHeight;
            if (intrinsicWidth3 >= (float) drawable.getIntrinsicWidth() / drawable.getIntrinsicHeight()) {
                intrinsicWidth2 = drawable.getIntrinsicWidth();
                intrinsicHeight = (int) (intrinsicWidth2 / intrinsicWidth3);
            } else {
                intrinsicHeight = drawable.getIntrinsicHeight();
                intrinsicWidth2 = (int) (intrinsicHeight * intrinsicWidth3);
            }
        }
        // From API 23 the layer can be sized and given a gravity directly; older releases need a
        // resized wrapper plus equal insets instead.
        if (Build.VERSION.SDK_INT >= 23) {
            LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{drawable, drawable2});
            layerDrawable.setLayerSize(1, intrinsicWidth2, intrinsicHeight);
            layerDrawable.setLayerGravity(1, 17);
            return layerDrawable;
        } else {
            Drawable dr = new com.google.android.material.drawable.ScaledDrawableWrapper(drawable2, intrinsicWidth2, intrinsicHeight);
            LayerDrawable layerDrawable2 = new LayerDrawable(new Drawable[]{drawable, dr});
            // The insets split the leftover space evenly on both sides. A 100x50 base with a 50x50
            // overlay gives 25 left and right and 0 top and bottom. Math.max keeps them from going
            // negative.
            intrinsicWidth = Math.max((drawable.getIntrinsicWidth() - intrinsicWidth2) / 2, 0);
            int iMax = Math.max((drawable.getIntrinsicHeight() - intrinsicHeight) / 2, 0);
            layerDrawable2.setLayerInset(1, intrinsicWidth, iMax, intrinsicWidth, iMax);
            return layerDrawable2;
        }
    }

    /** A context backed by the display whose id is given, so a window shows up on that display. */
    public static Context createDisplayContext(App app, int i) {
        // Display 0, a display that cannot be found or is invalid, an API below 17 or a failure
        // all leave the application context itself, so a window opens on the default display.
        Context contextCreateDisplayContext = app;
        if (i != 0) {
            Display displayFindDisplay = findDisplay(app, i);
            if (displayFindDisplay != null) {
                try {
                    if (Build.VERSION.SDK_INT >= 17) {
                        contextCreateDisplayContext = app.createDisplayContext(displayFindDisplay);
                    }
                } catch (Exception e) {
                    DexFormat.logExceptionInfo(e, FragmentHelpers.newBuilderWithInt("DisplayTargets: could not build a context for display ", i, ": "));
                }
            }
        }
        return contextCreateDisplayContext;
    }

    /**
     * Returns the display with this id only while it exists and is valid. It returns null below
     * API 17, when the service is unavailable, or on any exception, which is logged.
     */
    public static Display findDisplay(ContextWrapper contextWrapper, int i) {
        if (Build.VERSION.SDK_INT < 17) {
            return null;
        }
        try {
            Object system_service = contextWrapper.getSystemService("display");
            DisplayManager displayManager = null;
            if (system_service instanceof DisplayManager) {
                displayManager = (DisplayManager) system_service;
            }
            Display display2 = displayManager != null ? displayManager.getDisplay(i) : null;
            if (display2 == null || !display2.isValid()) {
                return null;
            }
            return display2;
        } catch (Exception e) {
            DexFormat.logExceptionInfo(e, FragmentHelpers.newBuilderWithInt("DisplayTargets: could not resolve display ", i, ": "));
            return null;
        }
    }

    /** The id of the display the context is shown on, 0 when it cannot be told. */
    public static int getCurrentDisplayId(Context context) {
        Display display;
        // From API 30 the context's own display is asked; before that the default display of the
        // context's window manager is used.
        int i = Build.VERSION.SDK_INT;
        if (i < 17) {
            return 0;
        }
        try {
            if (i >= 30) {
                display = context.getDisplay();
            } else {
                Object system_service = context.getSystemService("window");
                WindowManager windowManager = null;
                if (system_service instanceof WindowManager) {
                    windowManager = (WindowManager) system_service;
                }
                display = windowManager != null ? windowManager.getDefaultDisplay() : null;
            }
            if (display != null) {
                return display.getDisplayId();
            }
            return 0;
        } catch (Exception unused) {
            return 0;
        }
    }

    /** Describes a display: id, real size, density, name, whether it is a presentation display and whether it is valid. */
    public static DisplayInfo3 describeDisplay(Display display) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        try {
            // Real metrics give the full display size; if that call throws, the ordinary metrics
            // are used instead, which can leave out areas taken by system decorations.
            display.getRealMetrics(displayMetrics);
        } catch (Exception unused) {
            display.getMetrics(displayMetrics);
        }
        int displayId = display.getDisplayId();
        String strValueOf;
        String name = display.getName();
        if (name == null) {
            // A missing name is replaced by "display " plus the id, so the log and reason strings
            // always have something to show.
            strValueOf = "display " + display.getDisplayId();
        } else {
            strValueOf = name;
        }
        // Validity is captured now; getExternalDisplays and resolveTarget later filter on this
        // stored value, not on the live display.
        return new DisplayInfo3(displayId, displayMetrics.widthPixels, displayMetrics.heightPixels, displayMetrics.densityDpi, strValueOf, (display.getFlags() & 8) != 0, display.isValid());
    }

    /** Options that launch an activity on the chosen display; null means the default display. */
    public static Bundle makeLaunchOptions(Context context, AppSettings appSettings) {
        // resolveTarget runs on every call, so the settings are read fresh each time and a changed
        // decision gets logged.
        int i = resolveTarget(context, appSettings).displayId;
        if (i == 0) {
            return null;
        }
        // resolveTarget already returns 0 below API 26, so this check mainly guards the
        // ActivityOptions call itself.
        if (Build.VERSION.SDK_INT < 26) {
            return null;
        }
        try {
            return ActivityOptions.makeBasic().setLaunchDisplayId(i).toBundle();
        } catch (Exception e) {
            // A failure is logged as a warning and null returned, so the activity still starts on
            // the default display.
            DexFormat.logExceptionWarning(e, FragmentHelpers.newBuilderWithInt("DisplayTargets: could not target display ", i, ": "));
            return null;
        }
    }

    /** A color filter from the tint list for the drawable's current state, null without a tint list or mode. */
    public static PorterDuffColorFilter createTintFilter(Drawable drawable, ColorStateList colorStateList, PorterDuff.Mode mode) {
        PorterDuffColorFilter porterDuffColorFilter;
        if (colorStateList != null && mode != null) {
            // The color is the tint list's entry for the drawable's current state array, or 0 when
            // it has none. The filter holds that one color, so it has to be rebuilt when the state
            // changes.
            porterDuffColorFilter = new PorterDuffColorFilter(colorStateList.getColorForState(drawable.getState(), 0), mode);
        } else {
            porterDuffColorFilter = null;
        }
        return porterDuffColorFilter;
    }

    /**
     * Passes the whole text with an offset of 0, so the sub text starts at the beginning of the
     * surrounding text.
     */
    public static void setSurroundingText(EditorInfo editorInfo, CharSequence charSequence) {
        editorInfo.setInitialSurroundingSubText(charSequence, 0);
    }

    /**
     * From API 30 any path is accepted. On API 29 a non-convex path makes setConvexPath throw
     * IllegalArgumentException, which is swallowed and leaves the outline as it was. Earlier
     * releases check convexity first and do nothing below API 21.
     */
    public static void setOutlinePath(Outline outline, Path path) {
        int i = Build.VERSION.SDK_INT;
        if (i >= 30) {
            outline.setPath(path);
        } else if (i >= 29) {
            try {
                outline.setConvexPath(path);
            } catch (IllegalArgumentException unused) {
            }
        } else {
            if (i < 21 || !path.isConvex()) {
                return;
            }
            outline.setConvexPath(path);
        }
    }

    /**
     * Below API 23 the radius is set by reflection through setMaxRadius; if that method cannot be
     * found or called, an IllegalStateException is thrown rather than the radius being skipped
     * silently.
     */
    public static void setRippleRadius(RippleDrawable rippleDrawable, int i) {
        if (Build.VERSION.SDK_INT >= 23) {
            rippleDrawable.setRadius(i);
            return;
        }
        try {
            RippleDrawable.class.getDeclaredMethod("setMaxRadius", Integer.TYPE).invoke(rippleDrawable, Integer.valueOf(i));
        } catch (IllegalAccessException | NoSuchMethodException | InvocationTargetException e) {
            throw new IllegalStateException("Couldn't set RippleDrawable radius", e);
        }
    }

    /**
     * Returns the bounds from the current window metrics, a call available from API 30.
     */
    public static Rect getWindowBounds(WindowManager windowManager) {
        return windowManager.getCurrentWindowMetrics().getBounds();
    }

    /**
     * Returns the network id the Wi-Fi Direct group reports.
     */
    public static int getGroupNetworkId(WifiP2pGroup wifiP2pGroup) {
        return wifiP2pGroup.getNetworkId();
    }
}

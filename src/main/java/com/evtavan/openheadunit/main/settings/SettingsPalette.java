/*
 * Builds an immutable set of twelve ARGB colors and two style flags for the settings screen by
 * reading theme attributes. Companion.from reads every attribute through one shared TypedValue:
 * fromColor accepts only color-typed results and otherwise loads a color resource, while fromFlag
 * accepts only boolean-typed results and otherwise returns a fixed default. Each palette is
 * computed once per call and never changes afterwards, so a theme switch takes effect only after
 * from is called again with a context that carries the new theme.
 */
package com.evtavan.openheadunit.main.settings;

import androidx.core.content.ContextCompat;
import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;

import com.welt.openheadunit.R;

import unnamed.CoroutineUtil;
import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Resolved, render-ready snapshot of the settings-screen tokens.
 *
 * <p>Every color is an ARGB int resolved from the current theme, falling back
 * to a color resource when the attribute is missing or not a color, so the
 * row/card renderers never touch attribute ids or {@link android.util.TypedValue}
 * themselves. The two style flags ({@link #getOutlinedGroups()} /
 * {@link #getFilledIcons()}) fall back to {@code false} / {@code true}.
 */
public final class SettingsPalette {

    /**
     * Single entry point for building palettes; it is created with a null marker because the
     * marker's value is never read.
     */
    public static final Companion Companion = new Companion(null);

    /**
     * Each color field holds a resolved ARGB int, never an attribute or resource id, so renderers
     * can pass it straight to paint or view setters.
     */
    private final int surface;
    private final int container;
    private final int containerHigh;
    private final int containerHighest;
    private final int onSurface;
    private final int onSurfaceVariant;
    private final int outline;
    private final int outlineVariant;
    private final int primary;
    private final int onPrimary;
    private final int secondaryContainer;
    private final int onSecondaryContainer;
    /**
     * Both flags are resolved once per palette, so they do not follow later theme changes.
     */
    private final boolean outlinedGroups;
    private final boolean filledIcons;

    /**
     * All fourteen values are positional and twelve share the type int, so the argument order in
     * Companion.from must match this list exactly; swapping two entries compiles but silently
     * swaps the colors.
     */
    private SettingsPalette(int surface, int container, int containerHigh, int containerHighest,
                            int onSurface, int onSurfaceVariant, int outline, int outlineVariant,
                            int primary, int onPrimary, int secondaryContainer, int onSecondaryContainer,
                            boolean outlinedGroups, boolean filledIcons) {
        this.surface = surface;
        this.container = container;
        this.containerHigh = containerHigh;
        this.containerHighest = containerHighest;
        this.onSurface = onSurface;
        this.onSurfaceVariant = onSurfaceVariant;
        this.outline = outline;
        this.outlineVariant = outlineVariant;
        this.primary = primary;
        this.onPrimary = onPrimary;
        this.secondaryContainer = secondaryContainer;
        this.onSecondaryContainer = onSecondaryContainer;
        this.outlinedGroups = outlinedGroups;
        this.filledIcons = filledIcons;
    }

    /**
     * Forwards every argument unchanged to the private constructor; the marker only gives this
     * overload a distinct signature and is ignored.
     */
    public SettingsPalette(int surface, int container, int containerHigh, int containerHighest,
                           int onSurface, int onSurfaceVariant, int outline, int outlineVariant,
                           int primary, int onPrimary, int secondaryContainer, int onSecondaryContainer,
                           boolean outlinedGroups, boolean filledIcons, DefaultConstructorMarker marker) {
        this(surface, container, containerHigh, containerHighest, onSurface, onSurfaceVariant, outline,
                outlineVariant, primary, onPrimary, secondaryContainer, onSecondaryContainer,
                outlinedGroups, filledIcons);
    }

    public final int getSurface() { return surface; }
    public final int getContainer() { return container; }
    public final int getContainerHigh() { return containerHigh; }
    public final int getContainerHighest() { return containerHighest; }
    public final int getOnSurface() { return onSurface; }
    public final int getOnSurfaceVariant() { return onSurfaceVariant; }
    public final int getOutline() { return outline; }
    public final int getOutlineVariant() { return outlineVariant; }
    public final int getPrimary() { return primary; }
    public final int getOnPrimary() { return onPrimary; }
    public final int getSecondaryContainer() { return secondaryContainer; }
    public final int getOnSecondaryContainer() { return onSecondaryContainer; }
    public final boolean getOutlinedGroups() { return outlinedGroups; }
    public final boolean getFilledIcons() { return filledIcons; }

    public static final class Companion {
        private Companion() {}

        /**
         * Delegates to the private constructor, which has no body, so the marker has no effect.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /** Resolve the full palette from the theme active on [context]. */
        @androidx.annotation.NonNull
        public final SettingsPalette from(@androidx.annotation.NonNull Context context) {
            // One TypedValue is reused for all fourteen lookups; this is correct only because each
            // helper reads value.type and value.data before the next resolveAttribute call
            // overwrites them.
            TypedValue value = new TypedValue();
            // Argument order mirrors the constructor: eight surface and outline colors, four
            // accent colors, then the two flags with defaults false and true.
            return new SettingsPalette(
                    fromColor(context, value, R.attr.settingsSurface, R.color.md_surface),
                    fromColor(context, value, R.attr.settingsContainer, R.color.md_surface_container),
                    fromColor(context, value, R.attr.settingsContainerHigh, R.color.md_surface_container_high),
                    fromColor(context, value, R.attr.settingsContainerHighest, R.color.md_surface_container_highest),
                    fromColor(context, value, R.attr.settingsOnSurface, R.color.md_on_surface),
                    fromColor(context, value, R.attr.settingsOnSurfaceVariant, R.color.md_on_surface_variant),
                    fromColor(context, value, R.attr.settingsOutline, R.color.md_outline),
                    fromColor(context, value, R.attr.settingsOutlineVariant, R.color.md_outline_variant),
                    fromColor(context, value, R.attr.settingsPrimary, R.color.md_primary),
                    fromColor(context, value, R.attr.settingsOnPrimary, R.color.md_on_primary),
                    fromColor(context, value, R.attr.settingsSecondaryContainer, R.color.md_secondary_container),
                    fromColor(context, value, R.attr.settingsOnSecondaryContainer, R.color.md_on_secondary_container),
                    fromFlag(context, value, R.attr.settingsOutlinedGroups, false),
                    fromFlag(context, value, R.attr.settingsFilledIcons, true)
            );
        }

        /** Theme color for [attrRes] if it resolves to a color int, else the fallback color resource. */
        private static int fromColor(@androidx.annotation.NonNull Context context,
                                     @androidx.annotation.NonNull TypedValue value,
                                     int attrRes, int fallbackColorRes) {
            Resources.Theme theme = context.getTheme();
            // With resolveRefs true, a theme attribute that points at a color resource is followed
            // to its final value, so both a literal and a referenced color pass this check. A
            // missing attribute, or any non-color result, falls through to the fallback.
            if (theme.resolveAttribute(attrRes, value, true)
                    && value.type >= TypedValue.TYPE_FIRST_COLOR_INT
                    && value.type <= TypedValue.TYPE_LAST_COLOR_INT) {
                // For a color-typed value, data already holds the ARGB int; for example, #FF112233
                // yields 0xFF112233 with no further conversion.
                return value.data;
            }
            // The fallback is a resource id, so the color comes from the resource set matching
            // this context's configuration, such as night mode.
            return ContextCompat.getColor(context, fallbackColorRes);
        }

        /** Theme boolean for [attrRes] if it resolves to one, else [defaultValue]. */
        private static boolean fromFlag(@androidx.annotation.NonNull Context context,
                                        @androidx.annotation.NonNull TypedValue value,
                                        int attrRes, boolean defaultValue) {
            Resources.Theme theme = context.getTheme();
            // A flag is accepted only if the attribute resolves to a boolean type; an integer or
            // string value is rejected even when it looks truthy, and the default is used instead.
            if (theme.resolveAttribute(attrRes, value, true)
                    && value.type == TypedValue.TYPE_INT_BOOLEAN) {
                // Any non-zero data counts as true, so the code does not depend on how the
                // resource system encodes true.
                return value.data != 0;
            }
            // Returned both when the attribute is absent from the theme and when it has the wrong
            // type; callers cannot tell these two cases apart.
            return defaultValue;
        }
    }
}

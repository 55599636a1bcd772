/*
 * Builds the backgrounds and switch drawables the settings lists use, from a SettingsPalette plus
 * a Context for dp scaling and dimension resources. Row, pill and box shapes all go through
 * roundedRect. pressable makes a shape react to touch with a ripple in the shared pressed-overlay
 * colour, or on older platforms with a state list holding a pre-blended pressed copy. Switch track
 * and thumb are separate state lists keyed on the checked state and sized from the same track
 * dimensions, so the thumb dot sits centred over one half of the track.
 */
package com.evtavan.openheadunit.main.settings

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.RippleDrawable
import android.graphics.drawable.StateListDrawable
import android.os.Build

import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.annotation.RequiresApi

import com.welt.openheadunit.R

import androidx.core.graphics.ColorUtils
import androidx.core.graphics.drawable.DrawableCompat as DrawableTinting
import androidx.appcompat.content.res.AppCompatResources as ResourceDrawables

/**
 * Pressed-aware row/card backgrounds and switch drawables for the settings lists.
 */
object SettingsDrawables {
    private const val OUTLINE_DP = 1f
    private const val INNER_CORNER_DP = 4f
    private const val PRESSED_OVERLAY_ALPHA = 31 // ~12% overlay
    private const val SWITCH_TRACK_OUTLINE_DP = 2f

    /**
     * Grouped section item: outer corners rounded, inner corners at a small
     * radius. The outline variant only applies when the palette declares
     * [SettingsPalette.outlinedGroups] is true.
     */
    fun groupItem(context: Context, palette: SettingsPalette, position: GroupPosition, radius: Float, fillColor: Int = palette.container): Drawable {
        val inner = dp(context, INNER_CORNER_DP)
        // The position decides which corners get the full radius and which get the small inner
        // radius, so stacked items read as one rounded group.
        val radii = SettingsLayoutPolicy.INSTANCE.groupCornerRadii(position, radius, inner)
        val stroke = if (palette.outlinedGroups) palette.outlineVariant else null
        return pressable(roundedRect(context, fillColor, radii, stroke), palette) {
            // The pressed copy below API 21 is the fill with the translucent overlay blended onto
            // it, keeping the same corner radii and outline.
            val fill = ColorUtils.compositeColors(pressedOverlay(palette), fillColor)
            roundedRect(context, fill, radii, stroke)
        }
    }

    /** Standalone rounded box with the same radius on every corner. */
    fun box(context: Context, fillColor: Int, radius: Float, palette: SettingsPalette): Drawable {
        val stroke = if (palette.outlinedGroups) palette.outlineVariant else null
        // GradientDrawable takes eight radii, an x and a y value for each of the four corners, so
        // filling all eight gives uniform corners.
        return roundedRect(context, fillColor, FloatArray(8) { radius }, stroke)
    }

    /** Pill with the same radius on every corner; fill and outline come from the caller. */
    fun selectionPill(context: Context, selectedFill: Int, selectedOutline: Int?, radius: Float, palette: SettingsPalette): Drawable {
        return pressable(roundedRect(context, selectedFill, FloatArray(8) { radius }, selectedOutline), palette) {
            // A fully transparent selected fill is swapped for the surface colour before blending,
            // so the pressed copy shows the overlay on an opaque base.
            val fill = ColorUtils.compositeColors(pressedOverlay(palette), solidOr(selectedFill, palette.surface))
            roundedRect(context, fill, FloatArray(8) { radius }, selectedOutline)
        }
    }

    /** Pressed-state overlay: onSurface at [PRESSED_OVERLAY_ALPHA]. */
    private fun pressedOverlay(palette: SettingsPalette): Int {
        return ColorUtils.setAlphaComponent(palette.onSurface, PRESSED_OVERLAY_ALPHA)
    }

    /**
     * Ripple on API 21+; below that a StateListDrawable shows [pressed] while
     * pressed or focused and [regular] otherwise.
     */
    private fun pressable(regular: GradientDrawable, palette: SettingsPalette, pressed: () -> Drawable): Drawable {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return ripple(regular, palette)
        }
        return StateListDrawable().apply {
            // StateListDrawable uses the first state set that matches, so the empty catch-all must
            // come last; pressed() runs twice, giving each state its own drawable instance.
            addState(intArrayOf(android.R.attr.state_pressed), pressed())
            addState(intArrayOf(android.R.attr.state_focused), pressed())
            addState(intArrayOf(), regular)
        }
    }

    @RequiresApi(21)
    private fun ripple(content: GradientDrawable, palette: SettingsPalette): Drawable {
        // Null mask: the ripple is clipped to the content's shape.
        return RippleDrawable(ColorStateList.valueOf(pressedOverlay(palette)), content, null)
    }

    private fun roundedRect(context: Context, @ColorInt color: Int, radii: FloatArray, @ColorInt stroke: Int?): GradientDrawable {
        val drawable = GradientDrawable()
        drawable.shape = GradientDrawable.RECTANGLE
        drawable.setCornerRadii(radii)
        drawable.setColor(color)
        if (stroke != null) {
            // The stroke width is truncated to whole pixels: 1dp at density 1.5 gives 1.5, which
            // becomes a 1px outline.
            drawable.setStroke(dp(context, OUTLINE_DP).toInt(), stroke)
        }
        return drawable
    }

    @ColorInt
    private fun solidOr(@ColorInt color: Int, @ColorInt fallback: Int): Int {
        return if (Color.alpha(color) == 0) fallback else color
    }

    /**
     * Converts dp to pixels by the screen density: 4dp at density 2.0 gives 8.0.
     */
    fun dp(context: Context, value: Float): Float = value * context.resources.displayMetrics.density

    fun tinted(context: Context, @DrawableRes res: Int, @ColorInt color: Int): Drawable? {
        val drawable = ResourceDrawables.getDrawable(context, res) ?: return null
        // mutate() gives this drawable its own state, so the tint does not spread to other
        // drawables loaded from the same resource.
        val wrapped = DrawableTinting.wrap(drawable.mutate())
        DrawableTinting.setTint(wrapped, color)
        return wrapped
    }

    /**
     * The checked entry comes first, because the empty state set matches every state and would
     * otherwise always win.
     */
    fun checkedColors(@ColorInt checked: Int, @ColorInt unchecked: Int): ColorStateList {
        return ColorStateList(
            arrayOf(intArrayOf(android.R.attr.state_checked), intArrayOf()),
            intArrayOf(checked, unchecked)
        )
    }

    fun enabledColors(@ColorInt enabled: Int, @ColorInt disabled: Int): ColorStateList {
        // A negated attribute matches when that state is absent, so the disabled colour applies
        // whenever the view is not enabled and the enabled colour covers the rest.
        return ColorStateList(
            arrayOf(intArrayOf(-android.R.attr.state_enabled), intArrayOf()),
            intArrayOf(disabled, enabled)
        )
    }

    /** Switch track: filled, outlined pill; primary when checked. */
    fun switchTrack(context: Context, palette: SettingsPalette): Drawable {
        val resources = context.resources
        val width = resources.getDimensionPixelSize(R.dimen.settings_switch_track_width)
        val height = resources.getDimensionPixelSize(R.dimen.settings_switch_track_height)
        return StateListDrawable().apply {
            addState(intArrayOf(android.R.attr.state_checked),
                trackDrawable(height, context, width, palette.primary, palette.primary))
            addState(intArrayOf(),
                trackDrawable(height, context, width, palette.containerHighest, palette.outline))
        }
    }

    private fun trackDrawable(height: Int, context: Context, width: Int, fillColor: Int, strokeColor: Int): GradientDrawable {
        return GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            // A corner radius of half the height turns the rectangle into a pill with fully round
            // ends.
            cornerRadius = height / 2f
            setColor(fillColor)
            setStroke(dp(context, SWITCH_TRACK_OUTLINE_DP).toInt(), strokeColor)
            setSize(width, height)
        }
    }

    /** Switch thumb: a dot centred in half the track width (onPrimary when
     *  checked, outline otherwise). */
    fun switchThumb(context: Context, palette: SettingsPalette): Drawable {
        val resources = context.resources
        // The thumb's bounds are half the track width, so the dot is centred inside whichever half
        // the switch places the thumb in.
        val width = resources.getDimensionPixelSize(R.dimen.settings_switch_track_width) / 2
        val height = resources.getDimensionPixelSize(R.dimen.settings_switch_track_height)
        val onSize = resources.getDimensionPixelSize(R.dimen.settings_switch_thumb_on_size)
        val offSize = resources.getDimensionPixelSize(R.dimen.settings_switch_thumb_off_size)
        return StateListDrawable().apply {
            addState(intArrayOf(android.R.attr.state_checked),
                thumbDot(width, height, palette.onPrimary, onSize))
            addState(intArrayOf(),
                thumbDot(width, height, palette.outline, offSize))
        }
    }

    private fun thumbDot(width: Int, height: Int, @ColorInt color: Int, size: Int): Drawable {
        val dot = GradientDrawable().apply {
            shape = GradientDrawable.OVAL
            setColor(color)
            setSize(size, size)
        }
        // Equal insets centre the dot: a width of 26 and a size of 16 give 5 on each side, and an
        // odd difference loses a pixel to integer division.
        val insetH = (width - size) / 2
        val insetV = (height - size) / 2
        return LayerDrawable(arrayOf(dot)).apply { setLayerInset(0, insetH, insetV, insetH, insetV) }
    }

    /**
     * Search-field background: a rounded box in [SettingsPalette.containerHigh],
     * outlined when the palette outlines groups.
     */
    fun searchField(context: Context, palette: SettingsPalette, radius: Float): Drawable {
        // The search field reuses box, so it gets an outline only when the palette outlines
        // groups, and it has no pressed state.
        return box(context, palette.containerHigh, radius, palette)
    }
}

/*
 * The colour dialogs of Settings > Customization. A home button's colour is typed as hex and shown
 * on a preview of that button; the system bar colour is set with red, green and blue sliders or
 * fields, or hex, all kept in step, and shown on the bars live. OK stores the colour; Default
 * forgets it, so the theme's colour is used again.
 */
package com.evtavan.openheadunit.main

import android.content.Context
import android.content.DialogInterface
import android.content.res.ColorStateList
import android.graphics.Color
import android.view.View
import android.widget.SeekBar
import androidx.core.graphics.ColorUtils
import com.google.android.material.button.MaterialButton
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.textfield.TextInputEditText
import com.welt.openheadunit.R
import unnamed.BooleanHolder
import unnamed.DialogHost
import unnamed.IntHolder

/** Shows [color] on the preview of the connection's home button and makes it the one OK stores. */
internal fun updateDialogPreview(selectedColor: IntHolder, previewButton: MaterialButton, fragment: CustomizationFragment, ctx: Context,
                                 connection: HomePrimaryPolicy.Connection, color: Int) {
    if (!fragment.isAdded) return
    selectedColor.value = color
    previewButton.backgroundTintList = ColorStateList.valueOf(color)
    previewButton.setTextColor(if (ColorUtils.calculateLuminance(color) > 0.5) Color.BLACK else Color.WHITE)
    previewButton.text = ctx.getString(when (connection) {
        HomePrimaryPolicy.Connection.USB -> R.string.home_tile_usb
        HomePrimaryPolicy.Connection.WIFI -> R.string.home_tile_wifi
        HomePrimaryPolicy.Connection.SELF -> R.string.self_mode
    })
}

internal fun CustomizationFragment.showColorPickerDialog(prefKey: String, titleRes: Int, connection: HomePrimaryPolicy.Connection) {
    val ctx = requireContext()
    val content = layoutInflater.inflate(R.layout.dialog_color_picker, null)
    val hex = content.findViewById<TextInputEditText>(R.id.color_hex)
    val preview = content.findViewById<MaterialButton>(R.id.color_preview)
    val selected = IntHolder()
    val internal = BooleanHolder()
    updateDialogPreview(selected, preview, this, ctx, connection, prefs.getInt(prefKey, 0).takeIf { it != 0 } ?: Color.GRAY)
    internal.value = true
    hex.setText(String.format("#%06X", selected.value and 0xFFFFFF))
    internal.value = false
    hex.addTextChangedListener(ShowColorPickerDialogTextWatcher(internal, selected, preview, this, ctx, connection))
    MaterialAlertDialogBuilder(ctx, R.style.DarkAlertDialog)
        .setTitle(titleRes)
        .setView(content)
        .setPositiveButton(android.R.string.ok) { _, _ -> storeColor(prefKey, selected.value) }
        .setNeutralButton(R.string.color_default) { _, _ -> storeColor(prefKey, null) }
        .setNegativeButton(android.R.string.cancel, null)
        .show()
}

internal fun CustomizationFragment.showBackgroundColorDialog(prefKey: String, titleRes: Int) {
    val ctx = requireContext()
    val content = layoutInflater.inflate(R.layout.dialog_background_color, null)
    val hex = content.findViewById<TextInputEditText>(R.id.color_hex)
    val preview = content.findViewById<View>(R.id.color_preview)
    val sliders = listOf(R.id.color_red_slider, R.id.color_green_slider, R.id.color_blue_slider).map { content.findViewById<SeekBar>(it) }
    val fields = listOf(R.id.color_red, R.id.color_green, R.id.color_blue).map { content.findViewById<TextInputEditText>(it) }
    val host = DialogHost(requireActivity().window)
    val color = IntHolder()
    val syncing = BooleanHolder()
    showBackgroundColorDialogShow(color, syncing, sliders, fields, hex, preview, host, prefs.getInt(prefKey, Color.BLACK), null)
    sliders.forEachIndexed { index, slider ->
        slider.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                if (syncing.value) return
                val rgb = intArrayOf(Color.red(color.value), Color.green(color.value), Color.blue(color.value))
                rgb[index] = progress
                showBackgroundColorDialogShow(color, syncing, sliders, fields, hex, preview, host, Color.rgb(rgb[0], rgb[1], rgb[2]), seekBar)
            }
            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })
    }
    fields.forEachIndexed { index, field ->
        field.addTextChangedListener(ShowBackgroundColorDialogTextWatcher1(syncing, color, index, fields, sliders, hex, preview, host))
    }
    hex.addTextChangedListener(ShowBackgroundColorDialogTextWatcher2(syncing, hex, color, sliders, fields, preview, host))
    MaterialAlertDialogBuilder(ctx, R.style.DarkAlertDialog)
        .setTitle(titleRes)
        .setView(content)
        .setPositiveButton(android.R.string.ok) { _, _ -> storeColor(prefKey, color.value) }
        .setNeutralButton(R.string.color_default) { _, _ ->
            host.restore()
            storeColor(prefKey, null)
        }
        .setNegativeButton(android.R.string.cancel) { _, _ -> host.restore() }
        .setOnCancelListener(DialogInterface.OnCancelListener { host.restore() })
        .show()
}

/**
 * Makes [newColor] (opaque) the dialog's colour and writes it into every control but [source],
 * the one the user is editing; syncing is held meanwhile so the controls' listeners ignore it.
 */
internal fun showBackgroundColorDialogShow(color: IntHolder, syncing: BooleanHolder, sliders: List<*>, fields: List<*>, hex: TextInputEditText,
                                           preview: View, host: DialogHost, newColor: Int, source: View?) {
    color.value = newColor or (0xFF shl 24)
    syncing.value = true
    try {
        val channels = intArrayOf(Color.red(color.value), Color.green(color.value), Color.blue(color.value))
        sliders.forEachIndexed { i, slider -> if (slider !== source) (slider as SeekBar).progress = channels[i] }
        fields.forEachIndexed { i, field -> if (field !== source) (field as TextInputEditText).setText(channels[i].toString()) }
        if (hex !== source) hex.setText(String.format("#%06X", color.value and 0xFFFFFF))
        preview.setBackgroundColor(color.value)
        host.preview(color.value)
    } finally {
        syncing.value = false
    }
}

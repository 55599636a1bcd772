/*
 * Keeps the color dialog's three decimal channel fields in step with the shared color. Each
 * watcher owns one channel index, replaces that channel with the typed value, and redraws the
 * whole dialog through showBackgroundColorDialogShow. The syncing flag stops re-entry while that
 * redraw writes back into the fields.
 */
package com.evtavan.openheadunit.main

import android.graphics.Color
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import com.google.android.material.textfield.TextInputEditText
import unnamed.DialogHost
import unnamed.IntHolder
import unnamed.BooleanHolder

class ShowBackgroundColorDialogTextWatcher1(private val syncing: BooleanHolder, private val color: IntHolder, private val index: Int, private val fields: List<*>, private val sliders: List<*>, private val hex: TextInputEditText, private val preview: View, private val host: DialogHost) : TextWatcher {
    override fun afterTextChanged(editable: Editable?) {}
    override fun beforeTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {
        // When syncing is set, the text was written by the redraw itself, so handling it would
        // loop.
        if (!syncing.value && sequence != null) {
            val value = sequence.toString().toIntOrNull(10)
            if (value != null) {
                val rgb = intArrayOf(Color.red(color.value), Color.green(color.value), Color.blue(color.value))
                // Out-of-range input is clamped rather than rejected: typing 300 into the green
                // field (index 1) of 0x102030 gives rgb(16, 255, 48).
                rgb[index] = value.coerceIn(0, 255)
                showBackgroundColorDialogShow(
                    color,
                    syncing,
                    sliders,
                    fields,
                    hex,
                    preview,
                    host,
                    Color.rgb(rgb[0], rgb[1], rgb[2]),
                    fields[index] as View
                )
            }
        }
    }

}

/*
 * Parses the dialog's hex field and redraws the dialog with the new color through
 * showBackgroundColorDialogShow, passing the hex field itself as the source view. The shared
 * syncing flag suppresses handling while the redraw rewrites this field.
 */
package com.evtavan.openheadunit.main

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import com.google.android.material.textfield.TextInputEditText
import unnamed.DialogHost
import unnamed.IntHolder
import unnamed.BooleanHolder

class ShowBackgroundColorDialogTextWatcher2(private val syncing: BooleanHolder, private val hex: TextInputEditText, private val color: IntHolder, private val sliders: List<*>, private val fields: List<*>, private val preview: View, private val host: DialogHost) : TextWatcher {
    override fun afterTextChanged(editable: Editable?) {}
    override fun beforeTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {
        if (!syncing.value) {
            val cleaned = (sequence?.toString()?.trim() ?: "").removePrefix("#")
            // Partial input such as "#12AB" is ignored until it is complete, and eight-digit input
            // is ignored too. Parsing "1A2B3C" gives 0x1A2B3C with no alpha bits set.
            if (cleaned.length == 6) {
                val value = cleaned.toIntOrNull(16)
                if (value != null) {
                    showBackgroundColorDialogShow(color, syncing, sliders, fields, hex, preview, host, value, hex)
                }
            }
        }
    }

}

/*
 * Parses hex text typed into the color picker dialog and forwards each valid color to
 * updateDialogPreview. Invalid or partial text leaves the current selection unchanged.
 * isInternalTextChange skips handling while code sets the field's text itself.
 */
package com.evtavan.openheadunit.main

import android.content.Context
import android.graphics.Color
import android.text.Editable
import android.text.TextWatcher
import com.google.android.material.button.MaterialButton
import unnamed.IntHolder
import unnamed.BooleanHolder

class ShowColorPickerDialogTextWatcher(private val isInternalTextChange: BooleanHolder, private val selectedColor: IntHolder, private val previewButton: MaterialButton, private val fragment: CustomizationFragment, private val ctx: Context, private val connection: HomePrimaryPolicy.Connection) : TextWatcher {
    override fun afterTextChanged(editable: Editable?) {}
    override fun beforeTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {
        if (!isInternalTextChange.value) {
            val text = sequence?.toString()?.trim() ?: ""
            if (text.isNotEmpty()) {
                val cleaned = text.trim()
                // null marks an unparsable color, so white (-1) stays selectable
                val colorValue: Int? = if (cleaned.isNotEmpty()) {
                    // Adding '#' lets "FF0000" and "#FF0000" parse alike. Color.parseColor throws
                    // on anything other than six or eight hex digits after '#', so partial input
                    // like "#FF0" becomes null here.
                    val hex = if (!cleaned.startsWith("#")) "#$cleaned" else cleaned
                    try {
                        Color.parseColor(hex)
                    } catch (e: Exception) {
                        null
                    }
                } else {
                    null
                }
                if (colorValue != null) {
                    updateDialogPreview(selectedColor, previewButton, fragment, ctx, connection, colorValue)
                }
            }
        }
    }

}

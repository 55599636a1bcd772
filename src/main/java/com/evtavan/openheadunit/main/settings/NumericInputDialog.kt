/*
 * The settings screens' number dialog: one numeric field, preset to the stored value, under a
 * title and an optional message. OK hands the entered number to the caller's callback (the
 * displays screen's port and height rows store it); text that is not a whole number is dropped.
 */
package com.evtavan.openheadunit.main.settings

import android.content.Context
import android.content.DialogInterface
import android.text.InputType
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.FrameLayout
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.welt.openheadunit.R

fun showNumericInputDialog(context: Context, title: String, message: String?, value: Int, onValue: Function1<Int, Any?>) {
    val input = EditText(context)
    input.id = R.id.settings_input
    input.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_SIGNED
    input.setText(value.toString())
    input.setSelection(input.text.length)
    val frame = FrameLayout(context)
    val margin = (24f * context.resources.displayMetrics.density).toInt()
    frame.addView(input, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
        setMargins(margin, 8, margin, 8)
    })
    val dialog = MaterialAlertDialogBuilder(context, R.style.DarkAlertDialog)
        .setTitle(title)
        .apply { if (message != null) setMessage(message) }
        .setView(frame)
        .setPositiveButton(android.R.string.ok) { d, which -> onInputDialogClick(onValue, input, d, which) }
        .setNegativeButton(android.R.string.cancel, null)
        .create()
    // Let the soft keyboard show for the field.
    dialog.window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
    dialog.show()
    input.requestFocus()
}

/** The OK button (DialogClickListener kind 1): a whole number goes to the callback, then the dialog closes. */
fun onInputDialogClick(onValue: Function1<Int, Any?>, input: EditText, dialog: DialogInterface, which: Int) {
    input.text.toString().trim().toIntOrNull()?.let { onValue.invoke(it) }
    dialog.dismiss()
}

/*
 * Shows the help text of a setting in a dialog, from a row's help button or from a "?" action
 * that addToolbarHelp puts on a screen's toolbar.
 */
package com.evtavan.openheadunit.main.settings

import android.content.Context
import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.welt.openheadunit.R

object SettingHelpDialog {
    fun show(context: Context, title: CharSequence?, helpRes: Int) {
        MaterialAlertDialogBuilder(context)
            .setTitle(title)
            .setMessage(helpRes)
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }

    /** Adds the help action for the screen named key; its tap shows helpRes under title. */
    fun addToolbarHelp(toolbar: Toolbar, title: CharSequence?, helpRes: Int, key: String) {
        val item = toolbar.menu.add(0, key.hashCode(), 0, R.string.help)
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        item.setOnMenuItemClickListener {
            show(toolbar.context, title, helpRes)
            true
        }
    }
}

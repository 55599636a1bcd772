/*
 * The prompt that asks for the device-admin grant the screen-off action needs (Settings >
 * Auto-start): its grant button shows the explanation and opens the security settings, where the
 * app's device admin is switched on; then done runs.
 */
package com.evtavan.openheadunit.main.settings

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.provider.Settings
import android.widget.Toast
import androidx.fragment.app.Fragment

fun onGrantPromptClick(context: Context, explanation: String, fragment: Fragment, done: Function0<*>, dialog: DialogInterface, which: Int) {
    dialog.dismiss()
    Toast.makeText(context, explanation, Toast.LENGTH_LONG).show()
    fragment.startActivity(Intent(Settings.ACTION_SECURITY_SETTINGS))
    done.invoke()
}

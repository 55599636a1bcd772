/*
 * The prompt that self mode's timeout shows in PermissionTrampolineActivity: Android Auto on this
 * unit did not connect. Closing it closes the trampoline.
 */
package unnamed

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import com.welt.openheadunit.R

class SelfModeFailurePrompt(private val context: Context) {
    fun show(activity: Activity) {
        AlertDialog.Builder(activity)
            .setTitle(context.getString(R.string.self_mode_failed_title))
            .setMessage(R.string.self_mode_failed_message)
            .setPositiveButton(android.R.string.ok, null)
            .setOnDismissListener { activity.finish() }
            .show()
    }
}

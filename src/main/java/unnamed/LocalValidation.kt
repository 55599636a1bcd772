/*
 * One renderer's harness in the settings video preflight: the test view attached to the overlay,
 * whether that view can count the frames it draws (enabled), how to wait for its surface, what to
 * run when the harness is torn down, and the drawn-frame count (-1 when the view reports none),
 * which decodeClip reads before and after a clip to get the frames drawn meanwhile.
 */
package unnamed

import android.view.Surface
import android.view.View

class LocalValidation(
    val view: View,
    val enabled: Boolean,
    val awaitSurface: suspend () -> Surface?,
    val release: () -> Unit,
    val timestampProvider: () -> Long,
)

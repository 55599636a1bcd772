/*
 * The capture side of one preflight backend: its view, whether it draws offscreen, how to grab the
 * frame it shows, where the video content lies in that grab, how to ask for a redraw, how to wait
 * for the next frame, and how to detach from the view's events when the backend is done.
 */
package unnamed

import android.graphics.Bitmap
import android.view.View

class PreflightSurface(
    val view: View,
    val offscreen: Boolean,
    val captureFrame: suspend () -> Bitmap?,
    val findContentRect: (Bitmap) -> ContentRect?,
    val requestFrame: () -> Unit,
    val awaitFrame: suspend () -> Unit,
    val detach: () -> Unit,
)

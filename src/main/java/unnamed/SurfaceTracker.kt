/*
 * Follows the surface of the settings preflight's SURFACE harness: waits for the view's surface
 * and gives the frames the view reports as drawn, or null while it reports none.
 */
package unnamed

import android.os.Handler
import android.os.Looper
import android.view.Surface
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull
import kotlin.coroutines.resume

class SurfaceTracker {
    @Volatile
    private var renderer: VideoRenderer? = null

    /** Frames the tracked view has drawn; null before a surface was awaited or when the view counts none (-1). */
    val frameCount: Long?
        get() = renderer?.frameCount?.takeIf { it >= 0L }

    suspend fun awaitSurface(view: VideoRenderer): Surface? {
        renderer = view
        return view.awaitSurface()
    }
}

/** Waits up to five seconds for the renderer's surface; null when none comes. */
suspend fun VideoRenderer.awaitSurface(): Surface? = withTimeoutOrNull(5000L) {
    suspendCancellableCoroutine { cont ->
        val listener = object : SurfaceCallback {
            override fun onSurfaceCreated(surface: Surface) = take(surface)

            override fun onSurfaceChanged(surface: Surface, width: Int, height: Int, kind: VideoSurfaceKind) = take(surface)

            override fun onSurfaceDestroyed(surface: Surface) {}

            fun take(surface: Surface) {
                if (!surface.isValid || !cont.isActive) return
                removeListener(this)
                cont.resume(surface)
            }
        }
        addListener(listener)
        cont.invokeOnCancellation { Handler(Looper.getMainLooper()).post { removeListener(listener) } }
    }
}

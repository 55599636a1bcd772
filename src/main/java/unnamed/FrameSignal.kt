/*
 * Wakes a preflight that waits for the next frame: the view's surface callbacks raise the signal
 * (through FrameSignalListener) and await returns once it has been raised since the last await.
 */
package unnamed

import android.view.Surface
import kotlinx.coroutines.channels.Channel

class FrameSignal {
    private val raised = Channel<Unit>(Channel.CONFLATED)

    fun raise() {
        raised.trySend(Unit)
    }

    suspend fun await() {
        raised.receive()
    }
}

/** Raises the signal whenever the renderer's surface appears or changes. */
class FrameSignalListener(private val signal: FrameSignal) : SurfaceCallback {
    override fun onSurfaceCreated(surface: Surface) = signal.raise()

    override fun onSurfaceChanged(surface: Surface, width: Int, height: Int, kind: VideoSurfaceKind) = signal.raise()

    override fun onSurfaceDestroyed(surface: Surface) {}
}

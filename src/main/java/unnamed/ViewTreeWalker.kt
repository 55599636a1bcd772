package unnamed

import android.view.View
import android.view.ViewGroup

/**
 * Lazily yields every descendant of root in depth-first pre-order, each group before its children,
 * and never yields root itself.
 */
internal class ViewTreeWalker(private val root: ViewGroup) {
    fun views(): Sequence<View> = sequence {
        suspend fun SequenceScope<View>.walk(vg: ViewGroup) {
            for (i in 0 until vg.childCount) { val child = vg.getChildAt(i); yield(child); if (child is ViewGroup) walk(child) }
        }
        walk(root)
    }
}

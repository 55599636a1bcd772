/*
 * A node of a lock-free singly linked chain: its next link changes only through nextUpdater's
 * compare-and-set, and a next holding HeadunitUtils.stateClosed marks a closed chain. Subclasses
 * say when a node is removed and how it is taken out.
 */
package unnamed

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater

abstract class ChainNode {
    @Volatile
    @JvmField
    var next: Any? = null

    abstract fun isRemoved(): Boolean

    abstract fun remove()

    companion object {
        @JvmField
        val nextUpdater: AtomicReferenceFieldUpdater<ChainNode, Any?> =
            AtomicReferenceFieldUpdater.newUpdater(ChainNode::class.java, Any::class.java, "next")
    }
}

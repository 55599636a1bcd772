/*
 * Ends a flow's collection early once the collector has what it needs; owner is the collector that
 * threw it, so only that collector absorbs it.
 */
package unnamed

import java.util.concurrent.CancellationException

class FlowAbortException(@JvmField val owner: Any) : CancellationException("Flow was aborted, no more elements needed") {
    override fun fillInStackTrace(): Throwable = this
}

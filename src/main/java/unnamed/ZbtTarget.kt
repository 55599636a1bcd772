/*
 * The isActive check of a ZBT settle wait: true while the link queue still runs and is still on
 * the attempt the wait was started for. kind is the variant the call site names; 1, this check, is
 * the only one made.
 */
package unnamed

class ZbtTarget(
    private val attempt: Int,
    @Suppress("UNUSED_PARAMETER") kind: Int,
    private val queue: LinkQueue,
) : () -> Boolean {
    override fun invoke(): Boolean = queue.active && queue.generation == attempt
}

/*
 * The routeAnswered check of a ZBT connect for a link queue: given the number of the next dial, it
 * answers whether another route has answered meanwhile, which is so once the queue's link is
 * connecting.
 */
package unnamed

class QueueListener(private val queue: LinkQueue) : (Int) -> Boolean {
    override fun invoke(attempt: Int): Boolean = queue.status.isConnecting()
}

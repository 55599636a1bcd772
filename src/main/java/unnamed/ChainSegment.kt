/*
 * A numbered segment of a chain; HeadunitUtils.findSegment walks the chain to the first segment
 * whose id reaches the one asked for, creating successors with id + 1 as needed.
 */
package unnamed

abstract class ChainSegment(@JvmField val id: Long) : ChainNode()

/*
 * The seven inputs from which a TypedHolder assembles an AssembledService, in constructor order.
 */
package unnamed

class DependencySet(
    @JvmField val first: Any?,
    @JvmField val second: Any?,
    @JvmField val third: Any?,
    @JvmField val fourth: Any?,
    @JvmField val fifth: Any?,
    @JvmField val sixth: Any?,
    @JvmField val seventh: Any?,
)

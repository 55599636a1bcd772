/*
 * A service built by a TypedHolder from a DependencySet: four inputs, two factories and its
 * settings, kept in that order.
 */
package unnamed

class AssembledService(
    @JvmField val first: Dependency,
    @JvmField val second: Dependency,
    @JvmField val third: Dependency,
    @JvmField val fourth: Dependency,
    @JvmField val firstFactory: DependencyFactory,
    @JvmField val secondFactory: DependencyFactory,
    @JvmField val settings: TypedTriple,
)

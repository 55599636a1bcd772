/*
 * Three values and a kind tag, handed as one input to the services a TypedHolder builds.
 */
package unnamed

class TypedTriple(
    @JvmField val first: Any?,
    @JvmField val second: Any?,
    @JvmField val third: Any?,
    @JvmField val kind: Int,
)

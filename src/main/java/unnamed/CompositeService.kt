/*
 * A service made of one service input and its settings, built by a TypedHolder of kind 5.
 */
package unnamed

class CompositeService(@JvmField val service: ServiceDependency, @JvmField val settings: TypedTriple)

/*
 * The final state of a job that ended with an exception: the cause, and whether it was handled.
 */
package unnamed

class CompletedWithError(@JvmField val cause: Throwable, @JvmField val handled: Boolean) {
    override fun toString(): String = "CompletedWithError[$cause]"
}

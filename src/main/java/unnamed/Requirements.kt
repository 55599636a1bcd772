/*
 * A failed precondition on an argument or input, thrown as Kotlin's `require` does: an
 * IllegalArgumentException with the message.
 */
package unnamed

object Requirements {
    @JvmStatic
    fun fail(message: String): Nothing = throw IllegalArgumentException(message)
}

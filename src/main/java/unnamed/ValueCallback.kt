/*
 * Takes the resource runAndCommit committed.
 */
package unnamed

fun interface ValueCallback {
    fun invoke(value: Any?)
}

/*
 * A step of runAndCommit. Kind 4 is the commit: it hands value to callback and then sets holder, so
 * runAndCommit keeps the resource; any other kind hands out value, the resource a factory made.
 */
package unnamed

class TaskLambda(
    @JvmField val holder: BooleanHolder?,
    @JvmField val callback: ValueCallback?,
    @JvmField val value: Any?,
    @JvmField val kind: Int,
) : () -> Any? {
    override fun invoke(): Any? {
        if (kind == 4) {
            callback!!.invoke(value)
            holder!!.value = true
            return Unit
        }
        return value
    }
}

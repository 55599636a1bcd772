/*
 * Finishes log lines built in a StringBuilder: appends the tail (and a closing character) and
 * logs the line at info level, or returns it.
 */
package unnamed

object TextOutlines {
    @JvmStatic
    fun closeWith(builder: StringBuilder, tail: String?, close: Char): String = builder.append(tail).append(close).toString()

    @JvmStatic
    fun logTail(builder: StringBuilder, tail: String?) = AppLog.info(builder.append(tail).toString())

    @JvmStatic
    fun logTailClosed(builder: StringBuilder, tail: String?, close: Char) = AppLog.info(closeWith(builder, tail, close))
}

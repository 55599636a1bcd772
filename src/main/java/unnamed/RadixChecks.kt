/*
 * The radix check of Kotlin's digit parsing: a radix outside 2..36 is an IllegalArgumentException.
 */
package unnamed

object RadixChecks {
    fun check(radix: Int): Int {
        if (radix !in Character.MIN_RADIX..Character.MAX_RADIX) {
            throw IllegalArgumentException("radix $radix was not in valid range ${Character.MIN_RADIX..Character.MAX_RADIX}")
        }
        return radix
    }
}

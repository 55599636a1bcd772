/*
 * The test firstMatching applies to each element of a flow.
 */
package unnamed

fun interface MatchPredicate {
    suspend fun test(value: Any?): Boolean
}

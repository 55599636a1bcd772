/*
 * One recorded native Android Auto failure and when it was seen (0 when never), as the connection
 * issue banner weighs them.
 */
package unnamed

data class FailureVerdict(val failure: NativeAaFailure2, val atMs: Long)

/*
 * Runs runAndCommit's commit step (a TaskLambda of kind 4) where the target commits.
 */
package unnamed

fun interface CommitTarget {
    fun commit(block: TaskLambda)
}

/*
 * A waiting queue that can be asked to move its head on for an owner (null for none);
 * HeadunitUtils.doInvokePrepare asks it before a queued call runs.
 */
package unnamed

interface SemaphoreJvm {
    fun attemptMoveToHeading(owner: Any?)
}

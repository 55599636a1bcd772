/*
 * Wraps a job's state while the job is still completing; HeadunitUtils.unboxState takes the inner
 * state out again.
 */
package unnamed

class IncompleteBox(@JvmField val state: Any?)

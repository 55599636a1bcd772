/*
 * When a refresh of a device entry began and when it was last tried, in milliseconds (0 = never);
 * HeadunitUtils.needsRefresh and isRetryDue read it.
 */
package unnamed

class RefreshState(@JvmField val startedAt: Long, @JvmField val lastAttemptAt: Long)

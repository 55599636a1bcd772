/*
 * How long a ThrottledCollector holds each value before passing it on; a later value that comes
 * within that time replaces it. Zero or less passes values on at once.
 */
package unnamed

class ThrottleConfig(@JvmField val delayMs: Long)

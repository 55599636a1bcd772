/*
 * A module probe was abandoned because its caller went inactive or a session took the route.
 */
package unnamed

class ProbeAbortedException : Exception("the module probe was abandoned")

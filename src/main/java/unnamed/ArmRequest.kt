/*
 * A request to arm the native link: the lease on the Bluetooth module that the arming holds.
 */
package unnamed

class ArmRequest(val lease: Lease)

/*
 * The marker files of a Bluetooth bridge that speaks the ZBT module's protocol (the same files
 * SystemProbe checks to choose the identity route): while none exists, a stored ZBT probe does not
 * count.
 */
package unnamed

object ProbeFiles {
    val paths = listOf("/system/bin/fscsdkbw123", "/dev/goc_serial", "/system/bin/gocsdk_zj")
}

/*
 * The lease of an arming that went on over Android Bluetooth because the Bluetooth module stayed
 * busy (CoroutineTask stage 3); null while the module serves.
 */
package unnamed

object BluetoothFallback {
    @JvmField
    @Volatile
    var lease: Lease? = null
}

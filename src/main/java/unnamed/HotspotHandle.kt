/*
 * One hotspot that a Wi-Fi launcher brought up, and the launcher it belongs to: the launcher's
 * current handle and its pending group setup tell whether a setup begun for this hotspot is still
 * current (CoroutineTask stage 10).
 */
package unnamed

class HotspotHandle(val launcher: Launcher) {
    /** The launcher side: which hotspot is current and which group setup is pending. */
    class Launcher {
        @Volatile var currentHandle: HotspotHandle? = null
        val group = Group()
    }

    class Group {
        @Volatile var task: GroupSetup? = null
    }
}

/*
 * Receives each link event together with the native link it concerns (CoroutineTask stage 4).
 */
package unnamed

class EventCollector(private val sink: (NativeAaLink, Any?) -> Unit) {
    fun onEvent(link: NativeAaLink, event: Any?) = sink(link, event)
}

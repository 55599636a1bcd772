/*
 * The app's recent timed events (slow audio sends and the like), the last 100 kept in memory in
 * the order they happened, each as its elapsed-realtime stamp and text.
 */
package unnamed

object EventLog {
    private val events = ArrayDeque<Pair<Long, String>>()

    @Synchronized
    fun record(at: Long, text: String) {
        if (events.size == 100) events.removeFirst()
        events.addLast(at to text)
    }
}

/*
 * Hands the end of a network scan to its discovery listener on the coroutine that SuspendTask2
 * case 7 runs, so the listener hears it on the scope that started the scan.
 */
package unnamed;

public final class ScanNotifier {
    public final DiscoveryListener listener;

    public ScanNotifier(DiscoveryListener listener) {
        this.listener = listener;
    }
}

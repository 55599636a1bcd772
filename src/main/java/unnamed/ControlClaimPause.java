/*
 * The pause between two attempts to claim or select an NCM interface (UsbDeviceUtils.openNcmDevice):
 * the thread sleeps for the given milliseconds; an interrupt ends the pause early and is kept.
 */
package unnamed;

public final class ControlClaimPause {
    public static final ControlClaimPause INSTANCE = new ControlClaimPause();

    private ControlClaimPause() {
    }

    public void pause(Long delayMs) {
        try {
            Thread.sleep(delayMs);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}

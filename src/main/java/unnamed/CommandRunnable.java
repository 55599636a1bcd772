/*
 * A Runnable posted on the main looper whose kind picks the command it runs. Kind 3 ends the test
 * tone of AudioStreamTester (posted after each tone starts). The ESP32 relay's timers (kinds 4 to
 * 11, posted by Esp32RelayManager) get their commands once that class is in the build.
 */
package unnamed;

public final class CommandRunnable implements Runnable {
    public final int kind;

    public CommandRunnable(int kind) {
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 3:
                AudioStreamTester.stopTone();
                break;
            default:
                break;
        }
    }
}

/*
 * Thread factory whose single integer selects one of eight thread recipes, each giving the thread
 * a fixed name. Codes 0 to 6 have their own recipe and every other value falls through to the
 * default. Most recipes mark the thread as daemon, so it does not keep the process alive. The code
 * 0 and code 5 threads keep the daemon status they inherit from the thread that calls newThread.
 * The code 5 thread also runs at the lowest Java priority.
 */
package unnamed;

import java.util.concurrent.ThreadFactory;

public final class NamedThreadFactory implements ThreadFactory {
    /**
     * Fixed at construction and read on every newThread call.
     */
    public final int which;

    public NamedThreadFactory(int which) {
        this.which = which;
    }

    @Override
    public final Thread newThread(Runnable r) {
        // Any code outside 0 to 6, negatives included, builds the default daemon thread.
        switch (which) {
            case 4:
                return NamedThreadFactory.newMicLifecycleThread(r);
            case 3:
                return NamedThreadFactory.newStatusThread(r);
            case 2:
                return NamedThreadFactory.newNativeCloseThread(r);
            case 1:
                return NamedThreadFactory.newMcuGearThread(r);
            case 0:
                return NamedThreadFactory.newBluetoothThread(r);
            case 5:
                return NamedThreadFactory.newSamplerThread(r);
            case 6:
                return NamedThreadFactory.newClusterPageThread(r);
            default:
                return NamedThreadFactory.newMediaPolicyThread(r);
        }
    }

    private static Thread newMediaPolicyThread(Runnable r) {
        Thread thread = new Thread(r, "XYAutoMediaPolicy");
        thread.setDaemon(true);
        return thread;
    }

    /**
     * No setDaemon call here, so this thread's daemon flag matches that of the thread calling
     * newThread.
     */
    private static Thread newBluetoothThread(Runnable r) {
        return new Thread(r, "GalBluetooth");
    }

    private static Thread newMcuGearThread(Runnable r) {
        Thread thread = new Thread(r, "Adayo-MCU-gear");
        thread.setDaemon(true);
        return thread;
    }

    private static Thread newNativeCloseThread(Runnable r) {
        Thread thread = new Thread(r, "carplay-native-close");
        thread.setDaemon(true);
        return thread;
    }

    private static Thread newStatusThread(Runnable r) {
        Thread thread = new Thread(r, "hct-status");
        thread.setDaemon(true);
        return thread;
    }

    private static Thread newMicLifecycleThread(Runnable r) {
        Thread thread = new Thread(r, "mic_lifecycle");
        thread.setDaemon(true);
        return thread;
    }

    /**
     * Priority 1 equals Thread.MIN_PRIORITY; as with code 0, daemon status is inherited from the
     * caller.
     */
    private static Thread newSamplerThread(Runnable r) {
        Thread thread = new Thread(r, "PerformanceSampler");
        thread.setPriority(1);
        return thread;
    }

    private static final Thread newClusterPageThread(Runnable r) {
        Thread thread = new Thread(r, "WeltClusterPage");
        thread.setDaemon(true);
        return thread;
    }
}

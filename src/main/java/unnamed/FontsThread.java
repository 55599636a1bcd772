/*
 * Thread named "fonts-androidx" that sets its own Android thread priority to 10 inside run(), then
 * runs the wrapped Runnable; setThreadPriority(int) acts on the calling thread, so it cannot be
 * done in the constructor.
 */
package unnamed;

public final class FontsThread extends Thread {
    public final int priority;

    public FontsThread(Runnable runnable) {
        super(runnable, "fonts-androidx");
        this.priority = 10;
    }

    @Override
    public final void run() {
        android.os.Process.setThreadPriority(this.priority);
        super.run();
    }
}

/*
 * The sockets and threads of one CarPlay AirPlay server or session, ended together: add keeps a
 * resource (closed at once when the group is already closed), launch and execute run a task on a
 * named daemon thread, and close closes the resources, newest first, and interrupts the threads.
 */
package unnamed;

import java.io.Closeable;
import java.util.ArrayList;

public final class CloseableGroup implements Closeable {
    public final ArrayList<Closeable> resources = new ArrayList<>();
    public final ArrayList<Thread> threads = new ArrayList<>();
    public boolean closed;

    public final void add(Closeable resource) {
        synchronized (this) {
            if (!closed) {
                resources.add(resource);
                return;
            }
        }
        closeQuietly(resource);
    }

    public final Thread launch(String name, Runnable task) {
        Thread thread = new Thread(task, name);
        thread.setDaemon(true);
        synchronized (this) {
            if (closed) return thread;
            threads.add(thread);
        }
        thread.start();
        return thread;
    }

    public final Thread execute(String name, Runnable task) {
        return launch(name, task);
    }

    @Override
    public final void close() {
        ArrayList<Closeable> open;
        ArrayList<Thread> running;
        synchronized (this) {
            if (closed) return;
            closed = true;
            open = new ArrayList<>(resources);
            running = new ArrayList<>(threads);
            resources.clear();
            threads.clear();
        }
        for (int i = open.size() - 1; i >= 0; i--) closeQuietly(open.get(i));
        for (Thread thread : running) {
            if (thread != Thread.currentThread()) thread.interrupt();
        }
    }

    private static void closeQuietly(Closeable resource) {
        try {
            resource.close();
        } catch (Throwable ignored) {
        }
    }
}

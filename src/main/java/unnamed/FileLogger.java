/*
 * Turns log calls into timestamped, level-tagged lines on the caller's thread and queues them in a
 * bounded queue of 4096 entries. A daemon writer thread, started by the constructor with a
 * writeLoop, takes them from there. The file is opened for appending and written as UTF-8 through a
 * buffered writer. close() stops new lines and queues WRITE_POISON behind the pending ones.
 */
package unnamed;

import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Appends log lines to a file, handing them to a dedicated background thread through a
 * bounded queue. When the queue is full the oldest queued lines are dropped and counted.
 */
public final class FileLogger implements LogCallback, Closeable {

    private static final int CAPACITY = 4096;
    /**
     * Queued by close after the pending lines; it is a fresh Object, so it is distinct from every
     * queued String.
     */
    public static final Object WRITE_POISON = new Object();

    public final File file;
    public final BufferedWriter writer;
    public final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);
    public final ArrayBlockingQueue<Object> queue = new ArrayBlockingQueue<>(CAPACITY);
    /**
     * Counts lines evicted from a full queue to make room for newer ones.
     */
    public final AtomicInteger droppedCount = new AtomicInteger(0);
    /**
     * volatile, so a close on one thread is seen by onMessage callers on others; lines arriving
     * after it are discarded.
     */
    public volatile boolean closed;

    public FileLogger(File file) throws FileNotFoundException {
        this.file = file;
        this.writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file, true), StandardCharsets.UTF_8));
        Thread writerThread = new Thread(this::writeLoop, "AppLog-file-writer");
        // A daemon thread does not keep the process alive, so queued lines may still be pending
        // when it exits.
        writerThread.setDaemon(true);
        writerThread.setPriority(Thread.MIN_PRIORITY);
        writerThread.start();
    }

    /**
     * Stop accepting new lines and queue the end marker for the writer thread.
     */
    @Override
    public void close() {
        if (closed) return;
        closed = true;
        // When the queue is full, the oldest entries are evicted until the marker fits; an empty
        // poll ends the loop.
        while(!queue.offer(WRITE_POISON)) {
            if (queue.poll() == null) {
                break;
            }
        }
    }

    // formats the line on the calling thread and queues it for the writer thread
    @Override
    public void onMessage(int priorityType, String message) {
        if (closed) return;
        String level;
        // Android Log priorities become one letter; any other number is printed as is, e.g. 9
        // becomes 9.
        switch (priorityType) {
            case android.util.Log.VERBOSE:
                level = "V";
                break;
            case android.util.Log.DEBUG:
                level = "D";
                break;
            case android.util.Log.INFO:
                level = "I";
                break;
            case android.util.Log.WARN:
                level = "W";
                break;
            case android.util.Log.ERROR:
                level = "E";
                break;
            case android.util.Log.ASSERT:
                level = "A";
                break;
            default:
                level = String.valueOf(priorityType);
                break;
        }
        String timestamp;
        // SimpleDateFormat keeps internal state and is not safe for concurrent use, so callers
        // share its lock.
        synchronized (dateFormat) {
            timestamp = dateFormat.format(new Date());
        }
        String line = timestamp + " [OPENHU:" + level + "] " + message;

        // drop the oldest queued lines until the new one fits
        while (!queue.offer(line) && queue.poll() != null) {
            // Each pass evicts one queued entry. If the queue is found empty, so poll returns
            // null, the loop stops and this line is not queued.
            droppedCount.incrementAndGet();
        }
    }

    /**
     * The writer thread: writes each queued line, flushing whenever the queue runs empty, until
     * WRITE_POISON, then closes the file.
     */
    public void writeLoop() {
        try {
            while (true) {
                Object next = queue.take();
                if (next == WRITE_POISON) {
                    break;
                }
                writer.write((String) next);
                writer.newLine();
                if (queue.isEmpty()) {
                    writer.flush();
                }
            }
        } catch (IOException | InterruptedException e) {
        } finally {
            try {
                writer.close();
            } catch (IOException e) {
            }
        }
    }
}

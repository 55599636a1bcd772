/*
 * The Wi-Fi scan control's crash journal: the records of scan-setting changes that the app made
 * through its Shizuku service and has not undone yet, one line each (mode, original value, boot
 * count, id) in a file in no-backup storage, so that a change survives a crash or a reboot and can
 * be restored. While it holds a record, a recovery is pending.
 */
package unnamed;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public final class Journal {
    public final File file;

    public Journal(Context context) {
        this.file = new File(context.getNoBackupFilesDir(), "wifi-scan-journal");
    }

    public synchronized List<DeviceRecord> records() {
        ArrayList<DeviceRecord> records = new ArrayList<>();
        if (!file.exists()) {
            return records;
        }
        try {
            for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
                String[] parts = line.split(" ", 4);
                // A torn or foreign line is skipped rather than failing the whole journal.
                if (parts.length == 4) {
                    try {
                        records.add(new DeviceRecord(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]),
                                Integer.parseInt(parts[2]), parts[3]));
                    } catch (NumberFormatException ignored) {
                    }
                }
            }
        } catch (IOException e) {
            AppLog.w("Wi-Fi scan control: journal unreadable: " + e.getMessage());
        }
        return records;
    }

    /** Appends the record; the file is replaced whole, so a crash leaves the old or the new one. */
    public synchronized void add(DeviceRecord record) {
        List<DeviceRecord> records = records();
        records.add(record);
        StringBuilder text = new StringBuilder();
        for (DeviceRecord r : records) {
            text.append(r.mode).append(' ').append(r.original).append(' ').append(r.boot).append(' ').append(r.id).append('\n');
        }
        File tmp = new File(file.getPath() + ".tmp");
        try {
            Files.write(tmp.toPath(), text.toString().getBytes(StandardCharsets.UTF_8));
            if (!tmp.renameTo(file)) {
                throw new IOException("rename failed");
            }
        } catch (IOException e) {
            throw new IllegalStateException("Wi-Fi scan control: journal not written", e);
        }
    }

    public synchronized DeviceRecord getLastRecord() {
        List<DeviceRecord> records = records();
        return records.isEmpty() ? null : records.get(records.size() - 1);
    }

    public synchronized void clear() {
        file.delete();
    }

    public synchronized boolean isEmpty() {
        return records().isEmpty();
    }

    public boolean isRecoveryPending() {
        return !isEmpty();
    }
}

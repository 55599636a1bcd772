/*
 * Holds four numbers (a version code, a format number, a modification time and a file size) and
 * reads or writes them as a fixed 24-byte binary record of two ints followed by two longs,
 * big-endian as DataOutputStream writes them. read and write must keep the same field order.
 * equals and hashCode cover all four fields, so a stamp read back from disk can be compared with
 * one built fresh.
 */
package unnamed;

import java.util.Objects;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public final class CacheStamp {
    public final int versionCode;

    public final int format;

    public final long modifiedTime;

    public final long fileSize;

    public CacheStamp(int versionCode, int format, long modifiedTime, long fileSize) {
        this.versionCode = versionCode;
        this.format = format;
        this.modifiedTime = modifiedTime;
        this.fileSize = fileSize;
    }

    public static CacheStamp read(File file) throws IOException {
        DataInputStream dataInputStream = new DataInputStream(new FileInputStream(file));
        CacheStamp cacheStamp;
        try {
            // Java evaluates constructor arguments left to right, so the reads happen in the order
            // write emits them; a file shorter than 24 bytes makes a read throw EOFException,
            // which is rethrown after closing.
            cacheStamp = new CacheStamp(
                dataInputStream.readInt(), 
                dataInputStream.readInt(), 
                dataInputStream.readLong(), 
                dataInputStream.readLong()
            );
        } catch (Throwable error) {
            try {
                dataInputStream.close();
            } catch (Throwable closeError) {
                try {
                    // A failure while closing is attached to the original error as suppressed,
                    // found by reflection; if that lookup fails, the close error is dropped and
                    // the original is still thrown.
                    Throwable.class.getDeclaredMethod("addSuppressed", Throwable.class).invoke(error, closeError);
                } catch (Exception ignored) {
                }
            }
            throw error;
        }
        // On success the stream is closed outside the try, so a close failure here propagates on
        // its own.
        dataInputStream.close();
        return cacheStamp;
    }

    public final void write(File file) throws IOException {
        // Removes any old stamp before opening; the result of delete is ignored, and
        // FileOutputStream truncates an existing file anyway.
        file.delete();
        DataOutputStream dataOutputStream = new DataOutputStream(new FileOutputStream(file));
        try {
            dataOutputStream.writeInt(this.versionCode);
            dataOutputStream.writeInt(this.format);
            dataOutputStream.writeLong(this.modifiedTime);
            dataOutputStream.writeLong(this.fileSize);
        } catch (Throwable error) {
            try {
                dataOutputStream.close();
            } catch (Throwable closeError) {
                try {
                    Throwable.class.getDeclaredMethod("addSuppressed", Throwable.class).invoke(error, closeError);
                } catch (Exception ignored) {
                }
            }
            throw error;
        }
        dataOutputStream.close();
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || !(obj instanceof CacheStamp)) {
            return false;
        }
        CacheStamp cacheStamp = (CacheStamp) obj;
        return this.format == cacheStamp.format && 
               this.modifiedTime == cacheStamp.modifiedTime && 
               this.versionCode == cacheStamp.versionCode && 
               this.fileSize == cacheStamp.fileSize;
    }

    public final int hashCode() {
        // Hashes the same four fields equals compares, so equal stamps hash equally.
        return Objects.hash(new Object[]{
            Integer.valueOf(this.format), 
            Long.valueOf(this.modifiedTime), 
            Integer.valueOf(this.versionCode), 
            Long.valueOf(this.fileSize)
        });
    }
}

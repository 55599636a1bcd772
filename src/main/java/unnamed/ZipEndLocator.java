/*
 * Finds a ZIP archive's end-of-central-directory record by scanning backward from the end of the
 * file. It returns the central directory's size and offset read from that record.
 */
package unnamed;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.zip.ZipException;

public abstract class ZipEndLocator {
    public static ZipEndRecord findEndOfCentralDirectory(RandomAccessFile randomAccessFile) throws IOException {
        long length;
        long length2 = randomAccessFile.length();
        // 22 bytes is the size of the smallest possible record, so a shorter file is rejected.
        long j = length2 - 22;
        long j2 = 0;
        if (j >= 0) {
            // A comment of up to 65535 bytes may follow the record, so the scan reaches back at
            // most 65558 bytes. For example, a 100000-byte file is scanned from offset 99978 down
            // to 34442.
            long j3 = length2 - 65558;
            if (j3 >= 0) {
                j2 = j3;
            }
            // ZIP fields are little-endian while readInt is big-endian, so the signature is
            // byte-swapped once for the comparison.
            int iReverseBytes = Integer.reverseBytes(101010256);
            do {
                randomAccessFile.seek(j);
                if (randomAccessFile.readInt() == iReverseBytes) {
                    // Skips the disk number, the central-directory disk, the entry count on this
                    // disk and the total entry count.
                    randomAccessFile.skipBytes(2);
                    randomAccessFile.skipBytes(2);
                    randomAccessFile.skipBytes(2);
                    randomAccessFile.skipBytes(2);
                    ZipEndRecord zipEndRecord = new ZipEndRecord();
                    // Masking keeps the 32-bit field unsigned.
                    zipEndRecord.size = Integer.reverseBytes(randomAccessFile.readInt()) & 4294967295L;
                    zipEndRecord.offset = Integer.reverseBytes(randomAccessFile.readInt()) & 4294967295L;
                    return zipEndRecord;
                }
                length = j - 1;
                j = length;
            } while (length >= j2);
            throw new ZipException("End Of Central Directory signature not found");
        }
        throw new ZipException("File too short to be a zip file: " + randomAccessFile.length());
    }
}

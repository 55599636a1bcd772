/*
 * Reads and writes a Parcel laid out as a run of sections, each opening with an int size and an
 * int tag. beginSection writes these headers and back-patches the previous one. seekTag walks
 * headers forward from readPos looking for a tag, and fork then opens a child cursor bounded to
 * one section, with a deeper indent. sectionOffsets and currentSection carry writer state between
 * beginSection calls, while readPos and lastTag carry reader state between seekTag calls.
 */
package unnamed;

import androidx.collection.ArrayMap;
import android.os.Parcel;
import android.util.SparseIntArray;

/** Length-prefixed section writer: sections opened with beginSection
 *  get their size placeholder back-patched when the next section begins. */
public final class ParcelCursor extends ParcelBase {

    public final Parcel parcel;
    public final int startPos;
    public final int endPos;
    /**
     * Start of the next unread section header; seekTag moves it past each section it reads.
     */
    public int readPos;
    public final String indent;

    public final SparseIntArray sectionOffsets;
    public int currentSection;
    /**
     * Tag of the section most recently read, -1 before any.
     */
    public int lastTag;

    @Override
    public final ParcelCursor fork() {
        int pos = endPos;
        // readPos still at startPos means no section was read, so the child runs to endPos;
        // otherwise it ends where the last read section ends.
        if (readPos != startPos) { pos = readPos; }
        // After seekTag reads a header, dataPosition sits just past it, so the child covers that
        // section's body.
        int dataPosition = parcel.dataPosition();
        String prefix = KeyLogUtils.appendTwo(new StringBuilder(), indent, "  ");
        return new ParcelCursor(parcel, dataPosition, pos, prefix, readCache, writeCache, classCache);
    }

    /**
     * Tags are compared as decimal strings: searching 9 after reading tag 10 continues, since "10"
     * sorts before "9". The initial -1 sorts below any non-negative tag, so the first header is
     * always read.
     */
    @Override
    public final boolean seekTag(int i) {
        while (true) {
            int readPos2 = readPos;
            int i2 = lastTag;
            if (readPos2 < endPos) {
                if (i2 == i) {
                    return true;
                }
                if (String.valueOf(i2).compareTo(String.valueOf(i)) > 0) {
                    return false;
                }

                parcel.setDataPosition(readPos);
                int size = parcel.readInt();
                int subSectionTag = parcel.readInt();
                lastTag = subSectionTag;
                // size includes the 8-byte header, so readPos lands on the next header.
                readPos += size;
            }
            else {
                return i2 == i;
            }
        }
    }

    @Override
    public final void beginSection(int i) {
        int i2 = currentSection;
        if (i2 >= 0) {
            // Example: a section opened at 100 and followed by a new one at 140 gets 40 written at
            // offset 100, header included.
            int size = sectionOffsets.get(i2);
            int dataPosition = parcel.dataPosition();
            parcel.setDataPosition(size);
            parcel.writeInt(dataPosition - size);
            parcel.setDataPosition(dataPosition);
        }
        currentSection = i;
        sectionOffsets.put(i, parcel.dataPosition());
        parcel.writeInt(0); // size placeholder, patched when the next section begins
        parcel.writeInt(i);
    }

    public ParcelCursor(Parcel parcel, int startPos, int endPos, String indent, ArrayMap first, ArrayMap second, ArrayMap third) {
        super(first, second, third);
        this.sectionOffsets = new SparseIntArray();
        this.currentSection = -1;
        this.lastTag = -1;
        this.parcel = parcel;
        this.startPos = startPos;
        this.endPos = endPos;
        this.readPos = startPos;
        this.indent = indent;
    }

    /**
     * Covers the parcel from its current position to its data size, with an empty indent and fresh
     * caches.
     */
    public ParcelCursor(Parcel parcel) {
        this(parcel, parcel.dataPosition(), parcel.dataSize(), "", new ArrayMap(), new ArrayMap(), new ArrayMap());
    }
}

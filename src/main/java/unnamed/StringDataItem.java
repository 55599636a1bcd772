/*
 * Writes one string entry of the string-data section: a ULEB128 UTF-16 length, the MUTF-8 bytes,
 * then a zero byte. The size passed to the superclass must equal what writeBody emits, and
 * compareTo orders entries by string content.
 */
package unnamed;

/**
 * A string data item: the UTF-16 length followed by the MUTF-8 bytes and a
 * terminating zero byte.
 */
public final class StringDataItem extends DexItem {
    public final StringConstant stringValue;

    public StringDataItem(StringConstant stringValue) {
        // Size is the prefix size plus the byte count plus one terminator.
        super(1, CoroutineDelays.varintSize(stringValue.string.length()) + stringValue.bytes.size + 1);
        this.stringValue = stringValue;
    }

    @Override
    public ItemType getType() {
        return ItemType.TYPE_STRING_DATA_ITEM;
    }

    @Override
    public void writeTo(DexPool file) {
    }

    @Override
    public void writeBody(DexPool file, AnnotatedOutput out) {
        StringConstant string = stringValue;
        ByteBlock mutf8 = string.bytes;
        int length = string.string.length();

        // Annotations only describe the byte ranges; the writes follow either way.
        if (out.annotates()) {
            out.annotate(CoroutineDelays.varintSize(length), "utf16_size: " + DexFormat.formatHex(length));
            out.annotate(mutf8.size + 1, string.toQuoted()); // mutf8 data + byte 0 marker
        }

        out.writeUleb128(length);

        int len = mutf8.size;
        int position = out.cursor;
        int newLength = position + len;

        // A stretchy output grows; a fixed buffer too small for the bytes throws before anything
        // is copied.
        if (out.stretchy) {
            out.ensureCapacity(newLength);
        } else if (newLength > ((byte[]) out.data).length) {
            AnnotatedOutput.throwBounds();
            throw null;
        }

        byte[] outArr = (byte[]) out.data;
        int allocatedPlace = outArr.length - position;
        if (allocatedPlace >= mutf8.size) {
            System.arraycopy(mutf8.data, 0, outArr, position, mutf8.size);
            // The cursor moves past the copied bytes before the terminator is written.
            out.cursor = newLength;

            // terminating zero byte
            out.writeByte(0);
            return;
        }
        ThrowUtils.throwIllegalArgument("(out.length - offset) < size()");
    }

    @Override
    public int compareTo(DexItem other) {
        // The other item must be a StringDataItem, or the cast throws.
        StringDataItem string = (StringDataItem) other;
        return stringValue.compareContent(string.stringValue);
    }
}

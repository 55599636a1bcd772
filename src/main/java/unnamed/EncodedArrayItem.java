/*
 * A section item holding an ArrayConstant in encoded form. prepare encodes the value once into
 * encodedBytes and sets the write size. writeContents then emits those bytes, or re-encodes with
 * annotations when the output asks for them. Items of this type sort and hash by their value.
 */
package unnamed;

public final class EncodedArrayItem extends OffsetItem {
    public byte[] encodedBytes;
    public final ArrayConstant value;

    public EncodedArrayItem(ArrayConstant value) {
        super(1, -1);
        this.value = value;
        this.encodedBytes = null;
    }

    @Override
    public final void registerContents(OutputFile file) {
        TaggedHolder.writeNode(file, this.value);
    }

    @Override
    public final ItemType itemType() {
        return ItemType.TYPE_ENCODED_ARRAY_ITEM;
    }

    @Override
    public final int compareSameType(OffsetItem other) {
        EncodedArrayItem item = (EncodedArrayItem) other;
        return this.value.compareTo(item.value);
    }

    @Override
    public final int hashCode() {
        return this.value.hashCode();
    }

    @Override
    public final void prepare(OutputSection section, int offset) {
        // Encodes into a scratch output, then copies exactly out.length bytes, because the backing
        // array can be longer than what was written.
        ByteOutput out = new ByteOutput(0);
        new TaggedHolder(section.file, out).writeMessageBody(this.value, false);
        int length = out.length;
        byte[] encoded = new byte[length];
        System.arraycopy((byte[]) out.data, 0, encoded, 0, length);
        this.encodedBytes = encoded;
        setWriteSize(length);
    }

    @Override
    public final void writeContents(OutputFile file, ByteOutput out) {
        // The annotating path encodes again and ignores encodedBytes; the plain path relies on
        // prepare having run first.
        if (out.annotates()) {
            out.annotate(0, offsetLabel().concat(" encoded array"));
            new TaggedHolder(file, out).writeMessageBody(this.value, true);
            return;
        }
        out.write(this.encodedBytes);
    }
}

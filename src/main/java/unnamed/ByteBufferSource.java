/*
 * Wraps a ByteBuffer as a byte source and as scratch space for digesting numbers. Reads advance
 * the buffer's position. updateDigest feeds an array into a MessageDigest and then, depending on
 * variant, an int or a long written through the buffer.
 */
package unnamed;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.MessageDigest;

public final class ByteBufferSource implements ServerCallback, BinaryReader, DigestUpdater2 {
    public final ByteBuffer buffer;
    public final int variant;

    public ByteBufferSource(int i) {
        variant = i;
        switch (i) {
            case 3:
                // Four bytes fit the int that updateDigest writes; every other variant gets eight,
                // enough for a long.
                buffer = ByteBuffer.allocate(4);
                return;
            default:
                buffer = ByteBuffer.allocate(8);
                return;
        }
    }

    public ByteBufferSource(ByteBuffer buffer, int i) {
        variant = i;
        switch (i) {
            case 1:
                this.buffer = buffer;
                buffer.order(ByteOrder.BIG_ENDIAN);
                return;
            default:
                this.buffer = buffer;
                return;
        }
    }

    private void updateDigest2(byte[] array, Object n, MessageDigest digest) {
        final Long n2 = (Long)n;
        digest.update(array);
        final Object buffer = this.buffer;
        synchronized (buffer) {
            this.buffer.position(0);
            digest.update(this.buffer.putLong(n2).array());
        }
    }

    @Override
    public int readBytes(final int n, final byte[] dst) {
        // Returns -1 when nothing remains or n is 0; otherwise returns the count copied, at most
        // n.
        final int min = Math.min(n, this.buffer.remaining());
        if (min == 0) {
            return -1;
        }
        this.buffer.get(dst, 0, min);
        return min;
    }

    @Override
    public void reset() {
    }

    @Override
    public int readInt() throws HardwareCodeException {
        // Combines two unsigned bytes, high byte first: bytes 0x12 then 0x34 give 0x1234.
        return this.readShort() << 8 | this.readShort();
    }

    @Override
    public Object snapshot() {
        // Rewinds to 0 and returns the buffer itself, so later reads start from the beginning.
        this.buffer.position(0);
        return this.buffer;
    }

    @Override
    public long skip(final long n) {
        // Clamped to what remains, so skipping never moves past the limit.
        final int min = (int) Math.min(this.buffer.remaining(), n);
        final ByteBuffer buffer = this.buffer;
        buffer.position(buffer.position() + min);
        return min;
    }

    @Override
    public short readShort() throws HardwareCodeException {
        if (this.buffer.remaining() < 1) {
            throw new HardwareCodeException();
        }
        // Masking with 0xFF keeps the byte unsigned, in the range 0 to 255.
        return (short)(this.buffer.get() & 0xFF);
    }

    @Override
    public void updateDigest(final byte[] array, final Object o, final MessageDigest messageDigest) {
        switch (this.variant) {
            case 2:{
                this.updateDigest2(array, o, messageDigest);
                return;
            }
            default:{
                final Integer n = (Integer)o;
                // A null value digests nothing, not even the array.
                if (n != null) {
                    messageDigest.update(array);
                    // The buffer is shared scratch space, so the lock keeps another call from
                    // moving its position between the reset and the write; array() then returns
                    // the backing array holding the written value.
                    synchronized (this.buffer) {
                        this.buffer.position(0);
                        messageDigest.update(this.buffer.putInt(n).array());
                    }
                }
                return;
            }
        }
    }
}

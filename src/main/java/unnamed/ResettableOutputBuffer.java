/*
 * Collects bytes and empties itself after every use. drainBlock encodes the collected bytes into a
 * new 64-byte block, and matchesBlock verifies a 64-byte block against them; both reset
 * afterwards. In mode 0, reset also zero-fills the used bytes.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

public final class ResettableOutputBuffer extends ByteArrayOutputStream {
    public final int mode;
    public ResettableOutputBuffer(int mode) {
        // Mode 1 starts with 8193 bytes of capacity; every other mode starts with 32.
        super(mode == 1 ? 8193 : 32);
        this.mode = mode;
    }

     private synchronized void clearBuffer() {
        Arrays.fill(this.buf, 0, this.count, (byte) 0);
        this.count = 0;
    }
     public synchronized byte[] drainBlock(BlockEncoder blockEncoder) {
        byte[] block = new byte[64];
        byte[] buffer = this.buf;
        blockEncoder.encodeBlock(this.count, buffer, block);
        reset();
        return block;
    }
     /**
      * Returns the internal array itself, which may be longer than the count of bytes written.
      */
     public byte[] getBuffer() {
        byte[] buffer = this.buf;
        buffer.getClass();
        return buffer;
    }
     /**
      * A block of any other length fails at once, but the collected bytes are still discarded.
      */
     public synchronized boolean matchesBlock(BlockHeader blockHeader, byte[] block) {
        if (64 != block.length) {
            reset();
            return false;
        }
        TypedHolder typedHolder = (TypedHolder) blockHeader.holder;
        byte[] buffer = this.buf;
        int count = this.count;
        boolean verifySignature = ProjectionUtils.verifySignature(block, typedHolder, (byte) 0, buffer, count);
        reset();
        return verifySignature;
    }
    @Override
    public void reset() {
        switch (this.mode) {
            case 0:
                clearBuffer();
                return;
            default:
                super.reset();
              return;
        }
    }
}

/*
 * Splits a payload into length-prefixed encrypted frames of at most 16384 bytes, and reads such
 * frames back. Each direction keeps its own 64-bit counter, which is turned into the nonce and
 * advanced once per frame. encryptFrames uses receiveKey and receiveSequence, while decryptFrames
 * uses sendKey and sendSequence.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.Objects;

public final class FrameCipher {
    public final byte[] receiveKey;
    /**
     * Counter for frames written by encryptFrames; it must advance in step with the peer that
     * reads them.
     */
    public long receiveSequence;
    /**
     * Counter for frames read by decryptFrames.
     */
    public long sendSequence;
    public final byte[] sendKey;

    public FrameCipher(byte[] sendKey, byte[] receiveKey) {
        this.sendKey = sendKey;
        this.receiveKey = receiveKey;
    }

    /**
     * The length check comes after a frame is written, so an empty payload still yields one frame
     * of length 0. A 40000-byte payload yields frames of 16384, 16384 and 7232 bytes and advances
     * the counter by 3.
     */
    public final byte[] encryptFrames(byte[] payload) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int offset = 0;
        while (true) {
            int chunkEnd = offset + 16384;
            byte[] slice = CollectionUtils3.copyOfRange(offset, Math.min(chunkEnd, payload.length), payload);
            // Two-byte little-endian length, also handed to Crypto.encrypt. For example, 16384
            // becomes bytes 0x00, 0x40.
            byte[] lengthBytes = {(byte) slice.length, (byte) (slice.length >>> 8)};
            out.write(lengthBytes);
            SecureRandom random = Crypto.RANDOM;
            // 12-byte nonce: four zero bytes, then the frame counter little-endian
            long sequence = this.receiveSequence;
            byte[] nonce = new byte[12];
            for (int k = 4; k < 12; k++) {
                nonce[k] = (byte) sequence;
                sequence >>>= 8;
            }
            byte[] ciphertext = Crypto.encrypt(this.receiveKey, nonce, slice, lengthBytes);
            out.write(ciphertext);
            this.receiveSequence++;
            if (chunkEnd >= payload.length) {
                byte[] result = out.toByteArray();
                result.getClass();
                return result;
            }
            offset = chunkEnd;
        }
    }

    /**
     * Each frame takes 2 + length + 16 bytes, so a frame of length 100 at offset 0 ends at 118. An
     * incomplete trailing frame stops the loop and is returned as the rest.
     */
    public final KeyMaterial decryptFrames(byte[] payload) throws IOException {
        ByteArrayOutputStream decrypted = new ByteArrayOutputStream();
        int offset = 0;
        while (payload.length - offset >= 2) {
            int length = (payload[offset] & 255) | ((payload[offset + 1] & 255) << 8);
            int frameEnd = offset + 2 + length + 16;
            if (payload.length < frameEnd) {
                break;
            }
            byte[] lengthBytes = CollectionUtils3.copyOfRange(offset, offset + 2, payload);
            byte[] ciphertextTag = CollectionUtils3.copyOfRange(offset + 2, frameEnd, payload);
            SecureRandom random = Crypto.RANDOM;
            // 12-byte nonce: four zero bytes, then the frame counter little-endian
            long sequence = this.sendSequence;
            byte[] nonce = new byte[12];
            for (int k = 4; k < 12; k++) {
                nonce[k] = (byte) sequence;
                sequence >>>= 8;
            }
            byte[] plaintext = Crypto.decrypt(this.sendKey, nonce, ciphertextTag, lengthBytes);
            // A failed frame returns null and drops plaintext already decoded. The counter has
            // still advanced for the earlier good frames.
            if (plaintext == null) {
                return null;
            }
            decrypted.write(plaintext);
            this.sendSequence++;
            offset = frameEnd;
        }
        byte[] data = Objects.requireNonNull(decrypted.toByteArray());
        // Unconsumed trailing bytes, for the caller to put in front of its next input.
        byte[] rest = CollectionUtils3.copyOfRange(offset, payload.length, payload);
        return new KeyMaterial(data, rest);
    }
}

/*
 * The encrypted frames of wireless CarPlay's control channel (FrameCipher over Crypto): keys agreed
 * by X25519 and HKDF on both sides, a payload over one frame read back with a trailing partial frame
 * kept as rest, and a frame that was tampered with refused.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.Test;

public class CarPlayFrameCipherTest {
    @Test
    public void framesRoundTripUnderAgreedKeysAndTamperingIsRefused() throws Exception {
        KeyMaterial unit = Crypto.generateKeyPair();
        KeyMaterial phone = Crypto.generateKeyPair();
        byte[] shared = Crypto.x25519(unit.first, phone.second);
        assertArrayEquals(shared, Crypto.x25519(phone.first, unit.second));
        byte[] salt = "Control-Salt".getBytes(StandardCharsets.US_ASCII);
        byte[] writeKey = Crypto.hkdfExpand(shared, salt, "Control-Write-Encryption-Key".getBytes(StandardCharsets.US_ASCII));
        byte[] readKey = Crypto.hkdfExpand(shared, salt, "Control-Read-Encryption-Key".getBytes(StandardCharsets.US_ASCII));

        FrameCipher sender = new FrameCipher(readKey, writeKey);
        FrameCipher receiver = new FrameCipher(writeKey, readKey);
        byte[] payload = new byte[40000];
        for (int i = 0; i < payload.length; i++) payload[i] = (byte) (i * 7);
        byte[] wire = sender.encryptFrames(payload);
        // Three frames: 16384 + 16384 + 7232 bytes, each with a 2-byte length and a 16-byte tag.
        assertEquals(40000 + 3 * 18, wire.length);
        assertEquals(3, sender.receiveSequence);

        // All but the last 10 bytes arrive: two frames decrypt, the third waits as the rest.
        KeyMaterial first = receiver.decryptFrames(Arrays.copyOf(wire, wire.length - 10));
        assertArrayEquals(Arrays.copyOf(payload, 32768), first.first);
        byte[] tail = new byte[first.second.length + 10];
        System.arraycopy(first.second, 0, tail, 0, first.second.length);
        System.arraycopy(wire, wire.length - 10, tail, first.second.length, 10);
        KeyMaterial second = receiver.decryptFrames(tail);
        assertArrayEquals(Arrays.copyOfRange(payload, 32768, 40000), second.first);
        assertEquals(0, second.second.length);

        byte[] next = sender.encryptFrames("ping".getBytes(StandardCharsets.US_ASCII));
        next[5] ^= 1;
        assertNull(receiver.decryptFrames(next));
    }
}

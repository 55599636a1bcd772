/*
 * Keeps a device identity and a map of pairing keys as two binary files in one directory.
 * loadOrCreateIdentity reads identity.bin, or generates a key and a UUID and writes them.
 * loadPairings fills the pairing map lazily, createSession copies it into each new session under
 * the shared lock, and savePairings writes it back. Both writers go through writeAtomic, which
 * writes a .tmp file in the directory and renames it over the target.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stores the device identity and the per-device pairing keys in files under a data directory.
 * The pairing map is read from disk once and kept in memory afterwards.
 */
public final class PairingStore {
    public final File dataDir;
    /**
     * Monitor that createSession holds while it loads and walks pairings.
     */
    public final Object lock = new Object();

    /**
     * Insertion-ordered, so savePairings writes records in the order they were loaded or added.
     */
    public final LinkedHashMap<String, byte[]> pairings = new LinkedHashMap<>();
    /**
     * One-shot flag: once true, loadPairings returns at once, even if the first read found no file
     * or stopped early.
     */
    public boolean pairingsLoaded = false;

    public PairingStore(File dataDir) {
        this.dataDir = dataDir;
    }

    /** Loads the stored identity, or creates and saves a new one. */
    public DeviceIdentity loadOrCreateIdentity() {
        File identityFile = new File(dataDir, "identity.bin");
        byte[] stored = identityFile.isFile() ? kotlin.io.FilesKt.readBytes(identityFile) : null;
        // A missing file, or one of 32 bytes or fewer, falls through to creating a new identity,
        // which then overwrites it.
        if (stored != null && stored.length > 32) {
            // layout: 32-byte key followed by the UUID text
            String uuid = new String(stored, 32, stored.length - 32, CharsetConstants2.UTF_8);
            byte[] privateKey = Arrays.copyOf(stored, 32);
            DeviceIdentity identity = new DeviceIdentity(uuid, privateKey);
            return identity;
        }
        SecureRandom random = Crypto.RANDOM;
        byte[] seed = new byte[32];
        random.nextBytes(seed);
        // Only the derived key is stored, and the reading branch takes exactly the first 32 bytes
        // as the key, so a round trip needs deriveKey to return 32 bytes.
        byte[] privateKey = Crypto.deriveKey(seed);
        java.nio.ByteBuffer seedRegion;
        synchronized (seed) {
            seedRegion = java.nio.ByteBuffer.wrap(seed);
        }
        seedRegion.put(new byte[32]);
        String uuid = UUID.randomUUID().toString();
        DeviceIdentity identity = new DeviceIdentity(uuid, privateKey);
        byte[] uuidBytes = uuid.getBytes(CharsetConstants2.UTF_8);
        writeAtomic(identityFile, kotlin.collections.ArraysKt.plus(privateKey, uuidBytes));
        return identity;
    }

    public void loadPairings() {
        if (pairingsLoaded) return;
        // Set before reading, so a missing or damaged file is not read again on later calls.
        pairingsLoaded = true;
        File pairingsFile = new File(dataDir, "pairings.bin");
        if (!pairingsFile.isFile()) return;
        byte[] stored = kotlin.io.FilesKt.readBytes(pairingsFile);
        Map<String, byte[]> readMap = new LinkedHashMap<String, byte[]>();
        DataInputStream stream = new DataInputStream(new ByteArrayInputStream(stored));
        try {
            // Each record is a big-endian unsigned 16-bit length, that many key bytes, then 32
            // binding bytes, so a two-byte key takes 2 + 2 + 32 = 36 bytes. A record cut short
            // throws EOFException before put, so only complete records reach readMap.
            while (stream.available() > 0) {
                byte[] key = new byte[stream.readUnsignedShort()];
                stream.readFully(key);
                byte[] binding = new byte[32];
                stream.readFully(binding);
                readMap.put(new String(key, CharsetConstants2.UTF_8), binding);
            }
        } catch (IOException ignored) {
            // keep the records read before the error
        }
        // Entries read are merged into any already in memory; a key present in both takes the
        // file's binding but keeps its earlier position.
        pairings.putAll(readMap);
    }

    /** Creates a session with every stored pairing key registered. */
    public DeviceIdentity createSession() {
        DeviceIdentity session = new DeviceIdentity(new SocketClosure(this), new TransportCallbackAdapter(this));
        synchronized (lock) {
            loadPairings();
            for (Map.Entry<String, byte[]> binding : pairings.entrySet()) {
                session.registerPairing(binding.getKey(), binding.getValue());
            }
        }
        return session;
    }

    public void savePairings() {
        File pairingsFile = new File(dataDir, "pairings.bin");
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        for (Map.Entry<String, byte[]> pairing : pairings.entrySet()) {
            String key = pairing.getKey();
            byte[] binding = pairing.getValue();
            byte[] keyBytes = key.getBytes(CharsetConstants2.UTF_8);
            // record: unsigned 16-bit key length, key bytes, 32-byte binding key
            if (keyBytes.length <= 65535 && binding.length == 32) {
                // High byte then low byte, matching readUnsignedShort: a 300-byte key writes 0x01
                // then 0x2C.
                stream.write(keyBytes.length >> 8);
                stream.write(keyBytes.length & 0xff);
                stream.write(keyBytes, 0, keyBytes.length);
                stream.write(binding, 0, binding.length);
            }
        }
        byte[] bytes = stream.toByteArray();
        writeAtomic(pairingsFile, bytes);
    }

    public void writeAtomic(File target, byte[] data) {
        // Failures are logged, never thrown, so callers cannot tell whether the data reached disk.
        try {
            dataDir.mkdirs();
            File temp = new File(dataDir, target.getName() + ".tmp");
            kotlin.io.FilesKt.writeBytes(temp, data);
            if (!temp.renameTo(target)) {
                // delete the old file and retry once
                target.delete();
                if (!temp.renameTo(target)) Log4.warn("CarPlayNative: " + target.getName() + " could not be saved");

            }
        } catch (Exception e) {
            Log4.warn("CarPlayNative: " + target.getName() + " could not be saved (" + e.getClass().getSimpleName() + ")");
        }
    }
}

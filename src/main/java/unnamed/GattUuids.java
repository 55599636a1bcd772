/*
 * Holds the UUIDs of one BLE GATT service and its four characteristics, and parses that protocol's
 * packets. A packet is a 12-byte header followed by a payload. parsePacket checks the magic bytes,
 * version, length and a CRC-16. crc16Header starts the CRC over header bytes 0 to 9, and
 * crc16Update continues it over the payload. Every failed check calls Requirements.require and
 * returns null.
 */
package unnamed;

import java.util.UUID;

public abstract class GattUuids {
    // --- BLE GATT UUIDs ---
    public static final UUID SERVICE_UUID;
    public static final UUID CHARACTERISTIC_UUID_1;
    public static final UUID CHARACTERISTIC_UUID_2;
    public static final UUID CHARACTERISTIC_UUID_3;
    public static final UUID CHARACTERISTIC_UUID_4;

    static {
        SERVICE_UUID = UUID.fromString("8e6d1000-3f45-4f1e-a000-6e2b8d012345");
        CHARACTERISTIC_UUID_1 = UUID.fromString("8e6d1001-3f45-4f1e-a000-6e2b8d012345");
        CHARACTERISTIC_UUID_2 = UUID.fromString("8e6d1002-3f45-4f1e-a000-6e2b8d012345");
        CHARACTERISTIC_UUID_3 = UUID.fromString("8e6d1003-3f45-4f1e-a000-6e2b8d012345");
        CHARACTERISTIC_UUID_4 = UUID.fromString("8e6d1004-3f45-4f1e-a000-6e2b8d012345");
    }
    // --- Protocol Packet Format ---

    /**
     * Continues a CRC-16 (poly 0x1021) from crc over data.
     */
    public static int crc16Update(int crc, byte[] data) {
        for (byte b : data) {
            // Each byte enters the top of the register and bits are shifted out most-significant
            // first; masking after every shift keeps the result within 0 to 0xFFFF.
            crc ^= (b & 0xFF) << 8;
            for (int i = 0; i < 8; i++) {
                crc = (crc << 1) ^ ((crc & 0x8000) != 0 ? 0x1021 : 0);
                crc = crc & 0xFFFF;
            }
        }
        return crc;
    }

    /**
     * Computes CRC-16 (initial 0xFFFF, poly 0x1021) over the first 10 bytes of a packet header.
     */
    public static int crc16Header(byte[] arr) {
        int crc = 0xFFFF;
        // Reads exactly arr[0] to arr[9], stopping before the CRC field, so arr must hold at least
        // 10 bytes.
        for (int idx = 0; idx < 10; idx++) {
            byte b = arr[idx];
            crc ^= (b & 0xFF) << 8;
            for (int i = 0; i < 8; i++) {
                crc = (crc << 1) ^ ((crc & 0x8000) != 0 ? 0x1021 : 0);
                crc = crc & 0xFFFF;
            }
        }
        return crc;
    }

    /**
     * Parses a packet after checking its magic bytes, version, length and CRC.
     */
    public static RelayFrame parsePacket(byte[] bArr) {
        if (bArr.length < 12) {
            throw new IllegalArgumentException("Failed requirement.");
        } else if (bArr[0] != -91 || bArr[1] != 90) {
            throw new IllegalArgumentException("Failed requirement.");
        } else if (bArr[2] != 1) {
            throw new IllegalArgumentException("Failed requirement.");
        } else {
            // Little-endian payload length from bytes 8 and 9. For example, 0x05 and 0x00 give 5,
            // so the packet must be exactly 17 bytes.
            int payLen = (bArr[8] & 0xFF) | ((bArr[9] & 0xFF) << 8);
            if (bArr.length == payLen + 12) {
                int crc = crc16Header(bArr);

                // With an empty payload, the header CRC is used as is.
                if (payLen > 0) {
                    crc = crc16Update(crc, java.util.Arrays.copyOfRange(bArr, 12, bArr.length));
                }
                // The received CRC is also little-endian; it sits in bytes 10 and 11 and is left
                // out of the computation.
                int crcRecv = (bArr[10] & 0xFF) | ((bArr[11] & 0xFF) << 8);
                if (crc == crcRecv) {
                    int flags = bArr[3] & 0xFF;
                    int txId = bArr[4] & 0xFF;
                    int orgId = bArr[5] & 0xFF;
                    // Byte 3 gives the flags, bytes 4 and 5 the two ids, and bytes 6 and 7 a
                    // little-endian version; the payload is copied from offset 12.
                    int opsVer = (bArr[6] & 0xFF) | ((bArr[7] & 0xFF) << 8);
                    return new RelayFrame(flags, txId, orgId, opsVer, java.util.Arrays.copyOfRange(bArr, 12, bArr.length));
                } else {
                    throw new IllegalArgumentException("Failed requirement.");
                }
            } else {
                throw new IllegalArgumentException("Failed requirement.");
            }
        }
    }

    public static ConnectionConfig emptyConfig() {
        return new ConnectionConfig("", "", "", "");
    }
}

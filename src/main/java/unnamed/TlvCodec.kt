/*
 * TLV8 records of the pairing exchanges (pair-verify and the mode reply): decode reads
 * (type, length, value) records into a map by type, joining a value that filled a 255-byte record
 * with the next record of the same type; encode writes records, splitting values over 255 bytes.
 * Moved here from AppUtils, where they stood as parseTlvRecords and encodeTlvRecords.
 */
package unnamed

import java.io.ByteArrayOutputStream

object TlvCodec {
    // Records are (type, length, value); a value that filled a 255-byte record continues in the next record of the same type.
    @JvmStatic
    fun decode(data: ByteArray): LinkedHashMap<Int, ByteArray> {
        val map = LinkedHashMap<Int, ByteArray>()
        var offset = 0
        var lastType = -1
        var lastLength = -1
        while (true) {
            val start = offset + 2
            if (start > data.size) {
                return map
            }
            val type = data[offset].toInt() and 0xff
            val length = data[offset + 1].toInt() and 0xff
            var value = ByteArrays.copyRange(start, Math.min(start + length, data.size), data)
            offset += length + 2
            val previous = map[type]
            // Concatenation needs the same type directly before with length 255, so the encoder's
            // empty type-255 separator breaks the chain and appears in the map as type 255 with an
            // empty value.
            if (type == lastType && lastLength == 255 && previous != null) {
                value = ByteArrays.plus(previous, value)
            }
            map[type] = value
            lastType = type
            lastLength = length
        }
    }

    // Values longer than 255 bytes are split; consecutive records of the same type are kept apart by an empty type-255 record.
    @JvmStatic
    fun encode(list: List<TlvRecord>): ByteArray {
        val stream = ByteArrayOutputStream()
        var lastType = -1
        for (record in list) {
            val type = record.type
            val value = record.value
            var written = 0
            if (type == lastType) {
                stream.write(255)
                stream.write(0)
            }
            do {
                val chunk = Math.min(255, value.size - written)
                stream.write(type)
                stream.write(chunk)
                stream.write(value, written, chunk)
                written += chunk
            } while (written < value.size)
            lastType = type
        }
        return stream.toByteArray()
    }
}

/*
 * Small DER (ASN.1) encoder for the self-signed certificate that HeadunitUtils builds. Each helper
 * returns one complete element (tag byte, definite length, content), so elements nest by passing
 * one helper's result into another.
 */
package unnamed

import java.io.ByteArrayOutputStream
import java.math.BigInteger

object Der {

    /**
     * One element with the given tag byte; lengths under 128 take one byte, longer ones the long
     * form (0x80 | count, then the length big-endian).
     */
    @JvmStatic
    fun tagged(tag: Int, content: ByteArray): ByteArray {
        val out = ByteArrayOutputStream(content.size + 6)
        out.write(tag)
        val length = content.size
        if (length < 128) {
            out.write(length)
        } else {
            var count = 0
            var rest = length
            while (rest != 0) {
                count++
                rest = rest ushr 8
            }
            out.write(0x80 or count)
            for (i in count - 1 downTo 0) out.write(length ushr (8 * i))
        }
        out.write(content)
        return out.toByteArray()
    }

    /** A SEQUENCE (tag 0x30) of the already encoded elements, in order. */
    @JvmStatic
    fun sequence(vararg elements: ByteArray): ByteArray {
        val body = ByteArrayOutputStream()
        for (element in elements) body.write(element)
        return tagged(0x30, body.toByteArray())
    }

    /** An INTEGER (tag 2) in minimal two's-complement form. */
    @JvmStatic
    fun integer(value: BigInteger): ByteArray = tagged(2, value.toByteArray())

    /** A BIT STRING (tag 3): the count of unused bits in the last byte, then the bytes. */
    @JvmStatic
    fun bitString(unusedBits: Int, bytes: ByteArray): ByteArray {
        val content = ByteArray(bytes.size + 1)
        content[0] = unusedBits.toByte()
        System.arraycopy(bytes, 0, content, 1, bytes.size)
        return tagged(3, content)
    }

    /**
     * An OBJECT IDENTIFIER (tag 6) from dotted text: the first two arcs share one value
     * (40 * first + second), and each value is written base 128, high groups flagged with 0x80.
     * Example: "2.5.29.19" gives 06 03 55 1D 13.
     */
    @JvmStatic
    fun objectIdentifier(oid: String): ByteArray {
        val arcs = oid.split('.').map { it.toLong() }
        val out = ByteArrayOutputStream()
        val values = ArrayList<Long>()
        values.add(arcs[0] * 40 + arcs[1])
        for (i in 2 until arcs.size) values.add(arcs[i])
        for (value in values) {
            var shift = 0
            while (value ushr (shift + 7) != 0L) shift += 7
            while (shift > 0) {
                out.write((((value ushr shift) and 0x7F) or 0x80).toInt())
                shift -= 7
            }
            out.write((value and 0x7F).toInt())
        }
        return tagged(6, out.toByteArray())
    }
}

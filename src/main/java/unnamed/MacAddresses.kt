/*
 * Parses a MAC address written with ':' or '-' into its six bytes; part of the AppUtils helpers
 * (moved here from ResultKt.kt).
 */
@file:JvmName("AppUtils")
@file:JvmMultifileClass

package unnamed

/**
 * Trims, splits on ':' or '-', and needs exactly six hexadecimal parts, for example
 * "aa-bb-cc-dd-ee-ff" gives six bytes. Blank text, a different part count or a non-hex part
 * returns null. A part such as "1ff" parses as 511 and toByte keeps only its low 8 bits.
 */
fun parseMacAddress(text: String?): ByteArray? {
    if (text != null && !StringUtils.isBlank(text)) {
        val parts = StringUtils.split(StringUtils.trim(text).toString(), charArrayOf(':', '-'))
        if (parts.size == 6) {
            try {
                val bytes = ByteArray(6)
                for (i in 0 until 6) {
                    val part = parts[i] as String
                    RadixChecks.check(16)
                    bytes[i] = Integer.parseInt(part, 16).toByte()
                }
                return bytes
            } catch (e: NumberFormatException) {
                return null
            }
        }
    }
    return null
}

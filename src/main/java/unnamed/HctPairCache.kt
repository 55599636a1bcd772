/*
 * Parses HCT's Bluetooth pair cache (MTC.BT.matchList) into its device entries; part of the
 * AppUtils helpers (moved here from ResultKt.kt).
 */
@file:JvmName("AppUtils")
@file:JvmMultifileClass

package unnamed

/**
 * Turns the text into a list of unique device entries with a status and a skipped-line count. Null
 * text is ABSENT, and more than 65536 characters or more than 256 lines is MALFORMED.
 */
fun parseDeviceList(text: String?): ScanResult2? {
    val cacheKind = CacheKind.HCT_PAIR_CACHE
    if (text == null) {
        return ScanResult2(cacheKind, MatchStatus.ABSENT)
    } else if (text.length > 65536) {
        return ScanResult2(cacheKind, MatchStatus.MALFORMED)
    } else {
        val filter = SessionCallbacks(10)
        val list = text.lineSequence().filter { filter.invoke(it) as Boolean }.take(257).toList()
        if (list.size > 256) {
            return ScanResult2(cacheKind, MatchStatus.MALFORMED)
        }

        val map = LinkedHashMap<String, AddressEntry>()
        var skipped = 0
        // Each valid line is one printable ASCII character, twelve characters passed to
        // CarProtocolUtils.normalizeBluetoothAddress to form the key, then an optional name from index 13. Lines
        // shorter than 13 characters, with a control or non-ASCII first character, or for which
        // normalizeBluetoothAddress returns null count as skipped.
        for (line in list as List<String>) {
            val mac = if (line.length >= 13) {
                val c = line[0]
                if (c < ' ' || c >= '\u007f') {
                    null
                } else {
                    val slice = line.substring(1, 13)
                    CarProtocolUtils.normalizeBluetoothAddress(slice)
                }
            } else {
                null
            }

            if (mac == null) {
                skipped++
            } else if (!map.containsKey(mac)) {
                val name = line.substring(13)
                val displayName = if (StringUtils.isBlank(name)) null else name
                map.put(mac, AddressEntry(mac, displayName))
            }
        }

        // Lines present but none usable is MALFORMED; an empty list is READABLE with no entries.
        val status = if (list.isNotEmpty() && map.isEmpty())
            MatchStatus.MALFORMED
        else
            MatchStatus.READABLE

        val entries = map.values.toList()
        return ScanResult2(cacheKind, status, entries, skipped)
    }
}

/*
 * What reading one pairing cache found: which cache, whether it could be read, the device
 * addresses in it and how many entries could not be parsed.
 */
package unnamed

class ScanResult2(
    @JvmField val source: CacheKind,
    @JvmField val status: MatchStatus,
    @JvmField val addresses: List<AddressEntry> = emptyList(),
    @JvmField val errorCount: Int = 0,
)

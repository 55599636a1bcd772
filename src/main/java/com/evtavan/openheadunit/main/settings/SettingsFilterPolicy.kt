/*
 * Filters an ordered, flat list of settings rows by a search query and by which connections are
 * available, and returns the rows to display. filter walks the list once. It holds each category
 * and sub-header back as pending and emits it only when a non-stand-alone row beneath it passes
 * shows. shows combines scope hiding, the device-section rule and text search over each row's
 * resolved texts. The query and every candidate text go through the same normalizeSearchText
 * folding. withNoResultsNote is applied to filter's output.
 */
package com.evtavan.openheadunit.main.settings

/** Visibility and search filtering for the settings items. */
object SettingsFilterPolicy {
    /**
     * Rows with this id, like scope notices, bypass every rule in shows and never cause pending
     * headers to be emitted (see standsAlone).
     */
    private const val BOTTOM_SAVE_ID = "bottomSaveButton"
    private const val CARPLAY_CATEGORY_ID = "carPlay"
    private const val DEVICE_SPECIFIC_ID = "deviceSpecificSettings"
    private const val NAVIGATION_CATEGORY_ID = "navigation"
    private const val WIRELESS_CATEGORY_ID = "wirelessConnection"

    /**
     * Outside the scoped categories, these rows are hidden whenever hasUsb is false.
     */
    private val USB_ONLY_IDS = setOf("useLibusb", "listenForUsbDevices", "autoRequestUsbPermission", "usbWirelessDongle")
    /**
     * Consulted only inside the CarPlay category. Such a row shows there only when CarPlay and
     * wireless are available and Android Auto is not.
     */
    private val CARPLAY_WIRELESS_ONLY_IDS = setOf("carPlayBluetoothAddress")

    /**
     * Some ids, such as useLibusb, are also in USB_ONLY_IDS. When Android Auto is absent, this set
     * is checked first, so those rows are hidden even if USB is present.
     */
    private val ANDROID_AUTO_ONLY_IDS = setOf(
        "vehicleInfoSettings", "usbWirelessDongle", "useLibusb", "galCompatibilityMode",
        "bluetoothAddress", "resolution", "displays", "customInsets", "pixelAspectRatioE4", "viewMode", "hudMirroring", "videoCodec",
        "narrowBandProfileCap", "debugVideoLowLatency",
        "staticAudioFocus", "playbackFocusMode", "playbackFocusModeStaticHint", "speedVolumeMode", "audioStreamSettings", "useAAudioOutput", "useAacAudio", "attachHwDspEqualizer", "syncMediaSessionAaMetadata", "autoResumePlaybackOnReconnect", "audioMatchingMode", "audioMatchingModeHint", "audioLatencyMultiplier", "audioQueueCapacity",
        "autoConnectSettings", "raiseProjectionDuringCall", "showOverLockScreen", "nightOverlayWhileLocked", "lockedGestures", "aaExitAction", "allowExternalConfiguration",
        "keymap", "enableRotary", "volumeKeysToPhone",
        "loadingScreen", "hideClock", "hidePhoneSignal", "hideBatteryLevel", "hideExitButton"
    )

    /**
     * Splitting on runs of whitespace and then dropping empty pieces keeps leading or trailing
     * spaces from producing blank terms.
     */
    private val SEARCH_WHITESPACE = Regex("\\s+")

    /**
     * Whether the current scope or the available connection capabilities hide the item.
     */
    private fun hiddenByScope(item: SettingItem, scope: String?, hasUsb: Boolean, hasWireless: Boolean,
                              hasAndroidAuto: Boolean, hasCarPlay: Boolean): Boolean = when {
        // Scope rules decide alone: inside these three categories, the USB and Android-Auto-only
        // sets are never consulted. Example: in carPlay with CarPlay and wireless present and
        // Android Auto absent, carPlayBluetoothAddress is not hidden, because (false || false) is
        // false.
        scope == CARPLAY_CATEGORY_ID ->
            !hasCarPlay || (item.stableId in CARPLAY_WIRELESS_ONLY_IDS && (hasAndroidAuto || !hasWireless))
        // Every row in the wireless category is hidden unless both wireless and Android Auto are
        // available.
        scope == WIRELESS_CATEGORY_ID -> !hasWireless || !hasAndroidAuto
        scope == NAVIGATION_CATEGORY_ID -> !hasAndroidAuto
        !hasAndroidAuto && item.stableId in ANDROID_AUTO_ONLY_IDS -> true
        item.stableId in USB_ONLY_IDS -> !hasUsb
        else -> false
    }

    /**
     * Whether [text] contains every term, ignoring case. Terms that begin with a Latin or
     * Cyrillic letter must match at the start of a word; all other terms may match anywhere.
     */
    private fun matchesSearch(text: String, terms: List<String>): Boolean {
        // Only the text is folded here, because filter has already folded the query before
        // splitting it into terms.
        val candidate = normalizeSearchText(text)
        return terms.all { term ->
            if (requiresWordStart(term)) {
                // Each term scans every position, looking for one preceded by a
                // non-letter-or-digit or the string start. Term "vol" matches "Audio volume" at
                // index 6, but "lume" finds no word start.
                candidate.indices.any { index ->
                    (index == 0 || !candidate[index - 1].isLetterOrDigit()) &&
                        candidate.startsWith(term, index, ignoreCase = true)
                }
            } else {
                // Terms with no letter at all, such as "60", take this path.
                candidate.contains(term, ignoreCase = true)
            }
        }
    }

    /**
     * Folds one character to another in both lower and upper case, so query and texts compare
     * alike.
     */
    private fun normalizeSearchText(text: String): String =
        text.replace('\u0451', '\u0435')
            .replace('\u0401', '\u0415')

    private fun requiresWordStart(term: String): Boolean {
        // The decision uses the first letter, not the first character, so "3d" is judged by 'd'.
        val first = term.firstOrNull { it.isLetter() } ?: return false
        // These code-point ranges are the ones counted as Latin or Cyrillic. A first letter
        // outside them falls back to plain substring matching.
        return first.code in 0x0041..0x024F ||
            first.code in 0x0400..0x052F ||
            first.code in 0x1D00..0x1DBF ||
            first.code in 0x1E00..0x1EFF ||
            first.code in 0x2C60..0x2C7F ||
            first.code in 0x2DE0..0x2DFF ||
            first.code in 0xA640..0xA69F ||
            first.code in 0xA720..0xA7FF ||
            first.code in 0xAB30..0xAB6F ||
            first.code in 0xFF21..0xFF3A ||
            first.code in 0xFF41..0xFF5A
    }

    /**
     * The resolved texts of [item] that [matchesSearch] inspects, including its help text.
     */
    private fun searchableFields(item: SettingItem, resolver: SettingsTextResolver): List<String> {
        // Missing help becomes an empty string, which no non-empty term can match.
        val helpText = SettingHelpPolicy.helpResId(item)?.let { resolver.resolve(it) }.orEmpty()
        // listOfNotNull drops absent descriptions and keywords. nameOverride, when set, replaces
        // the resolved name.
        return when (item) {
            is SettingItem.SettingEntry -> listOfNotNull(
                item.nameOverride ?: resolver.resolve(item.nameResId),
                item.value,
                item.descriptionResId?.let { resolver.resolve(it) },
                helpText,
                item.searchKeywords
            )
            is SettingItem.ToggleSettingEntry -> listOfNotNull(
                item.nameOverride ?: resolver.resolve(item.nameResId),
                item.descriptionResId?.let { resolver.resolve(it) },
                helpText,
                item.searchKeywords
            )
            is SettingItem.StreamSettingEntry -> listOfNotNull(
                resolver.resolve(item.nameResId),
                item.value,
                item.descriptionResId?.let { resolver.resolve(it) },
                helpText,
                item.searchKeywords
            )
            is SettingItem.SliderSettingEntry -> listOf(
                resolver.resolve(item.nameResId), item.value.toString(), helpText
            )
            is SettingItem.SegmentedButtonSettingEntry ->
                listOf(resolver.resolve(item.nameResId), helpText) + item.options
            is SettingItem.InfoBanner -> listOf(item.text ?: resolver.resolve(item.textResId))
            is SettingItem.ActionButton -> listOf(resolver.resolve(item.textResId))
            is SettingItem.CategoryHeader -> listOf(resolver.resolve(item.titleResId))
            is SettingItem.SubHeader -> listOf(resolver.resolve(item.titleResId))
            is SettingItem.ScopeNotice -> listOf(item.text)
        }
    }

    /**
     * The order matters: stand-alone rows are decided before scope hiding, so they survive even in
     * a hidden category. Scope hiding runs before search, so a title match cannot reveal a row
     * that the scope rules out.
     */
    private fun shows(
        item: SettingItem,
        searchTerms: List<String>,
        subtreeMatches: Boolean,
        showDeviceSections: Boolean,
        hasUsb: Boolean,
        hasWireless: Boolean,
        hasAndroidAuto: Boolean,
        hasCarPlay: Boolean,
        crossReferenceIds: Set<String>,
        scope: String?,
        resolver: SettingsTextResolver
    ): Boolean {
        if (item is SettingItem.ActionButton && item.stableId == BOTTOM_SAVE_ID) return true
        if (item is SettingItem.ScopeNotice) return true
        if (hiddenByScope(item, scope, hasUsb, hasWireless, hasAndroidAuto, hasCarPlay)) return false
        if (item.stableId == DEVICE_SPECIFIC_ID && !showDeviceSections) return false
        // With no query, a row shows only when device sections are on or its id is a
        // cross-reference.
        return if (searchTerms.isEmpty()) {
            if (showDeviceSections) true else item.stableId in crossReferenceIds
        } else if (subtreeMatches) {
            true
        } else searchableFields(item, resolver)
            .any { matchesSearch(it, searchTerms) }
    }

    private fun standsAlone(item: SettingItem): Boolean =
        item is SettingItem.ScopeNotice ||
            (item is SettingItem.ActionButton &&
                item.stableId == BOTTOM_SAVE_ID)

    /** Applies [query] to [items] and hides what the connection availability rules out; headers are kept only above shown items. */
    fun filter(
        items: List<SettingItem>,
        query: String,
        showDeviceSections: Boolean,
        hasUsb: Boolean,
        hasWireless: Boolean,
        crossReferenceIds: Set<String>,
        resolver: SettingsTextResolver,
        hasAndroidAuto: Boolean = true,
        hasCarPlay: Boolean = true
    ): List<SettingItem> {
        // For example, "  night  mode " gives ["night", "mode"], and a row must match both terms.
        val searchTerms = normalizeSearchText(query).split(SEARCH_WHITESPACE).filter { it.isNotEmpty() }
        val filteredItems = ArrayList<SettingItem>()
        // Headers are held back until the first item under them is shown.
        var pendingHeader: SettingItem.CategoryHeader? = null
        var pendingSubHeader: SettingItem.SubHeader? = null
        // Holds the stableId of the latest category header and is passed as the scope. Rows before
        // any header get null.
        var currentScopeId: String? = null
        // Whether the search matched the current category's or sub-heading's title; everything
        // under a matching title is shown.
        var categoryMatches = false
        var subHeaderMatches = false
        for (item in items) {
            if (item is SettingItem.CategoryHeader) {
                pendingHeader = item
                currentScopeId = item.stableId
                categoryMatches = searchTerms.isNotEmpty() &&
                    matchesSearch(resolver.resolve(item.titleResId), searchTerms)
                // A new category discards a sub-header from the previous one that had no shown
                // row.
                pendingSubHeader = null
                subHeaderMatches = false
            } else if (item is SettingItem.SubHeader) {
                pendingSubHeader = item
                subHeaderMatches = searchTerms.isNotEmpty() &&
                    matchesSearch(resolver.resolve(item.titleResId), searchTerms)
            } else {
                // Header and sub-header rows never reach shows; they are only emitted through the
                // pending path below.
                if (shows(item, searchTerms, categoryMatches || subHeaderMatches, showDeviceSections, hasUsb, hasWireless,
                        hasAndroidAuto, hasCarPlay, crossReferenceIds, currentScopeId, resolver)) {
                    val standalone = standsAlone(item)
                    // Stand-alone rows skip the flush, so a lone save button does not pull in an
                    // otherwise empty header.
                    if (!standalone) {
                        pendingHeader?.let { filteredItems.add(it) }
                        pendingSubHeader?.let { filteredItems.add(it) }
                        // Clearing both ensures each header is emitted at most once, however many
                        // rows follow it.
                        pendingSubHeader = null
                        pendingHeader = null
                    }
                    filteredItems.add(item)
                }
            }
        }
        return filteredItems
    }

    /**
     * Inserts [note] after the leading scope notices when a non-blank [query] leaves only
     * stand-alone rows.
     */
    fun withNoResultsNote(items: List<SettingItem>, query: String, note: SettingItem): List<SettingItem> {
        // An empty list passes the all() check, so a non-blank query on an empty result still gets
        // the note. Otherwise the same list instance is returned.
        if (query.isBlank() || !items.all(::standsAlone)) return items
        val firstVisibleContent = items.indexOfFirst { it !is SettingItem.ScopeNotice }
        // For [notice, notice, save], the index is 2, so the note goes above the save button. With
        // only notices, it goes at the end.
        val insertionIndex = if (firstVisibleContent < 0) items.size else firstVisibleContent
        // The note is added to a copy, so the caller's list is left unchanged.
        return ArrayList(items).apply { add(insertionIndex, note) }
    }
}

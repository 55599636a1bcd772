/*
 * The rows of a settings list. Every row has a stableId, which the adapter's diffing, the
 * filter's scope rules and the help lookup key on; each subtype carries what its view shows
 * and the callback that writes a changed value back.
 */
package com.evtavan.openheadunit.main.settings

sealed class SettingItem {
    abstract val stableId: String

    /** A row with a title and a value; a tap runs onClick with the shown value. */
    class SettingEntry(
        key: String,
        titleRes: Int,
        val value: String?,
        val nameOverride: String? = null,
        val searchKeywords: String? = null,
        val isEnabled: Boolean = true,
        val descriptionResId: Int? = null,
        summarySetRes: Int? = null,
        val onClick: (String) -> Any?,
    ) : SettingItem() {
        override val stableId = key
        val nameResId = titleRes
        val helpResId = summarySetRes
    }

    /** A row with a switch; summaryRes is the line under the title, helpRes the help dialog. */
    class ToggleSettingEntry(
        key: String,
        titleRes: Int,
        summaryRes: Int? = null,
        val isChecked: Boolean,
        val isEnabled: Boolean = true,
        val iconResId: Int? = null,
        val statusMessage: String? = null,
        val nameOverride: String? = null,
        helpRes: Int? = null,
        val onToggle: (Boolean) -> Any?,
    ) : SettingItem() {
        override val stableId = key
        val nameResId = titleRes
        val descriptionResId = summaryRes
        val helpResId = helpRes
        val searchKeywords: String? get() = statusMessage
    }

    /** A row naming an audio stream and its current mapping; a tap runs onClick. */
    class StreamSettingEntry(
        key: String,
        titleRes: Int,
        val value: String,
        val descriptionResId: Int? = null,
        val searchKeywords: String? = null,
        val onClick: (String) -> Any?,
    ) : SettingItem() {
        override val stableId = key
        val nameResId = titleRes
    }

    /** A slider between valueFrom and valueTo; summary shows the current value. */
    class SliderSettingEntry(
        key: String,
        titleRes: Int,
        val summary: String,
        val value: Float,
        val valueFrom: Float,
        val valueTo: Float,
        val stepSize: Float,
        summaryRes: Int? = null,
        val onChange: (Float) -> Any?,
    ) : SettingItem() {
        override val stableId = key
        val nameResId = titleRes
        val helpResId = summaryRes
    }

    /** One button per entry; selectedValue is the index of the checked one. */
    class SegmentedButtonSettingEntry(
        key: String,
        titleRes: Int,
        entries: List<String>,
        val selectedValue: Int,
        summaryRes: Int? = null,
        val onSelect: (Int) -> Any?,
    ) : SettingItem() {
        override val stableId = key
        val nameResId = titleRes
        val options = entries
        val helpResId = summaryRes
    }

    /** A block of text; text, when given, replaces the resource. */
    class InfoBanner(key: String, val textResId: Int, val text: String? = null) : SettingItem() {
        override val stableId = key
    }

    class ActionButton(key: String, val textResId: Int, val isEnabled: Boolean = true, val onClick: () -> Any?) : SettingItem() {
        override val stableId = key
    }

    class CategoryHeader(key: String, titleRes: Int) : SettingItem() {
        override val stableId = key
        val titleResId = titleRes
    }

    class SubHeader(key: String, titleRes: Int) : SettingItem() {
        override val stableId = key
        val titleResId = titleRes
    }

    /** A note at the top of a scoped list; a tap runs onClick. */
    class ScopeNotice(key: String, val text: String, val onClick: () -> Any? = {}) : SettingItem() {
        override val stableId = key
    }
}

/** Turns a string resource id into its text, so the filter can be run without a Context. */
fun interface SettingsTextResolver {
    fun resolve(resId: Int): String
}

/** The help text of a row, shown by SettingHelpDialog and searched by SettingsFilterPolicy. */
object SettingHelpPolicy {
    fun helpResId(item: SettingItem): Int? = when (item) {
        is SettingItem.SettingEntry -> item.helpResId
        is SettingItem.ToggleSettingEntry -> item.helpResId
        is SettingItem.SliderSettingEntry -> item.helpResId
        is SettingItem.SegmentedButtonSettingEntry -> item.helpResId
        else -> null
    }
}

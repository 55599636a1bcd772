package com.evtavan.openheadunit.main.settings

/**
 * A category entry that points at its header row in the settings list.
 *
 * @property id           Identifier of the category.
 * @property titleResId   Human-readable label of the category.
 * @property headerPosition The list index of the category's header row.
 */
data class SettingsCategory(
    val id: String,
    val titleResId: Int,
    val headerPosition: Int,
)

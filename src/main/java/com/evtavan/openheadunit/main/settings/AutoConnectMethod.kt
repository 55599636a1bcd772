package com.evtavan.openheadunit.main.settings

/**
 * One possible way of starting wireless auto-connect.
 *
 * @property id Identifier of the method.
 * @property nameResId Short label shown as the row title.
 * @property descriptionResId One-line description shown under the title.
 * @property isEnabled Whether this method is currently part of the active set.
 */
data class AutoConnectMethod(
    val id: String,
    val nameResId: Int,
    val descriptionResId: Int,
    var isEnabled: Boolean,
)

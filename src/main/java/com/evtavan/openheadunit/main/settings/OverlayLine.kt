package com.evtavan.openheadunit.main.settings

import unnamed.OverlayMetric

/**
 * Maps an [OverlayMetric] to its settings row metadata.
 *
 * @property field       The metric this row controls.
 * @property nameResId   Title shown in the settings row.
 * @property summaryResId Subtitle, or `null` when there is none.
 */
data class OverlayLine(
    val field: OverlayMetric,
    val nameResId: Int,
    val summaryResId: Int?,
)

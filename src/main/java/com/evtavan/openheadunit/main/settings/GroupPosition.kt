/*
 * Where a row sits in a run of grouped rows between two headers: alone, first, in between or
 * last. It decides which corners of the row's box are rounded.
 */
package com.evtavan.openheadunit.main.settings

enum class GroupPosition { SINGLE, TOP, MIDDLE, BOTTOM }

/*
 * What a favourite slot on home holds: nothing, an app (by package) or one of an app's launcher
 * shortcuts (package and shortcut id). Values compare by content, so a slot that decodes to the
 * same target equals the one it was saved from.
 */
package com.evtavan.openheadunit.main

sealed class FavoriteTarget {
    object Empty : FavoriteTarget()

    data class App(val packageName: String) : FavoriteTarget()

    data class Shortcut(val packageName: String, val shortcutId: String) : FavoriteTarget()
}

/*
 * One entry of the app drawer: an installed app (shortcutId null) or one of its launcher shortcuts,
 * with the label shown under its icon.
 */
package com.evtavan.openheadunit.main

data class AppDrawerItem(
    val packageName: String,
    val label: String,
    val shortcutId: String? = null,
) {
    /** The favourite slot target this entry stands for. */
    fun toTarget(): FavoriteTarget =
        if (shortcutId == null) FavoriteTarget.App(packageName) else FavoriteTarget.Shortcut(packageName, shortcutId)
}

/*
 * Wraps LauncherApps so other apps' shortcuts can be listed, shown with icons and started. Each
 * public call checks the API level, then obtains LauncherApps through launcherApps, which also
 * requires the shortcut host permission, and queries through read for the current user. Entry
 * keeps only the package, id and a usable label. Failures are logged and turned into empty maps,
 * null or false instead of being thrown.
 */
package com.evtavan.openheadunit.main

import android.content.Context
import android.content.pm.LauncherApps
import android.content.pm.ShortcutInfo
import android.graphics.drawable.Drawable
import android.os.Build
import unnamed.AppLog as Log

/**
 * Reads and starts the launcher shortcuts other apps offer, through [LauncherApps]. Needs API 25+
 * and the shortcut host permission; otherwise every call degrades to an empty or negative result.
 */
object LauncherShortcuts {

    /**
     * One launchable shortcut as listed to the user, identified by its package and shortcut id.
     */
    data class Entry(
        val packageName: String,
        val shortcutId: String,
        val label: String,
    )

    private const val TAG = "LauncherShortcuts"

    private fun entryOf(info: ShortcutInfo): Entry? {
        // Prefers the short label, falling back to the long one; blank labels count as missing,
        // and a shortcut with neither is dropped.
        val label = info.shortLabel?.toString()?.trim()?.takeIf { it.isNotEmpty() }
            ?: info.longLabel?.toString()?.trim()?.takeIf { it.isNotEmpty() }
            ?: return null
        return Entry(info.`package`!!, info.id!!, label)
    }

    /**
     * Null when the service is unavailable, the permission is not held, or the check throws, so
     * callers treat all three alike.
     */
    private fun launcherApps(context: Context): LauncherApps? = try {
        (context.getSystemService(Context.LAUNCHER_APPS_SERVICE) as? LauncherApps)
            ?.takeIf { it.hasShortcutHostPermission() }
    } catch (e: Exception) {
        Log.warn(TAG, "Shortcut host permission could not be read: ${e.message}")
        null
    }

    private fun read(apps: LauncherApps, packageName: String?, shortcutId: String?): List<ShortcutInfo>? {
        val query = LauncherApps.ShortcutQuery()
            .setQueryFlags(PINNED or DYNAMIC or MANIFEST)
        packageName?.let(query::setPackage)
        // The id filter applies only together with a package; a lone id is ignored and the query
        // covers every package.
        if (packageName != null && shortcutId != null) query.setShortcutIds(listOf(shortcutId))
        return apps.getShortcuts(query, android.os.Process.myUserHandle())
    }

    /** Every shortcut the launcher can see, read in one query and grouped by target package. */
    fun allByPackage(context: Context): Map<String, List<Entry>> {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) return emptyMap()
        return try {
            val apps = launcherApps(context) ?: return emptyMap()
            // A null result from the query becomes an empty map rather than an error.
            read(apps, packageName = null, shortcutId = null).orEmpty()
                .mapNotNull(::entryOf)
                .groupBy(Entry::packageName)
        } catch (e: Exception) {
            Log.warn(TAG, "Shortcuts could not be read: ${e.message}")
            emptyMap()
        }
    }

    fun canRead(context: Context): Boolean =
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1 && launcherApps(context) != null

    /**
     * Returns null when shortcuts cannot be read and a possibly empty list when they can, so
     * callers can tell no access from no shortcuts.
     */
    fun forPackage(context: Context, packageName: String): List<Entry>? {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) return null
        return try {
            val apps = launcherApps(context) ?: return null
            read(apps, packageName, shortcutId = null)?.mapNotNull(::entryOf)
        } catch (e: Exception) {
            Log.warn(TAG, "Shortcuts of $packageName could not be read: ${e.message}")
            null
        }
    }

    /**
     * The launcher's icon for the shortcut [shortcutId] of [packageName]; `null` below Android 7.1,
     * without the shortcut host permission, when the shortcut is gone, or when reading fails.
     */
    fun icon(context: Context, packageName: String, shortcutId: String): Drawable? {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) return null
        return try {
            val apps = launcherApps(context) ?: return null
            // The query is narrowed to the one id, so the first result is that shortcut if it
            // still exists.
            read(apps, packageName, shortcutId)?.firstOrNull()?.let { info ->
                apps.getShortcutIconDrawable(info, 0)
            }
        } catch (e: Exception) {
            Log.warn(TAG, "Icon of $packageName/$shortcutId could not be read: ${e.message}")
            null
        }
    }

    /**
     * Start the launcher shortcut [shortcutId] of [packageName]. Returns false below API 25,
     * without the shortcut host permission, or when starting it fails.
     */
    fun launch(context: Context, packageName: String, shortcutId: String): Boolean {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) return false
        // Resolved outside the try because launcherApps already catches its own failures.
        val apps = launcherApps(context) ?: return false
        return try {
            apps.startShortcut(packageName, shortcutId, null, null, android.os.Process.myUserHandle())
            true
        } catch (e: Exception) {
            Log.warn(TAG, "Shortcut $packageName/$shortcutId could not be started: ${e.message}")
            false
        }
    }

    // Query flags: match pinned, dynamic and manifest shortcuts.
    private const val PINNED = 0x2
    private const val DYNAMIC = 0x1
    private const val MANIFEST = 0x8
}

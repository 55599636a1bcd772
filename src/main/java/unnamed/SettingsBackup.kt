/*
 * Export, import and reset of the app's settings. A backup is a JSON object whose "settings"
 * object maps each stored preference key to its value, with "types" naming the stored type of
 * each key so that ints, longs, floats and string sets come back as they were. Import writes
 * every key whose value fits its type and counts the others as skipped; a text that is not such
 * an object is rejected with IllegalArgumentException. Reset removes every stored key, so each
 * read falls back to its default.
 */
package unnamed

import android.content.Context
import android.content.SharedPreferences
import android.net.Uri
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import com.evtavan.openheadunit.main.DarkModeFragment
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/** The outcome of an import or reset: how many keys were written (or removed) and skipped, and which changed. */
class BackupResult(val importedCount: Int, val skippedCount: Int, val changes: List<String>) {
    val count: Int get() = importedCount
}

object SettingsBackup {
    private const val FORMAT_VERSION = 1

    private fun prefs(context: Context): SharedPreferences = AppSettings(context).preferences()

    /** A name such as openheadunit-settings-20260101-120000.json. */
    @JvmStatic
    fun backupFileName(): String =
        "openheadunit-settings-" + SimpleDateFormat("yyyyMMdd-HHmmss", Locale.US).format(Date()) + ".json"

    /** Every stored setting as backup JSON text. */
    @JvmStatic
    fun export(context: Context): String {
        val settings = JSONObject()
        val types = JSONObject()
        for ((key, value) in prefs(context).all.toSortedMap()) {
            when (value) {
                is Boolean -> { settings.put(key, value); types.put(key, "boolean") }
                is Int -> { settings.put(key, value); types.put(key, "int") }
                is Long -> { settings.put(key, value); types.put(key, "long") }
                is Float -> { settings.put(key, value.toDouble()); types.put(key, "float") }
                is String -> { settings.put(key, value); types.put(key, "string") }
                is Set<*> -> { settings.put(key, JSONArray(value.map { it.toString() }.sorted())); types.put(key, "set") }
            }
        }
        return JSONObject()
            .put("version", FORMAT_VERSION)
            .put("package", context.packageName)
            .put("settings", settings)
            .put("types", types)
            .toString(2)
    }

    @JvmStatic
    fun writeBackup(file: File, json: String) {
        file.parentFile?.mkdirs()
        file.writeText(json, Charsets.UTF_8)
    }

    @JvmStatic
    fun importUri(context: Context, uri: Uri): BackupResult {
        val text = context.contentResolver.openInputStream(uri)?.use { it.readBytes().toString(Charsets.UTF_8) }
            ?: throw IllegalArgumentException("Cannot read $uri")
        return importJson(context, text, false)
    }

    /**
     * Applies a backup. With merge false, stored keys that the backup lacks are removed as well,
     * so the settings become those of the backup; with merge true only the given keys change.
     */
    @JvmStatic
    fun importJson(context: Context, text: String, merge: Boolean): BackupResult {
        val root = try {
            JSONObject(text)
        } catch (e: JSONException) {
            throw IllegalArgumentException("Not a settings file: " + e.message, e)
        }
        val settings = root.optJSONObject("settings") ?: throw IllegalArgumentException("Not a settings file: no settings object")
        val types = root.optJSONObject("types") ?: JSONObject()
        val prefs = prefs(context)
        val before = prefs.all
        val editor = prefs.edit()
        var imported = 0
        var skipped = 0
        val changes = ArrayList<String>()
        if (!merge) {
            for (key in before.keys) if (!settings.has(key)) { editor.remove(key); changes.add(key) }
        }
        for (key in settings.keys()) {
            val type = types.optString(key).ifEmpty { typeOf(before[key], settings.get(key)) }
            val value = readValue(settings.get(key), type)
            if (value == null) {
                skipped++
                continue
            }
            when (value) {
                is Boolean -> editor.putBoolean(key, value)
                is Int -> editor.putInt(key, value)
                is Long -> editor.putLong(key, value)
                is Float -> editor.putFloat(key, value)
                is String -> editor.putString(key, value)
                is Set<*> -> editor.putStringSet(key, value.map { it.toString() }.toSet())
            }
            imported++
            if (before[key] != value) changes.add(key)
        }
        editor.commit()
        AppLog.info("SettingsBackup: imported $imported, skipped $skipped, changed ${changes.size}")
        return BackupResult(imported, skipped, changes)
    }

    /** The type a value is stored as: the stored key's own type, else the JSON value's. */
    private fun typeOf(stored: Any?, json: Any): String = when (stored ?: json) {
        is Boolean -> "boolean"
        is Int -> "int"
        is Long -> if (stored == null && (json as Long) in Int.MIN_VALUE..Int.MAX_VALUE) "int" else "long"
        is Float, is Double -> "float"
        is Set<*>, is JSONArray -> "set"
        else -> "string"
    }

    /** The JSON value as the given type, or null when it does not fit. */
    private fun readValue(json: Any, type: String): Any? = when (type) {
        "boolean" -> json as? Boolean
        "int" -> (json as? Number)?.takeIf { it.toDouble() == it.toInt().toDouble() }?.toInt()
        "long" -> (json as? Number)?.takeIf { it.toDouble() == it.toLong().toDouble() }?.toLong()
        "float" -> (json as? Number)?.toFloat()
        "string" -> json as? String
        "set" -> (json as? JSONArray)?.let { a -> (0 until a.length()).map { a.get(it) }.takeIf { l -> l.all { it is String } }?.map { it as String }?.toSet() }
        else -> null
    }

    /** Whether an import changed anything that the running app read at its start; it then restarts to apply them. */
    @JvmStatic
    fun needsRestart(changes: List<String>): Boolean = changes.isNotEmpty()

    /** Removes every stored setting; the result counts the removed keys. */
    @JvmStatic
    fun resetToDefaults(context: Context, fromAutomation: Boolean): BackupResult {
        val prefs = prefs(context)
        val keys = prefs.all.keys.toList()
        prefs.edit().clear().commit()
        AppLog.info("SettingsBackup: reset ${keys.size} settings" + if (fromAutomation) " on an automation request" else "")
        return BackupResult(keys.size, 0, keys)
    }
}

/** The stored settings at one moment, taken before a restore so its effects can be compared. */
class SettingsSnapshot(val values: Map<String, Any?>)

fun takeSettingsSnapshot(context: Context, settings: AppSettings): SettingsSnapshot =
    SettingsSnapshot(HashMap(settings.preferences().all))

/**
 * Makes a restore take effect: readers see a new settings version, and a restored night-mode
 * source sets the theme. Only keys whose value differs from before the restore count.
 */
fun applyRestoredSettings(settings: AppSettings, before: SettingsSnapshot, changes: List<String>) {
    val now = settings.preferences().all
    val changed = changes.filter { before.values[it] != now[it] }
    if (changed.isEmpty()) return
    settings.notifyChanged()
    if (DarkModeFragment.KEY_SOURCE in changed) {
        DarkModeFragment.applyTheme(settings.preferences().getInt(DarkModeFragment.KEY_SOURCE, 0))
    }
}

/** A toast from any thread; see Toasts. */
fun Context.showMessage(text: CharSequence, duration: Int, optional: Boolean) = Toasts.show(text, duration, this, optional)

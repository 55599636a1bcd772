/*
 * What a two-finger gesture or a car key does: nothing (SpecialAction.DISABLED), explicitly
 * nothing (IGNORE), a local projection action, an Android Auto key code (KeyCodeKey) or an app
 * launch (LaunchAppAction). Actions are stored as text through FavoriteTargetCodec: "none",
 * "ignore", "local:<id>", "key:<code>" or "app:<target>".
 */
package unnamed

abstract class GestureAction

fun GestureAction.encode(): String = FavoriteTargetCodec.encodeFavorite(this) ?: "none"

/** The two actions without a payload. */
class SpecialAction private constructor(private val id: String) : GestureAction() {
    override fun toString() = id

    companion object {
        @JvmField val DISABLED = SpecialAction("none")
        @JvmField val IGNORE = SpecialAction("ignore")
    }
}

/** The projection's own actions, each stored by its id. */
enum class LocalActionType(@JvmField val id: String) {
    EXIT_DIALOG("exit-dialog"),
    TOGGLE_FULLSCREEN("toggle-fullscreen"),
    NIGHT_OVERLAY("night-overlay"),
    DIM_SCREEN("dim-screen"),
}

data class LocalAction(@JvmField val type: LocalActionType) : GestureAction()

/** The two-finger gestures; each keeps its action under prefKey. */
enum class GestureType(val key: String, val prefKey: String) {
    LEFT("twoFingerLeft", "gesture-two-finger-left"),
    RIGHT("twoFingerRight", "gesture-two-finger-right"),
    DOWN("twoFingerDown", "gesture-two-finger-down"),
    TAP_LEFT("twoFingerTapLeft", "gesture-two-finger-tap-left"),
    RIGHT_TAP("twoFingerTapRight", "gesture-two-finger-tap-right"),
    LONG_PRESS("twoFingerLongPress", "gesture-two-finger-long-press"),
}

/** How wide the screen edge is that edge gestures start from. */
enum class EdgeZone(val value: Int) {
    NARROW(0), NORMAL(1), WIDE(2);

    companion object {
        val byValue = values().associateBy { it.value }
    }
}

/** Text size of the night overlay. */
enum class NightTextSize(val value: Int) {
    SMALL(0), NORMAL(1), LARGE(2);

    companion object {
        val byValue = values().associateBy { it.value }
    }
}

fun String?.decodeGestureAction(): GestureAction = FavoriteTargetCodec.parseFavorite(this)

/** The action bound to a gesture; DISABLED when none is stored. */
fun AppSettings.actionFor(gesture: GestureType): GestureAction = preferences.getString(gesture.prefKey, null).decodeGestureAction()

fun AppSettings.edgeZone(): EdgeZone = EdgeZone.byValue[preferences.getInt("gesture-edge-zone", EdgeZone.NORMAL.value)] ?: EdgeZone.NORMAL

fun AppSettings.nightTextSize(): NightTextSize =
    NightTextSize.byValue[preferences.getInt("night-overlay-text-size", NightTextSize.NORMAL.value)] ?: NightTextSize.NORMAL

fun AppSettings.nightBackground(): GrayLevel =
    GrayLevel.BY_VALUE[preferences.getInt("night-overlay-background", GrayLevel.BLACK.value)] as GrayLevel? ?: GrayLevel.BLACK

fun AppSettings.dimOpacityPercent(): Int = preferences.getInt("dim-opacity-percent", 40)

/** Where the key map is stored: a JSON object from key code to encoded action. */
const val KEY_MAPPINGS_PREF = "key-mappings"

/** The key map stored as text; an unreadable text reads as no mappings. */
fun decodeKeyMappings(text: String?): Map<Int, GestureAction> {
    val json = runCatching { org.json.JSONObject(text ?: return emptyMap()) }.getOrNull() ?: return emptyMap()
    return json.keys().asSequence().mapNotNull { key -> key.toIntOrNull()?.let { it to json.optString(key).decodeGestureAction() } }
        .toMap(LinkedHashMap())
}

fun encodeKeyMappings(mappings: Map<Int, GestureAction>): String =
    org.json.JSONObject().apply { mappings.forEach { (code, action) -> put(code.toString(), action.encode()) } }.toString()

/*
 * Holds the fixed lists of local and key-code actions the user can choose, each paired with a
 * display-name string resource. It also turns any GestureAction into a label. label looks a value
 * up in those same lists and falls back to a formatted key code or the launcher's app label.
 * ActionPickerFragment walks the lists in order to build its rows, so the list order is the order
 * on screen.
 */
package com.evtavan.openheadunit.main

import android.content.Context
import android.view.KeyEvent
import androidx.annotation.StringRes
import com.welt.openheadunit.R
import unnamed.GestureAction
import unnamed.KeyCodeKey
import unnamed.LaunchAppAction
import unnamed.LocalAction
import unnamed.LocalActionType
import unnamed.SpecialAction

/**
 * As an object, the lists are built once, on first access, and shared by every caller.
 */
object ActionCatalog {

    /**
     * Pairs a string resource with the action it names. Both lists are built from it, and label
     * finds an entry by comparing action with ==.
     */
    data class Entry(@param:StringRes val nameResId: Int, val action: GestureAction)

    /**
     * Picks the label by the kind of action: the two special values get fixed strings, catalog
     * actions get their entry's name, and an app launch gets a format string around AppLauncher's
     * label for its target.
     */
    fun label(context: Context, q: GestureAction): String = when (q) {
        /**
         * The picker shows the caller's own none label for this value; label uses the generic
         * disabled string.
         */
        SpecialAction.DISABLED -> context.getString(R.string.gesture_action_disabled)
        SpecialAction.IGNORE -> context.getString(R.string.key_do_nothing)
        is LocalAction ->
            localActions.first { it.action == q }.let { context.getString(it.nameResId) }
        is KeyCodeKey ->
            aaKeys.firstOrNull { it.action == q }?.let { context.getString(it.nameResId) }
                ?: context.getString(R.string.action_aa_key_code, q.keyCode)
        is LaunchAppAction ->
            context.getString(R.string.action_launch_named_app, AppLauncher.INSTANCE.label(context, q.target))
        else -> throw IllegalArgumentException("Unknown action $q")
    }

    /**
     * Rows in the picker's projection section follow this order. label calls first on this list,
     * so a LocalAction not equal to one of these entries makes it throw NoSuchElementException.
     */
    val localActions = arrayOf(
        Entry(R.string.gesture_action_exit_dialog, LocalAction(LocalActionType.EXIT_DIALOG)),
        Entry(R.string.gesture_action_toggle_fullscreen, LocalAction(LocalActionType.TOGGLE_FULLSCREEN)),
        Entry(R.string.gesture_action_night_overlay, LocalAction(LocalActionType.NIGHT_OVERLAY)),
        Entry(R.string.gesture_action_dim_screen, LocalAction(LocalActionType.DIM_SCREEN)),
    ).toList()

    /**
     * Key-code actions in picker order. Unlike localActions, a code missing from this list still
     * gets a label: label formats the raw keyCode into action_aa_key_code.
     */
    val aaKeys = arrayOf(
        aaKeyEntry(R.string.key_soft_left, KeyEvent.KEYCODE_SOFT_LEFT),
        aaKeyEntry(R.string.key_soft_right, KeyEvent.KEYCODE_SOFT_RIGHT),
        aaKeyEntry(R.string.key_back, KeyEvent.KEYCODE_BACK),
        aaKeyEntry(R.string.key_dpad_up, KeyEvent.KEYCODE_DPAD_UP),
        aaKeyEntry(R.string.key_dpad_down, KeyEvent.KEYCODE_DPAD_DOWN),
        aaKeyEntry(R.string.key_dpad_left, KeyEvent.KEYCODE_DPAD_LEFT),
        aaKeyEntry(R.string.key_dpad_right, KeyEvent.KEYCODE_DPAD_RIGHT),
        aaKeyEntry(R.string.key_dpad_center, KeyEvent.KEYCODE_DPAD_CENTER),
        aaKeyEntry(R.string.key_media_play, KeyEvent.KEYCODE_MEDIA_PLAY),
        aaKeyEntry(R.string.key_media_pause, KeyEvent.KEYCODE_MEDIA_PAUSE),
        aaKeyEntry(R.string.key_media_play_pause, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE),
        aaKeyEntry(R.string.key_media_next, KeyEvent.KEYCODE_MEDIA_NEXT),
        aaKeyEntry(R.string.key_media_prev, KeyEvent.KEYCODE_MEDIA_PREVIOUS),
        aaKeyEntry(R.string.key_search, KeyEvent.KEYCODE_SEARCH),
        aaKeyEntry(R.string.key_call, KeyEvent.KEYCODE_CALL),
        aaKeyEntry(R.string.key_endcall, KeyEvent.KEYCODE_ENDCALL),
        aaKeyEntry(R.string.key_music, KeyEvent.KEYCODE_MUSIC),
        aaKeyEntry(R.string.key_nav, 65538),
        aaKeyEntry(R.string.key_night, 65539),
        aaKeyEntry(R.string.key_enter, KeyEvent.KEYCODE_ENTER),
        aaKeyEntry(R.string.key_home, KeyEvent.KEYCODE_HOME),
        aaKeyEntry(R.string.key_app_switch, KeyEvent.KEYCODE_APP_SWITCH),
        aaKeyEntry(R.string.key_button_a, KeyEvent.KEYCODE_BUTTON_A),
        aaKeyEntry(R.string.key_button_b, KeyEvent.KEYCODE_BUTTON_B),
    ).toList()

    /**
     * Wraps a raw key code in KeyCodeKey, so the list above reads as name and code pairs.
     */
    private fun aaKeyEntry(@StringRes nameResId: Int, keyCode: Int): Entry =
        Entry(nameResId, KeyCodeKey(keyCode))
}

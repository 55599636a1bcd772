/*
 * Settings > Key mapping: the car keys the user mapped, each to the action that replaces it (an
 * Android Auto key, a projection action, an app, or ignore), stored under AppSettings'
 * getKeyMappings preference. "Learn a key" waits for the next car key, from the ACTION_KEYPRESS
 * broadcast that every key source sends or pressed on the dialog; the learned key then opens
 * ActionPickerFragment, and so does a tap on a mapped key. The handlers that the shared listener
 * classes name (KeymapClickListener, DialogClickListener3, DialogDismissListener,
 * DispatchCallback, MultiCallbackAdapter, SwitchTask) are the companion's functions.
 */
package com.evtavan.openheadunit.main

import android.content.DialogInterface
import android.content.IntentFilter
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.navigation.fragment.findNavController
import com.evtavan.openheadunit.main.settings.SettingItem
import com.evtavan.openheadunit.main.settings.SettingsListFragment
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.welt.openheadunit.R
import unnamed.DialogClickListener3
import unnamed.GestureAction
import unnamed.KEY_MAPPINGS_PREF
import unnamed.KeyCodeKey
import unnamed.KeymapClickListener
import unnamed.KeymapItem
import unnamed.SpecialAction
import unnamed.decodeGestureAction
import unnamed.encodeKeyMappings

class KeymapFragment : SettingsListFragment() {
    override val titleRes = R.string.keymap_title

    private val keyCodeReceiver = `KeymapFragment$keyCodeReceiver$1`(this)
    private val keyFilter by lazy { lazyValue(this) }

    /** The learn dialog while it is up, and the key it caught. */
    private var learnDialog: AlertDialog? = null
    private var learned: KeymapItem? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        parentFragmentManager.setFragmentResultListener(REQUEST_KEY, this) { key, result -> onFragmentResult(this, key, result) }
    }

    override fun rows(): List<SettingItem> {
        val mappings = settings.getKeyMappings()
        val rows = mutableListOf<SettingItem>(SettingItem.ActionButton("learn", R.string.keymap_learn) { KeymapClickListener(this, 0).onClick(view) })
        if (mappings.isEmpty()) rows += SettingItem.InfoBanner("empty", R.string.keymap_empty)
        for ((code, action) in mappings) {
            rows += SettingItem.SettingEntry("key-$code", R.string.keymap_title, actionLabel(action), nameOverride = keyName(code)) { handleSelection(this, code, it) }
        }
        if (mappings.isNotEmpty()) rows += SettingItem.ActionButton("clear", R.string.keymap_clear) { KeymapClickListener(this, 1).onClick(view) }
        return rows
    }

    private fun actionLabel(action: GestureAction): String =
        if (action == SpecialAction.DISABLED) getString(R.string.keymap_default) else ActionCatalog.label(requireContext(), action)

    /** A key's name: its Android Auto label when the catalogue has one, else the platform's name. */
    private fun keyName(code: Int): String =
        ActionCatalog.aaKeys.firstOrNull { (it.action as KeyCodeKey).keyCode == code }?.let { getString(it.nameResId) }
            ?: KeyEvent.keyCodeToString(code)

    private fun store(mappings: Map<Int, GestureAction>) {
        prefs.edit().putString(KEY_MAPPINGS_PREF, encodeKeyMappings(mappings)).apply()
        render()
    }

    /** The receiver and the dialog's key listener hand the caught key here; the dialog closes on it. */
    fun onKeyLearned(code: Int) {
        val dialog = learnDialog ?: return
        learned = KeymapItem(code, settings.getKeyMappings()[code] ?: SpecialAction.DISABLED)
        dialog.dismiss()
    }

    private fun openPicker(item: KeymapItem) {
        findNavController().navigate(
            R.id.actionPickerFragment,
            ActionPickerFragment.args(REQUEST_KEY, item.keyCode.toString(), keyName(item.keyCode), item.action,
                R.string.keymap_default, KeymapAssignPolicy.INSTANCE.offersIgnore(item.keyCode)),
        )
    }

    override fun onDestroyView() {
        learnDialog?.dismiss()
        super.onDestroyView()
    }

    companion object {
        /** The picker's result key; the result's tag is the key code. */
        const val REQUEST_KEY = "keymap_action"

        @JvmStatic
        fun lazyValue(fragment: KeymapFragment): IntentFilter = IntentFilter(`KeymapFragment$keyCodeReceiver$1`.ACTION_KEYPRESS)

        /** "Learn a key": listens for the next car key until the dialog closes. */
        @JvmStatic
        fun handlePrimaryClick(fragment: KeymapFragment, view: View?) {
            val context = fragment.requireContext()
            fragment.learned = null
            ContextCompat.registerReceiver(context, fragment.keyCodeReceiver, fragment.keyFilter, ContextCompat.RECEIVER_NOT_EXPORTED)
            com.evtavan.openheadunit.aap.AapService.instance?.mediaKeySettings?.enabled = true
            fragment.learnDialog = MaterialAlertDialogBuilder(context, R.style.DarkAlertDialog)
                .setTitle(R.string.keymap_learn)
                .setMessage(R.string.keymap_learn_prompt)
                .setNegativeButton(android.R.string.cancel, DialogClickListener3(2))
                .setOnKeyListener { _, code, event ->
                    if (event.action == KeyEvent.ACTION_DOWN && code != KeyEvent.KEYCODE_BACK) fragment.onKeyLearned(code)
                    code != KeyEvent.KEYCODE_BACK
                }
                .setOnDismissListener { dialog -> onKeyDialogDismissed(fragment, fragment.learned, dialog) }
                .show()
        }

        /** Removes every mapping, so every key keeps its own meaning again. */
        @JvmStatic
        fun handleSecondaryClick(fragment: KeymapFragment, view: View?) = fragment.store(emptyMap())

        @JvmStatic
        fun onKeymapDialogClick(dialog: DialogInterface, which: Int) = dialog.dismiss()

        /** The learn dialog closed: stop listening, and let the caught key, if any, choose its action. */
        @JvmStatic
        fun onKeyDialogDismissed(fragment: KeymapFragment, item: KeymapItem?, dialog: DialogInterface) {
            fragment.learnDialog = null
            com.evtavan.openheadunit.aap.AapService.instance?.mediaKeySettings?.enabled = false
            runCatching { fragment.requireContext().unregisterReceiver(fragment.keyCodeReceiver) }
            if (item != null && fragment.isAdded) fragment.openPicker(item)
        }

        /** A tap on a mapped key's row opens the picker on its current action. */
        @JvmStatic
        fun handleSelection(fragment: KeymapFragment, keyCode: Int, rowKey: String): Any {
            fragment.openPicker(KeymapItem(keyCode, fragment.settings.getKeyMappings()[keyCode] ?: SpecialAction.DISABLED))
            return Unit
        }

        /** The picker's answer: the action is stored for the key named by the tag. */
        @JvmStatic
        fun onFragmentResult(fragment: KeymapFragment, requestKey: String, result: Bundle) {
            val code = result.getString(ActionPickerFragment.RESULT_TAG)?.toIntOrNull() ?: return
            val action = result.getString(ActionPickerFragment.RESULT_ACTION).decodeGestureAction()
            val settings = unnamed.AppSettings(fragment.requireContext())
            fragment.settings = settings
            fragment.store(settings.getKeyMappings() + (code to action))
        }
    }
}

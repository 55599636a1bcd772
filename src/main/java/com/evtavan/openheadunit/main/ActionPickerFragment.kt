/*
 * Shows every choosable action in one list and hands the chosen one back through the fragment
 * result API. The caller builds the arguments with args, which stores the current action in
 * encoded form. buildItems decodes that action to mark the matching row. Every row calls deliver,
 * which posts the encoded choice and the caller's tag on the caller's request key. Picking an app
 * goes through a nested AppDrawerFragment, whose result returns on APP_PICK_KEY and becomes a
 * LaunchAppAction.
 */
package com.evtavan.openheadunit.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.StringRes
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evtavan.openheadunit.main.settings.SettingItem
import com.evtavan.openheadunit.main.settings.SettingsAdapter
import com.google.android.material.appbar.MaterialToolbar
import com.welt.openheadunit.R
import unnamed.GestureAction
import unnamed.KeyCodeKey
import unnamed.LaunchAppAction
import unnamed.SpecialAction
import unnamed.decodeGestureAction
import unnamed.encode

/**
 * Catalog picker for gesture/button/key-code actions. Returns the chosen
 * [GestureAction] (encoded) under [RESULT_ACTION] in a fragment result on the
 * caller's request key, plus the caller-supplied tag under [RESULT_TAG] (so
 * callers can tell which record the selection is for).
 */
class ActionPickerFragment : Fragment() {

    /**
     * The argument keys are private, so args is the way to build a bundle this fragment can read.
     * RESULT_ACTION and RESULT_TAG are public for the caller's result listener.
     */
    companion object {
        /** An app picked by its package becomes a launch action; onResume then closes the picker. */
        @JvmStatic
        fun onAppDrawerRequested(fragment: ActionPickerFragment, packageName: String) =
            fragment.deliver(LaunchAppAction(FavoriteTarget.App(packageName)), closeAfter = false)

        /** The drawer's pick (MultiCallbackAdapter): a launch action for the picked app. */
        @JvmStatic
        fun onAppPicked(fragment: ActionPickerFragment, key: String, bundle: Bundle) {
            val target = AppDrawerFragment.pickedTarget(bundle)
            // deliver sets pendingClose instead of popping here, and onResume pops the picker
            // later. A bundle without a target is ignored and the picker stays open.
            if (target != null) fragment.deliver(LaunchAppAction(target), closeAfter = false)
        }

        @JvmStatic
        fun onViewCreatedNavigateBack(fragment: ActionPickerFragment, view: View) {
            fragment.findNavController().popBackStack()
        }

        /** A row's tap delivers its action and closes the picker at once. */
        @JvmStatic
        fun onRowSelected(fragment: ActionPickerFragment, action: GestureAction, key: String?) =
            fragment.deliver(action, closeAfter = true)

        private const val ARG_REQUEST_KEY = "request_key"
        private const val ARG_TAG = "tag"
        private const val ARG_TITLE = "title"
        private const val ARG_CURRENT = "current"
        private const val ARG_NONE_LABEL = "none_label"
        private const val ARG_OFFER_IGNORE = "offer_ignore"

        // Request key of the app-drawer pick sub-flow; the picked target is
        // converted into a [LaunchAppAction].
        private const val APP_PICK_KEY = "action_picker_app"

        const val RESULT_ACTION = "action"
        const val RESULT_TAG = "tag"

        /**
         * noneLabel names the DISABLED row, so each caller can word "off" its own way. offerIgnore
         * adds the IGNORE row. current is stored encoded and decoded again in getCurrent.
         */
        fun args(
            requestKey: String,
            tag: String,
            title: String,
            current: GestureAction,
            @StringRes noneLabel: Int,
            offerIgnore: Boolean = false,
        ): Bundle = bundleOf(
            ARG_REQUEST_KEY to requestKey,
            ARG_TAG to tag,
            ARG_TITLE to title,
            ARG_CURRENT to current.encode(),
            ARG_NONE_LABEL to noneLabel,
            ARG_OFFER_IGNORE to offerIgnore,
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The listener is registered in onCreate with this fragment as lifecycle owner. That way
        // the drawer's result is delivered once this picker is at least STARTED again.
        parentFragmentManager.setFragmentResultListener(APP_PICK_KEY, this) { key, bundle -> onAppPicked(this, key, bundle) }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View = inflater.inflate(R.layout.fragment_action_picker, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val toolbar = view.findViewById<MaterialToolbar>(R.id.toolbar)
        // If no title argument was given, the toolbar falls back to the generic picker title.
        toolbar.title = requireArguments().getString(ARG_TITLE) ?: getString(R.string.action_picker_title)
        toolbar.setSubtitle(getString(R.string.action_picker_title))
        // The back arrow pops without setting a result, so the caller's current setting stays as
        // it was.
        toolbar.setNavigationOnClickListener { onViewCreatedNavigateBack(this, it) }

        // The adapter is recreated with each view and the list is rebuilt from the arguments. The
        // selected marker therefore always reflects the action stored under ARG_CURRENT.
        adapter = SettingsAdapter()
        view.findViewById<RecyclerView>(R.id.recycler_view).apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = this@ActionPickerFragment.adapter
        }
        adapter.submitList(buildItems())
    }

    /**
     * deliver sets this on the app-drawer path; onResume reads it and clears it once.
     */
    private var pendingClose = false

    override fun onResume() {
        super.onResume()
        // Close after an app was picked, on a posted callback rather than
        // directly inside onResume.
        if (pendingClose) {
            pendingClose = false
            // view is null once the view is destroyed, and then nothing is posted. isAdded is
            // checked again because the fragment can be detached before the posted runnable runs.
            view?.post {
                if (isAdded) findNavController().popBackStack()
            }
        }
    }

    private lateinit var adapter: SettingsAdapter

    /**
     * The decoded value is compared with == against every row's action to decide which row shows
     * as selected.
     */
    private fun getCurrent(): GestureAction =
        requireArguments().getString(ARG_CURRENT).decodeGestureAction()

    /**
     * Rows come in a fixed order: none, optional ignore, projection actions, apps, then keys.
     * Catalog rows use the encoded action as id. The special, app and pick rows use fixed ids.
     */
    private fun buildItems(): List<SettingItem> {
        val current = getCurrent()
        val items = ArrayList<SettingItem>()

        items += row("none", getString(requireArguments().getInt(ARG_NONE_LABEL)), SpecialAction.DISABLED, current)

        if (requireArguments().getBoolean(ARG_OFFER_IGNORE)) {
            items += row("ignore", getString(R.string.key_do_nothing), SpecialAction.IGNORE, current)
        }

        items += SettingItem.CategoryHeader("projection", R.string.action_section_projection)
        for (entry in ActionCatalog.localActions) {
            items += row(id(entry.action), getString(entry.nameResId), entry.action, current)
        }

        items += SettingItem.CategoryHeader("apps", R.string.action_section_apps)
        // Show a currently bound app so it appears as selected.
        if (current is LaunchAppAction) {
            // The current action is passed as both action and current, so this row is always
            // marked selected. Tapping it delivers the same app again.
            items += row("app_current", ActionCatalog.label(requireContext(), current), current, current)
        }
        // This row carries no action of its own. It opens the drawer, and the choice arrives
        // through the APP_PICK_KEY listener registered in onCreate.
        items += SettingItem.SettingEntry(
            key = "app_pick",
            titleRes = R.string.action_launch_app,
            value = "",
            onClick = { openAppDrawer() },
        )

        items += SettingItem.CategoryHeader("aa_keys", R.string.action_section_aa_keys)
        for (entry in ActionCatalog.aaKeys) {
            items += row(id(entry.action), getString(entry.nameResId), entry.action, current)
        }
        // A key code that matches a listed key is already shown above; only an
        // unlisted one gets its own row.
        if (current is KeyCodeKey && ActionCatalog.aaKeys.none { it.action == current }) {
            items += row(
                id(current),
                ActionCatalog.label(requireContext(), current),
                current,
                current,
            )
        }
        return items
    }

    /**
     * Marks a row selected when its action equals current. For example, with current set to
     * KEYCODE_BACK, only the Back row gets the action_selected description. Tapping a row delivers
     * its action and closes the picker at once.
     */
    private fun row(
        id: String,
        label: String,
        action: GestureAction,
        current: GestureAction,
    ): SettingItem.SettingEntry {
        val description = if (action == current) getString(R.string.action_selected) else ""
        return SettingItem.SettingEntry(
            key = id,
            titleRes = R.string.action_picker_title,
            value = description,
            nameOverride = label,
            onClick = { onRowSelected(this, action, it) },
        )
    }

    /**
     * Row ids reuse the action encoding, the same string that deliver sends as RESULT_ACTION.
     */
    private fun id(action: GestureAction): String = action.encode()

    private fun openAppDrawer() {
        // Only navigate while this picker is the current destination.
        val navController = findNavController()
        val currentDestination = navController.currentDestination
        // Navigating by this action id from a different destination would throw in the Navigation
        // component. This check makes a second tap after the drawer has opened do nothing.
        if (currentDestination != null && currentDestination.id == R.id.actionPickerFragment) {
            navController.navigate(
                R.id.action_actionPickerFragment_to_appDrawerFragment,
                AppDrawerFragment.pickActionArgs(APP_PICK_KEY),
            )
        }
    }

    /**
     * Sends the encoded action with the caller's tag, so one listener can tell records apart. A
     * missing request key throws through !!, so the picker must be opened with args.
     */
    private fun deliver(action: GestureAction, closeAfter: Boolean) {
        val args = requireArguments()
        val requestKey = args.getString(ARG_REQUEST_KEY)!!
        val result = bundleOf(
            RESULT_ACTION to action.encode(),
            RESULT_TAG to args.getString(ARG_TAG),
        )
        parentFragmentManager.setFragmentResult(requestKey, result)
        // On the app path, the pop waits for onResume through pendingClose.
        if (closeAfter) findNavController().popBackStack() else pendingClose = true
    }

}

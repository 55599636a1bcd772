/*
 * The app drawer: every launchable app and every launcher shortcut the unit can read, in a grid,
 * split into Apps and Shortcuts tabs only when both kinds exist (AppDrawerTabsPolicy). Opened
 * with pickActionArgs it picks instead of launching: the chosen entry goes back to the caller as a
 * fragment result on the given key, read with pickedTarget. The catalog is cached process-wide in
 * AppDrawerCache; CacheInvalidationReceiver clears it when packages change, and the drawer
 * reloads it the next time it is shown.
 */
package com.evtavan.openheadunit.main

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.welt.openheadunit.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.AppLog

class AppDrawerFragment : Fragment() {

    private lateinit var adapter: AppDrawerAdapter
    private var catalog: List<AppDrawerItem> = emptyList()
    private var tab = AppDrawerTabsPolicy.Tab.APPS

    /** The result key of a pick, or null when the drawer launches what is tapped. */
    private val requestKey: String? get() = arguments?.getString(ARG_REQUEST_KEY)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_app_drawer, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        adapter = AppDrawerAdapter(this)
        val list = view.findViewById<RecyclerView>(R.id.app_drawer_list)
        list.layoutManager = GridLayoutManager(requireContext(), COLUMNS)
        list.adapter = adapter
        for (id in intArrayOf(R.id.app_drawer_back, R.id.app_drawer_tab_apps, R.id.app_drawer_tab_shortcuts)) {
            view.findViewById<View>(id).setOnClickListener { onViewClicked(this, it) }
        }
        view.findViewById<TextView>(R.id.app_drawer_title)
            .setText(if (requestKey != null) R.string.app_drawer_pick_title else R.string.app_drawer_title)
    }

    override fun onResume() {
        super.onResume()
        load()
    }

    /** Shows the cached catalog, or reads it off the main thread when the cache was cleared. */
    private fun load() {
        AppDrawerCache.INSTANCE.cachedApps?.let {
            show(it)
            return
        }
        val context = requireContext().applicationContext
        viewLifecycleOwner.lifecycleScope.launch {
            val items = withContext(Dispatchers.IO) { queryInstalledApps(context) }
            AppDrawerCache.INSTANCE.cachedApps = items
            show(items)
        }
    }

    private fun show(items: List<AppDrawerItem>) {
        catalog = items
        val root = view ?: return
        val policy = AppDrawerTabsPolicy.INSTANCE
        tab = policy.effectiveTab(tab, items)
        val tabsShown = policy.tabsShown(items)
        root.findViewById<View>(R.id.app_drawer_tabs).visibility = if (tabsShown) View.VISIBLE else View.GONE
        root.findViewById<View>(R.id.app_drawer_tab_apps).isSelected = tab == AppDrawerTabsPolicy.Tab.APPS
        root.findViewById<View>(R.id.app_drawer_tab_shortcuts).isSelected = tab == AppDrawerTabsPolicy.Tab.SHORTCUTS
        adapter.items = policy.itemsFor(tab, items)
        root.findViewById<View>(R.id.app_drawer_empty).visibility = if (items.isEmpty()) View.VISIBLE else View.GONE
    }

    /** A tap: a pick goes back to the caller, otherwise the entry is launched. */
    fun onItemChosen(item: AppDrawerItem) {
        val key = requestKey
        if (key != null) {
            parentFragmentManager.setFragmentResult(key, resultOf(item.toTarget()))
            parentFragmentManager.popBackStack()
            return
        }
        val context = requireContext()
        val shortcutId = item.shortcutId
        if (shortcutId != null && LauncherShortcuts.launch(context, item.packageName, shortcutId)) return
        launchPackage(context, item.packageName)
    }

    /** A long press: a pick takes it as the tap would, otherwise the app's details open. */
    fun onItemLongPressed(item: AppDrawerItem) {
        if (requestKey != null) {
            onItemChosen(item)
            return
        }
        try {
            startActivity(
                Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + item.packageName))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            )
        } catch (e: Exception) {
            AppLog.warn("AppDrawer: no details screen for ${item.packageName}: ${e.message}")
        }
    }

    companion object {
        private const val COLUMNS = 5
        private const val ARG_REQUEST_KEY = "request_key"
        private const val RESULT_PACKAGE = "picked_package"
        private const val RESULT_SHORTCUT = "picked_shortcut"

        /** Tab and back buttons. */
        @JvmStatic
        fun onViewClicked(fragment: AppDrawerFragment, view: View) {
            when (view.id) {
                R.id.app_drawer_back -> fragment.parentFragmentManager.popBackStack()
                R.id.app_drawer_tab_apps -> {
                    fragment.tab = AppDrawerTabsPolicy.Tab.APPS
                    fragment.show(fragment.catalog)
                }
                R.id.app_drawer_tab_shortcuts -> {
                    fragment.tab = AppDrawerTabsPolicy.Tab.SHORTCUTS
                    fragment.show(fragment.catalog)
                }
            }
        }

        /** Arguments that open the drawer as a picker answering on [requestKey]. */
        @JvmStatic
        fun pickActionArgs(requestKey: String): Bundle = bundleOf(ARG_REQUEST_KEY to requestKey)

        private fun resultOf(target: FavoriteTarget): Bundle = when (target) {
            is FavoriteTarget.App -> bundleOf(RESULT_PACKAGE to target.packageName)
            is FavoriteTarget.Shortcut -> bundleOf(RESULT_PACKAGE to target.packageName, RESULT_SHORTCUT to target.shortcutId)
            FavoriteTarget.Empty -> Bundle()
        }

        /** The target a pick returned, or null for a result without one. */
        @JvmStatic
        fun pickedTarget(bundle: Bundle): FavoriteTarget? {
            val packageName = bundle.getString(RESULT_PACKAGE) ?: return null
            val shortcutId = bundle.getString(RESULT_SHORTCUT)
            return if (shortcutId == null) FavoriteTarget.App(packageName) else FavoriteTarget.Shortcut(packageName, shortcutId)
        }

        /** Starts an app's launcher activity; false when it has none or it cannot start. */
        fun launchPackage(context: Context, packageName: String): Boolean {
            val intent = context.packageManager.getLaunchIntentForPackage(packageName) ?: return false
            return try {
                context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                true
            } catch (e: Exception) {
                AppLog.warn("AppDrawer: $packageName could not be started: ${e.message}")
                false
            }
        }

        /** Every launchable app but this one, then every readable shortcut, sorted by label. */
        fun queryInstalledApps(context: Context): List<AppDrawerItem> {
            val pm = context.packageManager
            val main = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
            val apps = pm.queryIntentActivities(main, 0)
                .filter { it.activityInfo.packageName != context.packageName }
                .map { AppDrawerItem(it.activityInfo.packageName, it.loadLabel(pm).toString()) }
                .distinctBy { it.packageName }
            val shortcuts = LauncherShortcuts.allByPackage(context).values.flatten()
                .map { AppDrawerItem(it.packageName, it.label, it.shortcutId) }
            return (apps + shortcuts).sortedBy { it.label.lowercase() }
        }

        /** Drops the cached catalog and icons; the next drawer shown reads them again. */
        fun invalidateCache() {
            AppDrawerCache.INSTANCE.invalidate()
        }
    }
}

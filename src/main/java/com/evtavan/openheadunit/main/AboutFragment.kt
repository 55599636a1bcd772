/*
 * Settings > About: the app's name, version and package.
 */
package com.evtavan.openheadunit.main

import com.evtavan.openheadunit.main.settings.SettingItem
import com.evtavan.openheadunit.main.settings.SettingsListFragment
import com.welt.openheadunit.R

class AboutFragment : SettingsListFragment() {
    override val titleRes = R.string.about_title

    override fun rows(): List<SettingItem> {
        val ctx = requireContext()
        val info = ctx.packageManager.getPackageInfo(ctx.packageName, 0)
        return listOf(
            SettingItem.InfoBanner("aboutApp", R.string.app_name),
            SettingItem.SettingEntry("version", R.string.about_version, info.versionName ?: "?") {},
            SettingItem.SettingEntry("package", R.string.about_package, ctx.packageName) {},
        )
    }
}

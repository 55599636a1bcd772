/*
 * Settings > About: the app's name, version and package, and "Check for updates", which asks the
 * release feed (SuspendTask kind 7) and offers a newer release's APK download or its release page.
 */
package com.evtavan.openheadunit.main

import android.content.Intent
import android.net.Uri
import androidx.lifecycle.lifecycleScope
import com.evtavan.openheadunit.main.settings.SettingItem
import com.evtavan.openheadunit.main.settings.SettingsListFragment
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.welt.openheadunit.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.DownloadSource
import unnamed.ErrorResult2
import unnamed.ErrorWrapper
import unnamed.SuspendTask
import unnamed.UpdateInfo

class AboutFragment : SettingsListFragment() {
    override val titleRes = R.string.about_title

    override fun rows(): List<SettingItem> {
        val ctx = requireContext()
        val info = ctx.packageManager.getPackageInfo(ctx.packageName, 0)
        return listOf(
            SettingItem.InfoBanner("aboutApp", R.string.app_name),
            SettingItem.SettingEntry("version", R.string.about_version, info.versionName ?: "?") {},
            SettingItem.SettingEntry("package", R.string.about_package, ctx.packageName) {},
            SettingItem.SettingEntry("checkForUpdates", R.string.about_check_updates, null) { checkForUpdates() },
        )
    }

    private fun checkForUpdates() {
        val ctx = requireContext().applicationContext
        viewLifecycleOwner.lifecycleScope.launch {
            val outcome = withContext(Dispatchers.IO, SuspendTask(ctx, null, 7) as suspend CoroutineScope.() -> Any?) as ErrorWrapper
            if (isAdded) showOutcome(outcome.value)
        }
    }

    private fun showOutcome(value: Any?) {
        val builder = MaterialAlertDialogBuilder(requireContext(), R.style.DarkAlertDialog).setTitle(R.string.about_check_updates)
        if (value is UpdateInfo && value.updateAvailable) {
            builder.setMessage(getString(R.string.about_update_available, value.latestVersionName))
            // A Play Store install updates through the store, so only the release page is offered.
            if (value.apkUrl != null && !value.playStore) {
                builder.setPositiveButton(R.string.about_download_apk) { _, _ -> open(value, DownloadSource.APK) }
            }
            builder.setNeutralButton(R.string.about_release_page) { _, _ -> open(value, DownloadSource.RELEASE_PAGE) }
        } else if (value is UpdateInfo) {
            builder.setMessage(R.string.about_up_to_date)
        } else {
            builder.setMessage(getString(R.string.about_update_failed, (value as ErrorResult2).message))
        }
        builder.setNegativeButton(android.R.string.cancel, null).show()
    }

    private fun open(update: UpdateInfo, source: DownloadSource) {
        val url = if (source == DownloadSource.APK) update.apkUrl else update.releaseUrl
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }
}

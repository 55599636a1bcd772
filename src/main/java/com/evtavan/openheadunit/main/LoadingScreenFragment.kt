/*
 * Settings > Loading screen: whether a video plays while projection starts, which one (picked and
 * copied into the app's files), and whether it loops.
 */
package com.evtavan.openheadunit.main

import android.content.DialogInterface
import android.net.Uri
import androidx.activity.result.contract.ActivityResultContracts
import com.evtavan.openheadunit.main.settings.SettingItem
import com.evtavan.openheadunit.main.settings.SettingsListFragment
import com.welt.openheadunit.R
import java.io.File
import java.io.FileNotFoundException

class LoadingScreenFragment : SettingsListFragment() {
    override val titleRes = R.string.loading_screen_title

    private val pickVideo = registerForActivityResult(ActivityResultContracts.OpenDocument()) { uri: Uri? ->
        if (uri != null) {
            val target = File(requireContext().filesDir, "loading_video")
            try {
                requireContext().contentResolver.openInputStream(uri)?.use { input -> target.outputStream().use { input.copyTo(it) } }
            } catch (e: FileNotFoundException) {
                return@registerForActivityResult
            } catch (e: SecurityException) {
                return@registerForActivityResult
            }
            prefs.edit().putString("loading-screen-video", target.absolutePath).apply()
            render()
        }
    }

    override fun rows(): List<SettingItem> {
        val video = prefs.getString("loading-screen-video", null)
        return listOf(
            toggle("loading-screen-enabled", R.string.loading_screen_enabled, false),
            SettingItem.SettingEntry("loadingScreenVideo", R.string.loading_screen_video, video?.let { File(it).name } ?: getString(R.string.none)) {
                pickVideo.launch(arrayOf("video/*"))
            },
            toggle("loading-screen-loop-video", R.string.loading_screen_loop, true),
        )
    }

    companion object {
        /** A loading video picked from a list of files: stored as the loading screen's video. */
        @JvmStatic
        fun onLoadingScreenChosen(videos: List<*>, fragment: LoadingScreenFragment, dialog: DialogInterface, which: Int) {
            val video = videos[which]
            fragment.prefs.edit().putString("loading-screen-video", if (video is File) video.absolutePath else video.toString()).apply()
            dialog.dismiss()
            fragment.render()
        }
    }
}

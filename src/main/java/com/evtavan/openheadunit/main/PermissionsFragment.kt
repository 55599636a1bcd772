/*
 * Settings > Permissions: each runtime permission the app uses, shown as granted or with a tap
 * that asks for it; a permission the system no longer asks for opens the app's settings page.
 */
package com.evtavan.openheadunit.main

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import com.evtavan.openheadunit.main.settings.SettingItem
import com.evtavan.openheadunit.main.settings.SettingsListFragment
import com.welt.openheadunit.R

class PermissionsFragment : SettingsListFragment() {
    override val titleRes = R.string.permissions_title

    private val request = registerForActivityResult(ActivityResultContracts.RequestPermission()) { render() }

    override fun rows(): List<SettingItem> = permissions().map { (permission, titleRes) ->
        val granted = ContextCompat.checkSelfPermission(requireContext(), permission) == PackageManager.PERMISSION_GRANTED
        SettingItem.SettingEntry("permission:$permission", titleRes,
            getString(if (granted) R.string.permission_granted else R.string.permission_grant), isEnabled = !granted) {
            if (shouldShowRequestPermissionRationale(permission) || !asked.add(permission)) {
                startActivity(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", requireContext().packageName, null)))
            } else {
                request.launch(permission)
            }
        }
    }

    private val asked = HashSet<String>()

    override fun onResume() {
        super.onResume()
        render()
    }

    companion object {
        fun permissions(): List<Pair<String, Int>> = buildList {
            add(Manifest.permission.ACCESS_FINE_LOCATION to R.string.permission_location)
            add(Manifest.permission.RECORD_AUDIO to R.string.permission_microphone)
            add(Manifest.permission.READ_PHONE_STATE to R.string.permission_phone)
            if (Build.VERSION.SDK_INT >= 31) add(Manifest.permission.BLUETOOTH_CONNECT to R.string.permission_bluetooth)
            if (Build.VERSION.SDK_INT >= 33) add(Manifest.permission.NEARBY_WIFI_DEVICES to R.string.permission_nearby_wifi)
            if (Build.VERSION.SDK_INT >= 33) add(Manifest.permission.POST_NOTIFICATIONS to R.string.permission_notifications)
        }
    }
}

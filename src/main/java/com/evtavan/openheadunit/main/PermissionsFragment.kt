/*
 * Settings > Permissions: the permission catalogue of PermissionChecks, each row showing a check
 * mark when granted or a button that asks for it (or opens the matching system page), rendered by
 * the same OnboardingPermissions as the first-run wizard. Rows are rebuilt on every return.
 */
package com.evtavan.openheadunit.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.google.android.material.appbar.MaterialToolbar
import com.welt.openheadunit.R
import unnamed.OnboardingPermissions
import unnamed.PermissionsCallback
import unnamed.PermissionsClickListener

class PermissionsFragment : Fragment() {
    private var permissions: OnboardingPermissions? = null

    private val request = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions(), PermissionsCallback(this, 0) as ActivityResultCallback<Map<String, Boolean>>)
    private val openPage = registerForActivityResult(ActivityResultContracts.StartActivityForResult(), PermissionsCallback(this, 1) as ActivityResultCallback<ActivityResult>)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_permissions, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val toolbar = view.findViewById<MaterialToolbar>(R.id.toolbar)
        toolbar.setTitle(R.string.permissions_title)
        toolbar.setNavigationOnClickListener { if (!findNavController().popBackStack()) requireActivity().finish() }
        permissions = OnboardingPermissions(requireActivity(), view.findViewById(R.id.onb_permissions_list), request, openPage)
        view.findViewById<View>(R.id.onb_grant_all).setOnClickListener(PermissionsClickListener(this, 0))
        view.findViewById<View>(R.id.onb_open_settings).setOnClickListener(PermissionsClickListener(this, 1))
    }

    override fun onResume() {
        super.onResume()
        permissions?.renderItems()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        permissions = null
    }

    companion object {
        /** "Grant all": asks for every permission not granted yet. */
        @JvmStatic
        fun onPrimaryButtonClick(fragment: PermissionsFragment, view: View) {
            fragment.permissions?.requestMissingPermissions()
        }

        /** Opens the app's page in the system settings. */
        @JvmStatic
        fun onSecondaryButtonClick(fragment: PermissionsFragment, view: View) {
            fragment.permissions?.openAppSettings()
        }

        /** The answers to a permission request, or the return from a system page: the rows show what is granted now. */
        @JvmStatic
        fun handlePermissionResults(fragment: PermissionsFragment, results: Map<String, Boolean>) {
            fragment.permissions?.renderItems()
        }

        @JvmStatic
        fun handleActivityResult(fragment: PermissionsFragment, result: ActivityResult) {
            fragment.permissions?.renderItems()
        }
    }
}

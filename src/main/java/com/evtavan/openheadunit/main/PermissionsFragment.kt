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
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.google.android.material.appbar.MaterialToolbar
import com.welt.openheadunit.R
import unnamed.OnboardingPermissions

class PermissionsFragment : Fragment() {
    private var permissions: OnboardingPermissions? = null

    private val request = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { permissions?.renderItems() }
    private val openPage = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { permissions?.renderItems() }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_permissions, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val toolbar = view.findViewById<MaterialToolbar>(R.id.toolbar)
        toolbar.setTitle(R.string.permissions_title)
        toolbar.setNavigationOnClickListener { if (!findNavController().popBackStack()) requireActivity().finish() }
        permissions = OnboardingPermissions(requireActivity(), view.findViewById(R.id.onb_permissions_list), request, openPage)
    }

    override fun onResume() {
        super.onResume()
        permissions?.renderItems()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        permissions = null
    }
}

/*
 * Gives the hosting activity's default ViewModel factory, matching the activity-scoped store and
 * extras producers for shared ViewModels.
 */
package com.evtavan.openheadunit.main

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

internal class HomeFragmentViewModelFactoryProducer(
    private val fragment: Fragment
) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        return fragment.requireActivity().defaultViewModelProviderFactory
    }
}

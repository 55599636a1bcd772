/*
 * Returns the hosting activity's ViewModelStore, so ViewModels looked up through it live at
 * activity scope.
 */
package com.evtavan.openheadunit.main

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

internal class HomeFragmentViewModelStoreProducer(
    private val fragment: Fragment
) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return fragment.requireActivity().viewModelStore
    }
}

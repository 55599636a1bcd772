/*
 * Reads the activity's default ViewModel factory only when invoked, so it can act as a lazy
 * factory producer.
 */
package com.evtavan.openheadunit.main

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class DefaultViewModelFactoryProvider(private val activity: ComponentActivity) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory = activity.defaultViewModelProviderFactory
}

/*
 * Supplies the activity's default ViewModel factory as a function object, read fresh each time it
 * is invoked.
 */
package com.evtavan.openheadunit.main

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

/**
 * Factory provider used to satisfy `viewModels()` default arguments.
 */
class DefaultViewModelFactoryProvider(
    private val activity: ComponentActivity,
) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory = activity.defaultViewModelProviderFactory
}

/*
 * Supplies creation extras for a ViewModel lookup. It uses the optional producer's value when that
 * value is non-null, and otherwise the activity's default extras.
 */
package com.evtavan.openheadunit.main

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

class CreationExtrasProvider(private val extrasProducer: (() -> CreationExtras?)?, private val activity: ComponentActivity) : () -> CreationExtras {
    override fun invoke(): CreationExtras {
        return extrasProducer?.invoke() ?: activity.defaultViewModelCreationExtras
    }
}

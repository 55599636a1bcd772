/*
 * Wraps a lambda as a lifecycle Observer, so a plain function can be registered wherever an
 * Observer is expected.
 */
package com.evtavan.openheadunit.main

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

/**
 * Adapter that bridges a Kotlin function to the [Observer] callback
 * interface.
 */
internal class ChangeListenerAdapter(private val function: (Any?) -> Unit) : Observer<Any?>, FunctionAdapter {
    override fun getFunctionDelegate(): Function<*> = function
    /**
     * Equality compares the wrapped lambdas, so two adapters around the same lambda are equal, and
     * hashCode below agrees with this.
     */
    override fun equals(other: Any?) =
        other is Observer<*> && other is FunctionAdapter && getFunctionDelegate() == other.getFunctionDelegate()
    override fun hashCode() = getFunctionDelegate().hashCode()
    override fun onChanged(value: Any?) = function(value)
}

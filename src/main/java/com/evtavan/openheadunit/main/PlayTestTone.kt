/*
 * The coroutine body that the onboarding audio step launches for its test tone (through
 * CoroutineUtil.launch, which takes a plain Function2): it runs the step's playTestTone()
 * (PlayTone.kt), which plays the tone and moves the step on.
 */
package com.evtavan.openheadunit.main

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlinx.coroutines.CoroutineScope

internal class PlayTestTone(private val step: OnboardingAudioStep) : Function2<CoroutineScope, Continuation<Unit>, Any?> {
    override fun invoke(scope: CoroutineScope, completion: Continuation<Unit>): Any? =
        suspend { step.playTestTone() }.startCoroutineUninterceptedOrReturn(completion)
}

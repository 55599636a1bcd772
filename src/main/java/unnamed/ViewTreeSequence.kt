/*
 * Produces view items through a Digits builder in up to two steps. Label 0 yields the view and
 * suspends. Label 1, only for a ViewGroup, splices in everything a ViewTreeWalker yields by
 * handing the iterator of its views to the outer builder. The outer builder drains that inner
 * iterator before resuming this body at label 2, which just ends it.
 */
package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import android.view.View
import android.view.ViewGroup

// Sequence body that yields the view and then, for a ViewGroup, everything its walker yields.
class ViewTreeSequence(val view: View, completion: Continuation<Any?>?) : RestrictedSuspendLambdaBase(completion), Function2<Any?, Any?, Any?> {
    var label = 0
    /**
     * The Digits passed to create; it is cleared before the second suspension, since only the
     * label is needed after that.
     */
    var builder: Any? = null

    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        @Suppress("UNCHECKED_CAST") val completion = completion as Continuation<Any?>
        val sequence = ViewTreeSequence(view, completion)
        sequence.builder = value
        return sequence
    }

    override fun invoke(p1: Any?, p2: Any?): Any? {
        return (create(p1, p2 as Continuation<Any?>) as ViewTreeSequence).doResume(Unit)
    }

    override fun doResume(result: Any?): Any? {
        val label = label
        val view = view
        val suspended = COROUTINE_SUSPENDED
        if (label != 0) {
            val unit = Unit
            if (label != 1) {
                if (label != 2) {
                    StateChecks.fail("call to 'resume' before 'invoke' with coroutine")
                    return null
                }
                ResultChecks.throwOnFailure(result)
            } else {
                val builder = this.builder as Digits
                ResultChecks.throwOnFailure(result)
                if (view is ViewGroup) {
                    val walker = ViewTreeWalker(view)
                    this.builder = null
                    this.label = 2
                    val e = walker.views().iterator()
                    val outcome: Any
                    // An empty walker ends the sequence at once with Unit; otherwise nextIterator,
                    // state 2 and nextStep let the outer builder drain e and then resume this
                    // body.
                    if (!e.hasNext()) {
                        outcome = unit
                    } else {
                        builder.nextIterator = e
                        builder.state = 2
                        builder.nextStep = this
                        outcome = suspended
                    }
                    if (outcome === suspended) {
                        return suspended
                    }
                }
            }
            return unit
        }
        ResultChecks.throwOnFailure(result)
        val builder = this.builder as Digits
        this.builder = builder
        this.label = 1
        builder.yieldValue(view, this)
        return suspended
    }
}

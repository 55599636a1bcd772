/*
 * A setup step that failed, carrying the step and the error it failed with; TypedHolder.runLogged
 * throws it once, so nested steps pass it on unwrapped.
 */
package unnamed

class StepFailedException(@JvmField val step: SetupStep, cause: Throwable) :
    Exception(step.name + " failed", cause)

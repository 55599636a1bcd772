/*
 * Takes one line of a setup run's log: TypedHolder.runLogged writes each step's begin, complete
 * or failed line to it.
 */
package unnamed

fun interface StepLogger {
    fun log(line: String)
}

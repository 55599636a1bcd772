/*
 * One competing OEM projection app that head units ship: the name shown in settings, the package
 * names it is known under (the first installed one is used) and the process names of the daemons
 * it leaves running, matched with pgrep -f.
 */
package unnamed

data class OemAppTarget(val label: String, val names: List<String>, val daemons: List<String>)

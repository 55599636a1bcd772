/*
 * One competing OEM projection app that head units ship: the name shown in settings, the package
 * names it is known under (the first installed one is used) and the process names of the daemons
 * it leaves running, matched with pgrep -f and killed by exact name (pkill -x). Each is written as
 * a pattern ([z]link) that matches the name but not its own text, so the scan run as the unit's
 * shell command (sh -c "pgrep -f ...") does not find that shell.
 */
package unnamed

data class OemAppTarget(val label: String, val names: List<String>, val daemons: List<String>)

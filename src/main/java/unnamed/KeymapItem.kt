/*
 * One car key on the Key mapping screen: its key code and the action it is mapped to
 * (SpecialAction.DISABLED while the key keeps its own meaning).
 */
package unnamed

data class KeymapItem(@JvmField val keyCode: Int, @JvmField val action: GestureAction)

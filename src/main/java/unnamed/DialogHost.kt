/*
 * The window that a colour dialog is shown over. While the system bar colour is being chosen, the
 * window's bars show each colour at once; restore puts back the colours they had when the dialog
 * opened (on cancel, or when the stored colour is forgotten).
 */
package unnamed

import android.view.Window

class DialogHost(private val window: Window) {
    private val statusBar = window.statusBarColor
    private val navigationBar = window.navigationBarColor

    fun preview(color: Int) {
        window.statusBarColor = color
        window.navigationBarColor = color
    }

    fun restore() {
        window.statusBarColor = statusBar
        window.navigationBarColor = navigationBar
    }
}

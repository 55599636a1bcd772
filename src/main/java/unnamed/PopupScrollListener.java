/*
 * Scroll listener for a list popup: when a touch scroll begins, it cancels any pending resize and
 * runs it at once. onScroll does nothing.
 */
package unnamed;

import android.widget.AbsListView;
import android.widget.PopupWindow;

public final class PopupScrollListener implements AbsListView.OnScrollListener {

    public final ListPopup listPopup;

    public PopupScrollListener(ListPopup listPopup) {
        this.listPopup = listPopup;
    }

    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
        ListPopup listPopup = this.listPopup;
        ResizePopupRunnable resizeRunnable = listPopup.resizePopupRunnable;
        PopupWindow popupWindow = listPopup.popup;
        // State 1 is AbsListView.SCROLL_STATE_TOUCH_SCROLL and input method mode 2 is
        // PopupWindow.INPUT_METHOD_NOT_NEEDED, so the resize is skipped when the popup needs no
        // input method or has no content view.
        if (scrollState == 1) {
            if (popupWindow.getInputMethodMode() != 2 && popupWindow.getContentView() != null) {
                // The posted runnable is removed first so that it does not run a second time
                // later.
                listPopup.handler.removeCallbacks(resizeRunnable);
                resizeRunnable.run();
            }
        }
    }
}

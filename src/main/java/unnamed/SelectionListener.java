/*
 * Item-selection listener whose kind picks its target. With kind 0 the target is a ListPopup, and
 * any real selection makes its listWidget show the selection again. With any other kind the
 * position goes to SearchView.o. Nothing-selected events do nothing for any kind.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.widget.SearchView;

/** Item-selection listener for a list popup (kind 0) or a {@link SearchView} (other kinds). */
public final class SelectionListener implements android.widget.AdapterView.OnItemSelectedListener {

    public final int kind;
    public final Object target;

    public SelectionListener(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    private void clearAdapterView(android.widget.AdapterView adapterView) {
    }

    private void resetAdapterView(android.widget.AdapterView adapterView) {
    }

    @Override
    public void onItemSelected(android.widget.AdapterView adapter, View view, int i, long j) {
        switch (this.kind) {
            case 0:
                ListPopup listPopup = (ListPopup) this.target;
                // -1 is AdapterView.INVALID_POSITION, which needs no action.
                if (i != -1) {
                    ListWidget listWidget = listPopup.listWidget;
                    // If the popup has no listWidget, the selection is ignored.
                    if (listWidget != null) {
                        listWidget.setListSelectionHidden(false);
                        return;
                    }
                    return;
                }
                return;
            default:
                ((SearchView) this.target).o(i);
                return;
        }
    }

    @Override
    public void onNothingSelected(AdapterView adapterView) {
        switch (this.kind) {
        }
    }
}

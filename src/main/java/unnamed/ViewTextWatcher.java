/*
 * Watches text changes for one of two view types selected by kind. For kind 0 the view is a
 * SearchView and only onTextChanged acts: it stores the new query text and toggles two child
 * views' visibility depending on whether the query is empty. For any other kind the view is a
 * TextInputLayout and only afterTextChanged acts. The private handlers have empty bodies.
 */
package unnamed;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.ViewGroup;

import androidx.appcompat.widget.SearchView;

import com.google.android.material.textfield.TextInputLayout;

public final class ViewTextWatcher implements TextWatcher {
    /**
     * 0 selects the SearchView branch; every other value selects the TextInputLayout branch.
     */
    public final int kind;
    public final ViewGroup view;

    public ViewTextWatcher(ViewGroup viewGroup, int i) {
        this.kind = i;
        this.view = viewGroup;
    }

    @Override // android.text.TextWatcher
    public final void afterTextChanged(Editable editable) {
        switch (this.kind) {
            case 0:
                break;
            default:
                TextInputLayout textInputLayout = (TextInputLayout) this.view;
                // Runs on every edit; the two further calls run only when their flags are set, and
                // they receive the edited text.
                textInputLayout.u(!textInputLayout.A0, false);
                if (textInputLayout.l) {
                    textInputLayout.n(editable);
                }
                if (textInputLayout.t) {
                    textInputLayout.v(editable);
                }
                break;
        }
    }

    @Override // android.text.TextWatcher
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        int i = this.kind;
    }

    @Override // android.text.TextWatcher
    public final void onTextChanged(CharSequence charSequence, int start, int count, int after) {
        int i = this.kind;
        CharSequence s = charSequence;
        switch (i) {
            case 0:
                SearchView searchView = (SearchView) this.view;
                // The current query text is stored on the SearchView before the emptiness test.
                boolean isEmpty = TextUtils.isEmpty(searchView.W = searchView.q.getText());
                searchView.v(!isEmpty);
                boolean z = searchView.V;
                int visibility = 8;
                // When the query is empty and two flags allow it, one view is set to GONE (8) and
                // the other to VISIBLE (0); otherwise only the second view is changed, to GONE.
                if (z && !searchView.O && isEmpty) {
                    searchView.v.setVisibility(8);
                    visibility = 0;
                }
                searchView.x.setVisibility(visibility);
                searchView.r();
                searchView.u();
                s.toString();
                return;
            default:
                return;
        }
    }

    private final void handleChanged(int i, int i2, int i3, CharSequence sequence) {
    }

    private final void handleAfterText(Editable editable) {
    }

    private final void handleBeforeText(int i, int i2, int i3, CharSequence sequence) {
    }

    private final void handleOnText(int i, int i2, int i3, CharSequence sequence) {
    }
}

/*
 * Mutable set of settings for an alert dialog: icon, title, message, three buttons with their
 * listeners, an item list or adapter with a choice mode, a custom view, and cancel, dismiss and
 * key callbacks. Only context and inflater are fixed at construction.
 */
package unnamed;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListAdapter;

public final class AlertParams {

    public Drawable icon;

    public CharSequence title;

    public View customTitleView;

    public CharSequence message;

    public CharSequence positiveButtonText;

    public DialogInterface.OnClickListener positiveButtonListener;

    public CharSequence negativeButtonText;

    public DialogInterface.OnClickListener negativeButtonListener;

    public CharSequence neutralButtonText;

    public DialogInterface.OnClickListener neutralButtonListener;

    /**
     * Typed as DialogListener, so only that class's cancel handlers can be stored here.
     */
    public DialogListener onCancelListener;

    public DialogInterface.OnDismissListener onDismissListener;

    public DialogKeyListener onKeyListener;

    public CharSequence[] items;

    public ListAdapter adapter;

    public DialogInterface.OnClickListener onClickListener;

    public View view;

    public boolean[] checkedItems;

    public boolean isMultiChoice;

    public boolean isSingleChoice;

    public DialogInterface.OnMultiChoiceClickListener onCheckboxClickListener;

    public int iconId = 0;

    /**
     * Starts at -1, which is outside any valid item index.
     */
    public int checkedItem = -1;

    public final ContextThemeWrapper context;

    public boolean cancelable;

    public final LayoutInflater inflater;

    public AlertParams(ContextThemeWrapper contextThemeWrapper) {
        this.context = contextThemeWrapper;
        // Dialogs start out cancelable until this is cleared.
        this.cancelable = true;
        // The inflater comes from the themed context, so views it inflates pick up that context's
        // theme.
        this.inflater = (LayoutInflater) contextThemeWrapper.getSystemService("layout_inflater");
    }
}

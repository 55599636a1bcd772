/*
 * Feeds exit-dialog rows to a list widget from ExitOption items, held in an ArrayList (mode 0)
 * or any List (other modes). Both modes inflate dialog_exit_item and fill its icon and text views
 * with the item's title, icon and tint, so a recycled row view fits either mode.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welt.openheadunit.R;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public final class ExitItemAdapter extends BaseAdapter {
    /**
     * 0 means items is an ArrayList of ExitOption; any other value means any List of them. A
     * mismatch throws ClassCastException when rows are read.
     */
    public final int mode;
    public final List items;
    public final LayoutInflater inflater;

    public ExitItemAdapter(AbstractList items, LayoutInflater inflater, int mode) {
        super();
        this.mode = mode;
        this.items = items;
        this.inflater = inflater;
    }

    @Override
    public final int getCount() {
        switch (mode) {
            case 0 -> {
                return ((ArrayList) items).size();
            }
            default -> {
                return items.size();
            }
        }
    }

    @Override
    public final Object getItem(int i) {
        switch (mode) {
            case 0 -> {
                return ((ArrayList) items).get(i);
            }
            default -> {
                return items.get(i);
            }
        }
    }

    @Override
    public final long getItemId(int i) {
        switch (mode) {
            case 0 -> {
                // Ids are just positions, so an item's id changes when earlier items are inserted
                // or removed.
                return i;
            }
            default -> {
                return i;
            }
        }
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewgroup) {
        switch (mode) {
            case 0 -> {
                // A recycled row is reused and only its contents are rewritten; a new one is
                // inflated with attachToRoot false because the list attaches it.
                if (view == null)
                    view = inflater.inflate(R.layout.dialog_exit_item, viewgroup, false);

                ExitOption item = (ExitOption) ((ArrayList) items).get(i);
                ImageView icon = view.findViewById(R.id.icon);
                TextView title = view.findViewById(R.id.text);
                title.setText(item.titleResId);
                icon.setImageResource(item.iconResId);
                // The tint is set on every bind so a recycled row never keeps the previous item's
                // color.
                icon.setColorFilter(item.iconColor);
                return view;
            }
            default -> {
                if (view == null) {
                    view = inflater.inflate(R.layout.dialog_exit_item, viewgroup, false);
                }

                ExitOption item = (ExitOption) items.get(i);
                TextView title = view.findViewById(R.id.text);
                title.setText(item.titleResId);
                ImageView icon = view.findViewById(R.id.icon);
                icon.setImageResource(item.iconResId);
                icon.setColorFilter(item.iconColor);
                return view;
            }
        }
    }
}

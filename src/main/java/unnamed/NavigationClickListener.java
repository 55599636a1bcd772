/*
 * Handles clicks for three kinds of navigation, chosen by action. Actions 0 and 1 step a
 * MonthCalendar back or forward one month, based on its RecyclerView layout manager. Any other
 * action sends a toolbar navigation click to the window callback as a menu selection. Because
 * owner and target are typed Object and cast in onClick by action, each constructor must be paired
 * with a matching action value.
 */
package unnamed;

import android.view.View;
import android.view.Window;

import androidx.recyclerview.widget.LinearLayoutManager;

import java.util.Calendar;

public final class NavigationClickListener implements View.OnClickListener {
    public final int action;
    public final Object owner;
    public final Object target;

    public NavigationClickListener(MonthCalendar monthCalendar, com.google.android.material.datepicker.c cVar, int i) {
        this.action = i;
        this.owner = monthCalendar;
        this.target = cVar;
    }

    public NavigationClickListener(ToolbarDecorator toolbarDecorator) {
        this.action = 2;
        this.owner = toolbarDecorator;
        this.target = new NavigationMenuItem(toolbarDecorator.toolbar.getContext(), toolbarDecorator.title);
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0: {
                MonthCalendar monthCalendar = (MonthCalendar) this.owner;

                // Takes one position before the value O0() returns; below zero there is no earlier
                // month, so the click does nothing.
                int previousVisibleItem = ((LinearLayoutManager) monthCalendar.recyclerView.getLayoutManager()).O0() - 1;

                if (previousVisibleItem >= 0) {
                    com.google.android.material.datepicker.c obj = (com.google.android.material.datepicker.c) this.target;
                    Calendar calendar = CalendarUtils.copyOf(obj.b.b.b);

                    // Calendar field 2 is MONTH, so the copied base calendar moves by that many
                    // months; if O0() returns 3, the base gains 2 months.
                    calendar.add(2, previousVisibleItem);
                    monthCalendar.setCurrentMonth(new CalendarMonth(calendar));
                }
                break;
            }
            case 1: {
                MonthCalendar monthCalendar = (MonthCalendar) this.owner;

                int nextVisibleItem = ((LinearLayoutManager) monthCalendar.recyclerView.getLayoutManager()).N0() + 1;
                int count = monthCalendar.recyclerView.getAdapter().getItemCount();

                // The position must stay below the adapter count. With N0() at 10 and 12 items,
                // position 11 is accepted; at the last item a forward click is ignored.
                if (nextVisibleItem < count) {
                    com.google.android.material.datepicker.c obj = (com.google.android.material.datepicker.c) this.target;
                    Calendar calendar = CalendarUtils.copyOf(obj.b.b.b);

                    calendar.add(2, nextVisibleItem);
                    monthCalendar.setCurrentMonth(new CalendarMonth(calendar));
                }
                break;
            }
            default:
                ToolbarDecorator toolbarDecorator = (ToolbarDecorator) this.owner;
                Window.Callback callback = toolbarDecorator.windowCallback;
                // The click is dropped when there is no callback or titleSet is false; otherwise
                // feature id 0 is sent with the item built in the constructor.
                if (callback != null && toolbarDecorator.titleSet) {
                    callback.onMenuItemSelected(0, (NavigationMenuItem) this.target);
                    break;
                }
        }
    }
}

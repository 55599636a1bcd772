/*
 * Supplies one header cell per weekday for a calendar grid, starting at a chosen first day and
 * wrapping around the week. A position maps to a Calendar day-of-week number by adding
 * firstDayOfWeek and subtracting the week length once the sum passes it. getItem returns that
 * number, and getView shows its name.
 */
package unnamed;

import android.content.res.Resources;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welt.openheadunit.R;

import java.util.Calendar;
import java.util.Locale;

public final class WeekDayAdapter extends BaseAdapter {
    /**
     * Calendar style 4 is NARROW_FORMAT and style 1 is SHORT, so the narrow day name is used from
     * API 26 onward.
     */
    public static final int DAY_NAME_STYLE = Build.VERSION.SDK_INT >= 26 ? 4 : 1;
    public final Calendar calendar = CalendarUtils.getCalendar(null);
    /**
     * Field 7 is DAY_OF_WEEK, so this is the largest weekday number, normally 7, and it also
     * serves as the item count.
     */
    public final int daysInWeek = calendar.getMaximum(7);
    public final int firstDayOfWeek;

    /**
     * Without an argument, the week starts at the calendar's own first day of the week.
     */
    public WeekDayAdapter() {
        this.firstDayOfWeek = calendar.getFirstDayOfWeek();
    }

    @Override // android.widget.Adapter
    public final int getCount() {
        return this.daysInWeek;
    }

    @Override // android.widget.Adapter
    public final Object getItem(int i) {
        int i2 = this.daysInWeek;
        // Positions past the last weekday have no item.
        if (i >= i2) {
            return null;
        }
        int i3 = i + this.firstDayOfWeek;
        // Example: with firstDayOfWeek 2 and position 6 the sum is 8, which wraps to 1.
        if (i3 > i2) {
            return Integer.valueOf(i3 - i2);
        }
        return Integer.valueOf(i3);
    }

    @Override // android.widget.Adapter
    public final long getItemId(int i) {
        return 0L;
    }

    @Override // android.widget.Adapter
    public final View getView(int i, View view, ViewGroup viewGroup) {
        TextView textView = (TextView) view;
        if (view == null) {
            textView = (TextView) LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.mtrl_calendar_day_of_week, viewGroup, false);
        }
        int i2 = this.daysInWeek;
        int i3 = this.firstDayOfWeek;
        int i4 = i + i3;
        if (i4 > i2) {
            i4 -= i2;
        }
        Calendar calendar = this.calendar;
        // The same calendar object is reused for every cell, and its day of week is set anew on
        // each bind.
        calendar.set(7, i4);
        Resources resources = textView.getResources();
        // The cell text uses the locale of the view's resources, while the content description
        // uses the long name (style 2) in the default locale.
        String displayName = calendar.getDisplayName(7, DAY_NAME_STYLE, resources.getConfiguration().locale);
        textView.setText(displayName);
        textView.setContentDescription(String.format(viewGroup.getContext().getString(R.string.mtrl_picker_day_of_week_column_header), calendar.getDisplayName(7, 2, Locale.getDefault())));
        return textView;
    }

    public WeekDayAdapter(int firstDayOfWeek) {
        this.firstDayOfWeek = firstDayOfWeek;
    }
}

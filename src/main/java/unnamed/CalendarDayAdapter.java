/*
 * A BaseAdapter over one month of day cells for a calendar grid. Position 0 is the first column of
 * the first week, so day 1 sits at getFirstDayOffset(), and every cell outside 1..daysInMonth
 * shows nothing. getItem turns a position into epoch milliseconds by setting the day of month on a
 * copy of config.calendar.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welt.openheadunit.R;

import java.util.Calendar;

public final class CalendarDayAdapter extends BaseAdapter {
    public static final int DAYS_IN_WEEK = UtcCalendars.calendarOf(null).getMaximum(4);
    /**
     * CELL_COUNT is the maximum DAY_OF_MONTH plus the maximum DAY_OF_WEEK, minus 1. For a
     * Gregorian calendar that is 31 + 7 - 1 = 37, enough for a 31-day month whose day 1 falls in
     * the last column.
     */
    public static final int CELL_COUNT;
    public final CalendarMonth config;
    public final CalendarSettings calendarState;
    public ActionModeCallback2 dayFormatter;

    static {
        int i = UtcCalendars.calendarOf(null).getMaximum(5);
        CELL_COUNT = UtcCalendars.calendarOf(null).getMaximum(7) + i - 1;
    }

    public CalendarDayAdapter(CalendarMonth config, CalendarSettings dayDialog) {
        this.config = config;
        calendarState = dayDialog;
        throw null;
    }

    /**
     * Uses calendarState.firstDayOfWeek when it is positive, otherwise the calendar's own setting,
     * then wraps the difference into range. For example, a Sunday (1) with Monday (2) first gives
     * -1 + 7 = 6.
     */
    public final int getFirstDayOffset() {
        int i = calendarState.firstDayOfWeek;
        CalendarMonth calendarConfig = config;
        int i2 = calendarConfig.calendar.get(7);
        if (i <= 0) {
            i = calendarConfig.calendar.getFirstDayOfWeek();
        }
        int i3 = i2 - i;
        if (i3 < 0) {
            i3 += calendarConfig.daysPerWeek;
        }
        return i3;
    }

    @Override
    public final Long getItem(int i) {
        // Returns null for leading and trailing cells. With an offset of 3, position 3 maps to day
        // 1.
        if (i < getFirstDayOffset() || i > getLastDayPosition()) {
            return null;
        }
        int firstDayOffset = (i - getFirstDayOffset()) + 1;
        Calendar a = UtcCalendars.copyOf(config.calendar);
        a.set(5, firstDayOffset);
        return Long.valueOf(a.getTimeInMillis());
    }

    public final int getLastDayPosition() {
        return (config.daysInMonth + getFirstDayOffset()) - 1;
    }

    @Override
    public final int getCount() {
        return CELL_COUNT;
    }

    @Override
    public final long getItemId(int i) {
        // The id is the row number. With 7 days per week, position 15 gives 2.
        return i / config.daysPerWeek;
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewGroup) {
        Context context = viewGroup.getContext();
        if (dayFormatter == null) {
            dayFormatter = new ActionModeCallback2(context);
        }
        TextView textView = (TextView)view;
        // Reuses the recycled view when one is given, and inflates a new day cell only when it is
        // absent.
        if (view == null) {
            textView = (TextView)LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.mtrl_calendar_day, viewGroup, false);
        }
        int firstDayOffset = i - getFirstDayOffset();
        // Cells before day 1 or after the last day are set to GONE (8) and disabled. In-month
        // cells show their day number, formatted in the resource locale.
        if (firstDayOffset < 0 || firstDayOffset >= config.daysInMonth) {
            textView.setVisibility(8);
            textView.setEnabled(false);
        } else {
            textView.setTag(config);
            textView.setText(String.format(textView.getResources().getConfiguration().locale, "%d",
                Integer.valueOf(firstDayOffset + 1)
            ));
            textView.setVisibility(0);
            textView.setEnabled(true);
        }
        if (getItem(i) != null && textView != null) {
            textView.getContext();
            UtcCalendars.today().getTimeInMillis();
            throw null;
        }
        return textView;
    }

    @Override
    public final boolean hasStableIds() {
        return true;
    }
}

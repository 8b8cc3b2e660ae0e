// Stand-in for com.haibin:calendarview (CalendarView 3.x, not served): keeps the month on show,
// the selected day and the scheme marks, moves between months and reports to the listeners the
// app sets; the month is a plain grid of day cells (a marked day in its scheme colour, the selected
// one set selected), a tap on a day selects it.
package com.haibin.calendarview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

public class CalendarView extends FrameLayout {

    private final Map<String, Calendar> schemes = new HashMap<>();
    private Calendar current = today();
    private Calendar selected = today();
    private int monthYear = selected.getYear();
    private int month = selected.getMonth();
    private OnMonthChangeListener monthChangeListener;
    private OnCalendarSelectListener selectListener;
    private OnCalendarInterceptListener interceptListener;
    private OnCalendarRangeSelectListener rangeSelectListener;
    private OnViewChangeListener viewChangeListener;

    private final LinearLayout grid = new LinearLayout(getContext());

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        grid.setOrientation(LinearLayout.VERTICAL);
        addView(grid);
        drawMonth();
    }

    /** The month on show, a row a week from Sunday; each day taps as the library's month view does. */
    private void drawMonth() {
        grid.removeAllViews();
        java.util.Calendar first = java.util.Calendar.getInstance();
        first.clear();
        first.set(monthYear, month - 1, 1);
        int lead = first.get(java.util.Calendar.DAY_OF_WEEK) - 1, days = first.getActualMaximum(java.util.Calendar.DAY_OF_MONTH);
        LinearLayout row = null;
        for (int i = 0; i < (lead + days + 6) / 7 * 7; i++) {
            if (i % 7 == 0) grid.addView(row = new LinearLayout(getContext()));
            TextView cell = new TextView(getContext());
            cell.setGravity(Gravity.CENTER);
            cell.setPadding(0, 16, 0, 16);
            row.addView(cell, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
            if (i < lead || i >= lead + days) continue;
            Calendar c = new Calendar();
            c.setYear(monthYear);
            c.setMonth(month);
            c.setDay(i - lead + 1);
            cell.setText(String.valueOf(c.getDay()));
            Calendar marked = schemes.get(c.toString());
            if (marked != null) cell.setTextColor(marked.getSchemeColor());
            cell.setSelected(c.toString().equals(selected.toString()));
            cell.setOnClickListener(v -> select(c, true));
        }
    }

    private static Calendar today() {
        java.util.Calendar now = java.util.Calendar.getInstance();
        Calendar c = new Calendar();
        c.setYear(now.get(java.util.Calendar.YEAR));
        c.setMonth(now.get(java.util.Calendar.MONTH) + 1);
        c.setDay(now.get(java.util.Calendar.DAY_OF_MONTH));
        return c;
    }

    public int getCurYear() {
        return current.getYear();
    }

    public int getCurMonth() {
        return current.getMonth();
    }

    public int getCurDay() {
        return current.getDay();
    }

    public Calendar getSelectedCalendar() {
        return selected;
    }

    /** Takes a new today, for when the date has changed while the view lived. */
    public void updateCurrentDate() {
        current = today();
        invalidate();
    }

    /**
     * The body is empty here, while the library switches to single-day selection mode; this stub
     * only ever selects one day.
     */
    public void setSelectSingleMode() {
    }

    /**
     * Only weekBackground is used, for the whole view, while the library also colours its year
     * view and line with the other two colours.
     */
    public void setBackground(int yearViewBackground, int weekBackground, int lineBg) {
        setBackgroundColor(weekBackground);
    }

    public void setSchemeDate(Map<String, Calendar> map) {
        schemes.clear();
        if (map != null) schemes.putAll(map);
        drawMonth();
    }

    public void scrollToCurrent() {
        scrollToCurrent(false);
    }

    public void scrollToCurrent(boolean smoothScroll) {
        scrollToCalendar(getCurYear(), getCurMonth(), getCurDay(), smoothScroll);
    }

    public void scrollToCalendar(int year, int month, int day) {
        scrollToCalendar(year, month, day, false);
    }

    /**
     * The smoothScroll argument is ignored, so the month changes at once, while the library
     * animates the page when it is true.
     */
    public void scrollToCalendar(int year, int month, int day, boolean smoothScroll) {
        Calendar c = new Calendar();
        c.setYear(year);
        c.setMonth(month);
        c.setDay(day);
        showMonth(year, month);
        select(c, false);
    }

    public void scrollToPre(boolean smoothScroll) {
        if (month == 1) {
            showDayOf(monthYear - 1, 12);
        } else {
            showDayOf(monthYear, month - 1);
        }
    }

    public void scrollToNext(boolean smoothScroll) {
        if (month == 12) {
            showDayOf(monthYear + 1, 1);
        } else {
            showDayOf(monthYear, month + 1);
        }
    }

    /** As the library does on paging: shows the month and selects today in it, else its first day. */
    private void showDayOf(int year, int month) {
        Calendar c = new Calendar();
        c.setYear(year);
        c.setMonth(month);
        c.setDay(year == getCurYear() && month == getCurMonth() ? getCurDay() : 1);
        showMonth(year, month);
        select(c, false);
    }

    private void showMonth(int year, int month) {
        boolean changed = year != monthYear || month != this.month;
        monthYear = year;
        this.month = month;
        if (changed && monthChangeListener != null) {
            monthChangeListener.onMonthChange(year, month);
        }
    }

    private void select(Calendar c, boolean isClick) {
        Calendar marked = schemes.get(c.toString());
        if (marked != null) {
            c.setSchemeColor(marked.getSchemeColor());
        }
        if (interceptListener != null && interceptListener.onCalendarIntercept(c)) {
            interceptListener.onCalendarInterceptClick(c, isClick);
            return;
        }
        selected = c;
        drawMonth();
        if (selectListener != null) {
            selectListener.onCalendarSelect(c, isClick);
        }
    }

    public void setOnMonthChangeListener(OnMonthChangeListener listener) {
        monthChangeListener = listener;
    }

    public void setOnCalendarSelectListener(OnCalendarSelectListener listener) {
        selectListener = listener;
        if (listener != null) {
            listener.onCalendarSelect(selected, false);
        }
    }

    public void setOnCalendarInterceptListener(OnCalendarInterceptListener listener) {
        interceptListener = listener;
    }

    /**
     * This listener and the view-change one are only stored and never called; with no range kept,
     * onCalendarOutOfRange is never called either.
     */
    public void setOnCalendarRangeSelectListener(OnCalendarRangeSelectListener listener) {
        rangeSelectListener = listener;
    }

    public void setOnViewChangeListener(OnViewChangeListener listener) {
        viewChangeListener = listener;
    }

    public interface OnMonthChangeListener {
        void onMonthChange(int year, int month);
    }

    public interface OnCalendarSelectListener {
        void onCalendarOutOfRange(Calendar calendar);

        void onCalendarSelect(Calendar calendar, boolean isClick);
    }

    public interface OnCalendarInterceptListener {
        boolean onCalendarIntercept(Calendar calendar);

        void onCalendarInterceptClick(Calendar calendar, boolean isClick);
    }

    public interface OnCalendarRangeSelectListener {
        void onCalendarSelectOutOfRange(Calendar calendar);

        void onSelectOutOfRange(Calendar calendar, boolean isOutOfMinRange);

        void onCalendarRangeSelect(Calendar calendar, boolean isEnd);
    }

    public interface OnViewChangeListener {
        void onViewChange(boolean isMonthView);
    }
}

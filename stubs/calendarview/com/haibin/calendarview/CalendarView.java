// Stand-in for com.haibin:calendarview (CalendarView 3.x, not served): keeps the month on show,
// the selected day and the scheme marks, moves between months and reports to the listeners the
// app sets; it draws no month grid.
package com.haibin.calendarview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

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

    public CalendarView(Context context) {
        super(context);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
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

    public void setSelectSingleMode() {
    }

    public void setBackground(int yearViewBackground, int weekBackground, int lineBg) {
        setBackgroundColor(weekBackground);
    }

    public void setSchemeDate(Map<String, Calendar> map) {
        schemes.clear();
        if (map != null) schemes.putAll(map);
        invalidate();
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
        invalidate();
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

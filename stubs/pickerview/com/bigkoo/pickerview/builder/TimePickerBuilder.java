// Stand-in for Android-PickerView 4.x (not served): builds the date picker; the look is accepted, not applied.
package com.bigkoo.pickerview.builder;

import android.content.Context;

import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;

import java.util.Calendar;

public class TimePickerBuilder {
    private final TimePickerView view;

    public TimePickerBuilder(Context context, OnTimeSelectListener listener) {
        view = new TimePickerView(context, listener);
    }

    public TimePickerBuilder setRangDate(Calendar start, Calendar end) {
        view.setRange(start, end);
        return this;
    }

    public TimePickerBuilder setDate(Calendar date) {
        view.setDate(date);
        return this;
    }

    public TimePickerBuilder setLayoutRes(int res, CustomListener listener) {
        view.setLayout(res, listener);
        return this;
    }

    public TimePickerBuilder setContentTextSize(int size) { return this; }

    public TimePickerBuilder setType(boolean[] type) { return this; }

    public TimePickerBuilder setLabel(String y, String m, String d, String h, String min, String s) { return this; }

    public TimePickerBuilder setLineSpacingMultiplier(float f) { return this; }

    public TimePickerBuilder isCenterLabel(boolean b) { return this; }

    public TimePickerBuilder setDividerColor(int color) { return this; }

    public TimePickerBuilder setOutSideCancelable(boolean b) { return this; }

    public TimePickerBuilder setItemVisibleCount(int n) { return this; }

    public TimePickerBuilder setTextColorOut(int color) { return this; }

    public TimePickerBuilder setTextColorCenter(int color) { return this; }

    /**
     * Unlike the library, which makes a new picker on each build, this returns the one made in the
     * constructor, so later setters still change it.
     */
    public TimePickerView build() {
        return view;
    }
}

// Stand-in for Android-PickerView 4.x (not served): a dialog with the custom layout and no wheels; the
// date it returns is the one set (kept within the range).
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

public class TimePickerView {
    private final Dialog dialog;
    private final OnTimeSelectListener listener;
    private Calendar date = Calendar.getInstance(), start, end;
    private View content;

    public TimePickerView(Context context, OnTimeSelectListener listener) {
        this.dialog = new Dialog(context);
        this.listener = listener;
    }

    public void setRange(Calendar start, Calendar end) {
        this.start = start;
        this.end = end;
    }

    public void setDate(Calendar date) {
        this.date = date;
    }

    public void setLayout(int res, CustomListener custom) {
        content = LayoutInflater.from(dialog.getContext()).inflate(res, null);
        custom.customLayout(content);
        dialog.setContentView(content);
    }

    public void show() {
        dialog.show();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    /** Tells the listener the date set, as the finish button of a custom layout asks. */
    public void returnData() {
        Calendar d = date;
        if (start != null && d.before(start)) d = start;
        if (end != null && d.after(end)) d = end;
        listener.onTimeSelect(d.getTime(), content);
    }
}

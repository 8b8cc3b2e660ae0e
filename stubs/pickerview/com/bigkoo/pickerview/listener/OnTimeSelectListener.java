// Stand-in for Android-PickerView 4.x (com.contrarywind, not served): the listener told the chosen date.
package com.bigkoo.pickerview.listener;

import android.view.View;

import java.util.Date;

public interface OnTimeSelectListener {
    void onTimeSelect(Date date, View v);
}

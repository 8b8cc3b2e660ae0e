// Stand-in for Android-PickerView 4.x (not served): set-up of the custom layout's views.
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface CustomListener {
    void customLayout(View v);
}

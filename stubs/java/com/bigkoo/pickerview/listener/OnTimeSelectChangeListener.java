/*
 * Stand-in for Android-PickerView (listener.OnTimeSelectChangeListener): told when the wheels of a
 * TimePickerView change: onTimeSelectChanging() first, then onTimeSelectChanged with the new date.
 */
package com.bigkoo.pickerview.listener;

import java.util.Date;

public interface OnTimeSelectChangeListener {
    void onTimeSelectChanging();

    void onTimeSelectChanged(Date date);
}

// Stand-in for Android-PickerView's TimePickerView (com.bigkoo.pickerview): lets the user pick a
// date-time with android's DatePicker, TimePicker and a seconds NumberPicker (as the type flags
// say) and reports it to the OnTimeSelectListener on "确定".
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TimePicker;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

public class TimePickerView extends BasePickerView {

    private final OnTimeSelectListener listener;
    private final boolean[] type;
    private final Calendar date;

    private DatePicker datePicker;
    private TimePicker timePicker;
    private NumberPicker secondPicker;

    /**
     * A single DatePicker shows year, month and day together whenever any of the first three flags
     * is set, unlike the library, which shows a separate wheel only for each flag that is set.
     */
    public TimePickerView(Context context, OnTimeSelectListener listener, boolean[] type, Calendar date, boolean dialogMode) {
        super(context, dialogMode);
        this.listener = listener;
        this.type = type;
        this.date = date;
    }

    private boolean shows(int index) {
        return type != null && index < type.length && type[index];
    }

    @Override
    View createContent() {
        Calendar start = Calendar.getInstance();
        if (date != null) {
            start.setTimeInMillis(date.getTimeInMillis());
        }
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER_HORIZONTAL);

        datePicker = null;
        timePicker = null;
        secondPicker = null;
        if (shows(0) || shows(1) || shows(2)) {
            datePicker = new DatePicker(context);
            datePicker.init(start.get(Calendar.YEAR), start.get(Calendar.MONTH), start.get(Calendar.DAY_OF_MONTH), null);
            content.addView(datePicker, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        if (shows(3) || shows(4) || shows(5)) {
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            if (shows(3) || shows(4)) {
                timePicker = new TimePicker(context);
                timePicker.setIs24HourView(true);
                timePicker.setHour(start.get(Calendar.HOUR_OF_DAY));
                timePicker.setMinute(start.get(Calendar.MINUTE));
                row.addView(timePicker, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            if (shows(5)) {
                secondPicker = new NumberPicker(context);
                secondPicker.setMinValue(0);
                secondPicker.setMaxValue(59);
                secondPicker.setValue(start.get(Calendar.SECOND));
                row.addView(secondPicker, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            content.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return content;
    }

    @Override
    void confirm() {
        Calendar picked = Calendar.getInstance();
        if (date != null) {
            picked.setTimeInMillis(date.getTimeInMillis());
        }
        if (datePicker != null) {
            picked.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
        }
        // Fields whose wheel is hidden are zero, as with the library's wheels.
        picked.set(Calendar.HOUR_OF_DAY, timePicker != null && shows(3) ? timePicker.getHour() : 0);
        picked.set(Calendar.MINUTE, timePicker != null && shows(4) ? timePicker.getMinute() : 0);
        picked.set(Calendar.SECOND, secondPicker != null ? secondPicker.getValue() : 0);
        picked.set(Calendar.MILLISECOND, 0);
        if (listener != null) {
            // The second argument is always null here, while the library passes the view that was
            // clicked to confirm.
            listener.onTimeSelect(picked.getTime(), null);
        }
    }
}

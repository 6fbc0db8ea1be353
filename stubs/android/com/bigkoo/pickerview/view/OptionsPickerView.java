// Stand-in for Android-PickerView's OptionsPickerView (com.bigkoo.pickerview): lets the user pick
// one entry of the list given to setPicker with an android NumberPicker and reports its index to
// the OnOptionsSelectListener on "确定".
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

import java.util.ArrayList;
import java.util.List;

public class OptionsPickerView<T> extends BasePickerView {

    private final OnOptionsSelectListener listener;
    private int option1;
    private List<T> options1Items = new ArrayList<>();
    private NumberPicker picker1;

    public OptionsPickerView(Context context, OnOptionsSelectListener listener, int option1, boolean dialogMode) {
        super(context, dialogMode);
        this.listener = listener;
        this.option1 = option1;
    }

    /** The entries of the single wheel, shown by their toString(). */
    public void setPicker(List<T> options1Items) {
        this.options1Items = options1Items != null ? options1Items : new ArrayList<T>();
    }

    @Override
    View createContent() {
        LinearLayout content = new LinearLayout(context);
        content.setGravity(Gravity.CENTER_HORIZONTAL);
        picker1 = null;
        int count = options1Items.size();
        if (count > 0) {
            String[] labels = new String[count];
            for (int i = 0; i < count; i++) {
                labels[i] = String.valueOf(options1Items.get(i));
            }
            picker1 = new NumberPicker(context);
            picker1.setMinValue(0);
            picker1.setMaxValue(count - 1);
            picker1.setDisplayedValues(labels);
            picker1.setWrapSelectorWheel(false);
            picker1.setValue(Math.max(0, Math.min(option1, count - 1)));
            content.addView(picker1, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return content;
    }

    @Override
    void confirm() {
        int index = picker1 != null ? picker1.getValue() : 0;
        option1 = index;
        if (listener != null) {
            listener.onOptionsSelect(index, 0, 0, null);
        }
    }
}

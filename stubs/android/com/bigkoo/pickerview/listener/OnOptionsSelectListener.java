// Stand-in for Android-PickerView's OnOptionsSelectListener (com.bigkoo.pickerview): told the
// option indexes confirmed in an OptionsPickerView (one per wheel; 0 for wheels not shown).
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface OnOptionsSelectListener {
    void onOptionsSelect(int options1, int options2, int options3, View v);
}

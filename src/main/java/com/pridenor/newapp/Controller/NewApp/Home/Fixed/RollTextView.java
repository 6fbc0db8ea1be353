/*
 * A text view that always reports itself as focused. TextView behaviour that waits for focus, such
 * as marquee scrolling, therefore runs even while another view holds focus.
 */
package com.pridenor.newapp.Controller.NewApp.Home.Fixed;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class RollTextView extends AppCompatTextView {
    //在代码new的时候会调用
    public RollTextView(Context context) {
        super(context);
    }

    //在布局中使用时调用
    public RollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    //指定默认样式属性时调用
    public RollTextView(Context context, AttributeSet attrs,
                         int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    //是否获得焦点
    @Override
    public boolean isFocused() {
        return true;//使得textview一直处于获得焦点的状态focused=true
    }
}

/*
 * Builds a modal notice with an opt-out checkbox, but unlike the config dialog its views are made
 * in setChild, not in the constructor. The order it needs is createPopUpFollowingDialog, setChild,
 * then the text setters and setSelectedBy, then setClickAction. The view fields stay null before
 * setChild, so any setter or setClickAction called earlier throws NullPointerException. Clicks on
 * the row and the button go to the listener, read at click time, and the dialog changes neither
 * the box nor its own visibility in response.
 */
package com.pridenor.newapp.Utils.CustomPopUpDialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Notice with a title, a message, a "don't remind again" row and one confirm button. The row and
 * the button only report clicks: the caller ticks the box with setSelectedBy and dismisses the
 * dialog itself.
 */
public class CustomPopUpFollowingDialog extends Dialog {

    public interface OnPopUpConfigDialogClickListener {
        void selectedRelClick();
        void configClick();
    }

    private TextView titletv;
    private TextView messagetv;
    private LinearLayout selectedRel;
    private CheckBox selectedcb;
    private TextView tipstv;
    private TextView configtv;
    private OnPopUpConfigDialogClickListener listener;

    private CustomPopUpFollowingDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back and outside taps are ignored, so the dialog closes only when code calls dismiss.
        setCancelable(false);
        Window window = getWindow();
        if (window != null) {
            // Lets the rounded panel built in setChild show without the default window frame.
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }
    }

    public static CustomPopUpFollowingDialog createPopUpFollowingDialog(Context context) {
        return new CustomPopUpFollowingDialog(context);
    }

    /**
     * Builds the views; call it before the setters.
     */
    public void setChild() {
        Context context = getContext();
        LinearLayout panel = DialogPanel.panel(context);
        titletv = DialogPanel.title(panel);
        // A 10dp bottom gap rather than the 20dp of the config dialog, because the checkbox row
        // below adds its own 14dp before the button.
        messagetv = DialogPanel.message(panel, 10);

        selectedRel = new LinearLayout(context);
        selectedRel.setOrientation(LinearLayout.HORIZONTAL);
        selectedRel.setGravity(Gravity.CENTER_VERTICAL);
        selectedRel.setPadding(0, 0, 0, DialogPanel.dp(context, 14));
        selectedcb = new CheckBox(context);
        // The row takes the click; the box only shows the state set through setSelectedBy.
        selectedcb.setClickable(false);
        // Not focusable either, so the box never takes focus away from the row.
        selectedcb.setFocusable(false);
        selectedRel.addView(selectedcb);
        tipstv = new TextView(context);
        tipstv.setTextColor(Color.parseColor("#999999"));
        tipstv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        selectedRel.addView(tipstv);
        // The row sits between the message and the button because each view is added to the panel
        // in call order.
        panel.addView(selectedRel);

        configtv = DialogPanel.button(panel);

        setContentView(panel);
    }

    @Override
    public void setTitle(CharSequence title) {
        titletv.setText(title);
    }

    public void setMessage(String message) {
        messagetv.setText(message);
    }

    public void setTips(String tips) {
        tipstv.setText(tips);
    }

    /**
     * 1 ticks the box, any other value clears it.
     */
    public void setSelectedBy(int selected) {
        selectedcb.setChecked(selected == 1);
    }

    public void setConfig(String config) {
        configtv.setText(config);
    }

    public void setClickAction() {
        selectedRel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The box is not toggled here; the listener has to call setSelectedBy to
                    // change what it shows.
                    listener.selectedRelClick();
                }
            }
        });
        configtv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The dialog stays open after this call; the listener decides whether to
                    // dismiss it.
                    listener.configClick();
                }
            }
        });
    }

    public void setOnPopUpConfigDialogClickListener(OnPopUpConfigDialogClickListener listener) {
        this.listener = listener;
    }

}

package com.pridenor.newapp.Utils.CustomPopUpDialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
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
        setCancelable(false);
        Window window = getWindow();
        if (window != null) {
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
        int padding = dp(context, 20);
        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(dp(context, 10));
        panel.setBackground(background);

        titletv = new TextView(context);
        titletv.setTextColor(Color.parseColor("#333333"));
        titletv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        titletv.setTypeface(Typeface.DEFAULT_BOLD);
        titletv.setGravity(Gravity.CENTER);
        panel.addView(titletv);

        messagetv = new TextView(context);
        messagetv.setTextColor(Color.parseColor("#666666"));
        messagetv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        messagetv.setPadding(0, dp(context, 14), 0, dp(context, 10));
        panel.addView(messagetv);

        selectedRel = new LinearLayout(context);
        selectedRel.setOrientation(LinearLayout.HORIZONTAL);
        selectedRel.setGravity(Gravity.CENTER_VERTICAL);
        selectedRel.setPadding(0, 0, 0, dp(context, 14));
        selectedcb = new CheckBox(context);
        // The row takes the click; the box only shows the state set through setSelectedBy.
        selectedcb.setClickable(false);
        selectedcb.setFocusable(false);
        selectedRel.addView(selectedcb);
        tipstv = new TextView(context);
        tipstv.setTextColor(Color.parseColor("#999999"));
        tipstv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        selectedRel.addView(tipstv);
        panel.addView(selectedRel);

        configtv = new TextView(context);
        configtv.setTextColor(Color.WHITE);
        configtv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        configtv.setGravity(Gravity.CENTER);
        configtv.setPadding(0, dp(context, 10), 0, dp(context, 10));
        GradientDrawable button = new GradientDrawable();
        button.setColor(Color.parseColor("#4a90d6"));
        button.setCornerRadius(dp(context, 20));
        configtv.setBackground(button);
        panel.addView(configtv);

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
                    listener.selectedRelClick();
                }
            }
        });
        configtv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.configClick();
                }
            }
        });
    }

    public void setOnPopUpConfigDialogClickListener(OnPopUpConfigDialogClickListener listener) {
        this.listener = listener;
    }

    private static int dp(Context context, float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics());
    }
}

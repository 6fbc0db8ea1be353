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
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Notice with a title, a message and one confirm button. The button closes the dialog and then
 * calls okButtonClick. It cannot be dismissed any other way.
 */
public class CustomPopUpConfigDialog extends Dialog {

    public interface OnPopUpConfigDialogButtonClickListener {
        void okButtonClick();
    }

    private final TextView titletv;
    private final TextView messagetv;
    private final TextView configtv;
    private OnPopUpConfigDialogButtonClickListener listener;

    private CustomPopUpConfigDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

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
        messagetv.setPadding(0, dp(context, 14), 0, dp(context, 20));
        panel.addView(messagetv);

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
        setCancelable(false);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }
    }

    public static CustomPopUpConfigDialog createPopUpConfigDialog(Context context) {
        return new CustomPopUpConfigDialog(context);
    }

    @Override
    public void setTitle(CharSequence title) {
        titletv.setText(title);
    }

    public void setMessage(String message) {
        messagetv.setText(message);
    }

    public void setConfig(String config) {
        configtv.setText(config);
    }

    public void setClickAction() {
        configtv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.okButtonClick();
                }
            }
        });
    }

    public void setOnPopUpConfigDialogButtonClickListener(OnPopUpConfigDialogButtonClickListener listener) {
        this.listener = listener;
    }

    private static int dp(Context context, float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics());
    }
}

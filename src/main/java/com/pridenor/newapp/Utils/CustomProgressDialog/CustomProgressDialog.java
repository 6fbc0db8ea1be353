/*
 * Builds a loading dialog entirely in code: a vertical panel holding a spinner above a text line,
 * drawn on a translucent black rounded background inside a transparent window that does not dim
 * the screen behind it. The constructor is private, so callers get the dialog from createDialog
 * and set the text with setTips, which also hides the line when the text is empty.
 */
package com.pridenor.newapp.Utils.CustomProgressDialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Loading HUD: a spinner above a line of text, on a dark rounded panel. Built in code.
 */
public class CustomProgressDialog extends Dialog {

    private final TextView tipstv;

    private CustomProgressDialog(Context context) {
        super(context);
        // This must come before setContentView, since Android rejects window features that are
        // requested after content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        int padding = dp(context, 20);
        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setGravity(Gravity.CENTER);
        panel.setPadding(padding, padding, padding, padding);
        panel.setMinimumWidth(dp(context, 120));
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.parseColor("#CC000000"));
        background.setCornerRadius(dp(context, 8));
        panel.setBackground(background);

        panel.addView(new ProgressBar(context));

        tipstv = new TextView(context);
        tipstv.setTextColor(Color.WHITE);
        tipstv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tipstv.setGravity(Gravity.CENTER);
        tipstv.setPadding(0, dp(context, 10), 0, 0);
        panel.addView(tipstv);

        setContentView(panel);
        // Touches outside the panel do not dismiss it, but Dialog's default cancelable flag still
        // lets the back key cancel it.
        setCanceledOnTouchOutside(false);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent);
            window.setDimAmount(0f);
        }
    }

    public static CustomProgressDialog createDialog(Context context) {
        return new CustomProgressDialog(context);
    }

    /**
     * The text under the spinner; an empty text hides the line.
     */
    public void setTips(String tips) {
        tipstv.setText(tips);
        tipstv.setVisibility(tips == null || tips.length() == 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * Converts density-independent pixels to whole pixels for the current screen, dropping any
     * fraction: at density 2.0, dp(context, 20) gives 40, and at 0.75 it gives 15.
     */
    private static int dp(Context context, float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics());
    }
}

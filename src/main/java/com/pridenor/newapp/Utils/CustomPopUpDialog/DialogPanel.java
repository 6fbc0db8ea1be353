/*
 * Creates in code the views the pop-up dialogs build their content from. panel makes the rounded
 * container. title, message and button each create a view, append it to the given panel and return
 * it, so the order of calls fixes the top-to-bottom order. Sizes go through dp so spacing follows
 * the screen density.
 */
package com.pridenor.newapp.Utils.CustomPopUpDialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The white panel the pop-up dialogs share: a bold title, a message and a blue button, built in
 * code.
 */
class DialogPanel {

    static LinearLayout panel(Context context) {
        // 20dp of inner padding on every side; the corner radius below is 10dp.
        int padding = dp(context, 20);
        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(dp(context, 10));
        panel.setBackground(background);
        return panel;
    }

    static TextView title(LinearLayout panel) {
        TextView titletv = new TextView(panel.getContext());
        titletv.setTextColor(Color.parseColor("#333333"));
        titletv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        titletv.setTypeface(Typeface.DEFAULT_BOLD);
        titletv.setGravity(Gravity.CENTER);
        panel.addView(titletv);
        return titletv;
    }

    static TextView message(LinearLayout panel, int bottomDp) {
        TextView messagetv = new TextView(panel.getContext());
        messagetv.setTextColor(Color.parseColor("#666666"));
        messagetv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        // The top gap is always 14dp; the caller sets the bottom, 20 in CustomPopUpConfigDialog
        // and PromptedDialog and 10 in CustomPopUpFollowingDialog.
        messagetv.setPadding(0, dp(panel.getContext(), 14), 0, dp(panel.getContext(), bottomDp));
        panel.addView(messagetv);
        return messagetv;
    }

    /**
     * The button is a styled TextView; callers attach click handlers to the returned view
     * directly.
     */
    static TextView button(LinearLayout panel) {
        Context context = panel.getContext();
        TextView buttontv = new TextView(context);
        buttontv.setTextColor(Color.WHITE);
        buttontv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        buttontv.setGravity(Gravity.CENTER);
        buttontv.setPadding(0, dp(context, 10), 0, dp(context, 10));
        GradientDrawable button = new GradientDrawable();
        button.setColor(Color.parseColor("#4a90d6"));
        button.setCornerRadius(dp(context, 20));
        buttontv.setBackground(button);
        panel.addView(buttontv);
        return buttontv;
    }

    /**
     * Converts dp to pixels, rounding to the nearest by adding 0.5 before the cast: at density
     * 2.625, 14dp is 36.75 and becomes 37; at density 2.0, 20dp is exactly 40.
     */
    static int dp(Context context, float value) {
        return (int) (value * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}

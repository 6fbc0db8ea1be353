package com.pridenor.newapp.Utils.CustomPopUpDialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Service agreement and privacy prompt: a title, a message whose clickable spans respond to taps,
 * an agree button and a disagree button. Either button closes the dialog and then reports the
 * choice; back and outside taps do nothing.
 */
public class PromptedDialog extends Dialog {

    public interface OnClickListener {
        void agreeClick();
        void disagreeClick();
    }

    private Context ctx;
    private TextView titletv;
    private TextView messagetv;
    private TextView agreetv;
    private TextView disagreetv;
    private OnClickListener listener;

    private PromptedDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(false);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }
    }

    public static PromptedDialog createDialog(Context context) {
        return new PromptedDialog(context);
    }

    /**
     * The context the views are built with in setChild.
     */
    public void setCtx(Context ctx) {
        this.ctx = ctx;
    }

    /**
     * Builds the views; call it after setCtx and before the setters.
     */
    public void setChild() {
        Context context = ctx != null ? ctx : getContext();
        LinearLayout panel = DialogPanel.panel(context);
        titletv = DialogPanel.title(panel);
        messagetv = DialogPanel.message(panel, 20);
        // Without a movement method the clickable spans in the message ignore taps.
        messagetv.setMovementMethod(LinkMovementMethod.getInstance());
        messagetv.setHighlightColor(Color.TRANSPARENT);

        agreetv = DialogPanel.button(panel);

        disagreetv = new TextView(context);
        disagreetv.setTextColor(Color.parseColor("#999999"));
        disagreetv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        disagreetv.setGravity(Gravity.CENTER);
        disagreetv.setPadding(0, DialogPanel.dp(context, 12), 0, 0);
        panel.addView(disagreetv);

        setContentView(panel);
    }

    @Override
    public void setTitle(CharSequence title) {
        titletv.setText(title);
    }

    public void setMessage(SpannableString message) {
        messagetv.setText(message);
    }

    public void setAgree(String agree) {
        agreetv.setText(agree);
    }

    public void setDisagree(String disagree) {
        disagreetv.setText(disagree);
    }

    public void setClickAction() {
        agreetv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.agreeClick();
                }
            }
        });
        disagreetv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.disagreeClick();
                }
            }
        });
    }

    public void setOnClickListener(OnClickListener listener) {
        this.listener = listener;
    }

}

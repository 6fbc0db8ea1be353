/*
 * Builds a modal notice from the shared DialogPanel pieces in its constructor, so its setters work
 * right after createPopUpConfigDialog. The button does nothing until setClickAction attaches the
 * handler. That handler reads the listener at click time, so
 * setOnPopUpConfigDialogButtonClickListener may come before or after it.
 */
package com.pridenor.newapp.Utils.CustomPopUpDialog;

import android.app.Dialog;
import android.content.Context;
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
        // Must run before setContentView; Android rejects window features requested after content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout panel = DialogPanel.panel(context);
        titletv = DialogPanel.title(panel);
        messagetv = DialogPanel.message(panel, 20);

        configtv = DialogPanel.button(panel);

        setContentView(panel);
        setCancelable(false);
        Window window = getWindow();
        if (window != null) {
            // A transparent window background lets the panel's rounded white drawable show as the
            // only frame.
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
                // Dismissing first means the dialog is already closing when okButtonClick runs.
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

}

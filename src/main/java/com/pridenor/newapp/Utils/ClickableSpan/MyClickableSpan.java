package com.pridenor.newapp.Utils.ClickableSpan;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * Clickable text drawn in the given color, underlined or not. Subclasses add the action in
 * onClick. The context argument is not needed for drawing and is not kept.
 */
public class MyClickableSpan extends ClickableSpan {

    private final int color;
    private final boolean underline;

    public MyClickableSpan(Context context, int color, boolean underline) {
        this.color = color;
        this.underline = underline;
    }

    /**
     * No action of its own; the subclass supplies it.
     */
    @Override
    public void onClick(View widget) {
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(color);
        ds.setUnderlineText(underline);
    }
}

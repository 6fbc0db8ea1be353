package com.pridenor.newapp.Controller.Common.Search;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridenor.newapp.R;

/**
 * Search bar: a text field, a clear button shown while there is text, and a cancel button that
 * stays hidden (the screens put their own 取消 beside the bar).
 *
 * Every change of the text, typed or set with setSearchText, reaches OnEditChangeListener, even
 * when the new text equals the old one. The clear button only reports the current text to
 * OnClearClickListener; the screen empties the field itself with setSearchText(""). With no clear
 * listener set, the button empties the field.
 */
public class MFFairySearchView extends LinearLayout {

    public interface OnClearClickListener {
        void onClick(String text);
    }

    public interface OnCancelClickListener {
        void onClick();
    }

    public interface OnEditChangeListener {
        void onEditChanged(String text);
    }

    public interface OnEnterClickListener {
        void onEnterClick(String text);
    }

    private EditText searchet;
    private ImageView cleariv;
    private TextView canceltv;

    private OnClearClickListener onClearClickListener;
    private OnCancelClickListener onCancelClickListener;
    private OnEditChangeListener onEditChangeListener;
    private OnEnterClickListener onEnterClickListener;

    public MFFairySearchView(Context context) {
        this(context, null);
    }

    public MFFairySearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.mf_fairy_search_view_layout, this, true);
        initAllViews();
    }

    private void initAllViews() {
        searchet = (EditText) findViewById(R.id.fairySearch_searchet);
        searchet.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                cleariv.setVisibility(s.length() > 0 ? View.VISIBLE : View.INVISIBLE);
                if (onEditChangeListener != null) {
                    onEditChangeListener.onEditChanged(s.toString());
                }
            }
        });
        searchet.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The search key of the soft keyboard, or Enter on a hardware keyboard (reported
                // for both key down and key up; only key down counts).
                boolean isEnter = actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                        && event.getAction() == KeyEvent.ACTION_DOWN);
                if (!isEnter) {
                    return false;
                }
                if (onEnterClickListener != null) {
                    onEnterClickListener.onEnterClick(getSearchText());
                }
                return true;
            }
        });

        cleariv = (ImageView) findViewById(R.id.fairySearch_cleariv);
        cleariv.setVisibility(View.INVISIBLE);
        cleariv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClearClickListener != null) {
                    onClearClickListener.onClick(getSearchText());
                } else {
                    setSearchText("");
                }
            }
        });

        canceltv = (TextView) findViewById(R.id.fairySearch_canceltv);
        canceltv.setVisibility(View.GONE);
        canceltv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onCancelClickListener != null) {
                    onCancelClickListener.onClick();
                }
            }
        });
    }

    public void setOnClearClickListener(OnClearClickListener listener) {
        onClearClickListener = listener;
    }

    public void setOnCancelClickListener(OnCancelClickListener listener) {
        onCancelClickListener = listener;
    }

    public void setOnEditChangeListener(OnEditChangeListener listener) {
        onEditChangeListener = listener;
    }

    public void setOnEnterClickListener(OnEnterClickListener listener) {
        onEnterClickListener = listener;
    }

    public String getSearchText() {
        return searchet.getText().toString();
    }

    /**
     * Replaces the text and puts the cursor at its end. OnEditChangeListener is called with the new
     * text.
     */
    public void setSearchText(String text) {
        String value = text == null ? "" : text;
        searchet.setText(value);
        searchet.setSelection(value.length());
    }
}

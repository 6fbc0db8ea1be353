// Stand-in for Aurora IMUI's ChatInputView (cn.jiguang.imui.chatinput): a chat input bar built in
// code - a text box with a send button, a row of mode buttons (voice, gallery, camera, emoji) and
// a menu panel of the set height that opens when the listener accepts a mode switch.
package cn.jiguang.imui.chatinput;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import cn.jiguang.imui.chatinput.listener.OnMenuClickListener;

/**
 * Builds plain buttons in code rather than the library's own layout, and the menu panel stays an
 * empty FrameLayout: unlike the library, no voice recorder, photo picker, camera preview or emoji
 * grid is ever shown in it, and nothing here calls onSendFiles.
 */
public class ChatInputView extends LinearLayout {

    private static final int MODE_VOICE = 1;
    private static final int MODE_GALLERY = 2;
    private static final int MODE_CAMERA = 3;
    private static final int MODE_EMOJI = 4;

    private EditText input;
    private Button send;
    private FrameLayout menuContainer;
    private OnMenuClickListener listener;
    private int openMode = 0;

    public ChatInputView(Context context) {
        super(context);
        build(context);
    }

    public ChatInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        build(context);
    }

    public ChatInputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        build(context);
    }

    private void build(Context context) {
        setOrientation(VERTICAL);

        LinearLayout inputRow = new LinearLayout(context);
        inputRow.setOrientation(HORIZONTAL);
        inputRow.setGravity(Gravity.CENTER_VERTICAL);
        input = new EditText(context);
        input.setHint("输入消息");
        input.setTag("chat_input_text");
        send = new Button(context);
        send.setText("发送");
        send.setTag("chat_input_send");
        send.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CharSequence text = input.getText();
                if (TextUtils.isEmpty(text) || listener == null) {
                    return;
                }
                if (listener.onSendTextMessage(text.toString())) {
                    input.setText("");
                }
            }
        });
        inputRow.addView(input, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        inputRow.addView(send, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(inputRow, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout menuRow = new LinearLayout(context);
        menuRow.setOrientation(HORIZONTAL);
        menuRow.addView(menuButton(context, "语音", MODE_VOICE), new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        menuRow.addView(menuButton(context, "图片", MODE_GALLERY), new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        menuRow.addView(menuButton(context, "拍照", MODE_CAMERA), new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        menuRow.addView(menuButton(context, "表情", MODE_EMOJI), new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        addView(menuRow, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        menuContainer = new FrameLayout(context);
        menuContainer.setTag("chat_input_menu");
        menuContainer.setVisibility(GONE);
        addView(menuContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private Button menuButton(Context context, String label, final int mode) {
        Button button = new Button(context);
        button.setText(label);
        button.setTag("chat_input_mode_" + mode);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener == null) {
                    return;
                }
                boolean open;
                switch (mode) {
                    case MODE_VOICE:
                        open = listener.switchToMicrophoneMode();
                        break;
                    case MODE_GALLERY:
                        open = listener.switchToGalleryMode();
                        break;
                    case MODE_CAMERA:
                        open = listener.switchToCameraMode();
                        break;
                    default:
                        open = listener.switchToEmojiMode();
                        break;
                }
                // A second tap on the open mode closes the panel again.
                if (open && openMode != mode) {
                    openMode = mode;
                    menuContainer.setVisibility(VISIBLE);
                } else {
                    openMode = 0;
                    menuContainer.setVisibility(GONE);
                }
            }
        });
        return button;
    }

    /** Height in pixels of the menu panel below the input. */
    public void setMenuContainerHeight(int height) {
        ViewGroup.LayoutParams params = menuContainer.getLayoutParams();
        params.height = height;
        menuContainer.setLayoutParams(params);
    }

    public void setMenuClickListener(OnMenuClickListener listener) {
        this.listener = listener;
    }
}

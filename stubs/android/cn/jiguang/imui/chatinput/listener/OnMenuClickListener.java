// Stand-in for Aurora IMUI's OnMenuClickListener (cn.jiguang.imui.chatinput.listener): the chat
// input reports its send button and its menu buttons here.
package cn.jiguang.imui.chatinput.listener;

import java.util.List;

import cn.jiguang.imui.chatinput.model.FileItem;

public interface OnMenuClickListener {

    /** Return true to have the input box cleared after sending. */
    boolean onSendTextMessage(CharSequence input);

    void onSendFiles(List<FileItem> list);

    /** For the four switch calls, return true to open the menu panel for that mode. */
    boolean switchToMicrophoneMode();

    boolean switchToGalleryMode();

    boolean switchToCameraMode();

    boolean switchToEmojiMode();
}

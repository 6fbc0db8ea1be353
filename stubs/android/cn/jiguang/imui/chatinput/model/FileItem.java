// Stand-in for Aurora IMUI's FileItem (cn.jiguang.imui.chatinput.model): a file chosen in the
// chat input's gallery/camera panel. The app only names the type in its listener.
package cn.jiguang.imui.chatinput.model;

public class FileItem {
}

// Stand-in for LinkVisual's PlayerException (com.aliyun.iotx.linkvisual.media.video): a player
// error with its code.
package com.aliyun.iotx.linkvisual.media.video;

public class PlayerException extends Exception {

    private static final long serialVersionUID = 1L;

    private final int code;

    public PlayerException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}

// Stand-in for LinkVisual's OnErrorListener (com.aliyun.iotx.linkvisual.media.video.listener).
package com.aliyun.iotx.linkvisual.media.video.listener;

import com.aliyun.iotx.linkvisual.media.video.PlayerException;

public interface OnErrorListener {
    void onError(PlayerException error);
}

// Stand-in for LinkVisual's OnPlayerStateChangedListener
// (com.aliyun.iotx.linkvisual.media.video.listener): told each new player state
// (1 idle, 2 buffering, 3 ready, 4 ended).
package com.aliyun.iotx.linkvisual.media.video.listener;

public interface OnPlayerStateChangedListener {
    void onPlayerStateChange(int state);
}

// Stand-in for LinkVisual's OnPreparedListener (com.aliyun.iotx.linkvisual.media.video.listener):
// told when the data source is ready to start.
package com.aliyun.iotx.linkvisual.media.video.listener;

public interface OnPreparedListener {
    void onPrepared();
}

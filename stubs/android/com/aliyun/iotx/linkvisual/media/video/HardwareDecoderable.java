// Stand-in for LinkVisual's HardwareDecoderable (com.aliyun.iotx.linkvisual.media.video): a player
// whose decoder choice can be set.
package com.aliyun.iotx.linkvisual.media.video;

public interface HardwareDecoderable {

    enum DecoderStrategy {
        HARDWARE_FIRST
    }

    void setDecoderStrategy(DecoderStrategy strategy);
}

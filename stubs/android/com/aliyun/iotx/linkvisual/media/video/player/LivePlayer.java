// Stand-in for LinkVisual's LivePlayer (com.aliyun.iotx.linkvisual.media.video.player): the live
// video player of the vehicle's camera. No stream is decoded; it keeps the data source and the
// settings, and on prepare() reports buffering, then prepared, and after start() ready, through the
// listeners on the main thread. An empty or scheme-less data source is reported as an error.
package com.aliyun.iotx.linkvisual.media.video.player;

import android.content.Context;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.aliyun.iotx.linkvisual.media.video.HardwareDecoderable;
import com.aliyun.iotx.linkvisual.media.video.PlayerException;
import com.aliyun.iotx.linkvisual.media.video.listener.OnErrorListener;
import com.aliyun.iotx.linkvisual.media.video.listener.OnPlayerStateChangedListener;
import com.aliyun.iotx.linkvisual.media.video.listener.OnPreparedListener;

/**
 * Nothing is fetched over the network, so any data source with a scheme reaches prepared and ready
 * even when no camera answers, whereas the SDK reports an error for a stream it cannot open.
 */
public class LivePlayer implements HardwareDecoderable {

    private static final int STATE_IDLE = 1;
    private static final int STATE_BUFFERING = 2;
    private static final int STATE_READY = 3;

    /** Error code reported for a data source that cannot be opened. */
    private static final int ERROR_SOURCE = 1;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private OnErrorListener onErrorListener;
    private OnPlayerStateChangedListener onPlayerStateChangedListener;
    private OnPreparedListener onPreparedListener;

    private GLSurfaceView surfaceView;
    private String dataSource;
    private int reconnectCount;
    private float volume = 1f;
    private int videoScalingMode;
    private DecoderStrategy decoderStrategy = DecoderStrategy.HARDWARE_FIRST;

    private volatile int state = STATE_IDLE;
    private volatile boolean prepared;
    private volatile boolean released;

    public LivePlayer(Context context) {
    }

    public void setSurfaceView(GLSurfaceView surfaceView) {
        this.surfaceView = surfaceView;
    }

    public void clearSurfaceView() {
        this.surfaceView = null;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        this.onErrorListener = listener;
    }

    public void setOnPlayerStateChangedListener(OnPlayerStateChangedListener listener) {
        this.onPlayerStateChangedListener = listener;
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        this.onPreparedListener = listener;
    }

    public void setReconnectCount(int count) {
        this.reconnectCount = count;
    }

    /**
     * Volume, reconnect count, scaling mode and decoder strategy are only stored and never read in
     * this stub, so they change nothing, while the SDK applies them to playback.
     */
    public void setVolume(float volume) {
        this.volume = volume;
    }

    public void setVideoScalingMode(int mode) {
        this.videoScalingMode = mode;
    }

    @Override
    public void setDecoderStrategy(DecoderStrategy strategy) {
        this.decoderStrategy = strategy;
    }

    public void setDataSource(String url) {
        this.dataSource = url;
        this.prepared = false;
    }

    public void prepare() {
        if (released) {
            return;
        }
        prepared = false;
        if (TextUtils.isEmpty(dataSource) || TextUtils.isEmpty(Uri.parse(dataSource).getScheme())) {
            changeState(STATE_IDLE);
            post(new Runnable() {
                @Override
                public void run() {
                    if (onErrorListener != null) {
                        onErrorListener.onError(new PlayerException(ERROR_SOURCE, "data source can not be opened: " + dataSource));
                    }
                }
            });
            return;
        }
        changeState(STATE_BUFFERING);
        post(new Runnable() {
            @Override
            public void run() {
                prepared = true;
                if (onPreparedListener != null) {
                    onPreparedListener.onPrepared();
                }
            }
        });
    }

    public void start() {
        if (released || !prepared) {
            return;
        }
        changeState(STATE_READY);
    }

    public void stop() {
        if (released) {
            return;
        }
        prepared = false;
        changeState(STATE_IDLE);
    }

    public void reset() {
        if (released) {
            return;
        }
        mainHandler.removeCallbacksAndMessages(null);
        dataSource = null;
        prepared = false;
        changeState(STATE_IDLE);
    }

    public void release() {
        released = true;
        prepared = false;
        surfaceView = null;
        mainHandler.removeCallbacksAndMessages(null);
    }

    /** Reports a new state (only when it differs from the current one). */
    private void changeState(final int newState) {
        if (state == newState) {
            return;
        }
        state = newState;
        post(new Runnable() {
            @Override
            public void run() {
                if (onPlayerStateChangedListener != null) {
                    onPlayerStateChangedListener.onPlayerStateChange(newState);
                }
            }
        });
    }

    private void post(final Runnable task) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!released) {
                    task.run();
                }
            }
        });
    }
}

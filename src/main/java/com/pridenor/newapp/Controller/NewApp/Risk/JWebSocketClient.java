/*
 * Opens a WebSocket connection to the given URI using the RFC 6455 protocol draft. It logs each
 * lifecycle event (open, message, close and error) under one tag, without reading the message
 * text, close code or exception.
 */
package com.pridenor.newapp.Controller.NewApp.Risk;

import android.util.Log;

import java.net.URI;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.drafts.Draft_6455;
import org.java_websocket.handshake.ServerHandshake;

public class JWebSocketClient extends WebSocketClient{

    public JWebSocketClient(URI serverUri) {
        super(serverUri, new Draft_6455());
    }

    @Override
    public void onOpen(ServerHandshake handshakedata) {
        //连接成功回调
        Log.e("智行合易 JWebSocketClient", "onOpen()");
    }

    @Override
    public void onMessage(String message) {
        //接收服务端返回值回调
        Log.e("智行合易 JWebSocketClient", "onMessage()");
    }

    @Override
    public void onClose(int code, String reason, boolean remote) {
        //关闭连接回调
        Log.e("智行合易 JWebSocketClient", "onClose()");
    }

    @Override
    public void onError(Exception ex) {
        //连接错误回调
        Log.e("智行合易 JWebSocketClient", "onError()");
    }
}

// Backend stand-in (test code, not the real fleet server): the live risk feed, a WebSocket at
// /ws-service/websocket (the real server pushes each safety event as it happens). Here a client
// that connects gets the safety events of the last 24 hours in the seed data, oldest first.
package com.pridenor.newapp.stub;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import org.json.JSONObject;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Runs a WebSocket server on the loopback address. When a client opens the feed path, it builds
 * one JSON command message for each alarm in the store whose gpsTime falls within the last day,
 * holding the store's lock while it does so, and sends them oldest first. It sends nothing after
 * that, and it closes connections to any other path with code 1008. start waits up to five seconds
 * for onStart to release the latch.
 */
final class RiskFeedServer extends WebSocketServer {

    static final String PATH = "/ws-service/websocket";
    private static final long DAY_MILLIS = 86_400_000L;

    private final DataStore store;
    private final CountDownLatch started = new CountDownLatch(1);

    private RiskFeedServer(int port, DataStore store) {
        super(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
        this.store = store;
        setReuseAddr(true);
    }

    /** Starts on the port and returns once it listens. */
    static RiskFeedServer start(int port, DataStore store) {
        RiskFeedServer server = new RiskFeedServer(port, store);
        server.start();
        try {
            server.started.await(5, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return server;
    }

    void shutdown() {
        try {
            stop(1000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * One message per event: {"commandHeaders": {"mutation": "ADD_CAR_SAFTY_EVENTS", "state":
     * "saftyBoard", "commandType": "Store"}, "commandBody": {"data": {vehiidno, devidno,
     * companyName, speed, lat, lng, platformLevel, alarmName, gpsTime}}}.
     */
    private List<String> messages() {
        List<String> messages = new ArrayList<>();
        synchronized (store) {
            List<JSONObject> events = new ArrayList<>();
            for (JSONObject alarm : store.table("alarms")) {
                if (DataStore.timeOf(alarm, "gpsTime") >= System.currentTimeMillis() - DAY_MILLIS) {
                    events.add(alarm);
                }
            }
            DataStore.newestFirst(events, "gpsTime");
            Collections.reverse(events);
            for (JSONObject alarm : events) {
                JSONObject vehicle = store.vehicleByPlate(Json.str(alarm, "vehiidno"));
                int companyId = vehicle == null ? 0 : Json.integer(vehicle, "companyId");
                JSONObject data = Json.obj("vehiidno", Json.str(alarm, "vehiidno"),
                        "devidno", vehicle == null ? "" : Json.str(vehicle, "devidno"),
                        "companyName", store.companyName(companyId), "speed", Json.number(alarm, "speed"),
                        "lat", Json.number(alarm, "lat"), "lng", Json.number(alarm, "lng"),
                        "platformLevel", Json.integer(alarm, "platformLevel"),
                        "alarmName", Json.str(alarm, "alarmName"), "gpsTime", Json.str(alarm, "gpsTime"));
                messages.add(Json.obj("commandHeaders", Json.obj("mutation", "ADD_CAR_SAFTY_EVENTS",
                        "state", "saftyBoard", "commandType", "Store"),
                        "commandBody", Json.obj("data", data)).toString());
            }
        }
        return messages;
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        if (!handshake.getResourceDescriptor().split("\\?")[0].equals(PATH)) {
            conn.close(1008, "unknown path");
            return;
        }
        for (String message : messages()) {
            conn.send(message);
        }
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
    }

    @Override
    public void onMessage(WebSocket conn, String message) {
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
    }

    @Override
    public void onStart() {
        started.countDown();
    }
}

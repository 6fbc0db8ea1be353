// Backend stand-in (test code, not the real fleet server): vehicles, positions and tracks,
// devices and channels, companies, followed vehicles and the terminal commands (snapshot,
// audio, live video). Commands reach no terminal: they are recorded and answered at once.
package com.pridenor.newapp.stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class FleetRoutes {

    private static final long DAY_MILLIS = 86_400_000L;

    private final DataStore store;
    /** Command id -> {devidno, channelId, polls} for startSnap / getSnap. */
    private final Map<String, JSONObject> snapCommands = new HashMap<>();

    private FleetRoutes(DataStore store) {
        this.store = store;
    }

    static void register(Router router, DataStore store) {
        FleetRoutes routes = new FleetRoutes(store);
        router.add("/service-app/api/vehicles", routes::vehicles);
        router.add("/service-app/api/vehicles/online_rate", routes::onlineRate);
        router.add("/service-app/api/vehicles/fixedLoss", routes::fixedLoss);
        router.add("/service-app/api/vehicles/onlineMinutes", routes::onlineMinutes);
        router.add("/service-app/api/trail/geocoder", routes::geocoder);
        router.add("/service-onlinegps/trajectory/detail", routes::trajectoryDetail);
        router.add("/service-app/gps/outer", routes::trajectoryDetail);
        router.add("/service-app/gps/app/lastTravel", routes::trajectoryDetail);
        router.add("/service-app/gps/app/lastTravel2", routes::lastTravel);
        router.add("/service-priv/vehicle/device", routes::device);
        router.add("/service-app/api/companys", routes::companies);

        router.add("/service-priv/attention/page", routes::attentionPage);
        router.add("/service-priv/attention/add", routes::follow);
        router.add("/service-priv/attention/delete/{vehiidno}", routes::unfollow);
        router.add("/service-priv/attention/delete", routes::unfollow);
        router.add("/service-priv/attention/exist", routes::isFollowed);
        router.add("/service-app/api/specialAttention/add", routes::follow);
        router.add("/service-app/api/specialAttention/deleteByVehiidno", routes::unfollow);
        router.add("/service-app/api/specialAttention/exist", routes::isFollowed);

        router.add("/service-command/command/startSnap", routes::startSnap);
        router.add("/service-command/command/getSnap", routes::getSnap);
        router.add("/service-command/command/startFun", routes::startFun);
        router.add("/service-command/1078command/startLive", routes::startLive);
        router.add("/service-command/1078command/closeLive", routes::closeLive);
    }

    // ------------------------------------------------------------------ vehicles

    /**
     * Paged vehicles (limit + offset/currPage, 1-based). status: 0 all, 5 online, 6 offline,
     * 1 driving, 2 idling, 3 online with ACC off. vehiidno: part of the plate or device number.
     */
    private Object vehicles(Request request) {
        int status = request.integer(0, "status");
        String key = request.string("vehiidno", "keyword", "key").toUpperCase();
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject vehicle : store.table("vehicles")) {
            int carStatus = DataStore.carStatus(vehicle);
            boolean statusMatches = status == 0
                    || (status == 5 && carStatus != 6)
                    || status == carStatus;
            boolean keyMatches = key.isEmpty()
                    || Json.str(vehicle, "vehiidno").toUpperCase().contains(key)
                    || Json.str(vehicle, "devidno").contains(key);
            if (statusMatches && keyMatches) {
                rows.add(store.vehicleView(vehicle));
            }
        }
        return Paging.oneBased(request, 15).records(rows);
    }

    private Object onlineRate(Request request) {
        int total = store.table("vehicles").size();
        int online = 0;
        for (JSONObject vehicle : store.table("vehicles")) {
            online += Json.integer(vehicle, "online") == 1 ? 1 : 0;
        }
        double rate = total == 0 ? 0 : Math.round(online * 1000.0 / total) / 10.0;
        return Json.obj("total", total, "onlineCount", online, "offlineCount", total - online, "onlineRate", rate);
    }

    /** Vehicles offline for more than `days` days (7 or 60), paged; also weidu/jingdu/gpstime. */
    private Object fixedLoss(Request request) {
        int days = request.integer(7, "days");
        long limit = System.currentTimeMillis() - days * DAY_MILLIS;
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject vehicle : store.table("vehicles")) {
            long lastOnline = DataStore.timeOf(vehicle, "lastOnlineTime");
            if (Json.integer(vehicle, "online") == 0 && lastOnline <= limit) {
                JSONObject view = store.vehicleView(vehicle);
                Json.put(view, "weidu", Json.number(vehicle, "lat"));
                Json.put(view, "jingdu", Json.number(vehicle, "lng"));
                Json.put(view, "gpstime", Json.str(vehicle, "lastOnlineTime"));
                Json.put(view, "offlineDays", (System.currentTimeMillis() - lastOnline) / DAY_MILLIS);
                rows.add(view);
            }
        }
        DataStore.newestFirst(rows, "lastOnlineTime");
        return Paging.oneBased(request, 15).records(rows);
    }

    private JSONObject vehicleFor(Request request) {
        JSONObject vehicle = store.vehicleByDevice(request.string("devidno", "devNo", "deviceNo"));
        if (vehicle == null) {
            vehicle = store.vehicleByPlate(request.string("vehiidno", "vehicleNo"));
        }
        if (vehicle == null) {
            throw new Router.ApiException("车辆不存在");
        }
        return vehicle;
    }

    private Object onlineMinutes(Request request) {
        JSONObject vehicle = vehicleFor(request);
        return Json.obj("devidno", Json.str(vehicle, "devidno"), "vehiidno", Json.str(vehicle, "vehiidno"),
                "online", Json.integer(vehicle, "online"), "onlineMinutes", Json.integer(vehicle, "onlineMinutes"),
                "lastOnlineDate", Json.str(vehicle, "lastOnlineTime"), "devType", Json.integer(vehicle, "devType"));
    }

    /** lat + lng -> {"formatted_address"} of the nearest seed place. */
    private Object geocoder(Request request) {
        Double lat = request.number("lat", "latitude");
        Double lng = request.number("lng", "longitude");
        if (lat == null || lng == null) {
            throw new Router.ApiException("经纬度不能为空");
        }
        JSONObject nearest = null;
        double best = Double.MAX_VALUE;
        for (JSONObject place : store.table("places")) {
            double distance = Math.pow(Json.number(place, "lat") - lat, 2) + Math.pow(Json.number(place, "lng") - lng, 2);
            if (distance < best) {
                best = distance;
                nearest = place;
            }
        }
        String address = nearest == null ? "北京市" : Json.str(nearest, "name") + "附近";
        return Json.obj("formatted_address", address, "lat", lat, "lng", lng);
    }

    // ------------------------------------------------------------------ tracks

    private List<JSONObject> trackOf(JSONObject vehicle) {
        JSONObject track = store.find("trajectories", "vehiidno", Json.str(vehicle, "vehiidno"));
        return track == null ? new ArrayList<>() : Json.objects(track.optJSONArray("points"));
    }

    /**
     * Track points strictly after startDate and up to endDate, oldest first, at most `limit`
     * (default 200). The track screen asks again from the last point's gpsTime until it gets [].
     */
    private Object trajectoryDetail(Request request) {
        JSONObject vehicle = vehicleFor(request);
        Long start = DataStore.parseTime(request.string("startDate", "startTime"));
        Long end = DataStore.parseTime(request.string("endDate", "endTime"));
        int limit = request.integer(200, "limit", "size");
        JSONArray points = new JSONArray();
        for (JSONObject point : trackOf(vehicle)) {
            long time = DataStore.timeOf(point, "gpsTime");
            if ((start == null || time > start) && (end == null || time <= end) && points.length() < limit) {
                JSONObject row = Json.copy(point);
                Json.put(row, "vehiidno", Json.str(vehicle, "vehiidno"));
                Json.put(row, "devidno", Json.str(vehicle, "devidno"));
                Json.put(row, "createTime", Json.str(point, "gpsTime"));
                points.put(row);
            }
        }
        return points;
    }

    /** The last trip as rows {createTime, lat, lng, speed, status (1 moving, 2 stopped), duration (millis)}. */
    private Object lastTravel(Request request) {
        JSONArray rows = new JSONArray();
        List<JSONObject> points = trackOf(vehicleFor(request));
        for (int i = 0; i < points.size(); i++) {
            JSONObject point = points.get(i);
            long next = i + 1 < points.size() ? DataStore.timeOf(points.get(i + 1), "gpsTime") : DataStore.timeOf(point, "gpsTime");
            rows.put(Json.obj("createTime", Json.str(point, "gpsTime"), "lat", Json.number(point, "lat"),
                    "lng", Json.number(point, "lng"), "speed", Json.number(point, "speed"),
                    "status", Json.number(point, "speed") > 0 ? 1 : 2,
                    "duration", next - DataStore.timeOf(point, "gpsTime")));
        }
        return rows;
    }

    // ------------------------------------------------------------------ devices and companies

    /** [{devidno, vehiidno, devType, protocolType, devicechnInfos: [{chnIndex, chnName}]}], [] if unknown. */
    private Object device(Request request) {
        JSONObject vehicle = store.vehicleByPlate(request.string("vehiidno"));
        if (vehicle == null) {
            vehicle = store.vehicleByDevice(request.string("devidno"));
        }
        JSONArray devices = new JSONArray();
        if (vehicle != null) {
            devices.put(Json.obj("devidno", Json.str(vehicle, "devidno"), "vehiidno", Json.str(vehicle, "vehiidno"),
                    "devType", Json.integer(vehicle, "devType"), "protocolType", Json.integer(vehicle, "protocolType"),
                    "online", Json.integer(vehicle, "online"), "devicechnInfos", vehicle.optJSONArray("channels")));
        }
        return devices;
    }

    /** With companyId: that company; without: all companies. */
    private Object companies(Request request) {
        String id = request.string("companyId", "id");
        if (id.isEmpty()) {
            return Json.array(store.table("companies"));
        }
        return store.require("companies", "id", request.integer("companyId", "id"), "公司不存在");
    }

    // ------------------------------------------------------------------ followed vehicles

    private int userOf(Request request) {
        Integer userId = request.integer("userId");
        return userId != null ? userId : store.userIdOf(request.token);
    }

    private JSONObject followEntry(int userId, String plate) {
        for (JSONObject entry : store.table("attention")) {
            if (Json.integer(entry, "userId") == userId && Json.str(entry, "vehiidno").equals(plate)) {
                return entry;
            }
        }
        return null;
    }

    /** The followed vehicles of the caller (by token), paged (pageNo, pageSize). */
    private Object attentionPage(Request request) {
        int userId = userOf(request);
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject entry : store.table("attention")) {
            JSONObject vehicle = store.vehicleByPlate(Json.str(entry, "vehiidno"));
            if (Json.integer(entry, "userId") == userId && vehicle != null) {
                rows.add(store.vehicleView(vehicle));
            }
        }
        return Paging.oneBased(request, 15).records(rows);
    }

    private Object follow(Request request) {
        String plate = request.string("vehiidno");
        if (store.vehicleByPlate(plate) == null) {
            throw new Router.ApiException("车辆不存在");
        }
        int userId = userOf(request);
        if (followEntry(userId, plate) == null) {
            store.table("attention").add(Json.obj("userId", userId, "vehiidno", plate));
        }
        return true;
    }

    private Object unfollow(Request request) {
        String plate = request.pathParam != null ? request.pathParam : request.string("vehiidno");
        JSONObject entry = followEntry(userOf(request), plate);
        if (entry == null) {
            throw new Router.ApiException("未关注该车辆");
        }
        store.table("attention").remove(entry);
        return true;
    }

    private Object isFollowed(Request request) {
        return followEntry(userOf(request), request.string("vehiidno")) != null;
    }

    // ------------------------------------------------------------------ terminal commands

    private JSONObject deviceFor(Request request) {
        JSONObject vehicle = store.vehicleByDevice(request.string("devidno"));
        if (vehicle == null) {
            throw new Router.ApiException("设备不存在");
        }
        return vehicle;
    }

    /** Starts a snapshot; data is the command id (plain text) that getSnap polls. */
    private Object startSnap(Request request) {
        JSONObject vehicle = deviceFor(request);
        String commandId = "snap-" + store.newId();
        snapCommands.put(commandId, Json.obj("devidno", Json.str(vehicle, "devidno"),
                "channelId", request.integer(1, "channelId"), "polls", 0));
        return commandId;
    }

    /** The first poll of a command answers {result: false}, later polls {result: true, url}. */
    private Object getSnap(Request request) {
        String commandId = request.string("commandId");
        JSONObject command = snapCommands.get(commandId);
        if (command == null) {
            throw new Router.ApiException("指令不存在");
        }
        int polls = Json.integer(command, "polls") + 1;
        Json.put(command, "polls", polls);
        if (polls < 2) {
            return Json.obj("result", false, "commandId", commandId);
        }
        return Json.obj("result", true, "commandId", commandId, "url", store.fileUrl("snap/" + commandId + ".jpg"));
    }

    /** Sends a function (e.g. play the uploaded audio commandParams); data is the command id. */
    private Object startFun(Request request) {
        JSONObject vehicle = deviceFor(request);
        String commandId = "fun-" + store.newId();
        store.table("commands").add(Json.obj("id", commandId, "devidno", Json.str(vehicle, "devidno"),
                "commandParams", request.string("commandParams"), "createTime", DataStore.now()));
        return commandId;
    }

    /**
     * Live video of a channel: {rtmpUrl, hlsUrl}; both point at the sample video of this server.
     * The open stream is kept in "liveStreams" until closeLive.
     */
    private Object startLive(Request request) {
        JSONObject vehicle = deviceFor(request);
        int channel = request.integer(1, "channelId");
        if (liveStream(vehicle, channel) == null) {
            store.table("liveStreams").add(Json.obj("devidno", Json.str(vehicle, "devidno"), "channelId", channel));
        }
        String url = store.fileUrl("live/" + Json.str(vehicle, "devidno") + "_" + channel + ".mp4");
        return Json.obj("rtmpUrl", url, "hlsUrl", url, "devidno", Json.str(vehicle, "devidno"), "channelId", channel);
    }

    private Object closeLive(Request request) {
        store.table("liveStreams").remove(liveStream(deviceFor(request), request.integer(1, "channelId")));
        return true;
    }

    private JSONObject liveStream(JSONObject vehicle, int channel) {
        for (JSONObject stream : store.table("liveStreams")) {
            if (Json.str(stream, "devidno").equals(Json.str(vehicle, "devidno")) && Json.integer(stream, "channelId") == channel) {
                return stream;
            }
        }
        return null;
    }
}

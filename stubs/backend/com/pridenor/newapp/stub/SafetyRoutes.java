// Backend stand-in (test code, not the real fleet server): alarms and their evidence, the safety
// board figures, safety work orders (safe sheets), recorded videos and device repair requests.
package com.pridenor.newapp.stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers handlers on a Router for alarm queries, safety-board counts, per-device evidence and
 * recorded videos, safety work orders, and repair requests; they read or add rows in the shared
 * DataStore tables. Alarm rows pass through alarmView, which copies the alarm without its proofs
 * array, adds device and company fields from the vehicle with the same plate, and lists each proof
 * key with its file URL. boardStat counts each vehicle under the highest alarm level it had in the
 * past day, capped at 3. Vehicles with no alarm fall into a level-0 slot that is never reported.
 * The online count is given as both the running and the online vehicle figure. evidenceChain
 * rejects an unknown device, and maintenanceReport rejects an unknown plate or an empty
 * description, with a code-400 Router.ApiException.
 */
final class SafetyRoutes {

    private static final long MINUTE_MILLIS = 60_000L;
    private static final long HOUR_MILLIS = 60 * MINUTE_MILLIS;

    private final DataStore store;

    private SafetyRoutes(DataStore store) {
        this.store = store;
    }

    static void register(Router router, DataStore store) {
        SafetyRoutes routes = new SafetyRoutes(store);
        router.add("/service-safe/alarmInfo", routes::alarmInfo);
        router.add("/service-safe/alarmInfo/findAllAlarmTypeList", request -> Json.array(store.table("alarmTypes")));
        router.add("/service-safe/saftyBoard/stat", routes::boardStat);
        router.add("/service-app/api/safty_board/evidence_chain_new", routes::evidenceChain);
        router.add("/service-app/api/safty_board/vedioCallBack", routes::videoCallback);
        router.add("/service-app/api/safeSheet/detail", routes::safeSheets);
        router.add("/service-safesheet/manage/timeAxis", routes::timeAxis);
        router.add("/service-app/api/deviceMainten/report", routes::maintenanceReport);
    }

    // ------------------------------------------------------------------ alarms

    /** The alarm as the alarm list reads it, plus its proof keys and URLs. */
    private JSONObject alarmView(JSONObject alarm) {
        JSONObject view = Json.copy(alarm);
        view.remove("proofs");
        JSONObject vehicle = store.vehicleByPlate(Json.str(alarm, "vehiidno"));
        if (vehicle != null) {
            Json.put(view, "devidno", Json.str(vehicle, "devidno"));
            Json.put(view, "devType", Json.integer(vehicle, "devType"));
            Json.put(view, "companyId", Json.integer(vehicle, "companyId"));
            Json.put(view, "companyName", store.companyName(Json.integer(vehicle, "companyId")));
        }
        Json.put(view, "createTime", Json.str(alarm, "gpsTime"));
        Json.put(view, "timeStamp", DataStore.timeOf(alarm, "gpsTime"));
        Json.put(view, "proofList", proofList(alarm));
        return view;
    }

    /** [{proofPath: key, proofUrl: URL}] of an alarm. */
    private JSONArray proofList(JSONObject alarm) {
        JSONArray list = new JSONArray();
        JSONArray proofs = alarm.optJSONArray("proofs");
        for (int i = 0; proofs != null && i < proofs.length(); i++) {
            list.put(Json.obj("proofPath", proofs.optString(i), "proofUrl", store.fileUrl(proofs.optString(i))));
        }
        return list;
    }

    /**
     * Alarms between startDate and endDate of the vehicles vehiidnos, the types alarmTypes and
     * the levels platformLevels (an empty list means any), newest first. Paged with limit and
     * offset, where offset is the 0-based page; the answer has the Spring page shape (content).
     */
    private Object alarmInfo(Request request) {
        Long start = DataStore.parseTime(request.string("startDate", "startTime"));
        Long end = DataStore.parseTime(request.string("endDate", "endTime"));
        List<String> plates = request.list("vehiidnos");
        if (!request.string("vehiidno").isEmpty()) {
            plates.add(request.string("vehiidno"));
        }
        List<String> types = request.list("alarmTypes");
        List<String> levels = request.list("platformLevels");
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject alarm : store.table("alarms")) {
            long time = DataStore.timeOf(alarm, "gpsTime");
            if ((start == null || time >= start) && (end == null || time <= end)
                    && (plates.isEmpty() || plates.contains(Json.str(alarm, "vehiidno")))
                    && (types.isEmpty() || types.contains(Json.str(alarm, "alarmType")))
                    && (levels.isEmpty() || levels.contains(Json.str(alarm, "platformLevel")))) {
                rows.add(alarmView(alarm));
            }
        }
        DataStore.newestFirst(rows, "gpsTime");
        return Paging.zeroBased(request, 15).content(rows);
    }

    /**
     * Figures of the last 24 hours: currentTotal alarms; level1..level3 vehicles whose worst alarm
     * has that level; runningVehicle / onlineVehicle online vehicles.
     */
    private Object boardStat(Request request) {
        long since = System.currentTimeMillis() - 24 * HOUR_MILLIS;
        int total = 0;
        int[] levels = new int[4];
        for (JSONObject vehicle : store.table("vehicles")) {
            int worst = 0;
            for (JSONObject alarm : store.table("alarms")) {
                if (Json.str(alarm, "vehiidno").equals(Json.str(vehicle, "vehiidno"))
                        && DataStore.timeOf(alarm, "gpsTime") >= since) {
                    total++;
                    worst = Math.max(worst, Math.min(3, Json.integer(alarm, "platformLevel")));
                }
            }
            levels[worst]++;
        }
        int online = 0;
        for (JSONObject vehicle : store.table("vehicles")) {
            online += Json.integer(vehicle, "online") == 1 ? 1 : 0;
        }
        return Json.obj("currentTotal", total, "level1", levels[1], "level2", levels[2], "level3", levels[3],
                "runningVehicle", online, "onlineVehicle", online, "totalVehicle", store.table("vehicles").size());
    }

    /**
     * The evidence of one device in the half hour before now (online) or before lastOnlineDate
     * (offline): {totalCount, result: [{alarmName, createTime, timeStamp, proofList}]}, newest first,
     * 10 a page; the next page is asked with timestamp = the last row's timeStamp.
     */
    private Object evidenceChain(Request request) {
        JSONObject vehicle = store.vehicleByDevice(request.string("devidno"));
        if (vehicle == null) {
            throw new Router.ApiException("设备不存在");
        }
        int online = request.integer(Json.integer(vehicle, "online"), "online");
        Long end = online == 1 ? Long.valueOf(System.currentTimeMillis()) : DataStore.parseTime(request.string("lastOnlineDate"));
        if (end == null) {
            end = DataStore.timeOf(vehicle, "lastOnlineTime");
        }
        long start = end - 30 * MINUTE_MILLIS;
        long cursor = request.longValue("timestamp") == null || request.longValue("timestamp") <= 0
                ? Long.MAX_VALUE : request.longValue("timestamp");

        List<JSONObject> inWindow = new ArrayList<>();
        for (JSONObject alarm : store.table("alarms")) {
            long time = DataStore.timeOf(alarm, "gpsTime");
            if (Json.str(alarm, "vehiidno").equals(Json.str(vehicle, "vehiidno")) && time >= start && time <= end) {
                inWindow.add(alarmView(alarm));
            }
        }
        DataStore.newestFirst(inWindow, "gpsTime");
        int size = request.integer(10, "size", "limit", "pageSize");
        JSONArray result = new JSONArray();
        for (JSONObject row : inWindow) {
            if (row.optLong("timeStamp") < cursor && result.length() < size) {
                result.put(row);
            }
        }
        return Json.obj("totalCount", inWindow.size(), "result", result);
    }

    /** Recorded videos of a device in the last `hours` hours (default 12): {totalCount, result}. */
    private Object videoCallback(Request request) {
        String device = request.string("devidno");
        long since = System.currentTimeMillis() - request.integer(12, "hours") * HOUR_MILLIS;
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject video : store.table("historyVideos")) {
            if (Json.str(video, "devidno").equals(device) && DataStore.timeOf(video, "createTime") >= since) {
                String key = Json.str(video, "proofPath");
                rows.add(Json.obj("id", Json.integer(video, "id"), "devidno", device,
                        "createTime", Json.str(video, "createTime"),
                        "proofList", new JSONArray().put(Json.obj("proofPath", key, "proofUrl", store.fileUrl(key)))));
            }
        }
        DataStore.newestFirst(rows, "createTime");
        return Json.obj("totalCount", rows.size(), "result", Json.array(rows));
    }

    // ------------------------------------------------------------------ safe sheets

    /** Work orders created before createTime (default now), newest first, at most limit: a plain array. */
    private Object safeSheets(Request request) {
        Long before = DataStore.parseTime(request.string("createTime"));
        long cursor = before == null ? Long.MAX_VALUE : before;
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject sheet : store.table("safeSheets")) {
            if (DataStore.timeOf(sheet, "createTime") < cursor) {
                JSONObject view = Json.copy(sheet);
                view.remove("alarmIds");
                rows.add(view);
            }
        }
        DataStore.newestFirst(rows, "createTime");
        int limit = request.integer(15, "limit", "size", "pageSize");
        return Json.array(rows.subList(0, Math.min(limit, rows.size())));
    }

    /** The alarms of one work order: {safeSheetId, alarmInfoList: [{gpsTime, proofList: [{proofPath}]}]}. */
    private Object timeAxis(Request request) {
        JSONObject sheet = store.require("safeSheets", "id", request.string("safeSheetId", "id"), "安全单不存在");
        JSONArray alarms = new JSONArray();
        JSONArray ids = sheet.optJSONArray("alarmIds");
        for (int i = 0; ids != null && i < ids.length(); i++) {
            JSONObject alarm = store.find("alarms", "id", ids.opt(i));
            if (alarm != null) {
                alarms.put(alarmView(alarm));
            }
        }
        return Json.obj("safeSheetId", Json.integer(sheet, "id"), "vehiidno", Json.str(sheet, "vehiidno"),
                "alarmInfoList", alarms);
    }

    // ------------------------------------------------------------------ repairs

    /** vehiidno + contactName + contactPhone + description -> the stored request. */
    private Object maintenanceReport(Request request) {
        String plate = request.string("vehiidno");
        if (store.vehicleByPlate(plate) == null) {
            throw new Router.ApiException("车辆不存在");
        }
        if (request.string("description").isEmpty()) {
            throw new Router.ApiException("请填写故障描述");
        }
        JSONObject report = Json.obj("id", store.newId(), "vehiidno", plate,
                "contactName", request.string("contactName"), "contactPhone", request.string("contactPhone"),
                "description", request.string("description"), "status", 0, "createTime", DataStore.now());
        store.table("maintenanceReports").add(report);
        return report;
    }
}

// Backend stand-in (test code, not the real fleet server): notices, fleet analysis reports,
// accidents and traffic violation (break rule) records.
package com.pridenor.newapp.stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

final class NoticeRoutes {

    private final DataStore store;

    private NoticeRoutes(DataStore store) {
        this.store = store;
    }

    static void register(Router router, DataStore store) {
        NoticeRoutes routes = new NoticeRoutes(store);
        router.add("/service-app/notice/riskNotice", routes::riskNotices);
        router.add("/service-app/notice/bulletinNotice", request -> routes.notices(request, store.table("bulletinNotices")));
        router.add("/service-app/notice/commonNotice", request -> routes.notices(request, store.table("commonNotices")));
        router.add("/service-app/notice/reportNotice", request -> routes.notices(request, routes.companyReports(request)));
        router.add("/service-app/notice/reportDetail", routes::report);
        router.add("/service-app/api/report/viewReport", routes::report);
        router.add("/service-app/api/report/getReportList", routes::reportList);

        // "fisrt" is how the app spells it.
        router.add("/service-app/api/accident/fisrt", routes::latestAccident);
        router.add("/service-app/api/accident/page", routes::accidentPage);
        router.add("/service-app/api/accident/report", routes::reportAccident);
        router.add("/service-crm/accidentPublish/publishDetail", routes::publishDetail);

        router.add("/service-app/breakRule/query", routes::breakRules);
    }

    // ------------------------------------------------------------------ notices

    private static JSONObject withTimeDesc(JSONObject row) {
        JSONObject view = Json.copy(row);
        Json.put(view, "createTimeDesc", DataStore.timeDesc(Json.str(row, "createTime")));
        return view;
    }

    /** A paged notice list (currPage / pageNo, pageSize), newest first, rows with createTimeDesc. */
    private Object notices(Request request, List<JSONObject> table) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject notice : table) {
            rows.add(withTimeDesc(notice));
        }
        DataStore.newestFirst(rows, "createTime");
        return Paging.oneBased(request, 15).records(rows);
    }

    /** Risk notices, with the vehicle's devidno and online state. */
    private Object riskNotices(Request request) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject notice : store.table("riskNotices")) {
            JSONObject view = withTimeDesc(notice);
            JSONObject vehicle = store.vehicleByPlate(Json.str(notice, "vehiidno"));
            if (vehicle != null) {
                Json.put(view, "devidno", Json.str(vehicle, "devidno"));
                Json.put(view, "online", Json.integer(vehicle, "online"));
            }
            rows.add(view);
        }
        DataStore.newestFirst(rows, "createTime");
        return Paging.oneBased(request, 15).records(rows);
    }

    // ------------------------------------------------------------------ fleet reports

    /** The reports of the caller's fleet: the company of userId, else of the token's user. */
    private List<JSONObject> companyReports(Request request) {
        Integer userId = request.integer("userId");
        JSONObject user = store.find("users", "id", userId != null ? userId : store.userIdOf(request.token));
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject report : store.table("fleetReports")) {
            if (user != null && Json.str(report, "companyName").equals(Json.str(user, "companyName"))) {
                rows.add(report);
            }
        }
        return rows;
    }

    /** One fleet report by reportId or id, with every figure the two report screens read. */
    private Object report(Request request) {
        return withTimeDesc(store.require("fleetReports", "id", request.string("reportId", "id"), "报告不存在"));
    }

    /** The fleet's reports, newest first; offset is the 0-based page. */
    private Object reportList(Request request) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject report : companyReports(request)) {
            rows.add(Json.obj("id", Json.integer(report, "id"), "month", Json.str(report, "month"),
                    "reportName", Json.str(report, "reportName"), "companyName", Json.str(report, "companyName"),
                    "createTime", Json.str(report, "createTime")));
        }
        DataStore.newestFirst(rows, "createTime");
        return Paging.zeroBased(request, 15).records(rows);
    }

    // ------------------------------------------------------------------ accidents

    /** dtoList as [{urlKey, type}]: urlKey is a full URL, as the list loads it into an image view directly. */
    private JSONObject accidentView(JSONObject accident) {
        JSONObject view = Json.copy(accident);
        JSONArray media = accident.optJSONArray("dtoList");
        if (media != null) {
            JSONArray list = new JSONArray();
            for (JSONObject item : Json.objects(media)) {
                String key = Json.str(item, "urlKey");
                list.put(Json.obj("urlKey", store.fileUrl(key), "key", key,
                        "type", key.endsWith(".jpg") ? 0 : 1));
            }
            Json.put(view, "dtoList", list);
        }
        return view;
    }

    private List<JSONObject> accidentsNewestFirst() {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject accident : store.table("accidents")) {
            rows.add(accidentView(accident));
        }
        DataStore.newestFirst(rows, "createTime");
        return rows;
    }

    /** {records: [the newest accident]}. */
    private Object latestAccident(Request request) {
        List<JSONObject> rows = accidentsNewestFirst();
        return Json.obj("records", Json.array(rows.subList(0, Math.min(1, rows.size()))), "total", rows.size());
    }

    private Object accidentPage(Request request) {
        return Paging.oneBased(request, 15).records(accidentsNewestFirst());
    }

    /** driverName + phoneNumber + vehiidno -> a new accident waiting for its videos (dtoList null). */
    private Object reportAccident(Request request) {
        JSONObject vehicle = store.vehicleByPlate(request.string("vehiidno"));
        if (vehicle == null) {
            throw new Router.ApiException("车辆不存在");
        }
        JSONObject accident = Json.obj("id", store.newId(), "vehiidno", Json.str(vehicle, "vehiidno"),
                "deviceNo", Json.str(vehicle, "devidno"), "driverName", request.string("driverName"),
                "phoneNumber", request.string("phoneNumber", "contact"),
                "content", Json.str(vehicle, "vehiidno") + " 事故上报，等待处理",
                "createTime", DataStore.now(), "status", 0, "dtoList", null);
        store.table("accidents").add(accident);
        return accidentView(accident);
    }

    private Object publishDetail(Request request) {
        JSONObject accident = store.require("accidents", "id", request.string("accidentId", "id"), "事故不存在");
        JSONObject view = accidentView(accident);
        JSONObject vehicle = store.vehicleByPlate(Json.str(accident, "vehiidno"));
        Json.put(view, "companyId", vehicle == null ? 0 : Json.integer(vehicle, "companyId"));
        return view;
    }

    // ------------------------------------------------------------------ violations

    /** vehicleNo (the plate), paged (currPage, pageSize) -> {lists: [{act, money, fen, areaarea, date}], total, totalMoney, totalFen}. */
    private Object breakRules(Request request) {
        String plate = request.string("vehicleNo", "vehiidno");
        if (plate.isEmpty()) {
            throw new Router.ApiException("请输入车牌号");
        }
        List<JSONObject> lists = new ArrayList<>();
        int money = 0;
        int points = 0;
        for (JSONObject record : store.table("breakRules")) {
            if (Json.str(record, "vehicleNo").equalsIgnoreCase(plate)) {
                lists.add(record);
                money += Json.integer(record, "money");
                points += Json.integer(record, "fen");
            }
        }
        return Json.obj("vehicleNo", plate, "total", lists.size(), "totalMoney", money, "totalFen", points,
                "lists", Paging.oneBased(request, 500).slice(lists));
    }
}

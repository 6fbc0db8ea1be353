// Backend stand-in (test code, not the real fleet server): drivers, their face samples and the
// drivers bound to each vehicle.
package com.pridenor.newapp.stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

final class DriverRoutes {

    private final DataStore store;

    private DriverRoutes(DataStore store) {
        this.store = store;
    }

    static void register(Router router, DataStore store) {
        DriverRoutes routes = new DriverRoutes(store);
        // Drivers of one vehicle: the plate as last path segment or as vehiidno.
        router.add("/service-app/api/drivers/vehicles", routes::vehicleDrivers);
        router.add("/service-app/api/drivers/vehicles/{vehiidno}", routes::vehicleDrivers);
        // AsyncAddDriverLoader / AsyncEditDriverLoader / AsyncDeleteDriverLoader post here:
        // {token, vehiidno, driverName, contact}, {token, relationId, vehiidno, driverName, contact}, {token, relationId}.
        router.add("/service-app/api/drivers/vehicles/add", routes::addVehicleDriver);
        router.add("/service-app/api/drivers/vehicles/update", routes::updateVehicleDriver);
        router.add("/service-app/api/drivers/vehicles/delete", routes::deleteVehicleDriver);

        router.add("/service-app/api/driver/page", routes::driverPage);
        router.add("/service-app/api/driver/queryDrivers", routes::queryDrivers);
        router.add("/service-app/api/driver/update", routes::updateDriver);
        router.add("/service-app/api/driver/addDriverSample", routes::addSample);
        router.add("/service-app/api/driver/deleteDriverSample", routes::deleteSample);
    }

    // ------------------------------------------------------------------ drivers of a vehicle

    /** [{relationId, vehiidno, driverId, driverName, contact}] of the vehicle ([] when none). */
    private Object vehicleDrivers(Request request) {
        String plate = request.pathParam != null ? request.pathParam : request.string("vehiidno");
        JSONArray rows = new JSONArray();
        for (JSONObject relation : store.table("vehicleDrivers")) {
            if (Json.str(relation, "vehiidno").equals(plate)) {
                rows.put(relation);
            }
        }
        return rows;
    }

    private static String contactOf(Request request) {
        return request.string("contact", "phoneNumber", "phone");
    }

    /** vehiidno + driverName + contact (or phoneNumber) -> the new relation. */
    private Object addVehicleDriver(Request request) {
        String plate = request.string("vehiidno", "vehicleNo");
        if (store.vehicleByPlate(plate) == null) {
            throw new Router.ApiException("车辆不存在");
        }
        String name = request.string("driverName");
        if (name.isEmpty()) {
            throw new Router.ApiException("司机姓名不能为空");
        }
        JSONObject driver = findOrCreateDriver(name, contactOf(request), store.vehicleByPlate(plate));
        JSONObject relation = Json.obj("relationId", store.newId(), "vehiidno", plate,
                "driverId", Json.integer(driver, "id"), "driverName", name, "contact", contactOf(request));
        store.table("vehicleDrivers").add(relation);
        return relation;
    }

    private JSONObject findOrCreateDriver(String name, String contact, JSONObject vehicle) {
        for (JSONObject driver : store.table("drivers")) {
            if (Json.str(driver, "driverName").equals(name) && Json.str(driver, "contact").equals(contact)) {
                return driver;
            }
        }
        JSONObject driver = Json.obj("id", store.newId(), "driverName", name, "contact", contact,
                "companyId", Json.integer(vehicle, "companyId"), "documentIds", new JSONArray());
        store.table("drivers").add(driver);
        return driver;
    }

    /** relationId + driverName / contact (or phoneNumber) / vehiidno -> the changed relation. */
    private Object updateVehicleDriver(Request request) {
        JSONObject relation = store.require("vehicleDrivers", "relationId", request.string("relationId", "id"), "绑定关系不存在");
        if (!request.string("driverName").isEmpty()) {
            Json.put(relation, "driverName", request.string("driverName"));
        }
        if (!contactOf(request).isEmpty()) {
            Json.put(relation, "contact", contactOf(request));
        }
        String plate = request.string("vehiidno", "vehicleNo");
        if (!plate.isEmpty() && store.vehicleByPlate(plate) != null) {
            Json.put(relation, "vehiidno", plate);
        }
        return relation;
    }

    private Object deleteVehicleDriver(Request request) {
        JSONObject relation = store.require("vehicleDrivers", "relationId", request.string("relationId", "id"), "绑定关系不存在");
        store.table("vehicleDrivers").remove(relation);
        return true;
    }

    // ------------------------------------------------------------------ driver management

    /** {id, driverName, contact, companyId, documentIds, vehiidnos}. */
    private JSONObject driverView(JSONObject driver) {
        JSONObject view = Json.copy(driver);
        List<String> plates = new ArrayList<>();
        for (JSONObject relation : store.table("vehicleDrivers")) {
            if (Json.integer(relation, "driverId") == Json.integer(driver, "id")) {
                plates.add(Json.str(relation, "vehiidno"));
            }
        }
        Json.put(view, "vehiidnos", Json.array(plates));
        return view;
    }

    private List<JSONObject> driversNamed(String namePart) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject driver : store.table("drivers")) {
            if (Json.str(driver, "driverName").contains(namePart)) {
                rows.add(driverView(driver));
            }
        }
        return rows;
    }

    /** Paged drivers (pageNo, pageSize), driverName: part of the name. */
    private Object driverPage(Request request) {
        return Paging.oneBased(request, 15).records(driversNamed(request.string("driverName")));
    }

    /** All drivers (a plain array) bound to vehiidno (any vehicle when empty), driverName: part of the name. */
    private Object queryDrivers(Request request) {
        String plate = request.string("vehiidno");
        JSONArray rows = new JSONArray();
        for (JSONObject view : driversNamed(request.string("driverName"))) {
            if (plate.isEmpty() || drives(view, plate)) {
                rows.put(view);
            }
        }
        return rows;
    }

    private static boolean drives(JSONObject driverView, String plate) {
        JSONArray plates = driverView.optJSONArray("vehiidnos");
        for (int i = 0; plates != null && i < plates.length(); i++) {
            if (plates.optString(i).equals(plate)) {
                return true;
            }
        }
        return false;
    }

    private JSONObject driverFor(Request request, String... idNames) {
        return store.require("drivers", "id", request.integer(idNames), "司机不存在");
    }

    /** id + driverName + contact; the drivers bound to vehicles change with it. */
    private Object updateDriver(Request request) {
        JSONObject driver = driverFor(request, "id", "driverId");
        for (String field : new String[] {"driverName", "contact"}) {
            String value = request.string(field);
            if (value.isEmpty()) {
                continue;
            }
            Json.put(driver, field, value);
            for (JSONObject relation : store.table("vehicleDrivers")) {
                if (Json.integer(relation, "driverId") == Json.integer(driver, "id")) {
                    Json.put(relation, field, value);
                }
            }
        }
        return driverView(driver);
    }

    /** driverId + documentId (an uploaded face image) -> the driver with the sample added. */
    private Object addSample(Request request) {
        JSONObject driver = driverFor(request, "driverId", "id");
        String documentId = request.string("documentId");
        if (documentId.isEmpty()) {
            throw new Router.ApiException("样本不能为空");
        }
        JSONArray samples = driver.optJSONArray("documentIds");
        if (samples == null) {
            samples = new JSONArray();
            Json.put(driver, "documentIds", samples);
        }
        samples.put(documentId);
        return driverView(driver);
    }

    /** documentId (in the query string) -> removed from whichever driver has it. */
    private Object deleteSample(Request request) {
        String documentId = request.string("documentId");
        for (JSONObject driver : store.table("drivers")) {
            JSONArray samples = driver.optJSONArray("documentIds");
            for (int i = 0; samples != null && i < samples.length(); i++) {
                if (samples.optString(i).equals(documentId)) {
                    samples.remove(i);
                    return true;
                }
            }
        }
        throw new Router.ApiException("样本不存在");
    }
}

// Backend stand-in (test code, not the real fleet server): file upload and the URLs of stored
// files (avatars, face samples, alarm proofs). The files themselves are served at /files/<key>.
package com.pridenor.newapp.stub;

import org.json.JSONArray;
import org.json.JSONObject;

final class FileRoutes {

    private final DataStore store;

    private FileRoutes(DataStore store) {
        this.store = store;
    }

    static void register(Router router, DataStore store) {
        FileRoutes routes = new FileRoutes(store);
        router.add("/service-file/file/uploadSingleFile", routes::upload);
        router.add("/service-file/file/getHttpUrlByKey", request -> routes.urlOf(request.string("key")));
        router.add("/service-file/file/getHttpUrlByDocumentId", request -> routes.urlOf(request.string("id", "documentId")));
        router.add("/service-file/file/getProofListByAlarm", routes::proofsOfAlarm);
    }

    /**
     * multipart/form-data with the part "file" (other fields: token, docType, resourceType,
     * resourceName) -> {id, key, url, fileName, size}; id and key are the same new key.
     */
    private Object upload(Request request) {
        if (request.fileBytes == null) {
            throw new Router.ApiException("文件不能为空");
        }
        String name = request.string("resourceName", "fileName");
        if (name.isEmpty()) {
            name = request.fileName;
        }
        String safeName = name.replaceAll("[^A-Za-z0-9._-]", "_");
        String key = "upload/" + store.newId() + "_" + safeName;
        store.saveUpload(key, request.fileBytes);
        return Json.obj("id", key, "key", key, "url", store.fileUrl(key), "fileName", name,
                "size", request.fileBytes.length, "docType", request.string("docType"));
    }

    /** data is the URL as plain text. */
    private Object urlOf(String key) {
        if (key.isEmpty() || store.fileBytes(key) == null) {
            throw new Router.ApiException("文件不存在");
        }
        return store.fileUrl(key);
    }

    /** alarmId -> ["http://.../files/proof/1001_1.jpg", ...] (plain URL strings). */
    private Object proofsOfAlarm(Request request) {
        JSONObject alarm = store.require("alarms", "id", request.string("alarmId", "id"), "报警不存在");
        JSONArray urls = new JSONArray();
        JSONArray proofs = alarm.optJSONArray("proofs");
        for (int i = 0; proofs != null && i < proofs.length(); i++) {
            urls.put(store.fileUrl(proofs.optString(i)));
        }
        return urls;
    }
}

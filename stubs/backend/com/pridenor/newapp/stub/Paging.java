// Backend stand-in (test code, not the real fleet server): reads page/size parameters and
// slices a list of rows into one page.
package com.pridenor.newapp.stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

final class Paging {

    /** The callers name the page number in several ways. */
    private static final String[] PAGE_NAMES = {"current", "currPage", "pageNo", "pageNum", "page", "offset"};
    private static final String[] SIZE_NAMES = {"size", "pageSize", "limit"};

    final int page;  // 1-based
    final int size;

    private Paging(int page, int size) {
        this.page = page;
        this.size = size;
    }

    /** Page numbers start at 1 (a 0 is read as 1). */
    static Paging oneBased(Request request, int defaultSize) {
        return new Paging(Math.max(1, request.integer(1, PAGE_NAMES)), sizeOf(request, defaultSize));
    }

    /** Page numbers start at 0, as the alarm list and the fleet report list send them. */
    static Paging zeroBased(Request request, int defaultSize) {
        return new Paging(Math.max(0, request.integer(0, PAGE_NAMES)) + 1, sizeOf(request, defaultSize));
    }

    private static int sizeOf(Request request, int defaultSize) {
        int size = request.integer(defaultSize, SIZE_NAMES);
        return size < 1 ? defaultSize : Math.min(size, 500);
    }

    JSONArray slice(List<JSONObject> rows) {
        JSONArray array = new JSONArray();
        int from = (page - 1) * size;
        for (int i = from; i < rows.size() && i < from + size; i++) {
            array.put(rows.get(i));
        }
        return array;
    }

    private int pages(int total) {
        return (total + size - 1) / size;
    }

    /** {"records", "total", "current", "size", "pages"}. */
    JSONObject records(List<JSONObject> rows) {
        return Json.obj("records", slice(rows), "total", rows.size(), "current", page,
                "size", size, "pages", pages(rows.size()));
    }

    /** Spring page shape {"content", "totalElements", "totalPages", "number", "size"}; number is 0-based. */
    JSONObject content(List<JSONObject> rows) {
        return Json.obj("content", slice(rows), "totalElements", rows.size(),
                "totalPages", pages(rows.size()), "number", page - 1, "size", size);
    }
}

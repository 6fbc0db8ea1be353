// Backend stand-in (test code, not the real fleet server): the in-memory data of one run, loaded
// from seed.json. Changes made through the API live only as long as the run; the seed file is
// never written.
package com.pridenor.newapp.stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class DataStore {

    static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
    private static final Pattern RELATIVE_TIME = Pattern.compile("now(?:-((?:\\d+[dhms])+))?");
    private static final Pattern TIME_PART = Pattern.compile("(\\d+)([dhms])");

    /** Seed arrays of objects ("vehicles", "alarms", ...), one mutable list each. */
    private final Map<String, List<JSONObject>> tables = new HashMap<>();
    /** Seed values that are not tables ("appVersion", "captchaCode", "files"). */
    private final JSONObject settings = new JSONObject();

    private final byte[] sampleImage;
    private final byte[] sampleVideo;
    private final Map<String, byte[]> uploads = new HashMap<>();

    /** Issued token -> user id. */
    private final Map<String, Integer> tokens = new HashMap<>();

    private int nextId = 10000;
    private String baseUrl = "http://127.0.0.1";

    DataStore(Path seedFile) throws IOException {
        JSONObject seed = Json.parse(Files.readString(seedFile, StandardCharsets.UTF_8));
        long now = System.currentTimeMillis();
        Iterator<String> keys = seed.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = resolveTimes(seed.opt(key), now);
            if (value instanceof JSONArray && isTable((JSONArray) value)) {
                tables.put(key, Json.objects((JSONArray) value));
            } else {
                Json.put(settings, key, value);
            }
        }
        JSONObject files = settings.optJSONObject("files");
        sampleImage = Base64.getDecoder().decode(files == null ? "" : Json.str(files, "image"));
        sampleVideo = Base64.getDecoder().decode(files == null ? "" : Json.str(files, "video"));
    }

    void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    // ------------------------------------------------------------------ tables

    List<JSONObject> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    JSONObject setting(String name) {
        JSONObject value = settings.optJSONObject(name);
        return value == null ? new JSONObject() : value;
    }

    String settingText(String name) {
        return Json.str(settings, name);
    }

    /** First row whose field has the given value (compared as text), or null. */
    JSONObject find(String table, String field, Object value) {
        String wanted = String.valueOf(value);
        for (JSONObject row : table(table)) {
            if (Json.str(row, field).equals(wanted)) {
                return row;
            }
        }
        return null;
    }

    /** Like find, but answers "msg" as an API failure when nothing matches. */
    JSONObject require(String table, String field, Object value, String msg) {
        JSONObject row = value == null || String.valueOf(value).isEmpty() ? null : find(table, field, value);
        if (row == null) {
            throw new Router.ApiException(msg);
        }
        return row;
    }

    int newId() {
        return nextId++;
    }

    // ------------------------------------------------------------------ users and tokens

    String issueToken(JSONObject user) {
        String token = "stub-jwt-" + Json.str(user, "id") + "-" + UUID.randomUUID();
        tokens.put(token, Json.integer(user, "id"));
        return token;
    }

    /** The user a token was issued to; the first seed user when the token is unknown. */
    int userIdOf(String token) {
        Integer id = tokens.get(token);
        if (id != null) {
            return id;
        }
        List<JSONObject> users = table("users");
        return users.isEmpty() ? 0 : Json.integer(users.get(0), "id");
    }

    /** A user without the password, with the fields the login screens read. */
    JSONObject userView(JSONObject user) {
        JSONObject view = Json.copy(user);
        view.remove("password");
        Json.put(view, "userId", Json.integer(user, "id"));
        String avatar = Json.str(user, "documentId");
        Json.put(view, "avatarUrl", avatar.isEmpty() ? "" : fileUrl(avatar));
        return view;
    }

    // ------------------------------------------------------------------ vehicles

    JSONObject vehicleByPlate(String plate) {
        return find("vehicles", "vehiidno", plate);
    }

    JSONObject vehicleByDevice(String devidno) {
        return find("vehicles", "devidno", devidno);
    }

    String companyName(int companyId) {
        JSONObject company = find("companies", "id", companyId);
        return company == null ? "" : Json.str(company, "companyName");
    }

    /**
     * Driving state as the app computes it: 1 driving, 2 idling (ACC on, speed 0), 3 online with
     * ACC off, 6 offline.
     */
    static int carStatus(JSONObject vehicle) {
        if (Json.integer(vehicle, "online") != 1) {
            return 6;
        }
        if (Json.integer(vehicle, "accStatus") != 1) {
            return 3;
        }
        return Json.number(vehicle, "speed") > 0 ? 1 : 2;
    }

    /** The vehicle record the list screens read (vehiidno, devidno, lat, lng, online, ...). */
    JSONObject vehicleView(JSONObject vehicle) {
        JSONObject view = Json.copy(vehicle);
        view.remove("channels");
        Json.put(view, "companyName", companyName(Json.integer(vehicle, "companyId")));
        Json.put(view, "gpsTime", Json.str(vehicle, "lastOnlineTime"));
        Json.put(view, "status", carStatus(vehicle));
        return view;
    }

    // ------------------------------------------------------------------ files

    String fileUrl(String key) {
        return baseUrl + "/files/" + key;
    }

    void saveUpload(String key, byte[] bytes) {
        uploads.put(key, bytes);
    }

    /** Uploaded bytes for the key, else the sample image or video by the key's extension, else null. */
    byte[] fileBytes(String key) {
        byte[] uploaded = uploads.get(key);
        if (uploaded != null) {
            return uploaded;
        }
        String lower = key.toLowerCase();
        if (lower.endsWith(".jpg") || lower.endsWith(".jpeg") || lower.endsWith(".png")) {
            return sampleImage;
        }
        if (lower.endsWith(".mp4") || lower.endsWith(".h264") || lower.endsWith(".mp3")) {
            return sampleVideo;
        }
        return null;
    }

    // ------------------------------------------------------------------ time

    static String formatTime(long millis) {
        return new SimpleDateFormat(TIME_FORMAT).format(new Date(millis));
    }

    static String now() {
        return formatTime(System.currentTimeMillis());
    }

    /** Millis of "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd" or a number of millis; null if none of these. */
    static Long parseTime(String text) {
        if (text == null || text.trim().isEmpty()) {
            return null;
        }
        String value = text.trim();
        if (value.matches("\\d{10,}")) {
            return Long.parseLong(value);
        }
        for (String format : new String[] {TIME_FORMAT, "yyyy-MM-dd HH:mm", "yyyy-MM-dd"}) {
            try {
                SimpleDateFormat parser = new SimpleDateFormat(format);
                parser.setLenient(false);
                return parser.parse(value).getTime();
            } catch (ParseException ignored) {
                // try the next format
            }
        }
        return null;
    }

    static long timeOf(JSONObject row, String field) {
        Long millis = parseTime(Json.str(row, field));
        return millis == null ? 0 : millis;
    }

    /** "刚刚", "5分钟前", "3小时前", "2天前" or the date, as the notice lists show it. */
    static String timeDesc(String time) {
        Long millis = parseTime(time);
        if (millis == null) {
            return time;
        }
        long minutes = (System.currentTimeMillis() - millis) / 60000;
        if (minutes < 1) {
            return "刚刚";
        }
        if (minutes < 60) {
            return minutes + "分钟前";
        }
        if (minutes < 24 * 60) {
            return (minutes / 60) + "小时前";
        }
        if (minutes < 30 * 24 * 60) {
            return (minutes / (24 * 60)) + "天前";
        }
        return time.length() >= 10 ? time.substring(0, 10) : time;
    }

    /** Sorts rows newest first by a time field. */
    static void newestFirst(List<JSONObject> rows, String field) {
        rows.sort(Comparator.comparingLong((JSONObject row) -> timeOf(row, field)).reversed());
    }

    // ------------------------------------------------------------------ seed loading

    private static boolean isTable(JSONArray array) {
        return array.length() > 0 && array.opt(0) instanceof JSONObject;
    }

    /** Replaces "now", "now-5m", "now-1d2h" ... anywhere in the seed by a formatted time. */
    private static Object resolveTimes(Object value, long now) {
        if (value instanceof JSONObject) {
            JSONObject object = (JSONObject) value;
            Iterator<String> keys = object.keys();
            List<String> names = new ArrayList<>();
            while (keys.hasNext()) {
                names.add(keys.next());
            }
            for (String name : names) {
                Json.put(object, name, resolveTimes(object.opt(name), now));
            }
            return object;
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            JSONArray resolved = new JSONArray();
            for (int i = 0; i < array.length(); i++) {
                resolved.put(resolveTimes(array.opt(i), now));
            }
            return resolved;
        }
        if (value instanceof String) {
            Matcher matcher = RELATIVE_TIME.matcher((String) value);
            if (matcher.matches()) {
                long millis = now;
                Matcher part = TIME_PART.matcher(matcher.group(1) == null ? "" : matcher.group(1));
                while (part.find()) {
                    long amount = Long.parseLong(part.group(1));
                    switch (part.group(2)) {
                        case "d": millis -= amount * 86_400_000L; break;
                        case "h": millis -= amount * 3_600_000L; break;
                        case "m": millis -= amount * 60_000L; break;
                        default: millis -= amount * 1000L; break;
                    }
                }
                return formatTime(millis);
            }
        }
        return value;
    }
}

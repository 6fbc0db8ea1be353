// Backend stand-in (test code, not the real fleet server): login, SMS captcha, user profile,
// feedback, push registration and app version.
package com.pridenor.newapp.stub;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

final class AccountRoutes {

    private static final long CAPTCHA_LIFETIME_MILLIS = 5 * 60 * 1000;

    private final DataStore store;
    /** Phone -> time the captcha was sent. */
    private final Map<String, Long> captchas = new HashMap<>();

    private AccountRoutes(DataStore store) {
        this.store = store;
    }

    static void register(Router router, DataStore store) {
        AccountRoutes routes = new AccountRoutes(store);
        router.add("/service-priv/user/login", routes::login);
        // The first commit names no captcha path; both spellings are served.
        router.add("/service-priv/user/sendCaptch", routes::sendCaptcha);
        router.add("/service-priv/user/checkCaptch", routes::checkCaptcha);
        router.add("/service-priv/captcha/send", routes::sendCaptcha);
        router.add("/service-priv/captcha/check", routes::checkCaptcha);
        router.add("/service-app/api/user/viewUser/{id}", routes::viewUser);
        router.add("/service-app/api/user/viewUser", routes::viewUser);
        router.add("/service-app/api/user/updateUser", routes::updateUser);
        router.add("/service-app/api/user/feedback", routes::feedback);
        router.add("/service-app/api/user/app_info", routes::appInfo);
        router.add("/service-app/api/version/latest", request -> store.setting("appVersion"));
    }

    /**
     * username + password (AES, hex; as typed when the request has no type, the older login form)
     * -> the user; the fresh token goes in the x_jwt header.
     */
    private Object login(Request request) {
        JSONObject user = store.find("users", "username", request.string("username"));
        String password = request.string("type").isEmpty() ? request.string("password")
                : LoginCrypto.decrypt(request.string("password"));
        if (user == null || password == null || !password.equals(Json.str(user, "password"))) {
            throw new Router.ApiException("用户名或密码错误");
        }
        request.responseToken = store.issueToken(user);
        request.message = "登录成功";
        return store.userView(user);
    }

    private static String phoneOf(Request request) {
        String phone = request.string("phone", "phoneNumber", "mobile", "cellphone");
        if (!phone.matches("1\\d{10}")) {
            throw new Router.ApiException("手机号码格式错误");
        }
        return phone;
    }

    /** Sends (pretends to send) the captcha; the code is always seed "captchaCode". */
    private Object sendCaptcha(Request request) {
        captchas.put(phoneOf(request), System.currentTimeMillis());
        request.message = "发送成功";
        return null;
    }

    /** phone + code -> the user with that phone and a fresh token, or data null if none is registered. */
    private Object checkCaptcha(Request request) {
        String phone = phoneOf(request);
        Long sentAt = captchas.get(phone);
        if (sentAt == null) {
            throw new Router.ApiException("校验失败,请重新发送短信验证码");
        }
        if (System.currentTimeMillis() - sentAt > CAPTCHA_LIFETIME_MILLIS) {
            captchas.remove(phone);
            throw new Router.ApiException("校验失败,验证码已失效");
        }
        String code = request.string("code", "captcha", "verificationCode", "verification", "smsCode");
        if (!code.equals(store.settingText("captchaCode"))) {
            throw new Router.ApiException("校验失败,验证码错误");
        }
        captchas.remove(phone);
        JSONObject user = store.find("users", "phone", phone);
        if (user == null) {
            request.message = "未注册";
            return null;
        }
        request.responseToken = store.issueToken(user);
        request.message = "登录成功";
        return store.userView(user);
    }

    private JSONObject userFor(Request request) {
        String id = request.pathParam != null ? request.pathParam : request.string("id", "userId");
        return store.require("users", "id", id, "用户不存在");
    }

    private Object viewUser(Request request) {
        return store.userView(userFor(request));
    }

    /** id + documentId (the uploaded avatar's id); realName and phone may change too. */
    private Object updateUser(Request request) {
        JSONObject user = userFor(request);
        for (String field : new String[] {"documentId", "realName", "phone"}) {
            if (!request.string(field).isEmpty()) {
                Json.put(user, field, request.string(field));
            }
        }
        return store.userView(user);
    }

    private Object feedback(Request request) {
        String message = request.string("message", "content", "description");
        if (message.isEmpty()) {
            throw new Router.ApiException("反馈内容不能为空");
        }
        store.table("feedbacks").add(Json.obj("id", store.newId(), "userId", store.userIdOf(request.token),
                "message", message, "createTime", DataStore.now()));
        return true;
    }

    /** Push registration (appUuid, platform, token = push id, userId, version); data true. */
    private Object appInfo(Request request) {
        JSONObject info = new JSONObject();
        for (Map.Entry<String, Object> entry : request.params.entrySet()) {
            Json.put(info, entry.getKey(), entry.getValue());
        }
        store.table("appInfos").add(info);
        return true;
    }
}

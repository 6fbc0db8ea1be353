package com.pridenor.newapp.Application;

import android.app.Activity;
import android.app.Application;

import com.facebook.drawee.backends.pipeline.Fresco;

import com.pridenor.newapp.Controller.NewApp.Alarm.AlarmList.AlarmDetails.AlarmDetailsItemData;
import com.pridenor.newapp.Controller.NewApp.Risk.RiskDetails.AssetsItem;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Application class named in the manifest. Holds the session the screens share (token, user,
 * company), values handed from one screen to the next, and the list of open activities.
 */
public class IApplication extends Application {

    private static IApplication instance;

    // 会话
    public String x_jwt = "";
    public String username = "";
    public String realname = "";
    public String companyName = "";
    public int companyId;
    public int userId;
    public boolean isTourist;
    // Push registration id sent with the app info; set by SplashActivity when OPPO push registers.
    public String mRegId = "";

    // 事故上报列表 -> 事故详情
    public String vehiidno;
    public String devidno;
    public int devType;
    public int selectedIdx;
    public final List<AssetsItem> assetsSrc = new ArrayList<>();
    public boolean isNeedRefreshing;

    // 报警详情 -> 预览
    public final List<AlarmDetailsItemData> previewSrc = new ArrayList<>();
    public int selectedIdx__;
    public int devType__;

    // 选择车辆
    public String registrationNumber = "";

    // 司机管理
    public boolean isRefresh;

    // 证据 proofPath -> 地址; filled from network callbacks, so the map is synchronized
    public final Map<String, SoftReference<String>> cache_evidence =
            Collections.synchronizedMap(new HashMap<String, SoftReference<String>>());

    private final List<Activity> activities = new ArrayList<>();

    public static IApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // SimpleDraweeView (MineFragment, the avatar lists) needs Fresco set up first
        Fresco.initialize(this);
    }

    public void addActivity(Activity activity) {
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    /**
     * Only forgets the activity; the caller finishes it.
     */
    public void removeSingleActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * Finishes every registered activity and empties the list.
     */
    public void removeAllActivities() {
        List<Activity> copy = new ArrayList<>(activities);
        activities.clear();
        for (Activity activity : copy) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}

package com.pridenor.newapp.Controller.NewApp.Home;

/**
 * 主页 cell 数据源
 * 字段说明：
 * registrationNumber --> 车辆-车牌号
 * speed --> 车辆-车速
 * lat --> 车辆-定位经度
 * lng --> 车辆-定位纬度
 * location --> 车辆-地理位置
 * fleet --> 车辆-车队
 * drivingMileage --> 车辆-行驶里程
 * drivingTime --< 车辆-行驶时间
 * lastOnline --> 车辆-上次在线时间
 * deviceNumber --> 车辆-设备编号
 * proofUrl --> 列表-图片
 * riskType --> 列表-风控类型
 * gpsTime --> 车辆-最新定位时间
 * onlineStatus --> 车辆-在线状态（0：离线，1：在线）
 * followingId --> 列表-关注码
 * driverId --> 车辆-司机userId
 * driverName --> 车辆-司机名称
 * angle --> 车辆-角度
 * carStatus --> 车辆状态码
 */

public class HomeItemData {
    /**
     * Filled from the application token when the row is parsed.
     */
    public String x_jwt;// 默认空，加载更多页面时需要
    public String registrationNumber;// 默认空
    public double speed;// 默认0
    public double lat;
    public double lng;
    public String location;// 默认空
    public String fleet;// 默认空
    public double drivingMileage;// 默认0
    public String drivingTime;// 默认空
    public String lastOnline;// 默认空
    public String deviceNumber;// 默认空
    public String proofUrl;// 默认空
    public Integer riskType;
    public String gpsTime;// 默认空
    public Integer onlineStatus;
    /**
     * HomeFragment always sets 0.
     */
    public int followingId;// 默认0
    public Integer driverId;
    public String driverName;// 默认空
    public double angle;// 默认0
    /**
     * HomeFragment sets only 1, 2, 3 or 6. Boxed, so reading it before it is set throws on
     * unboxing.
     */
    public Integer carStatus;
}

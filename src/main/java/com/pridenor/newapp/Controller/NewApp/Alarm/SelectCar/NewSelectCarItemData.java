/*
 * Plain holder for one vehicle row: session token, plate and device number.
 */
package com.pridenor.newapp.Controller.NewApp.Alarm.SelectCar;

/**
 * 车辆item数据
 *
 */
public class NewSelectCarItemData {
    public String x_jwt; //会话
    public String registrationNumber; //车牌号码
    public String deviceNumber; //设备号
}

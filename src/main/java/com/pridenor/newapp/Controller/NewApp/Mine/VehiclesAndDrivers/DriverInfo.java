/*
 * Plain holder for one driver's relation id, phone and name.
 */
package com.pridenor.newapp.Controller.NewApp.Mine.VehiclesAndDrivers;

public class DriverInfo {
    public int relationId;
    public String phoneNumber;
    public String driverName;

    public DriverInfo() {

    }
}

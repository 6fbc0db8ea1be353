/*
 * Plain holder for one vehicle row: token, vehicle fields and a DriverInfo list, empty until
 * filled.
 */
package com.pridenor.newapp.Controller.NewApp.Mine.VehiclesAndDrivers;

import java.util.ArrayList;
import java.util.List;

public class VehiclesAndDriversItemData {
    public String x_jwt;
    public String vehiidno;
    public String vehicle;
    List<DriverInfo> drivers = new ArrayList<>();
    public VehiclesAndDriversItemData() {

    }
}

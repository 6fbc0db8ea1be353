/*
 * One driver row; adapters show driverName and derive status from the size of samples.
 */
package com.pridenor.newapp.Controller.NewApp.Management.DriverManagement;

import java.util.List;

public class DMRecyclerItemData {
    public Integer driverId;
    public String driverName;
    public String cellphone;
    public List<String> samples;
    public String token;
}

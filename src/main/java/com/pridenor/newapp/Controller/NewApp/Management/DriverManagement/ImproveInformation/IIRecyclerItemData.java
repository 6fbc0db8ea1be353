/*
 * Data for one grid cell: style picks add or sample rendering, while sampleId and token fetch its
 * image.
 */
package com.pridenor.newapp.Controller.NewApp.Management.DriverManagement.ImproveInformation;

public class IIRecyclerItemData {

    public Integer driverId;
    public String driverName;
    public String sampleUrl;
    public String sampleId;
    public Integer style;
    public Integer row;
    public String token;
    public boolean isShowDelete;
}

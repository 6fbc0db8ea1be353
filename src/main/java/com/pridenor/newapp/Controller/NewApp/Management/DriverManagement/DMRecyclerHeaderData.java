/*
 * One group for the grouped adapter, holding the driver rows it shows.
 */
package com.pridenor.newapp.Controller.NewApp.Management.DriverManagement;

import java.util.List;

public class DMRecyclerHeaderData {
    public List<DMRecyclerItemData> rows;
}

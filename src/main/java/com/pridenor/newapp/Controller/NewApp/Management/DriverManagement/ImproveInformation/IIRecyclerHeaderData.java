/*
 * One adapter group; rows holds its cells in display order and must be non-null.
 */
package com.pridenor.newapp.Controller.NewApp.Management.DriverManagement.ImproveInformation;

import java.util.List;

public class IIRecyclerHeaderData {

    public List<IIRecyclerItemData> rows;

}

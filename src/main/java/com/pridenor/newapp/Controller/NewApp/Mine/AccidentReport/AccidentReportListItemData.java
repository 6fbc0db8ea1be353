/*
 * Holds one accident report row: vehicle number, device number, a device type and the media assets
 * parsed from its record.
 */
package com.pridenor.newapp.Controller.NewApp.Mine.AccidentReport;

import com.pridenor.newapp.Controller.NewApp.Risk.RiskDetails.AssetsItem;

import java.util.List;

public class AccidentReportListItemData {
    public String vehiidno;
    public String devidno;
    public int devType;
    public List<AssetsItem> assetsSrc;
}

/*
 * Pairs a driver's name with a phone number.
 */
package com.pridenor.newapp.Controller.NewApp.Risk.RiskDetails;

public class CallingPWItemData {
    public String driverName;
    public String phoneNumber;
}

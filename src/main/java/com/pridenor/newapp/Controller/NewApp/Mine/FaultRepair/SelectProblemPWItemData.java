/*
 * Holds one problem text, shown as a row by SelectProblemPWListViewAdapter.
 */
package com.pridenor.newapp.Controller.NewApp.Mine.FaultRepair;

public class SelectProblemPWItemData {
    public String problem;
}

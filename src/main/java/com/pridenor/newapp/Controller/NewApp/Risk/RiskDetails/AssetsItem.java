/*
 * Holds one asset of a risk record: an int type and its proof URL.
 */
package com.pridenor.newapp.Controller.NewApp.Risk.RiskDetails;

public class AssetsItem {
    public int type;
    public String proofUrl;
}

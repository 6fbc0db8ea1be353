/*
 * Mutable row record; proofUrl stays unset until the adapter resolves proofPath.
 */
package com.pridenor.newapp.Controller.NewApp.Mine.History.SingleHistory;

public class SingleHistoryItemData {
    public String  x_jwt;
    public String  createTime;
    public String  proofPath;
    public String  proofUrl;
}

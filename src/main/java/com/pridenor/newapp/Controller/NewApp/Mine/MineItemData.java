/*
 * Row model for the Mine menu: icon resource id, title and copied session token.
 */
package com.pridenor.newapp.Controller.NewApp.Mine;

public class MineItemData {

    public String x_jwt;

    public Integer resourceId;
    public String title;

}

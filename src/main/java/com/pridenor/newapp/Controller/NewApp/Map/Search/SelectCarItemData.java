/*
 * Holds one car row's title text and a selected flag.
 */
package com.pridenor.newapp.Controller.NewApp.Map.Search;

public class SelectCarItemData {
    public String title;
    public boolean isSelected;
}

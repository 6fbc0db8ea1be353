/*
 * Holds one label's text, its id and whether it is selected.
 */
package com.pridenor.newapp.Controller.NewApp.Alarm;

public class BodyItem {
    public String label;
    public String id;
    public boolean isSelected;
}

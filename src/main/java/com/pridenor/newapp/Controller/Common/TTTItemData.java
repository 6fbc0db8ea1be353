/*
 * Row data for the list: a single title shown in each row.
 */
package com.pridenor.newapp.Controller.Common;

public class TTTItemData {
    public String title;
}

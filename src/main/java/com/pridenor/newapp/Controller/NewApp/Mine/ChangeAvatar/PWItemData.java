/*
 * One option row in the photo-source popup, holding only its title.
 */
package com.pridenor.newapp.Controller.NewApp.Mine.ChangeAvatar;

public class PWItemData {

    public String title;
}

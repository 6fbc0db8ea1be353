/*
 * Data for one avatar list row: its title, plus the token and user id used to load the avatar.
 */
package com.pridenor.newapp.Controller.NewApp.Mine.ChangeAvatar;

public class ChangeAvatarItemData {

    public String token;
    public Integer userId;
    public String title;
}

/*
 * Plain holder for one account row, filled by SwitchAccountsActivity.loadAll and read by the list
 * adapter.
 */
package com.pridenor.newapp.Controller.NewApp.Mine.SwitchAccounts;

public class SwitchAccountsListItemData {
    public boolean isSelected;
    public String username;
    public String phoneNumber;
    public String password;
    public String token;
    public Integer userId;
    public int loginStatus;
}

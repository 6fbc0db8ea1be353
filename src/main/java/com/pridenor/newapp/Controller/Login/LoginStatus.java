/*
 * Holds whether login is quick or by password, as an int limited by an IntDef to 0 or 1; a new
 * instance starts as quick login.
 */
package com.pridenor.newapp.Controller.Login;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class LoginStatus {

    /**
     * Checked only at compile time; setLoginStatus does not reject other ints at run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({LOGIN_STATUS_QUICK_LOGIN, LOGIN_STATUS_PASSWOED_LOGIN})
    public @interface LoginStatusDef {}

    public static final int LOGIN_STATUS_QUICK_LOGIN = 0; // 快速登陆
    public static final int LOGIN_STATUS_PASSWOED_LOGIN = 1; // 密码登陆

    int loginStatus = LOGIN_STATUS_QUICK_LOGIN;

    public LoginStatus(){}

    public @LoginStatusDef int getLoginStatus() {
        return loginStatus;
    }

    public void setLoginStatus(@LoginStatusDef int loginStatus) {
        this.loginStatus = loginStatus;
    }
}

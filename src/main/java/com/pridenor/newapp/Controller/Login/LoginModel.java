/*
 * Holds one of four login-mode constants, checked at compile time through an IntDef. The numbers
 * are not in declaration order: report push is 2 and risk push is 3.
 */
package com.pridenor.newapp.Controller.Login;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class LoginModel {

    /**
     * SOURCE retention means only lint checks the allowed values; the setter stores any int at run
     * time.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({NORMAL_LOGIN, NOTICE_PUSH_LOGIN, RISK_PUSH_LOGIN, REPORT_PUSH_LOGIN})
    public @interface LoginModelDef {}

    public static final int NORMAL_LOGIN = 0; // 普通登陆
    public static final int NOTICE_PUSH_LOGIN = 1; // 公告推送登陆
    public static final int RISK_PUSH_LOGIN = 3; // 风险推送登陆
    public static final int REPORT_PUSH_LOGIN = 2; // 报告推送登陆

    /**
     * A new instance starts in normal login mode.
     */
    int loginModel = NORMAL_LOGIN;

    public LoginModel() {}

    public @LoginModelDef
    int getLoginModel() {
        return loginModel;
    }

    public void setLoginModel(@LoginModelDef int loginModel) {
        this.loginModel = loginModel;
    }
}

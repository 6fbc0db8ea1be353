package com.pridenor.newapp.Model.Login;

/**
 * Fields line up with the columns of the UserInfoNewNew table, __userId matching userid.
 */
public class UserInfoItem {

    public String __phoneNumber;    // 手机号
    public int __loginStatus;       // 登录状态
    public String __x_jwt;          // 登录凭证
    public String __companyName;    // 公司名称
    public String __password;       // 密码
    public long __sortedKey;        // 排序字段
    public String __realname;       // 用户真实姓名
    public String __username;       // 用户名
    public Integer __userId;        // 用户ID
}

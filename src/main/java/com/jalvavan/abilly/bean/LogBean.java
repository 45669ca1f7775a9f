/*
 * Extends UserResponseBaseBean with a single extra UserBean field, userInfo.
 */
package com.jalvavan.abilly.bean;

public class LogBean extends UserResponseBaseBean {
    private UserBean userInfo;

    public UserBean getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserBean userInfo) {
        this.userInfo = userInfo;
    }


}

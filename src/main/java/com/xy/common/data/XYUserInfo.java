/*
 * Immutable user record given to the game under "user" in the login success Bundle. It is
 * Serializable so it can travel in a Bundle, and the tests cast getSerializable back to read uid.
 */
package com.xy.common.data;

import java.io.Serializable;

/**
 * Description : 登录成功后交给游戏的用户信息（Bundle 的 "user"）
 */
public class XYUserInfo implements Serializable {
    public final String uid;
    public final String nickName;
    public final String state;
    public final String extra;
    public final String overtime;
    public final String token;

    public XYUserInfo(String uid, String nickName, String state, String extra, String overtime, String token) {
        this.uid = uid;
        this.nickName = nickName;
        this.state = state;
        this.extra = extra;
        this.overtime = overtime;
        this.token = token;
    }
}

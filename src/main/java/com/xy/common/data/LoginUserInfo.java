/*
 * Holds xyuid, token and overtime from the server's login verification reply.
 */
package com.xy.common.data;

/**
 * Description : 登录验证成功后服务器返回的用户信息
 */
public class LoginUserInfo {
    public String xyuid;
    public String token;
    public String overtime;
}

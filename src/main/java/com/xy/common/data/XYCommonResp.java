package com.xy.common.data;

/**
 * Description : XY 服务器的通用应答，code 为 0 时 result 有效
 */
public class XYCommonResp<T> {
    public int code;
    public String msg;
    public T result;

    public boolean isSuccess() {
        return code == 0;
    }
}

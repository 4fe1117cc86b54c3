/*
 * One async result: a Bundle on success, or a code and message.
 */
package com.xy.common.callback;

import android.os.Bundle;

/**
 * Description : SDK 回调接口
 */
public interface XYCallback {
    void onSuccess(Bundle bundle);

    void onFail(int code, String msg);
}

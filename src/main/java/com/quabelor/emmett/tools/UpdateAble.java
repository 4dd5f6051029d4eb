package com.quabelor.emmett.tools;

import android.os.Handler;

/**
 * 实现UpdateAble的类 就是能收到 视图更新 的消息
 */
public interface UpdateAble {
    public Handler getUpdateDelegate();
    /**
     * The message what code the implementer's handler expects for view updates.
     */
    public int getMessageWhat();
}

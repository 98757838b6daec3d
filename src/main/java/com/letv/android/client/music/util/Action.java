/*
 * Callback that takes no arguments and returns nothing, run through call().
 */
package com.letv.android.client.music.util;

/**
 * 
 * 无参数回调接口
 *
 */
public interface Action {
    public void call();
}

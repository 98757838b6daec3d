package com.letv.android.client.music.util;

/**
 * 
 * 单参数回调接口
 *
 * @param <T>
 */
public interface ActionOne<T> {
    /**
     * Callback taking one argument of type T, no result.
     */
    public void call(T t);
}
